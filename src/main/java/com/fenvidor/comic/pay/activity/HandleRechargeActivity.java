/*
 * Base activity that receives WeChat Pay results and turns them into RechargeManager broadcasts,
 * which it also listens to and forwards to its subclass. onCreate registers a listener with the
 * manager, then passes the launch intent to the shared WeChat API handle; onNewIntent does the
 * same for later intents, and the SDK calls back onResp. onResp broadcasts through the manager,
 * and the registered listener relays both the plain result and the result with amounts to the
 * abstract methods. The listener is removed in onDestroy.
 */
package com.fenvidor.comic.pay.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenvidor.comic.pay.RechargeManager;
import com.fenvidor.comic.pay.RechargeManager.RechargeResult;
import com.fenvidor.comic.ui.GestureBaseActivity;
import com.fenvidor.library.util.log.Log;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public abstract class HandleRechargeActivity extends GestureBaseActivity implements IWXAPIEventHandler {
    private IWXAPI mWxApi;
    private RechargeManager.RechargePayChangeListener mPayChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered before the launch intent is handled, so a result delivered
        // while that intent is handled also reaches this activity.
        registerPayListener();
        initWxApi();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before the SDK parses it.
        setIntent(intent);
        mWxApi.handleIntent(intent, this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        RechargeManager.getInstance().removePayChangeListener(mPayChangeListener);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only pay responses are handled; other WeChat response types are ignored.
        if (baseResp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        } else {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                // On success, extData holds the order id that startWeChatPay put into the request;
                // a response that is not a PayResp gives an empty id.
                String kkOrderId = (baseResp instanceof PayResp ? ((PayResp) baseResp).extData : "");
                RechargeManager.getInstance().notifyResult(kkOrderId, RechargeResult.SUCCESS);
            } else if (baseResp.errCode != -2) {
                RechargeManager.getInstance().notifyResult(RechargeResult.FAILED);
            }
        }
    }


    public abstract void onPayResult(String kk_order_id, RechargeResult result);


    private void initWxApi() {
        mWxApi = RechargeManager.getInstance().getWxApi();
        mWxApi.handleIntent(getIntent(), HandleRechargeActivity.this);
    }

    /**
     * 注册支付完成的回调
     */
    private void registerPayListener() {
        mPayChangeListener = new RechargeManager.RechargePayChangeListener() {
            @Override
            public void onPayResult(String kk_order_id,RechargeResult result) {
                Log.i(HandleRechargeActivity.this.getClass().getSimpleName(),
                        "rechargeResult : " + result + " kkOrderId " + kk_order_id);
                HandleRechargeActivity.this.onPayResult(kk_order_id,result);
            }

            @Override
            public void onPayResultWithAmounts(RechargeResult result,
                                               long rechargeAmount, long activityAmount, long accountAmount) {
                HandleRechargeActivity.this.onPayResultWithAmounts(result, rechargeAmount, activityAmount, accountAmount);
            }
        };

        RechargeManager.getInstance().addPayChangeListener(mPayChangeListener);
    }

    public abstract void onPayResultWithAmounts(RechargeResult result, long rechargeAmount, long activityAmount, long accountAmount);

}
