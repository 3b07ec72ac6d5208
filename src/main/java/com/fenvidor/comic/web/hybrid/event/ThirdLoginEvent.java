/*
 * Reports the user's login status to the page, and starts login first when the user is signed out.
 * If signed in, it replies at once. If not, it launches login and registers an account listener,
 * and a later account change reruns the report. After a signed-in reply on a score-market page, it
 * either reloads the web view or rebuilds the page address with the current URL as a redirect and
 * reloads the hybrid page.
 */
package com.fenvidor.comic.web.hybrid.event;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.launch.LaunchHybrid;
import com.fenvidor.comic.util.NetworkUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.comic.web.WebViewWrapper;
import com.fenvidor.comic.web.hybrid.EventProcessor;
import com.fenvidor.comic.web.hybrid.HybridEventProcessor;
import com.fenvidor.comic.web.hybrid.HybridFragment;
import com.fenvidor.comic.web.hybrid.listener.OnAccountChangedListener;
import com.fenvidor.dnscache.AppConfigUtil;
import com.fenvidor.library.util.log.Log;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ThirdLoginEvent extends Event {

    private static final String TAG = "hybrid_event" + ThirdLoginEvent.class
            .getSimpleName();
    /**
     * Kept so the listener-driven report can answer the original request later. A new process call
     * overwrites it.
     */
    private String callbackId;

    public ThirdLoginEvent(EventProcessor processor) {
        super(processor);
    }

    @Override
    void process(String callbackId, JSONObject jsonObject) {
        this.callbackId = callbackId;
        Log.e(TAG, callbackId);
        if (!KKAccountManager.getInstance().isLoggedIn()) {
            KKAccountManager.getInstance().launchLogin(processor.getContext());
            // The listener stays registered until refreshLoginStatus removes it.
            processor.addAccountChangedListener(accountListener);
        } else {
            refreshLoginStatus(true);
        }
    }

    @Override
    public boolean isParamRequired() {
        return false;
    }

    public void refreshLoginStatus(boolean reload) {
        // Removing the listener first means one launched login yields at most one account-change
        // report to the saved callback id.
        processor.removeAccountChangedListener(accountListener);
        JSONObject data = new JSONObject();
        try {
            // 1 means signed out and 2 means signed in. If the account changes but the user is
            // still signed out, the page receives 1.
            int status = 1;
            if (KKAccountManager.getInstance().isLoggedIn()) {
                // 已经登录了
                status = 2;
            }

            data.put("status", status);
            data.put("schema", "infinite");
            data.put("version", String.valueOf(AppConfigUtil.getVersionCode()));

            // -1 when there is no network, 1 on Wi-Fi, otherwise 2.
            int network = -1;
            // Network is -1 with no connection, 1 on Wi-Fi and 2 on any other connection.
            if (NetworkUtils.isNetworkAvailable()) {
                if (NetworkUtils.isWifiConnected()) {
                    network = 1;
                } else {
                    network = 2;
                }
            }
            data.put("network", network);

            callback(callbackId, buildSuccess(data));
            // Only a signed-in reply touches the page, and only when the load params mark it as a
            // score market.
            if (status == 2) {
                LaunchHybrid params = processor.getLoadParams();
                if (params != null && params.isScoreMarket()) {
                    WebViewWrapper webView = processor.getWebViewWrapper();
                    if (webView != null) {
                        // reload is true on the direct path, where the user was already signed in,
                        // and false from the account listener after a fresh login.
                        if (reload) {
                            webView.reload();
                        } else {
                            String url = webView.getUrl();
                            if (!TextUtils.isEmpty(url)) {
                                String page = params.getPage();
                                if (!TextUtils.isEmpty(page)) {
                                    try {
                                        // The pattern "[?]" matches a literal question mark. For
                                        // page "a/b?x=1", splits[0] is "a/b" and newPage becomes
                                        // "a/b?dbredirect=" plus the URL-encoded current address.
                                        String[] splits = TextUtils.split(page, "[?]");
                                        if (!Utility.isEmpty(splits)) {
                                            String newPage = splits[0] + "?dbredirect=" + URLEncoder.encode
                                                    (url, "UTF-8");
                                            Log.info(TAG, " newPage :" + newPage);
                                            params.setPage(newPage);
                                            // The page param is always updated here, but the
                                            // reload happens only when the processor's fragment is
                                            // a HybridFragment.
                                            if (processor instanceof HybridEventProcessor) {
                                                Fragment fragment = ((HybridEventProcessor) processor).getFragment();
                                                if (fragment instanceof HybridFragment) {
                                                    ((HybridFragment) fragment).loadHybridPage();
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        // The success reply has already gone out, so a failure
                                        // while rebuilding is only printed in debug builds.
                                        if (Log.isDebug()) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            callback(callbackId, buildError(e.getMessage()));
            if (Log.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    // 账号变化后刷新登录状态
    private OnAccountChangedListener accountListener = new OnAccountChangedListener() {
        // Reports with reload false, so a fresh login rebuilds the page with the redirect instead
        // of plainly reloading it.
        @Override
        public void onAccountChanged() {
            refreshLoginStatus(false);
        }
    };
}
