/*
 * Recharge screen that shows the coin balance and a product list, creates an order when a product
 * is picked, and confirms WeChat payments by polling the server. Picking a product calls
 * onProductSelected, which creates an order and hands it to RechargeManager.startPay. A
 * client-side success arriving in onPayResult schedules a status query through a message handler.
 * handleMessage and queryRechargeOrder then loop, retrying while the order looks unpaid, until
 * handleOrderStatus ends the loop by broadcasting the outcome through RechargeManager. That
 * broadcast returns here through the base class's listener as onPayResultWithAmounts, which
 * updates the balance and shows the result dialog. The overlay loading view covers the polling;
 * the progress circle covers the product request.
 */
package com.fenvidor.comic.pay.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvidor.comic.R;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.features.task.TaskController;
import com.fenvidor.comic.pay.RechargeManager;
import com.fenvidor.comic.pay.RechargeManager.RechargeResult;
import com.fenvidor.comic.pay.fragment.ReChargeProductsFragment;
import com.fenvidor.comic.pay.widget.RechargeDialogManager;
import com.fenvidor.comic.pay.widget.RechargeLoadingView;
import com.fenvidor.comic.rest.EmergencyMgr;
import com.fenvidor.comic.rest.PayRestClient;
import com.fenvidor.comic.rest.api.AccountBalanceResponse;
import com.fenvidor.comic.rest.api.CreatePayOrderResponse;
import com.fenvidor.comic.rest.api.QueryPayOrderResponse;
import com.fenvidor.comic.rest.api.RechargeCenterResponse;
import com.fenvidor.comic.rest.model.PayType;
import com.fenvidor.comic.rest.model.Products;
import com.fenvidor.comic.rest.model.RechargeGood;
import com.fenvidor.comic.util.HtmlUtils;
import com.fenvidor.comic.util.RetrofitErrorUtil;
import com.fenvidor.comic.util.SysUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.library.downloader.util.Utility;
import com.fenvidor.library.ui.util.NoLeakHandler;
import com.fenvidor.library.ui.util.NoLeakHandlerInterface;
import com.fenvidor.library.ui.view.KKCircleProgressView;
import com.fenvidor.library.util.log.Log;
import com.qmuiteam.qmui.widget.QMUITopBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 充币页面
 */
public class RechargeCenterActivity extends HandleRechargeActivity implements View.OnClickListener,
        KKAccountManager.KKAccountChangeListener, NoLeakHandlerInterface {
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.recharge_center_kb_balance_count)
    TextView mXMBBalanceView;//余额

    @BindView(R.id.recharge_center_loading_progress)
    KKCircleProgressView mKKCircleProgressView;
    @BindView(R.id.recharge_center_activity)
    RelativeLayout mRechargeContent;

    /**
     * This class is passed as the handler's NoLeakHandlerInterface, and handleMessage below takes
     * the status-check messages.
     */
    private NoLeakHandler mHandler;
    private RechargeLoadingView mLoadingView;
    /**
     * Also reused by the pay-failed dialog to retry with the same product.
     */
    private Products mSelectedProducts = null;//用来记录当前选中的充币商品
    /**
     * Stays 0 until loadBalance stores the server status, so products can be selected before the
     * balance arrives.
     */
    private int mAccountStatus;//金额是否可用 0 可用,1 不可用

    private ReChargeProductsFragment mProductsFragment;

    /**
     * 启动充币页面
     */
    public static void start(Context context) {
        // Nothing is launched when the context is not an Activity.
        if (context instanceof Activity) {
            context.startActivity(new Intent(context, RechargeCenterActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate has already registered the pay listener and handled the launch intent
        // before any view exists here.
        super.onCreate(savedInstanceState);
        UIUtils.setTranslucentStatusBar(this);
        setContentView(R.layout.activity_rechargecenter);
        // Views must be bound before initTopBar, which uses mTopBar and the progress view.
        ButterKnife.bind(this);
        UIUtils.setViewHeight(findViewById(R.id.status_bar_holder), SysUtils.getStatusBarHeight(this),
                findViewById(R.id.recharge_center_activity));
        initTopBar();
        initHandler();
        loadData();
        // Removed again in onDestroy.
        KKAccountManager.getInstance().addAccountChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_back:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A logout that happened while this screen was in the background closes it on return.
        if (!KKAccountManager.getInstance().isLoggedIn()) {
            finish();
            return;
        }

    }

    @Override
    public void onDestroy() {
        KKAccountManager.getInstance().removeAccountChangeListener(this);
        super.onDestroy();
        // With the view cleared, later showLoading and hideLoading calls from pending callbacks
        // return early.
        mLoadingView = null;

    }

    @Override
    protected boolean shouldHandleGesture(MotionEvent ev) {
        return true;
    }

    @Override
    public void onPayResult(String kk_order_id, RechargeResult result) {
        // Client-side results enter here with stateFilter 0, which is then carried unchanged
        // through every polling step.
        handlePayResult(kk_order_id, result, 0, "");
    }

    /**
     * 处理支付返回的结果
     */
    private void handlePayResult(String kk_order_id, RechargeResult result,
                                 int stateFilter, String payExfInfo) {
        // Only SUCCESS starts polling. Any other result shows the failure dialog, whose confirm
        // button creates a new order for the same product through onProductSelected; that call
        // does nothing when no product was stored.
        if (RechargeResult.SUCCESS.equals(result)) {
            // 从第一次查询开始计数
            scheduleStatusCheck(kk_order_id, 1, stateFilter);
        } else {
            RechargeDialogManager.showPayResultFailed(this,
                    new PayResultOnClickListener() {
                        @Override
                        public void onPayResultConfirmed() {
                            onProductSelected(mSelectedProducts);
                        }
                    });
        }
    }

    /**
     * @param amount          本次充值金额
     * @param activityAmount  奖励金额
     * @param accountAmount   账户总余额
     */
    @Override
    public void onPayResultWithAmounts(RechargeResult result, long amount,
                                       long activityAmount, long accountAmount) {
        // Reached from the manager's broadcast after polling. WAIT_USER_PAY matches neither branch
        // below, so it shows nothing here.
        if (Utility.isFinishing(this)) return;

        if (RechargeResult.SUCCESS.equals(result)) {
            Log.i(getClass().getSimpleName(), "onRechargePayCallback SUCCESS.");
            showBalance(accountAmount);
            // The success text is formatted from the recharged amount and the bonus amount, while
            // the balance shown above is the account total from the server.
            String s_num = UIUtils.getFormattedString(R.string.recharge_show, amount, activityAmount);
            RechargeDialogManager.showRechargeSuccess(this, s_num);

            //充币成功 做任务
            TaskController taskController = TaskController.create(this);
            taskController.acceptTask(106L);
            taskController.acceptTask(203L);

        } else if (RechargeResult.FAILED.equals(result)) {
            RechargeDialogManager.showRechargeOrderFailed(this,
                    new RechargeOrderStatusViewOnClickListener() {
                        @Override
                        public void onOrderStatusClicked() {

                        }
                    });
        }
    }

    public void onProductSelected(Products product) {
        // A frozen wallet (status 1) gets a toast; any other non-zero status or a null product
        // returns without feedback.
        if (mAccountStatus == 1) {
            showWalletFrozenToast();
            return;
        }
        if (mAccountStatus != 0 || product == null) {
            return;
        }
        mSelectedProducts = product;
        // The product id is passed as the position argument of order creation, and the created
        // order then goes to startPay.
        RechargeManager.getInstance().createPayOrder(0,
                product.getProductId(), new Callback<CreatePayOrderResponse>() {
                    @Override
                    public void onResponse(Call<CreatePayOrderResponse> call, Response<CreatePayOrderResponse> response) {
                        if (Utility.isFinishing(RechargeCenterActivity.this)) return;
                        // hasError reports server errors; only an error-free response reaches
                        // startPay, which itself ignores a missing body or order.
                        if (null != response && !RetrofitErrorUtil.hasError(RechargeCenterActivity.this, response)) {
                            CreatePayOrderResponse responseBody = response.body();
                            RechargeManager.getInstance().startPay(RechargeCenterActivity.this, responseBody, 1);
                        }
                    }

                    @Override
                    public void onFailure(Call<CreatePayOrderResponse> call, Throwable t) {
                        if (Utility.isFinishing(RechargeCenterActivity.this)) return;
                        RetrofitErrorUtil.showError(RechargeCenterActivity.this);
                    }
                });
    }



    private void initHandler() {
        mHandler = new NoLeakHandler(this);
    }

    private void initTopBar() {
        mTopBar.setTitle(R.string.recharge_center);
        mTopBar.addLeftImageButton(R.drawable.ic_common_nav_back, R.id.nav_left_back).setOnClickListener(this);

        mKKCircleProgressView.setProgressColorRes(R.color.colorPrimary);
        mLoadingView = new RechargeLoadingView(this);

        // The fragment starts empty; showProducts fills it when the recharge-center request
        // returns.
        mProductsFragment = ReChargeProductsFragment.newInstance(0);
        getSupportFragmentManager().beginTransaction().add(R.id.content_pay, mProductsFragment).commit();
    }

    /**
     * These are two independent requests, and their responses can arrive in either order.
     */
    private void loadData() {
        loadBalance();
        loadRechargeCenter();
    }

    private void loadBalance() {
        PayRestClient.getInstance().fetchUserBalance(new Callback<AccountBalanceResponse>() {
            @Override
            public void onResponse(Call<AccountBalanceResponse> call, Response<AccountBalanceResponse> response) {
                if (Utility.isFinishing(RechargeCenterActivity.this)) return;
                if (null != response && !RetrofitErrorUtil.hasError(RechargeCenterActivity.this, response)) {
                    AccountBalanceResponse responseBody = response.body();
                    if (responseBody != null) {
                        showBalance(responseBody.getAmount());
                        mAccountStatus = responseBody.getStatus();
                    }
                }
            }

            @Override
            public void onFailure(Call<AccountBalanceResponse> call, Throwable t) {
                if (Utility.isFinishing(RechargeCenterActivity.this)) return;
                RetrofitErrorUtil.showError(RechargeCenterActivity.this);
            }
        });
    }

    private void loadRechargeCenter() {
        // The circle is shown before the request and hidden on both success and failure, after the
        // 1000 ms delay in hideLoadingAnimation.
        showLoadingAnimation();
        PayRestClient.getInstance().fetchRechargeCenter(new Callback<RechargeCenterResponse>() {


            @Override
            public void onResponse(Call<RechargeCenterResponse> call, Response<RechargeCenterResponse> response) {
                if (Utility.isFinishing(RechargeCenterActivity.this)) return;
                hideLoadingAnimation();
                // Products are shown only for a non-null body that passes the error check with the
                // emergency interceptor.
                if (null != response && null != response.body()
                        && !RetrofitErrorUtil.hasError(RechargeCenterActivity.this, response, EmergencyMgr.interceptor)) {
                    RechargeCenterResponse rechargeCenterResponse = response.body();
                    showProducts(rechargeCenterResponse);
                }
            }

            @Override
            public void onFailure(Call<RechargeCenterResponse> call, Throwable t) {
                if (Utility.isFinishing(RechargeCenterActivity.this)) return;
                hideLoadingAnimation();
                RetrofitErrorUtil.showError(RechargeCenterActivity.this);
            }
        });
    }

    private void showProducts(RechargeCenterResponse response) {
        if (response != null) {
            mProductsFragment.updateGoods(response);
        }
    }

    private void showBalance(long result) {
        // Negative values are skipped, which leaves the previous text in place.
        if (result < 0) return;

        mXMBBalanceView.setText(HtmlUtils.highlight("FF9F9F",
                UIUtils.getFormattedString(R.string.recharge_xmbi, result), String.valueOf(result), true));
    }

    private void showLoading() {
        // These guards let both methods be called from late network callbacks after finishing, or
        // after onDestroy cleared the view.
        if (isFinishing() || null == mRechargeContent
                || mLoadingView == null) return;
        mLoadingView.attachTo(mRechargeContent);
    }

    private void hideLoading() {
        if (isFinishing() || null == mRechargeContent
                || mLoadingView == null) return;
        mLoadingView.detachFrom(mRechargeContent);
    }

    private void showWalletFrozenToast() {
        UIUtils.showToast(this, R.string.recharge_wallet_frozen_toast);
    }


    @Override
    public boolean isValid() {
        return !isFinishing();
    }

    private void scheduleStatusCheck(String kk_order_id, int checkTimes, int stateFilter) {
        // Rejects an empty id and any id other than the order last started by startPay, so a stale
        // success is only logged. Otherwise the overlay is shown, and a first query message (what
        // 1) carrying the id and the attempt count is posted after 1000 ms.
        if (TextUtils.isEmpty(kk_order_id)
                || !RechargeManager.getInstance().isCurrentOrder(kk_order_id)) {
            Log.i(getClass().getSimpleName(), "ERROR!!! can not get the kk_order_id status: " + kk_order_id);
            return;
        }
        showLoading();
        Message msg = new Message();
        msg.what = 1;
        msg.obj = kk_order_id;
        msg.arg1 = checkTimes;
        msg.arg2 = stateFilter;

        if (mHandler != null) {
            mHandler.sendMessageDelayed(msg, Long.valueOf("1000"));
        }
    }


    @Override
    public void handleMessage(Message msg) {
        // Trace of the count: what 1 queries with attempt 1. Each pending answer posts what 0 with
        // the count raised by one and no delay, so attempts 2 and 3 query again, and the message
        // carrying 4 stops the loop. That makes at most three queries per payment.
        switch (msg.what) {
            // 首次查询订单状态
            case 1:
                if (msg.obj != null) {
                    String kk_order_id = String.valueOf(msg.obj);
                    queryRechargeOrder(kk_order_id, msg.arg1, msg.arg2);
                }
                break;

            // 订单仍待支付时的重试查询
            case 0:
                int checkTimes = msg.arg1;
                int stateFilter = msg.arg2;
                String orderID = String.valueOf(msg.obj);
                if (checkTimes > 3) {
                    Log.e(getClass().getSimpleName(), "Exception: kk_order_staus sync error!!!");
                    // Giving up is broadcast as WAIT_USER_PAY with zero amounts, and the overlay
                    // is removed.
                    RechargeManager.getInstance().notifyResultWithAmounts(RechargeResult.WAIT_USER_PAY, 0, 0, 0);
                    hideLoading();
                    return;
                }
                queryRechargeOrder(orderID, checkTimes, stateFilter);

            default:
                break;
        }
    }


    private void handleOrderStatus(int kk_order_status, String kk_order_id,
                                   long amount, long activityAmount, long accountAmount,
                                   int checkTimes, int stateFilter) {
        // -1 is passed by queryRechargeOrder for an order that is still unpaid and goes straight
        // back into handleMessage as a retry. 1 broadcasts success with amounts, 2 and 3018
        // broadcast failure, and any other status only removes the overlay.
        switch (kk_order_status) {
            // 等待用户支付
            case -1:
                Log.e(getClass().getSimpleName(), "Warning: kk_order_status is wait_user_pay, send request again!!! ");
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = checkTimes + 1;
                msg.arg2 = stateFilter;
                msg.obj = kk_order_id;
                mHandler.sendMessage(msg);
                break;

            // 支付成功
            case 1:
                Log.i(getClass().getSimpleName(), "status status success.");
                hideLoading();
                RechargeManager.getInstance().notifyResultWithAmounts(
                        RechargeResult.SUCCESS, amount, activityAmount, accountAmount);
                break;

            // 订单关闭或 3018
            case 2:
            case 3018:
                Log.i(getClass().getSimpleName(), "status status 3018 or closed.");
                hideLoading();
                RechargeManager.getInstance().notifyResultWithAmounts(
                        RechargeResult.FAILED, 0, 0, 0);
                break;
            default:
                hideLoading();
                break;
        }
    }

    private void queryRechargeOrder(final String kk_order_id,
                                    final int checkTimes, final int stateFilter) {
        Log.i(getClass().getSimpleName(), "  getRechargeOrderResponse  ");
        // How answers are mapped: a null response or body ends polling and removes the overlay;
        // internal code 3018 fails the order; a missing order, or a status other than 1 or 2,
        // counts as still unpaid.
        RechargeManager.getInstance().queryPayOrder(kk_order_id, new Callback<QueryPayOrderResponse>() {

            @Override
            public void onResponse(Call<QueryPayOrderResponse> call, Response<QueryPayOrderResponse> response) {
                if (Utility.isFinishing(RechargeCenterActivity.this)) return;
                if (null == response) {
                    hideLoading();
                    return;
                }
                QueryPayOrderResponse orderResponse = response.body();
                if (orderResponse == null) {
                    hideLoading();
                    return;
                } else if (orderResponse.getInternalCode() == 3018) {
                    handleOrderStatus(3018, kk_order_id,
                            0, 0, 0, checkTimes, stateFilter);
                    return;
                }
                if (orderResponse.getOrder() == null || (orderResponse.getOrder().getOrderStatus() != 2
                        && orderResponse.getOrder().getOrderStatus() != 1)) {
                    handleOrderStatus(-1, kk_order_id,
                            0, 0, 0, checkTimes, stateFilter);
                    return;
                }

                // Success and closed statuses are dispatched with the server's order id and
                // amounts only when account data is present.
                if (orderResponse.getAccount() != null) {
                    handleOrderStatus(
                            orderResponse.getOrder().getOrderStatus(),
                            String.valueOf(orderResponse.getOrder().getOrderId()),
                            orderResponse.getOrder().getRechargeAmount(),
                            orderResponse.getOrder().getActivityAmount(),
                            orderResponse.getAccount().getAmount(),
                            checkTimes,
                            stateFilter);
                }
            }

            @Override
            public void onFailure(Call<QueryPayOrderResponse> call, Throwable t) {
                if (Utility.isFinishing(RechargeCenterActivity.this)) return;
                // A timeout, recognised by the exception text, counts as still unpaid and uses up
                // one attempt; any other failure stops polling and shows a generic error.
                if (!TextUtils.isEmpty(t.toString()) && t.toString().contains("SocketTimeoutException")) {
                    handleOrderStatus(-1,
                            kk_order_id, 0, 0, 0, checkTimes, stateFilter);
                } else {
                    hideLoading();
                    RetrofitErrorUtil.showError(RechargeCenterActivity.this);
                }
            }
        });
    }


    public void showLoadingAnimation() {
        if (!Utility.isFinishing(this)) {
            // Posted to the view so it runs on the UI thread; finishing is checked again because
            // the runnable runs later.
            mKKCircleProgressView.post(new Runnable() {
                @Override
                public void run() {
                    if (!Utility.isFinishing(RechargeCenterActivity.this)) {
                        if (!mKKCircleProgressView.isVisible()) {
                            mKKCircleProgressView.show();
                        }
                    }
                }
            });
        }
    }

    public void hideLoadingAnimation() {
        if (!Utility.isFinishing(this)) {
            // Hiding lags by 1000 ms.
            mKKCircleProgressView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!Utility.isFinishing(RechargeCenterActivity.this)) {
                        mKKCircleProgressView.hide();
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onAccountChanged(KKAccountManager.KKAccountAction action) {
        // Only account removal closes the screen; other account actions are ignored.
        switch (action) {
            case REMOVE:
                if (!Utility.isFinishing(this)) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    public interface RechargeOrderStatusViewOnClickListener {
        void onOrderStatusClicked();
    }

    public interface PayTypeOnClickListener {
        void onPayTypeSelected(PayType payType, RechargeGood good);
    }

    /**
     * Callback of the pay-failed dialog; confirming retries the selected product.
     */
    public interface PayResultOnClickListener {
        void onPayResultConfirmed();
    }
}
