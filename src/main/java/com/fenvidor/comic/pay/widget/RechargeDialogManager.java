/*
 * Static helpers that show recharge outcome dialogs through the CustomAlertDialog builder: a
 * success notice, an order-status failure and a payment failure. Each method first returns without
 * showing anything if Utility.isFinishing reports the context as finishing. The two failure
 * dialogs pass their confirm button to a listener from RechargeCenterActivity.
 */
package com.fenvidor.comic.pay.widget;

import android.content.Context;

import com.fenvidor.comic.R;
import com.fenvidor.comic.pay.activity.RechargeCenterActivity;
import com.fenvidor.comic.ui.dialog.CustomAlertDialog;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.library.downloader.util.Utility;

public class RechargeDialogManager {

    /**
     * minus becomes the message text. The dialog is wide, dismisses itself after 2000 ms, and can
     * also be cancelled with back or by touching outside it.
     */
    public static void showRechargeSuccess(Context context, String minus) {
        if (Utility.isFinishing(context)) {
            return;
        }
        CustomAlertDialog.builder(context)
                .setIconRes(R.drawable.ic_recharge_success)
                .setTitleRes(R.string.recharge_success_result_title)
                .setMessage(minus)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setDialogWidth(CustomAlertDialog.DIALOG_WIDTH.WIDEN)
                .setAutoDismissDelay(2000L)
                .show();
    }

    /**
     * Confirm carries the try-again-later label in grey and calls onOrderStatusClicked. Touching
     * outside does not cancel this dialog, but back does.
     */
    public static void showRechargeOrderFailed(Context context, final RechargeCenterActivity.RechargeOrderStatusViewOnClickListener listener) {
        if (Utility.isFinishing(context)) {
            return;
        }
        CustomAlertDialog.CustomAlertDialogAction action = new CustomAlertDialog.CustomAlertDialogAction() {
            @Override
            public void onCancel() {
                //cancel
            }

            @Override
            public void onConfirm() {
                // With a null listener, confirm triggers no callback.
                if (listener != null) {
                    listener.onOrderStatusClicked();
                }
            }
        };
        CustomAlertDialog.builder(context)
                .setTitleRes(R.string.recharge_failed_pay_title)
                .setMessageRes(R.string.recharge_order_get_failed)
                .setPositiveTextRes(R.string.try_again_later)
                .setOkTextColor(UIUtils.getColor(R.color.color_777777))
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setDialogWidth(CustomAlertDialog.DIALOG_WIDTH.WIDEN)
                .setAction(action)
                .show();
    }

    /**
     * Shows only a title, with rebuy and cancel buttons and no message. Rebuy calls
     * onPayResultConfirmed, and cancel runs the empty onCancel.
     */
    public static void showPayResultFailed(Context context, final RechargeCenterActivity.PayResultOnClickListener listener) {
        if (Utility.isFinishing(context)) {
            return;
        }
        CustomAlertDialog.CustomAlertDialogAction action = new CustomAlertDialog.CustomAlertDialogAction() {
            @Override
            public void onCancel() {
                //cancel
            }

            @Override
            public void onConfirm() {
                if (listener != null) {
                    listener.onPayResultConfirmed();
                }
            }
        };
        CustomAlertDialog.builder(context)
                .setTitleRes(R.string.recharge_failed_pay_title)
                .setPositiveTextRes(R.string.recharge_action_rebuy)
                .setNegativeTextRes(R.string.recharge_action_cancel)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setDialogWidth(CustomAlertDialog.DIALOG_WIDTH.WIDEN)
                .setAction(action)
                .show();
    }
}
