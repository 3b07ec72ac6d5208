/*
 * Reports a client activation to the server once per app version, using device fields that Client
 * has gathered. reportActivate reads the last reported version code from shared preferences,
 * builds an Activate payload in the background, and sends it as JSON through APIRestClient.
 * Success stores the current version code so later calls skip the report, and failure schedules
 * another reportActivate after a delay. Once a report succeeds, the in-memory activated flag
 * short-circuits repeat calls for the rest of the process.
 */
package com.fenvidor.comic.manager;

import com.fenvidor.comic.AppConfig;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.features.tracker.TrackerUtils;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.BackgroundCallback;
import com.fenvidor.comic.rest.api.EmptyDataResponse;
import com.fenvidor.comic.rest.model.Activate;
import com.fenvidor.comic.storage.DefaultSharePrefUtils;
import com.fenvidor.comic.thread.ThreadUtils;
import com.fenvidor.comic.util.GsonUtils;
import com.fenvidor.library.util.log.Log;

/**
 * Client激活回调
 */
public final class ActivateManager {
    /**
     * Double-checked lazy singleton; the field is volatile.
     */
    private static volatile ActivateManager instance;
    /**
     * Retry delay after a failed report: 30 seconds in debug builds and 300 seconds otherwise.
     */
    private static final int retryDelayMs = Log.isDebug() ? 30 * 1000 : 300 * 1000;

    /**
     * Set only in onSuccess; until then every call goes back to the stored version check.
     */
    private boolean activated = false;

    private ActivateManager() {

    }

    public static ActivateManager getInstance() {
        if (instance == null) {
            synchronized (ActivateManager.class) {
                if (instance == null) {
                    instance = new ActivateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Client.init fills its fields on a background task, so a call made before that task finishes
     * sends null or zero device and version values.
     */
    public void reportActivate() {
        if (!activated) {
            TrackerUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    final int needVersion = DefaultSharePrefUtils.getInt("key_need_activate_version");
                    // Reports when nothing has been stored yet or the stored code is older. For
                    // example, a stored 0 with current 120 reports, and a stored 120 with current
                    // 120 takes the else branch.
                    if (needVersion <= 0 || needVersion < Client.versionCode) {
                        final Activate activate = new Activate();
                        activate.setDeviceId(Client.deviceId);
                        activate.setModel(Client.model);
                        activate.setMuid(Client.deviceIdHash);
                        activate.setRawMuid(Client.deviceId);
                        // Op type 2 when the stored code differs from the current one, otherwise
                        // 1; inside this branch, 1 is possible only when both codes are zero or
                        // below.
                        activate.setOpType(needVersion != Client.versionCode ? 2 : 1);
                        activate.setSystemVersion(Client.systemVersion);
                        // A logged-out user sends a null user id.
                        activate.setUserId(KKAccountManager.getInstance().isLoggedIn() ? KKAccountManager.getInstance().getCurrentUserIdString() : null);
                        activate.setVersion(Client.versionCode);
                        final String json = GsonUtils.toPrettyJson(activate);

                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                APIRestClient.getInstance().reportActivate(json, new BackgroundCallback<EmptyDataResponse>() {
                                    @Override
                                    protected void onSuccess(EmptyDataResponse emptyDataResponse) {
                                        activated = true;
                                        // Persisting the current code is what makes the check
                                        // above skip on later launches of the same version.
                                        DefaultSharePrefUtils.setIntAsync("key_need_activate_version", Client.versionCode);
                                        if (Log.isDebug()) {
                                            Log.d("ActivateController", "成功，needVersion: ", needVersion, ", data: ", json);
                                            Log.i(AppConfig.tag, "ActivateController#reportActivate............, done!");
                                        }
                                    }

                                    @Override
                                    protected void onFailed() {
                                        // Each failure schedules a full retry through
                                        // reportActivate, which rereads the stored version and
                                        // rebuilds the payload.
                                        ThreadUtils.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                reportActivate();
                                            }
                                        }, retryDelayMs);
                                        if (Log.isDebug()) {
                                            Log.d("ActivateController", "失败重试，needVersion: ", needVersion, ", data: ", json);
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        if (Log.isDebug()) {
                            Log.d("ActivateController", "不用上报，needVersion: ", needVersion);
                        }
                    }
                }
            });
        }
    }
}
