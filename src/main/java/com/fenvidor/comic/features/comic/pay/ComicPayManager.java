/*
 * Drives the chapter purchase flow around ComicPayLayer. loadPayInfo fetches price data for a
 * locked chapter, then pays silently when auto-pay is allowed, enabled and affordable, or else
 * shows the layer and waits for the user. submitPayment sends the payment and shows success or
 * failure on the layer. On success it asks the host to reload through onResult and broadcasts the
 * paid chapter id to registered listeners. Error codes lead to toasts, retries or dialogs, and
 * one-shot retries and the success hand-off are tracked in the host's named counters; a flag
 * counts as set only when its value is exactly 1.
 */
package com.fenvidor.comic.features.comic.pay;

import android.content.Context;

import com.fenvidor.comic.R;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.features.comic.controller.ComicPayController;
import com.fenvidor.comic.features.comic.detail.ComicDetailActivity;
import com.fenvidor.comic.features.task.TaskCenterActivity;
import com.fenvidor.comic.features.task.TaskController;
import com.fenvidor.comic.pay.RechargeManager;
import com.fenvidor.comic.rest.BackgroundCallback;
import com.fenvidor.comic.rest.PayRestClient;
import com.fenvidor.comic.rest.api.ComicDetailResponse;
import com.fenvidor.comic.rest.api.ComicPayInfoResponse;
import com.fenvidor.comic.rest.api.EmptyDataResponse;
import com.fenvidor.comic.ui.listener.IProgressShowListener;
import com.fenvidor.comic.ui.listener.OnConfirmListener;
import com.fenvidor.comic.util.DialogUtils;
import com.fenvidor.comic.util.RetrofitErrorUtil;
import com.fenvidor.comic.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ComicPayManager {

    public interface OnComicPayListener {
        void onComicPaid(List<Long> oids);
    }

    /**
     * Created on the first add; all access goes through the synchronized static methods, which
     * share the class lock.
     */
    private static ArrayList<OnComicPayListener> listeners = null;

    /**
     * 添加监听器
     */
    public static synchronized void addListener(OnComicPayListener listener) {
        // Null listeners are ignored, and a listener already in the list is not added twice.
        if (listener != null) {
            if (listeners == null) {
                listeners = new ArrayList<>();
            } else if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
        }
    }

    /**
     * 移除监听器
     */
    public static synchronized void removeListener(OnComicPayListener listener) {
        if (listeners != null && listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 通知付费
     */
    public static synchronized void notifyComicPaid(List<Long> oids) {
        // Callbacks run on the caller's thread while the class lock is held.
        if (listeners != null) {
            for (OnComicPayListener listener : listeners) {
                listener.onComicPaid(oids);
            }
        }
    }

    /**
     * 显示确认信息对话框
     *
     * @param creator 请求者
     * @param msgId   信息ID
     */
    private static void showConfirmDialog(final ComicPayLayer.IPayLayerCreator creator, int msgId, final Runnable runnable) {
        // With no runnable, confirming the dialog finishes the host activity; otherwise the
        // runnable runs instead.
        DialogUtils.showConfirmDialog(creator.getActivity(), msgId, new OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (runnable == null) {
                    creator.getActivity().finish();
                } else {
                    runnable.run();
                }
            }
        });
    }

    private static void showProgress(IProgressShowListener listener) {
        if (listener != null) {
            listener.showProgress(true);
        }
    }

    private static void hideProgress(IProgressShowListener listener) {
        if (listener != null) {
            listener.showProgress(false);
        }
    }

    public static final void requestPayLayer(final ComicPayLayer.IPayLayerCreator creator) {
        // Asks the host for a fresh result with code 100 and no arguments; the same request is
        // sent again after retries and successful payments.
        creator.onResult(100, new Object[]{});
    }

    /**
     * Posts to the UI thread and reloads only if the layer is still attached when the post runs,
     * so it never opens a layer that is not already shown.
     */
    public static final void refreshPayLayer(final ComicPayLayer.IPayLayerCreator creator, final ComicDetailResponse detail) {
        if (!UIUtils.isActivityDestroyed(creator.getActivity())) {
            creator.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ComicPayLayer.isShowing(creator)) {
                        loadPayInfo(creator, detail);
                    }
                }
            });
        }
    }

    private static boolean hasFlag(ComicPayLayer.IPayLayerCreator creator, String key) {
        // Counters act as booleans here: only the value 1 counts, so 0 or 2 both read as false.
        return creator.getCount(key) == 1;
    }

    /**
     * 刷新支付浮层
     */
    private static void refreshPayLayerIfActive(final ComicPayLayer.IPayLayerCreator creator, final ComicDetailResponse detailInfo) {
        // Unlike refreshPayLayer, this reloads whether or not the layer is showing; the activity
        // is checked again inside the runnable because it may be destroyed before the post runs.
        if (creator != null && !UIUtils.isActivityDestroyed(creator.getActivity())) {
            creator.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!UIUtils.isActivityDestroyed(creator.getActivity())) {
                        loadPayInfo(creator, detailInfo);
                    }
                }
            });
        }
    }

    /**
     * 加载支付信息
     */
    public static void loadPayInfo(final ComicPayLayer.IPayLayerCreator creator, final ComicDetailResponse detail) {
        if (UIUtils.isActivityDestroyed(creator.getActivity())) {
            return;
        }
        // A missing or already viewable chapter needs no layer. The layer is closed at once unless
        // a payment has just succeeded; in that case the delayed slide-out in submitPayment closes
        // it after the success label has shown.
        if (detail == null || detail.isCanView()) {//已能查看
            if (!hasFlag(creator, "KEY_FLAG_PAY_SUCCESS")) {
                ComicPayLayer.dismissImmediately(creator);
            }
            return;
        }

        // The no-progress flag is one-shot: it suppresses the spinner for this load and is
        // cleared, so the next load shows it again.
        final boolean noProgress = hasFlag(creator, "KEY_FLAG_NO_SHOW_PROGRESS_BAR");
        if (!noProgress) {
            showProgress(creator);
        } else {
            creator.setCount("KEY_FLAG_NO_SHOW_PROGRESS_BAR", 0);
        }

        PayRestClient.getInstance().fetchComicPayInfo(detail.getComicId(), detail.getTopicId(), new BackgroundCallback<ComicPayInfoResponse>() {
            @Override
            protected void onLoadingChanged(boolean success) {
                // Hides progress whenever loading ends, even if this load never showed it.
                if (UIUtils.isActivityDestroyed(creator.getActivity())) {
                    return;
                }
                hideProgress(creator);
            }

            @Override
            protected void onErrorResponse(Response<ComicPayInfoResponse> response, ComicPayInfoResponse data) {
                if (UIUtils.isActivityDestroyed(creator.getActivity())) {
                    return;
                }

                // A guest still gets the layer, built from the error body. For a freed chapter the
                // first response raises the counter and re-requests the host result, and a later
                // one shows a dialog that finishes the activity. Example: count 0 becomes 1 and
                // retries; count 1 becomes 2 and shows the dialog. Other codes are ignored here.
                if (data.internalCode == 401) { //未登录
                    showPayLayer(creator, detail, data);
                } else if (data.internalCode == 62001) {//漫画已免费
                    final int freeCount = creator.getCount("KEY_COUNT_COMIC_FREED");
                    creator.setCount("KEY_COUNT_COMIC_FREED", freeCount + 1);
                    if (freeCount >= 1) {
                        if (!UIUtils.isActivityDestroyed(creator.getActivity())) {
                            showConfirmDialog(creator, R.string.alert_content_comic_freed, null);
                        }
                    } else {//重试一次
                        creator.onResult(100, new Object[]{});
                    }
                }
            }

            @Override
            protected void onSuccess(ComicPayInfoResponse data) {
                if (UIUtils.isActivityDestroyed(creator.getActivity())) {
                    return;
                }

                // Passes the recharge cost to a controller host before the mode is chosen.
                if (creator instanceof ComicPayController) {
                    ((ComicPayController) creator).setPayState(data.getRechargeConsume());
                }

                // Silent payment needs all of these: the host allows it, the server reports
                // auto-pay on and enough balance, and the force-show flag is not set; any other
                // case opens the layer.
                if (creator.isAutoPayAllowed() && data.isAutoPay() && data.isEnough() && !hasFlag(creator, "KEY_FLAG_FORCE_SHOW_COMIC_PAY_LAYER")) {
                    showPayByMode(creator, detail, data);
                } else {
                    showPayLayer(creator, detail, data);
                }
            }
        });
    }

    private static void showPayByMode(final ComicPayLayer.IPayLayerCreator creator, final ComicDetailResponse detail, final ComicPayInfoResponse info) {
        // The silent path reaches this only after isAutoPay was checked, so the payment is
        // submitted as automatic.
        if (info.isAutoPay()) {//直接支付
            submitPayment(creator, detail, true, info);
        } else {//显示支付浮层
            showPayLayer(creator, detail, info);
        }
    }

    /**
     * 显示支付浮层
     */
    private static void showPayLayer(final ComicPayLayer.IPayLayerCreator creator, final ComicDetailResponse detail, final ComicPayInfoResponse info) {
        // The info object also serves as the layer's data, so auto-pay changes the listener writes
        // into it are what payComic later sends. The status bar height becomes the layer's top
        // margin.
        final ComicPayLayer layer = ComicPayLayer.show(creator, info, new ComicPayLayer.OnPayLayerActionListener() {
            @Override
            public void onConfirm(ComicPayLayer payLayer) {
                if (KKAccountManager.getInstance().isLoggedIn()) {
                    if (info.isEnough()) {//金额充足
                        // Writes the checkbox state back into info before submitting, because
                        // payComic sends it; the payment itself is a manual one.
                        info.setAutoPay(payLayer.isAutoPaySelected());
                        submitPayment(creator, detail, false, info);
                    } else {//金额不足
                        // A short balance sends confirm to the recharge center, the same as the
                        // right button.
                        onRightClick(payLayer);
                    }
                } else { //未登录
                    KKAccountManager.getInstance().launchLogin(creator.getActivity());
                }
            }

            @Override
            public void onLeftClick(ComicPayLayer payLayer) {
                creator.getActivity().startActivity(TaskCenterActivity.newIntent(creator.getActivity()));
            }

            @Override
            public void onRightClick(ComicPayLayer payLayer) {
                RechargeManager.getInstance().openRechargeCenter(creator.getActivity(), 3,
                        ComicDetailActivity.class.getSimpleName());
            }

            @Override
            public void onAutoPayChanged(boolean autoPay) {
                info.setAutoPay(autoPay);
            }
        }, UIUtils.getStatusBarHeight((Context) creator.getActivity()));

        // Login state must be set before updateViews, which chooses the guest layout from it.
        layer.setLogin(KKAccountManager.getInstance().isLoggedIn());
        layer.setTitle(detail.getComicTitle());
        layer.updateViews();
    }

    /**
     * 提交支付
     */
    private static void submitPayment(final ComicPayLayer.IPayLayerCreator creator, final ComicDetailResponse detail, final boolean auto, final ComicPayInfoResponse info) {
        // Progress and disabled buttons appear only for a manual payment or when the layer is
        // forced; a silent automatic payment runs without visible feedback.
        final boolean duang = hasFlag(creator, "KEY_FLAG_FORCE_SHOW_COMIC_PAY_LAYER");
        if (!auto || duang) {
            ComicPayLayer.setButtonsEnabled(creator, false);
            showProgress(creator);
        }
        final List<Long> ids = new ArrayList<>();
        ids.add(detail.getComicId());

        // Captured before the request. It is null when no layer is attached, for example during a
        // silent payment, and then no labels change.
        final ComicPayLayer layer = ComicPayLayer.getLayer(creator);

        PayRestClient.getInstance().payComic(detail.getTopicId(), detail.getComicId(), info, new Callback<EmptyDataResponse>() {
            // Visible cleanup happens only in the same modes that showed progress. On error the
            // buttons come back and the layer shows the failure label, so the user can try again.
            private void finishRequest(boolean error) {
                if (!auto || duang) {
                    hideProgress(creator);
                    if (error) {
                        ComicPayLayer.setButtonsEnabled(creator, true);
                        if (layer != null) {
                            layer.showPayFailure();
                        }
                    }
                }
            }

            @Override
            public void onResponse(Call<EmptyDataResponse> call, Response<EmptyDataResponse> response) {
                if (UIUtils.isActivityDestroyed(creator.getActivity())) {
                    return;
                }

                // A missing response or a missing body counts as a failed payment.
                if (response == null) {
                    UIUtils.showToast(R.string.comic_pay_failure, 0);
                    finishRequest(true);
                    return;
                }

                EmptyDataResponse data = response.body();
                if (data == null) {
                    UIUtils.showToast(R.string.comic_pay_failure, 0);
                    finishRequest(true);
                    return;
                }

                // When the shared error handler reports an error, the body's internal code selects
                // the follow-up in handlePayError.
                if (RetrofitErrorUtil.handleError(creator.getActivity(), response, true)) {
                    handlePayError(data.internalCode, creator, detail, info, auto);
                    finishRequest(true);
                    return;
                }

                boolean success = false;
                if (data.isSuccessful() || detail.internalCode == 62001) {//成功
                    success = true;
                }

                if (success) {//支付成功
                    if (layer != null) {
                        // The success flag is raised before onPaySuccess re-requests the host
                        // result, so a loadPayInfo triggered meanwhile leaves the layer up. After
                        // 500 ms the layer slides out and the flag is cleared. Without a layer
                        // nothing waits and the dismissal is immediate.
                        creator.setCount("KEY_FLAG_PAY_SUCCESS", 1);
                        layer.showPaySuccess();
                        layer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!UIUtils.isActivityDestroyed(creator.getActivity())) {
                                    ComicPayLayer.dismiss(creator, true);
                                    creator.setCount("KEY_FLAG_PAY_SUCCESS", 0);
                                }
                            }
                        }, 500);
                    } else {
                        ComicPayLayer.dismissImmediately(creator);
                    }
                    onPaySuccess();
                } else {
                    UIUtils.showToast(R.string.comic_pay_failure, 0);
                }
                // Passes the inverse of success, so a failed payment restores the buttons and
                // shows the failure label.
                finishRequest(!success);
            }

            @Override
            public void onFailure(Call<EmptyDataResponse> call, Throwable t) {
                if (UIUtils.isActivityDestroyed(creator.getActivity())) {
                    return;
                }
                finishRequest(true);
                RetrofitErrorUtil.handleFailure(creator.getActivity());
            }

            // On the first success the method raises the counter, re-requests the host result, and
            // shows a toast in manual or forced mode. It then broadcasts the paid id and accepts
            // task 204 through the task controller. A later success, with the counter already at 1
            // or more, only shows a dialog that finishes the activity. Example: count 0 runs the
            // full path and becomes 1, and the next success shows the dialog.
            private void onPaySuccess() {
                final int paySuccessCount = creator.getCount("KEY_COUNT_PAY_SUCCESS");
                if (paySuccessCount >= 1) {//弹框
                    showConfirmDialog(creator, R.string.alert_content_paid, null);
                    return;
                }

                creator.setCount("KEY_COUNT_PAY_SUCCESS", paySuccessCount + 1);

                creator.onResult(100, new Object[]{});

                if (!auto || duang) { //只有非默认支付的情况下才显示提示
                    UIUtils.showToast(R.string.comic_pay_success, 0); //弹Toast
                }
                notifyComicPaid(ids);
                TaskController.create(creator.getActivity()).acceptTask(204L);
            }
        });
    }

    /**
     * Each known code returns after its own follow-up, and only unknown codes fall through to the
     * generic failure toast. Dialogs shown without a runnable finish the host activity, while
     * showErrorAndRetry dialogs reload the pay info instead.
     */
    private static final void handlePayError(int code, final ComicPayLayer.IPayLayerCreator creator, final ComicDetailResponse detail,
                                             ComicPayInfoResponse info, boolean auto) {
        int msgId = 0;
        switch (code) {
            case 61001:
                msgId = R.string.comic_pay_failure_comic_not_exist;
                showConfirmDialog(creator, msgId, null);
                return;
            case 61002:
                msgId = R.string.error_code_61002;
                showErrorAndRetry(creator, msgId, detail, info);
                return;
            case 61003:
                msgId = R.string.error_code_61003;
                showErrorAndRetry(creator, msgId, detail, info);
                return;
            case 61004:
                msgId = R.string.error_code_61004;
                showErrorAndRetry(creator, msgId, detail, info);
                return;
            case 62001:
                // In silent mode the first response raises the counter and re-requests the result,
                // and a later one shows the freed dialog. In manual or forced mode a toast is
                // shown and the result is re-requested every time.
                if (auto && !hasFlag(creator, "KEY_FLAG_FORCE_SHOW_COMIC_PAY_LAYER")) {
                    final int freeCount = creator.getCount("KEY_FLAG_COMIC_FREED");
                    creator.setCount("KEY_FLAG_COMIC_FREED", freeCount + 1);
                    if (freeCount >= 1) {
                        msgId = R.string.alert_content_comic_freed;
                        showConfirmDialog(creator, msgId, null);
                        return;
                    }
                } else {
                    UIUtils.showToast(R.string.error_code_10005, 0);
                }
                creator.onResult(100, new Object[]{});
                return;
            case 62002:
                // The first occurrence shows a toast, re-requests the result and closes the layer;
                // from the second on, a dialog that finishes the activity is shown.
                final int alreadyPaidCount = creator.getCount("KEY_COUNT_ALREADY_PAID");
                if (alreadyPaidCount >= 1) {//弹框
                    msgId = R.string.alert_content_paid;
                    showConfirmDialog(creator, msgId, null);
                    return;
                }
                creator.setCount("KEY_COUNT_ALREADY_PAID", alreadyPaidCount + 1);
                UIUtils.showToast(R.string.comic_pay_paid, 0);
                creator.onResult(100, new Object[]{});
                ComicPayLayer.dismissImmediately(creator);
                return;
            case 62003: //价格改变
                // In silent mode the first change reloads the pay info quietly and a later one
                // shows a dialog; in manual or forced mode a toast is shown and the info reloads
                // every time.
                if (auto && !hasFlag(creator, "KEY_FLAG_FORCE_SHOW_COMIC_PAY_LAYER")) {
                    final int changeCount = creator.getCount("KEY_COUNT_PRICE_CHANGED");
                    creator.setCount("KEY_COUNT_PRICE_CHANGED", changeCount + 1);
                    if (changeCount >= 1) {
                        msgId = R.string.alert_content_price_changed;
                        showConfirmDialog(creator, msgId, null);
                        return;
                    }
                } else {
                    msgId = R.string.comic_pay_price_changed;
                    UIUtils.showToast(msgId, 0);
                }
                refreshPayLayerIfActive(creator, detail);
                return;
            case 62004: //余额改变
                msgId = R.string.alert_content_balance_changed;
                showConfirmDialog(creator, msgId, null);
                return;
            case 62005:
                msgId = R.string.error_code_62005;
                showErrorAndRetry(creator, msgId, detail, info);
                return;
            case 62006:
                msgId = R.string.account_frozen;
                showConfirmDialog(creator, msgId, null);
                return;
            default:
                msgId = R.string.comic_pay_failure;
                break;
        }
        UIUtils.showToast(msgId, 0);
    }


    private static void showErrorAndRetry(final ComicPayLayer.IPayLayerCreator creator, int msgId, final ComicDetailResponse detail,
                                          ComicPayInfoResponse info) {
        // Confirming reloads the pay info for the detail rather than finishing the activity.
        showConfirmDialog(creator, msgId, new Runnable() {
            @Override
            public void run() {
                refreshPayLayerIfActive(creator, detail);
            }
        });
    }

}
