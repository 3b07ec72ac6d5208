/*
 * Runs in-app coin recharges through WeChat Pay and passes payment results on to registered
 * listeners. A caller first asks the server for an order with createPayOrder, then hands the
 * response to startPay, which stores the order id and builds a WeChat PayReq from the prepay data.
 * The SDK result later comes back through an activity that calls notifyResult, and server-side
 * confirmation ends in notifyResultWithAmounts. The single instance holds one shared WeChat API
 * handle, the id of the last started order and the listener list; adding, removing and every
 * notify method lock on that list.
 */
package com.fenvidor.comic.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvidor.comic.R;
import com.fenvidor.comic.XMApp;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.pay.activity.RechargeCenterActivity;
import com.fenvidor.comic.rest.PayRestClient;
import com.fenvidor.comic.rest.api.CreatePayOrderResponse;
import com.fenvidor.comic.rest.api.QueryPayOrderResponse;
import com.fenvidor.comic.rest.model.WXPayOrder;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.library.util.log.Log;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Callback;

/**
 * 充币
 */
public class RechargeManager {
    private static final String TAG = "KKMH " + RechargeManager.class.getSimpleName();
    private static volatile RechargeManager sInstance;
    private IWXAPI mWxApi;
    /**
     * Id of the most recently started order, overwritten by each startPay; isCurrentOrder compares
     * against it so results for older orders can be told apart.
     */
    private String mKkOrderId;
    /**
     * Listener registry, guarded by synchronizing on the list itself and kept free of duplicates
     * by addPayChangeListener.
     */
    private final List<RechargePayChangeListener> mPayChangeListeners = new ArrayList<RechargePayChangeListener>();

    /**
     * Double-checked lazy singleton on a volatile field, so other threads see it fully built.
     */
    public static RechargeManager getInstance() {
        if (sInstance == null) {
            synchronized (RechargeManager.class) {
                if (sInstance == null) {
                    sInstance = new RechargeManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * WAIT_USER_PAY is broadcast when status polling gives up while the server still reports the
     * order as unpaid.
     */
    public enum RechargeResult {
        SUCCESS,
        FAILED,
        WAIT_USER_PAY;
    }

    /**
     * onPayResult carries the client-side WeChat outcome; onPayResultWithAmounts carries the
     * server-confirmed outcome with amounts, which are zero on the non-success paths.
     */
    public interface RechargePayChangeListener {
        void onPayResult(String kk_order_id, RechargeResult result);

        void onPayResultWithAmounts(RechargeResult result, long rechargeAmount,
                                    long activityAmount, long accountAmount);
    }

    private RechargeManager() {
        // One WeChat API handle is created for the application context and handed out through
        // getWxApi to every activity that feeds intents to it.
        mWxApi = WXAPIFactory.createWXAPI(XMApp.getContext(), "YOUR_WX_APP_ID");
    }

    public IWXAPI getWxApi() {
        return mWxApi;
    }

    public void createPayOrder(int payType, int position,
                               Callback<CreatePayOrderResponse> callback) {
        PayRestClient.getInstance().createPayOrder(payType,position, callback);
    }

    public synchronized void setKkOrderId(String kk_order_id) {
        this.mKkOrderId = kk_order_id;
    }

    /**
     * Null or empty ids never match; otherwise this is an exact string compare with the id stored
     * by startPay.
     */
    public boolean isCurrentOrder(String orderId) {
        return TextUtils.isEmpty(orderId) ? false : orderId.equals(mKkOrderId);
    }

    /**
     * Does nothing for a destroyed activity or a response without an order. The order id is stored
     * before WeChat is launched, so a later success result can be matched by isCurrentOrder.
     */
    public void startPay(Activity context, CreatePayOrderResponse response, int payType) {
        if (UIUtils.isActivityDestroyed(context)) return;
        if (null == response || null == response.getOrder()) return;
        setKkOrderId(String.valueOf(response.getOrder().getOrderId()));
        startWeChatPay(context, response, payType);
    }

    private void startWeChatPay(Activity context, CreatePayOrderResponse response, int payType) {
        // Needs a non-empty prepay result that parses into a WXPayOrder; otherwise it returns
        // without any user feedback.
        if (response == null || TextUtils.isEmpty(response.getPrePayResult())) return;
        WXPayOrder wxPayOrder = response.parse2WXPayOrder();
        if (wxPayOrder == null) return;
        Log.i(TAG, "startWXPay");
        PayReq req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = wxPayOrder.getPartnerId();
        req.prepayId = wxPayOrder.getPrepayId();
        req.packageValue = wxPayOrder.getPackageValue();
        req.nonceStr = wxPayOrder.getNonceStr();
        req.timeStamp = wxPayOrder.getTimeStamp();

        // extData comes back in the PayResp, where HandleRechargeActivity reads it as the order id
        // for the success notification.
        if(response.getOrder() != null ){
            req.extData = String.valueOf(response.getOrder().getOrderId());
        }

        req.sign = wxPayOrder.getSign();
        req.options = new PayReq.Options();
        // Routes the SDK's result intent to RechargeCenterActivity, whose base class passes it to
        // handleIntent.
        req.options.callbackClassName = RechargeCenterActivity.class.getName();
        // The request is sent only when WeChat is installed and its API level reaches the SDK's
        // pay-supported minimum; otherwise a toast says pay is unsupported.
        if (mWxApi.isWXAppInstalled() && mWxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT) {
            mWxApi.sendReq(req);
        } else {
            UIUtils.showToast(context, R.string.pay_unsupport);
        }
    }

    public void queryPayOrder(String kkOrderId, Callback<QueryPayOrderResponse> callback) {
        PayRestClient.getInstance().queryPayOrder(kkOrderId, callback);
    }

    /**
     * 前往充值中心
     */
    public boolean openRechargeCenter(Context context, int source, String feature) {
        boolean handled;
        if (!KKAccountManager.getInstance().isLoggedIn()) {
            handled = false;
        } else {
            Intent intent = new Intent();
            intent.setClass(context, RechargeCenterActivity.class);
            // Starting an activity from a non-Activity context requires the new-task flag.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("key_intent_pay_source", source);
            intent.putExtra("key_intent_pay_info", "");
            intent.putExtra("key_intent_enter_from", feature);
            context.startActivity(intent);
            handled = true;
        }

        return handled;
    }

    /**
     * Null is ignored, and a listener that is already present is not added twice.
     */
    public void addPayChangeListener(RechargePayChangeListener listener) {
        if (listener != null) {
            synchronized (mPayChangeListeners) {
                if (!mPayChangeListeners.contains(listener)) {
                    mPayChangeListeners.add(listener);
                }
            }
        }
    }

    public void removePayChangeListener(RechargePayChangeListener listener) {
        if (listener != null) {
            synchronized (mPayChangeListeners) {
                if (mPayChangeListeners.contains(listener)) {
                    mPayChangeListeners.remove(listener);
                }
            }
        }
    }

    /**
     * Listeners run on the caller's thread, in registration order, while the list lock is held.
     */
    public void notifyResult(String kk_order_id,RechargeResult result) {
        synchronized (mPayChangeListeners) {
            for (RechargePayChangeListener listener : mPayChangeListeners) {
                listener.onPayResult(kk_order_id,result);
            }
        }
    }

    /**
     * Passes an empty order id, which isCurrentOrder never matches, so receivers cannot tie this
     * result to an order.
     */
    public void notifyResult(RechargeResult result) {
        synchronized (mPayChangeListeners) {
            for (RechargePayChangeListener listener : mPayChangeListeners) {
                listener.onPayResult("",result);
            }
        }
    }

    /**
     * The amounts only mean something with SUCCESS; the polling code passes zeros for FAILED and
     * WAIT_USER_PAY.
     */
    public void notifyResultWithAmounts(RechargeResult result, long rechargeAmount,
                                               long activityAmount, long accountAmount) {
        synchronized (mPayChangeListeners) {
            for (RechargePayChangeListener listener : mPayChangeListeners) {
                listener.onPayResultWithAmounts(result, rechargeAmount, activityAmount, accountAmount);
            }
        }
    }

}
