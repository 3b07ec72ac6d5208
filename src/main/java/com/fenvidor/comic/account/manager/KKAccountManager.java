/*
 * Holds the signed-in user for the app. The user is loaded lazily from account preferences,
 * replaced on login and cleared on logout, and reads and writes are guarded by the
 * KKAccountManager class lock. fetchAccount asks the server for the account, stores it through
 * login and tells registered listeners ADD or UPDATE. logout sends a server request, wipes local
 * account data and tells listeners REMOVE. The launchLogin methods open the login screen only when
 * no user is signed in.
 */
package com.fenvidor.comic.account.manager;

import android.content.Context;

import com.fenvidor.comic.XMApp;
import com.fenvidor.comic.db.model.ComicReadModel;
import com.fenvidor.comic.features.comic.controller.ComicReadTimeController;
import com.fenvidor.comic.features.task.TaskController;
import com.fenvidor.comic.launch.LaunchLogin;
import com.fenvidor.comic.listener.OnResultCallback;
import com.fenvidor.comic.manager.WebCookieHelper;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.api.EmptyDataResponse;
import com.fenvidor.comic.rest.model.SignUser;
import com.fenvidor.comic.storage.AccountSharePrefUtils;
import com.fenvidor.comic.util.RetrofitErrorUtil;
import com.fenvidor.library.tracker.manager.KKTrackAgent;
import com.fenvidor.library.util.log.Log;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class KKAccountManager {

    private static final String TAG = KKAccountManager.class.getSimpleName();
    /**
     * Guarded by the class lock. Adding rejects null and duplicates.
     */
    private final List<KKAccountChangeListener> listeners = new ArrayList<>();
    /**
     * Null means not loaded yet or signed out. ensureUserLoaded fills it from preferences.
     */
    private SignUser currentUser;
    private static volatile KKAccountManager instance = null;

    private KKAccountManager() {
    }

    public static KKAccountManager getInstance() {
        // Double-checked creation on a volatile field, so no thread sees it half built.
        if (instance == null) {
            synchronized (KKAccountManager.class) {
                if (instance == null) {
                    instance = new KKAccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * Called only with the class lock held. If preferences hold no account the field stays null,
     * so the next call reads preferences again.
     */
    private void ensureUserLoaded() {
        if (currentUser == null) {
            currentUser = AccountSharePrefUtils.getAccount();
        }
    }

    /**
     * Memory and preferences are updated together, and the caller holds the class lock.
     */
    private void saveUser(SignUser user) {
        currentUser = user;
        AccountSharePrefUtils.saveAccount(currentUser);
    }

    /**
     * A user whose id is 0 or negative counts as signed out.
     */
    public boolean isLoggedIn() {
        synchronized (KKAccountManager.class) {
            ensureUserLoaded();
            return currentUser != null && currentUser.getId() > 0;
        }
    }

    /**
     * Nothing happens for a null context. The server request reports only to its own callback,
     * which just logs. Local data is cleared and REMOVE is sent regardless of that request's
     * outcome.
     */
    public void logout(Context context) {
        if (context == null) {
            return;
        }

        requestLogout();

        clearLocalAccountData();

        notifyAccountChanged(KKAccountAction.REMOVE);
    }

    /**
     * Returns -1 when nobody is signed in.
     */
    public long getCurrentUserId() {
        synchronized (KKAccountManager.class) {
            ensureUserLoaded();
            return currentUser == null ? -1 : currentUser.getId();
        }
    }

    public String getCurrentUserIdString() {
        return String.valueOf(getCurrentUserId());
    }

    /**
     * Same as getCurrentUserIdString: "-1" when nobody is signed in.
     */
    public String getUid() {
        return getCurrentUserIdString();
    }

    /**
     * A null user is ignored. The uid cookie is set to the new id (for example 42 becomes "42"),
     * and CookieMgr saves only if that differs from what is stored.
     */
    public void login(Context context, SignUser user) {
        synchronized (KKAccountManager.class) {
            if (user != null) {
                saveUser(user);
                CookieMgr.getInstance().updateUidCookie(context, String.valueOf(user.getId()));
            }
        }
    }

    public SignUser getCurrentUser() {
        synchronized (KKAccountManager.class) {
            ensureUserLoaded();
            return currentUser;
        }
    }

    /**
     * The user, read records and account preferences are cleared under the lock. Stored cookies,
     * web cookies and the logout tracking event follow outside it.
     */
    private void clearLocalAccountData() {
        synchronized (KKAccountManager.class) {
            currentUser = null;
            ComicReadModel.deleteAll();
            AccountSharePrefUtils.clearAll();
        }
        AccountSharePrefUtils.clearCookie();
        WebCookieHelper.getInstance().clearAllCookies(XMApp.getInstance());
        KKTrackAgent.getInstance().trackLogout();
    }

    public void addAccountChangeListener(KKAccountChangeListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (KKAccountManager.class) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Null is ignored, and removing a listener that was never added does nothing.
     */
    public void removeAccountChangeListener(KKAccountChangeListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (KKAccountManager.class) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Listeners run on the calling thread in the order they were added, while the class lock is
     * held. A slow listener therefore holds up every other locked call on this manager.
     */
    public void notifyAccountChanged(KKAccountAction action) {
        synchronized (KKAccountManager.class) {
            for (KKAccountChangeListener listener : listeners) {
                listener.onAccountChanged(action);
            }
        }
    }

    /**
     * The callback, when given, gets true only when the request succeeded and a body came back. A
     * null response, a handled error or a network failure gives false.
     */
    public void fetchAccount(final Context context, final boolean isLogin, final OnResultCallback<Boolean> callback) {
        APIRestClient.getInstance().getAccountInfo(new retrofit2.Callback<SignUser>() {
            @Override
            public void onResponse(Call<SignUser> call, Response<SignUser> response) {
                if (response == null) {
                    if (Log.isLoggable()) {
                        Log.debug(TAG, "fetchAccount, response is null!");
                    }
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    return;
                }

                SignUser body = response.body();
                // A response counts as success when RetrofitErrorUtil.handleError returns false
                // and the body is not null. The user is then stored before listeners are told.
                if (!RetrofitErrorUtil.handleError(context, response, true) && body != null) {
                    login(context, body);

                    // A fresh login also starts read-time tracking for the user, accepts task 101
                    // and sends the login tracking event with the new id.
                    if (isLogin) {
                        KKAccountManager.getInstance().notifyAccountChanged(KKAccountAction.ADD);

                        ComicReadTimeController.onUserLogin();
                        TaskController.create(context).acceptTask(101L);
                        KKTrackAgent.getInstance().trackLogin(getCurrentUserIdString());
                    } else {
                        // 非登录，就相当于是账号信息的更新运行
                        KKAccountManager.getInstance().notifyAccountChanged(KKAccountAction.UPDATE);
                    }

                    if (Log.isLoggable()) {
                        Log.debug(TAG, "fetchAccount, success!");
                    }
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    if (Log.isLoggable()) {
                        Log.debug(TAG, "fetchAccount, handleResponse!");
                    }

                    // 不是直接的登录行为，获取用户信息如果
                    // 表明已经过期, 需要处理下

                    // 1. KKAccountManager 注销
                    if (!isLogin && response.code() == RetrofitErrorUtil.IERROR_TYPE.ERROR_EXPIRE.code) {
                        KKAccountManager.getInstance().logout(context);
                    }

                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<SignUser> call, Throwable t) {
                if (Log.isLoggable()) {
                    Log.debug(TAG, "fetchAccount, onFailure!");
                }
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * The result is only logged, and only when logging is enabled. Success means a body with
     * internalCode 200.
     */
    private void requestLogout() {
        APIRestClient.getInstance().logout(new Callback<EmptyDataResponse>() {
            @Override
            public void onResponse(Call<EmptyDataResponse> call, Response<EmptyDataResponse> response) {
                if (Log.isLoggable()) {
                    boolean isSuccess = false;
                    if (response != null) {
                        EmptyDataResponse dataResponse = response.body();
                        isSuccess = dataResponse != null && dataResponse.internalCode == 200;
                    }

                    Log.print(TAG, "logout, ", isSuccess ? "success!" : "failure!");
                }
            }

            @Override
            public void onFailure(Call<EmptyDataResponse> call, Throwable t) {
                if (Log.isLoggable()) {
                    Log.debug(TAG, "logout, onFailure!");
                }
            }
        });
    }

    public interface KKAccountChangeListener {
        /**
         * @param action 用户账号数据的变化行为
         */
        void onAccountChanged(KKAccountAction action);
    }

    /**
     * ADD is sent after a login in fetchAccount, UPDATE after a refresh there, and REMOVE by
     * logout.
     */
    public enum KKAccountAction {
        ADD,
        UPDATE,
        REMOVE,
        FINISH
    }

    /**
     * Returns true only when it opened the login screen, which needs a non-null context and nobody
     * signed in. The account and token go to the login launcher with remember off and request code
     * -1.
     */
    public boolean launchLoginIfNeeded(Context context, String account, String token) {
        if (needsLogin(context)) {
            LaunchLogin.obtain()
                    .setAccount(account)
                    .setToken(token)
                    .setRemember(false)
                    .setRequestCode(-1)
                    .launch(context);
            return true;
        }

        return false;
    }

    public boolean launchLoginWithRedirect(Context context, String redirectPage) {
        // redirectPage is passed in the token slot, with an empty account.
        return launchLoginIfNeeded(context, "", redirectPage);
    }

    public boolean launchLogin(Context context) {
        return launchLoginIfNeeded(context, "", "");
    }

    private boolean needsLogin(Context context) {
        return context != null && !isLoggedIn();
    }
}
