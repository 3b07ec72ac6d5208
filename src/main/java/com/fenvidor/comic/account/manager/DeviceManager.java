/*
 * Keeps the record of the last sign-in in memory and as JSON in a private preferences file, and
 * rebuilds the memory copy from that file on demand. fetchLoginHistory refreshes the record from
 * the server on a background task, setLastSignIn replaces it from a signed-in user, and the
 * getters read it. Most reads and writes of the field hold the instance lock.
 */
package com.fenvidor.comic.account.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenvidor.comic.XMApp;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.model.DeviceResponse;
import com.fenvidor.comic.rest.model.LastSignIn;
import com.fenvidor.comic.rest.model.SignUser;
import com.fenvidor.comic.thread.ThreadPoolUtils;
import com.fenvidor.comic.util.GsonUtils;
import com.fenvidor.library.util.log.Log;

public final class DeviceManager {

    private static final String PREF_NAME_DEVICE_INFO = "pref_name_device_info";
    private static final String _LAST_SIGNIN_INFO_ = "_last_signin_info_";

    /**
     * Null until it is loaded from preferences, fetched or set. getLastSignIn reloads it from the
     * file while it is null.
     */
    private volatile LastSignIn lastSignIn;

    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        return SingletonHolder.instance;
    }

    private static final class SingletonHolder {
        private static final DeviceManager instance = new DeviceManager();
    }

    /**
     * The server answer replaces the memory copy even when it carries no sign-in, but only a valid
     * record is written to the file. An empty answer therefore clears memory, and the next
     * getLastSignIn loads the older record from the file again.
     */
    public void fetchLoginHistory() {
        ThreadPoolUtils.executeSingle(new Runnable() {
            @Override
            public void run() {
                DeviceResponse response = APIRestClient.getInstance().getLoginHistory();
                if (response != null) {
                    synchronized (DeviceManager.this) {
                        lastSignIn = response.getLastSignIn();
                        saveLastSignInInfo();
                    }
                } else {
                    // With no response, this only loads the stored record into memory.
                    getLastSignIn();
                }

                if (Log.isLoggable()) {
                    Log.debug("DeviceManager", "fetchLoginHistory,  lastSignIn: " + lastSignIn);
                }
            }
        });
    }

    private static SharedPreferences getDevicePrefs() {
        return XMApp.getInstance().getSharedPreferences(PREF_NAME_DEVICE_INFO, Context.MODE_PRIVATE);
    }

    /**
     * commit writes synchronously. Here it runs on the fetch task's thread, not on the caller's.
     */
    private void saveLastSignInInfo() {
        if (lastSignIn != null && lastSignIn.isValid()) {
            String info = GsonUtils.toPrettyJson(lastSignIn);
            getDevicePrefs().edit().putString(_LAST_SIGNIN_INFO_, info).commit();
            Log.debug(PREF_NAME_DEVICE_INFO, "setLastSignInInfo, info: " + info);
        }
    }

    public synchronized LastSignIn getLastSignIn() {
        if (lastSignIn == null) {
            String lastSignIns = getDevicePrefs().getString(_LAST_SIGNIN_INFO_, "");
            if (!TextUtils.isEmpty(lastSignIns)) {
                lastSignIn = GsonUtils.fromJson(lastSignIns, LastSignIn.class);
            }
        }

        Log.debug(PREF_NAME_DEVICE_INFO, "getLastSignIn, lastSignIn: " + lastSignIn);

        return lastSignIn;
    }

    public boolean isLastSignInValid() {
        LastSignIn signIn = getLastSignIn();
        return (signIn != null) && (signIn.isValid());
    }

    /**
     * Gives an empty string, not null, when there is no valid record.
     */
    public String getLastSignInPhone() {
        LastSignIn signIn = getLastSignIn();
        return (signIn != null && signIn.isValid()) ? signIn.getPhone() : "";
    }

    /**
     * Ignored unless the user has a positive id and a non-negative regType, so the existing record
     * stays otherwise. Grade is filled from the user's gender value. apply queues the write, so
     * the file may briefly lag behind memory.
     */
    public synchronized void setLastSignIn(SignUser userInfo, String source) {
        if (userInfo != null && userInfo.getId() > 0 && userInfo.getRegType() >= 0) {
            lastSignIn = new LastSignIn();
            lastSignIn.setUid(userInfo.getId());
            lastSignIn.setSource(source);
            lastSignIn.setPhone(userInfo.getPhone());
            lastSignIn.setGrade(String.valueOf(userInfo.getGender()));
            lastSignIn.setAvatar(userInfo.getAvatar());
            lastSignIn.setNickname(userInfo.getNickname());

            String info = GsonUtils.toPrettyJson(lastSignIn);
            getDevicePrefs().edit().putString(_LAST_SIGNIN_INFO_, info).apply();
            Log.debug(PREF_NAME_DEVICE_INFO, "setLastSignIn(SignUser userInfo, String source), info: " + info);
        }
    }
}
