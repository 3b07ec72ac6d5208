/*
 * Shows a server-down layer over the current top activity. If no suitable activity is on top, the
 * error is stored in static fields so showPending can replay it later. Dismissing the layer
 * finishes the activity unless it is the main or launch screen.
 */
package com.fenvidor.comic.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.fenvidor.comic.ui.LaunchActivity;
import com.fenvidor.comic.ui.MainActivity;
import com.fenvidor.comic.ui.view.ServerDownLayer;
import com.fenvidor.comic.util.RetrofitErrorUtil;
import com.fenvidor.comic.util.UIUtils;

public final class ServerDownManager {
    private static int pendingErrorType = 0;
    private static String pendingMessage;

    public static void show(int errorType, String message) {
        final Activity activity = ActivityRecordMgr.getInstance().getTopActivity();
        // No activity, or the launch screen being on top, defers the error, and a newer deferred
        // error replaces an older one.
        if (!canShowDialog(activity)) {
            savePending(errorType, message);
            return;
        }
        // An empty message falls back to the standard text for the error type.
        ServerDownLayer.show(activity, TextUtils.isEmpty(message) ? RetrofitErrorUtil.IERROR_TYPE.getErrorMessage(errorType) : message,new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (shouldFinishOnDismiss(activity) && !UIUtils.isActivityDestroyed(activity)) {
                    activity.finish();
                }
            }
        });
        // Only a layer that was actually shown clears the stored error, so a deferred one survives
        // until it can appear.
        clearPending();
    }

    public static void showPending() {
        // Only a stored error whose type equals the server-down code is replayed. The initial 0 is
        // replayed only if that code is itself 0.
        if (pendingErrorType == RetrofitErrorUtil.IERROR_TYPE.ERROR_SERVER_DOWN.code) {
            show(pendingErrorType, pendingMessage);
        }
    }

    private static boolean canShowDialog(Activity activity) {
        return activity != null && !(activity instanceof LaunchActivity);
    }

    private static boolean shouldFinishOnDismiss(Activity activity) {
        return !((activity instanceof MainActivity)
                || (activity instanceof LaunchActivity)
        );
    }
    private static void savePending(int errorType, String message) {
        pendingErrorType = errorType;
        pendingMessage = message;
    }
    private static void clearPending() {
        pendingErrorType = 0;
        pendingMessage = null;
    }
}
