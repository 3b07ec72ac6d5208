/*
 * Limits SMS verification-code requests so that only one can start until the current 60-second
 * countdown ends, using a lazily created shared instance. sendCode disables the tapped button and,
 * when sending is open, starts a one-second task that reposts itself and then calls the API. Each
 * tick relabels the buttons of every registered listener that is not counting on its own. When the
 * countdown reaches zero, or the request fails or returns an error, reset cancels the task,
 * restores those buttons and reopens sending.
 */
package com.fenvidor.comic.account;

import android.widget.TextView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.XMApp;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.api.EmptyDataResponse;
import com.fenvidor.comic.thread.ThreadUtils;
import com.fenvidor.comic.util.RetrofitErrorUtil;
import com.fenvidor.comic.util.UIUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifyCodeManager {

    private static VerifyCodeManager instance;

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static VerifyCodeManager getInstance() {
        if (instance == null) {
            instance = new VerifyCodeManager();
        }
        return instance;
    }

    /**
     * Becomes false when a send starts and stays false until reset runs, so taps during a running
     * countdown send nothing.
     */
    private boolean canSend = true;
    private String phone;
    private ArrayList<VerifyCodeListener> listeners;
    private Runnable countDownTask;

    /**
     * The type code sent to the server; sendCode picks registerType when isRegister is true and
     * resetType otherwise.
     */
    public static int registerType = 2;
    public static int resetType = 3;

    /**
     * Stops the pending tick, re-enables and relabels the listener buttons, and clears the stored
     * phone so the next sendCode can go through.
     */
    public void reset() {
        if (null != countDownTask) {
            ThreadUtils.removeCallbacks(countDownTask);
            countDownTask = null;
        }
        if (null != listeners) {
            for (VerifyCodeListener button : listeners) {
                // Listeners whose isCounting returns true are skipped, both here and on each tick,
                // so their buttons are left alone.
                if (!button.isCounting()) {
                    TextView btn = button.getButton();
                    if (null != btn) {
                        btn.setEnabled(true);
                        btn.setSelected(false);
                        btn.setText(R.string.get_verify_code_again);
                    }
                }
            }
        }
        canSend = true;
        phone = null;
    }

    /**
     * The list is created on the first add, and a listener already in it (by equals) is not added
     * twice.
     */
    public void addListener(VerifyCodeListener listener) {
        if (null == listeners) {
            listeners = new ArrayList<>();
            listeners.add(listener);
        } else {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(VerifyCodeListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * The button is disabled even when canSend is false, so a tap during a countdown just keeps it
     * disabled.
     */
    public void sendCode(TextView sendCode, boolean isRegister, String phone) {
        final int type = isRegister ? registerType : resetType;
        if (null != sendCode) {
            sendCode.setEnabled(false);
            sendCode.setSelected(false);
        }
        if (canSend) {
            canSend = false;
            // 60-second countdown, ticking once per second
            countDownTask = new Runnable() {
                // Decremented before it is shown: the first tick, after one second, shows 59; tick
                // 59 shows 1; tick 60 reaches 0 and calls reset, about 60 seconds in all.
                int countDown = 60;

                @Override
                public void run() {
                    countDown--;
                    if (countDown <= 0) {
                        reset();
                    } else {
                        if (null != listeners) {
                            for (VerifyCodeListener button : listeners) {
                                if (!button.isCounting()) {
                                    TextView btn = button.getButton();
                                    if (null != btn) {
                                        btn.setSelected(true);
                                        btn.setEnabled(false);
                                        btn.setText(UIUtils.getFormattedString(R.string.sms_pay_btn_get_verify_code_count_down, countDown + ""));
                                    }
                                }
                            }
                        }
                        // Removing before reposting keeps only one pending copy of this task in
                        // the queue.
                        ThreadUtils.removeCallbacks(this);
                        ThreadUtils.postDelayed(this, 1000);
                    }
                }
            };
            // The first tick is scheduled before the request goes out, so the countdown runs while
            // the request is still pending.
            ThreadUtils.postDelayed(countDownTask, 1000);
            this.phone = phone;
            APIRestClient.getInstance().sendCode(phone, type, new Callback<EmptyDataResponse>() {
                @Override
                public void onResponse(Call<EmptyDataResponse> call, Response<EmptyDataResponse> response) {
                    // A null response counts as a failure, so sending opens again at once.
                    if (null == response) {
                        reset();
                        return;
                    }
                    // Sending reopens only when handleResponseError reports an error; after a
                    // successful response the countdown keeps running to the end.
                    if (RetrofitErrorUtil.handleResponseError(XMApp.getInstance(), response)) {
                        reset();
                    }
                }

                @Override
                public void onFailure(Call<EmptyDataResponse> call, Throwable t) {
                    reset();
                    RetrofitErrorUtil.handleNetworkError(XMApp.getInstance());
                }
            });
        }
    }

    public interface VerifyCodeListener {
        boolean isCounting();

        TextView getButton();
    }
}
