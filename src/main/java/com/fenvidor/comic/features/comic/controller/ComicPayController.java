/*
 * Connects the reader activity to the pay layer. As the layer's creator it hands ComicPayManager
 * the activity, the auto-pay permission, progress dialogs, action-bar state and per-key counters,
 * and it listens to RechargeManager for recharge results. loadPayInfo and refreshPayLayer read
 * comicController.response, so they work on the chapter last applied. The constructor registers
 * the recharge listener and release removes it; reset clears payState and the counters for a new
 * chapter.
 */
package com.fenvidor.comic.features.comic.controller;

import android.app.Activity;
import android.support.v4.util.ArrayMap;

import com.fenvidor.comic.features.comic.detail.ComicDetailActivity;
import com.fenvidor.comic.features.comic.pay.ComicPayLayer;
import com.fenvidor.comic.features.comic.pay.ComicPayManager;
import com.fenvidor.comic.pay.RechargeManager;
import com.fenvidor.comic.util.DialogUtils;

public class ComicPayController
        implements ComicPayLayer.IPayLayerCreator, RechargeManager.RechargePayChangeListener {

    int payState;
    private ComicDetailActivity activity;
    /**
     * Created lazily on the first setCount and dropped by clearCounters, so a key never set reads
     * as 0.
     */
    private ArrayMap<String, Integer> counters;

    /**
     * @param activity 生命周期绑定,释放时需要UnRegister
     */
    public ComicPayController(ComicDetailActivity activity) {
        this.activity = activity;
        RechargeManager.getInstance().addPayChangeListener(this);
    }

    void loadPayInfo() {
        //加载支付信息
        ComicPayManager.loadPayInfo(this, activity.comicController.response);
    }

    public void release() {
        RechargeManager.getInstance().removePayChangeListener(this);
        showProgress(false);
        ComicPayLayer.dismissImmediately(this);
    }

    /**
     * IPayLayerCreator
     */
    @Override
    public void setCount(String key, int count) {
        if (counters == null) {
            counters = new ArrayMap<>();
        }
        counters.put(key, count);
    }

    @Override
    public int getCount(String key) {
        if (counters != null) {
            Integer count = counters.get(key);
            return count != null ? count : 0;
        }
        return 0;
    }

    public void clearCounters() {
        counters = null;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public boolean isAutoPayAllowed() {
        // Auto-pay needs launch data that is extended; without launch data it is false.
        return activity.launchData != null && activity.launchData.isExtended();
    }

    @Override
    public void onShowingChanged(boolean showing) {
        // While the pay layer shows, the title and right action-bar controls are disabled and the
        // bar is brought in front of the layer.
        activity.mActionBar.setTitleEnable(!showing);
        activity.mActionBar.setRightEnable(!showing);
        if (showing) {
            activity.mActionBar.bringToFront();
        }
    }

    @Override
    public void showProgress(boolean show) {
        DialogUtils.showProgressDialog(activity, show);
    }

    @Override
    public void onResult(int resultCode, Object... args) {
        // Only result code 100 triggers a reload of the launched chapter, which fetches the detail
        // and then the pay info again.
        if (resultCode == 100) {
            long comicId = activity.launchData.getComicId();
            activity.comicController.loadComic(comicId);
        }
    }

    @Override
    public void onPayResult(String subject, RechargeManager.RechargeResult result) {
    }

    /**
     * 请求Payment弹层
     */
    public void requestPay() {
        ComicPayManager.requestPayLayer(this);
    }

    @Override
    public void onPayResultWithAmounts(RechargeManager.RechargeResult result, long payedBatBean,
                                       long payedCoin, long currentBatBean) {
        // Only a successful recharge refreshes the layer, using the current response; other
        // results are ignored.
        if (RechargeManager.RechargeResult.SUCCESS.equals(result)) {
            ComicPayManager.refreshPayLayer(this, activity.comicController.response);
        }
    }

    public void reset() {
        payState = 0;
        clearCounters();
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

}
