/*
 * Opens the page that a "forward" request names in "topage", "totype" and the "todata" object: a
 * hybrid or h5 page through LaunchHybrid, or a native screen by path. Each request stores its host
 * id in a field and registers one shared callback with HybridCallbackManager. When that manager
 * reports an action, the page gets a success result with a status, and the callback is removed
 * once the action is finishAc. Errors are reported at once through sendResult, which also
 * unregisters it. Since host is a single field, a second request redirects later action reports to
 * its own id.
 */
package com.fenvidor.comic.web.hybrid.event;

import android.content.Intent;
import android.text.TextUtils;

import com.fenvidor.comic.eventbus.HybridForwardEvent;
import com.fenvidor.comic.launch.LaunchComicDetail;
import com.fenvidor.comic.launch.LaunchHybrid;
import com.fenvidor.comic.launch.LaunchTopicDetail;
import com.fenvidor.comic.manager.ActivityRecordMgr;
import com.fenvidor.comic.ui.MainActivity;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.comic.web.hybrid.EventProcessor;
import com.fenvidor.comic.web.hybrid.HybridCallbackManager;
import com.fenvidor.library.util.log.Log;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面跳转事件
 */
public final class Forward extends Event {
    /**
     * Callback id of the latest process call; it is read when HybridCallbackManager fires, not
     * when the request was made.
     */
    private String host;
    private HybridCallbackManager.HybridCallback callback = new HybridCallbackManager.HybridCallback() {
        @Override
        public void onAction(HybridCallbackManager.HybridForwardAction action) {
            // Every reported action produces a success result, but only finishAc removes the
            // callback, so e.g. enterAc reports status 1 and keeps listening.
            sendResult(host, buildSuccess(forwardActionResult(action)), HybridCallbackManager.HybridForwardAction.finishAc.equals(action));
        }
    };

    public Forward(EventProcessor processor) {
        super(processor);
    }

    @Override
    void process(final String host, final JSONObject params) {
        this.host = host;
        // Registered before parsing, so each error path below calls sendResult with removal set to
        // true.
        HybridCallbackManager.getInstance().registerCallback(callback);
        try {
            String toPage = params.getString("topage");
            String toType = params.getString("totype");
            // optJSONObject returns null when "todata" is absent or not an object; the next line
            // then throws NullPointerException, which the catch below turns into an error result.
            JSONObject toData = params.optJSONObject("todata");
            // Flags are on only for the value 1; missing keys read as 0, so both default to false.
            boolean showProgressBar = toData.optInt("progress_bar") == 1;
            boolean needShare = toData.optInt("needShare") == 1;
            String shareTitle = toData.optString("shareTitle", "");
            String shareDesc = toData.optString("shareDesc", "");
            String shareImgUrl = toData.optString("shareImgUrl", "");
            String shareLink = toData.optString("shareLink", "");
            // A successful launch sends no result here; the page hears back only through the
            // registered callback.
            if ("hybrid".equals(toType) || "h5".equals(toType)) {
                // to is copied from the processor's load params when present, otherwise 0.
                int to = 0;
                if (null != processor.getLoadParams()) {
                    to = processor.getLoadParams().getTo();
                }
                LaunchHybrid.of(toPage)
                        .setTitle("")
                        .setType(toType)
                        .setShowProgressBar(showProgressBar)
                        .setNeedShare(needShare)
                        .setShareTitle(shareTitle)
                        .setShareDesc(shareDesc)
                        .setShareImgUrl(shareImgUrl)
                        .setShareLink(shareLink)
                        .setShareType(-1)
                        .setSource(0)
                        .setTo(to)
                        .launch(processor.getContext());
            } else if ("mall".equals(toPage)) {
                // 商城页面不做处理
            } else if ("native".equals(toType)) {
                // Matches only loadtopic/0, loadtopic/1 or loadtopic/2, and the last character is
                // passed on as tap, e.g. "loadtopic/2" gives "2".
                if (Utility.matches(toPage, "^loadtopic/[012]$")) {
                    openTopicDetail(toData, toPage.substring(toPage.length() - 1));
                } else if ("loadcomicdetail".equals(toPage)) {
                    openComicDetail(toData);
                } else if ("loadfeeddetail".equals(toPage)) {
                    loadFeedDetail(toData);
                } else if ("loadauthor".equals(toPage)) {
                    loadAuthor(toData);
                } else if ("livechat/now".equals(toPage)) {
                    liveChatNow(toData);
                } else if ("livechat/reply".equals(toPage)) {
                    liveChatReply(toData);
                } else if ("load_group_detail".equals(toPage)) {
                    loadGroupDetail(host, toData);
                } else if ("load_person_center".equals(toPage)) {
                    loadPersonCenter(toData);
                } else if ("load_live_edit".equals(toPage)) {
                    loadLiveEdit(toData);
                } else if ("load_post_detail".equals(toPage)) {
                    loadPostDetail(toData);
                } else if ("load_tag_detail".equals(toPage)) {
                    loadTagDetail(toData);
                } else if ("mine/wallet/kkbcoupon".equals(toPage)) {//优惠券
                    openKkbCoupon();
                } else if ("mine/wallet".equals(toPage)) {
                    openWallet();
                } else if ("load_member_center".equals(toPage)) {//会员中心
                    loadMemberCenter(host);
                } else if ("load_open_member".equals(toPage)) {
                    loadOpenMember(host);
                } else {
                    // An empty topage under native gets an error; a missing topage already threw
                    // in getString above.
                    if (TextUtils.isEmpty(toPage)) {
                        sendResult(host, buildError("the topage is empty of the totype " + toType), true);
                    } else {
                        // Every listed path takes the same route: openMainActivity with the path
                        // string itself.
                        switch (toPage) {
                            case "main":
                            case "main/hot":
                            case "main/follow":
                            case "find":
                            case "find/category":
                            case "find/recommend":
                            case "find/search":
                            case "community":
                            case "community/square/new":
                            case "community/square/hot":
                            case "community/follow":
                            case "mine/wallet/transactiondetails":
                            case "mine/wallet/transactiondetails/default":
                            case "mine/wallet/transactiondetails/consume":
                            case "mine/wallet/boughtcomic":
                            case "mine/wallet/boughtcomic/default":
                            case "mine/wallet/autobuymanage":
                            case "mine/wallet/boughtcomic/threeday":
                            case "mine/wallet/readcoupon":
                            case "mine":
                            case "mine/favorites":
                            case "mine/historys":
                            case "mine/follow":
                            case "mine/follow/production":
                            case "mine/follow/author":
                            case "mine/message":
                            case "mine/message/comment":
                            case "mine/message/notify":
                            case "mine/setting":
                                openMainActivity(toPage);
                                break;
                            case "mine/checkin/cardpackage"://MainActivity已打开时通过事件跳转，否则打开MainActivity
                                if (ActivityRecordMgr.getInstance().hasActivity(MainActivity.class)) {
                                    // A sticky post stays on the bus, so a subscriber that
                                    // registers after the post still receives it.
                                    EventBus.getDefault().postSticky(new HybridForwardEvent(toPage));
                                } else {
                                    openMainActivity(toPage);
                                }
                                break;
                            default:
                                // A native path outside the known set ends the request with an
                                // error naming both topage and totype.
                                sendResult(host, buildError("can not recognise the topage " + toPage + " of the totype " + toType), true);
                                break;
                        }
                    }
                }
            } else {
                // A totype other than hybrid, h5 or native gets an error unless topage is "mall";
                // a "mall" topage returns with no result and leaves the callback registered.
                sendResult(host, buildError("can not recognise the totype"), true);
            }
        } catch (Exception e) {
            // Catches any exception thrown above: missing topage or totype, the null todata case,
            // or a failing launch.
            sendResult(host, buildError(e.toString()), true);
            if (Log.isOpen()) {
                e.printStackTrace();
            }
        }
    }

    private void openKkbCoupon() {
        //TODO 打开优惠券
    }

    private void openWallet() {
       //TODO  打开钱包页面
    }



    /**
     * Once the callback is removed, no later action report reaches the page until the next process
     * call registers it again.
     */
    private void sendResult(String host, String result, boolean removeCallback) {
        if (removeCallback) {
            HybridCallbackManager.getInstance().unregisterCallback(callback);
        }
        callback(host, result);
    }

    /**
     * Maps enterAc to {"status":1} and finishAc to {"status":2}. Any other action yields null,
     * which buildResult turns into an empty data object.
     */
    private Object forwardActionResult(HybridCallbackManager.HybridForwardAction action) {
        try {
            JSONObject data = new JSONObject();
            if (HybridCallbackManager.HybridForwardAction.enterAc.equals(action)) {
                data.put("status", 1);
            } else if (HybridCallbackManager.HybridForwardAction.finishAc.equals(action)) {
                data.put("status", 2);
            } else {
                data = null;
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 打开作品详情
     *
     * @param toData
     * @param tap
     * @throws Exception
     */
    private void openTopicDetail(JSONObject toData, String tap) throws Exception {
        // optLong makes a missing or non-numeric "id" launch with 0.
        LaunchTopicDetail.of(toData.optLong("id"))
                .launch(processor.getContext());
    }

    private void openComicDetail(JSONObject toData) throws Exception {
        // Same id rule as openTopicDetail, with the referrer set to an empty string.
        LaunchComicDetail.fromId(toData.optLong("id"))
                .setReferrer("")
                .launch(processor.getContext());
    }

    private void loadAuthor(JSONObject jsonObject) throws Exception {
        //TODO 作者详情
    }

    private void loadFeedDetail(JSONObject jsonObject) throws Exception {
        //TODO 打开帖子详情页面
    }

    private void liveChatReply(JSONObject jsonObject) {
        //TODO 回复私信
    }

    private void liveChatNow(JSONObject jsonObject) {
       //TODO 立即聊天
    }

    private void loadGroupDetail(String callbackID, JSONObject jsonObject) {
        //TODO 群详情
    }

    private void loadPersonCenter(JSONObject jsonObject) {
        //TODO 个人中心
    }

    /**
     * Requires a "name" string in todata; without it the request ends with an error and the
     * callback is removed.
     */
    private void loadLiveEdit(JSONObject jsonObject) {
        try {
            jsonObject.getString("name");
            //TODO 打开发帖界面
        } catch (JSONException e) {
            sendResult(host, buildError(e.toString()), true);
            e.printStackTrace();
        }
    }

    private void loadPostDetail(JSONObject object) {
        //TODO 帖子详情
    }

    private void loadTagDetail(JSONObject object) {
        //TODO 标签详情
    }

    /**
     * The page path travels in the "_intent_main_topage_" extra, and the activity is started from
     * the processor's context.
     */
    private void openMainActivity(String pageType) {
        Intent i = new Intent(processor.getContext(), MainActivity.class);
        i.putExtra("_intent_main_topage_", pageType);
        processor.getContext().startActivity(i);
    }


    private void loadOpenMember(String callbackID) {
       //TODO 开通会员
    }


    private void loadMemberCenter(String callbackID) {
       //TODO 打开会员中心页面
    }

}
