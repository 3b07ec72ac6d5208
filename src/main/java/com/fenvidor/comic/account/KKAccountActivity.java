/*
 * Hosts the sign-in flow in one container that shows a single fragment at a time: quick login,
 * login, password login, set password, register or nickname. Third-party sign-in goes through
 * ThirdPlatOauthManager, whose callbacks are posted to the main handler. Those callbacks drive a
 * progress dialog and pass the platform's user id and token to APIRestClient for a session. Phone
 * sign-in follows a similar path through registerByPhone. Either path then fetches the account and
 * records the last sign-in on DeviceManager, then opens the nickname screen or finishes with a
 * toast. onDestroy shows that toast over the activity that launched this one.
 */
package com.fenvidor.comic.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

import com.fenvidor.comic.R;
import com.fenvidor.comic.account.fragment.AccountFragmentAction;
import com.fenvidor.comic.account.fragment.LoginFragment;
import com.fenvidor.comic.account.fragment.LoginPwdFragment;
import com.fenvidor.comic.account.fragment.NicknameFragment;
import com.fenvidor.comic.account.fragment.QuickLoginFragment;
import com.fenvidor.comic.account.fragment.RegisterPwdFragment;
import com.fenvidor.comic.account.fragment.SetPwdFragment;
import com.fenvidor.comic.account.manager.DeviceManager;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.account.manager.ThirdPlatOauthManager;
import com.fenvidor.comic.account.util.AccountUtils;
import com.fenvidor.comic.compat.ReLoginCompat;
import com.fenvidor.comic.launch.LaunchLogin;
import com.fenvidor.comic.listener.OnBackListener;
import com.fenvidor.comic.listener.OnResultCallback;
import com.fenvidor.comic.nightmode.NightModeManager;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.SimpleCallback;
import com.fenvidor.comic.rest.api.EmptyDataResponse;
import com.fenvidor.comic.rest.api.OauthLoginResponse;
import com.fenvidor.comic.rest.model.SignUser;
import com.fenvidor.comic.ui.GestureBaseActivity;
import com.fenvidor.comic.ui.MainActivity;
import com.fenvidor.comic.ui.view.ActionBar;
import com.fenvidor.comic.ui.view.KKTopToast;
import com.fenvidor.comic.util.DialogUtils;
import com.fenvidor.comic.util.SysUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.util.log.Log;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * Fragments are created lazily and kept for the life of the activity. The named fields point into
 * the fragments list, so callers can tell which fragment is showing with isHidden.
 */
public class KKAccountActivity extends GestureBaseActivity {

    private ActionBar actionBar;

    /**
     * Every fragment created so far, in creation order; onBackPressed and showFragment walk it,
     * and entries are never removed.
     */
    private ArrayList<Fragment> fragments;

    private QuickLoginFragment quickLoginFragment;

    private LoginFragment loginFragment;

    private LoginPwdFragment loginPwdFragment;

    private SetPwdFragment setPwdFragment;

    private RegisterPwdFragment registerPwdFragment;

    private NicknameFragment nicknameFragment;

    /**
     * Read from the intent in onCreate. The show methods, the tracking helpers and the auth
     * callbacks all rely on it, and each show method returns without showing anything while it is
     * null.
     */
    private LaunchLogin launchParam;

    private ProgressDialog progressDialog;

    /**
     * Number of timeoutRunnable runs since the current WeChat authorization began; reset to 0 at
     * start, on completion and in finishAuth.
     */
    private int waitCount;

    /**
     * Whatever thread calls the auth listener, work posted here runs on the main thread, where the
     * dialog and fragments can be touched.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by setPendingToast and read in onDestroy, so a success message outlives this activity
     * and appears after it closes.
     */
    private boolean pendingToast;
    private String pendingToastMessage;

    /**
     * The activity that called start, if the context was one; onDestroy shows the pending toast
     * over it and then clears it. Being static, a later start overwrites it.
     */
    private static Activity sCurrentActivity;
    // Polls for up to 10 seconds while waiting for the WeChat authorization to come back
    private Runnable timeoutRunnable = new Runnable() {
        // Worked through: onAuthStart posts this with waitCount 0. Runs at about 0 s, 1 s and
        // onward up to 9 s raise the count to 10, and the run at about 10 s sees 10 and closes the
        // dialog without rescheduling. Calling removeCallbacks before postDelayed keeps at most
        // one pending copy.
        @Override
        public void run() {
            // Once the activity is invalid the chain stops and nothing is rescheduled.
            if (UIUtils.isActivityInvalid(KKAccountActivity.this)) {
                handler.removeCallbacks(this);
            } else {
                 if (waitCount >= 10) {
                    dismissLoadingDialog();
                } else {
                    waitCount++;
                    handler.removeCallbacks(this);
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };
    /**
     * Registered with ThirdPlatOauthManager in onCreate and cleared in onDestroy. Each callback
     * re-checks the activity inside the posted runnable, because the post may run after the
     * activity has gone.
     */
    private ThirdPlatOauthManager.UIUpdateListener uiUpdateListener =
            new ThirdPlatOauthManager.UIUpdateListener() {
                @Override
                public void onAuthStart(final int platformId) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (UIUtils.isActivityInvalid(KKAccountActivity.this)) {
                                return;
                            }
                            KKAccountActivity.this.setLoadingVisible(false);
                            showLoadingDialog();
                            if (platformId == 2) {
                                waitCount = 0;
                                handler.post(timeoutRunnable);
                            }
                        }
                    });
                }

                @Override
                public void onAuthComplete(final Platform platform) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (UIUtils.isActivityInvalid(KKAccountActivity.this)) {
                                return;
                            }
                            if (platform == null) {
                                dismissLoadingDialog();
                            } else {
                                if ("Wechat".equals(platform.getName())) {
                                    handler.removeCallbacks(timeoutRunnable);
                                    waitCount = 0;
                                }
                                handlePlatformAuth(platform);
                            }
                        }
                    });
                }

                @Override
                public void onAuthResult(final int platformId, final int code) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (UIUtils.isActivityInvalid(KKAccountActivity.this)) {
                                return;
                            }
                            // finish only requests closing; the rest of this runnable still runs
                            // on this pass.
                            if (launchParam.isLastSignInLogin()) {
                                finish();
                            }
                            setLoadingVisible(true);
                            if (platformId == 2 && code == 1001) {
                                UIUtils.showToast(KKAccountActivity.this, R.string.wx_not_installed);
                                trackLoginFailure(getOtherLoginTag(), "wechat", false,
                                        "\u672a\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
                           } else {// 用户取消授权
                                // Stays empty for an id outside 0 to 2, and that empty name is
                                // what gets tracked.
                                String platform ="";
                                switch (platformId) {
                                    case 0:
                                        platform = "weibo";
                                        break;
                                    case 1:
                                        platform = "qq";
                                        break;
                                    case 2:
                                        platform = "wechat";
                                        break;
                                }
                                trackLoginFailure(getOtherLoginTag(), platform, false,
                                        "\u7528\u6237\u53d6\u6d88");
                                finishAuth(platformId);
                            }
                        }
                    });
                }

                @Override
                public void onAuthError(final int platformId) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (UIUtils.isActivityInvalid(KKAccountActivity.this)) {
                                return;
                            }
                            int messageResId = R.string.login_failure;
                            String platform = "";
                            switch (platformId) {
                                case 0:
                                    platform = "weibo";
                                    messageResId = R.string.sina_login_failure;
                                    break;
                                case 1:
                                    platform = "qq";
                                    messageResId = R.string.qq_login_failure;
                                    break;
                                case 2:
                                    platform = "wechat";
                                    messageResId = R.string.wechat_login_failure;
                                    break;
                            }
                            trackLoginFailure(getOtherLoginTag(), platform, false,
                                    "\u7b2c\u4e09\u65b9SDK\u8c03\u53d6\u5931\u8d25");
                            if (launchParam.isLastSignInLogin()) {
                                finish();
                            }
                            setLoadingVisible(true);

                            finishAuth(platformId);
                            UIUtils.showToast(KKAccountActivity.this, messageResId);
                        }
                    });
                }

                // Shared by the result and error paths. It stops the WeChat timeout chain and
                // resets its count so the next attempt starts from 0, then closes the dialog.
                private void finishAuth(int platformId) {
                     if (platformId == 2) {
                        handler.removeCallbacks(timeoutRunnable);
                        waitCount = 0;
                    }
                     dismissLoadingDialog();
                }
            };

    /**
     * Remembers the context in sCurrentActivity only when it is an Activity, and only then can a
     * result be requested. From any other context the screen starts with FLAG_ACTIVITY_NEW_TASK,
     * which Android requires outside an activity, and isStartForResult is ignored.
     */
    public static void start(Context context, LaunchLogin launchLogin) {
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity)context;
        }
        sCurrentActivity = activity;
        Intent intent = new Intent(context, KKAccountActivity.class);
        if (activity == null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // onCreate reads the parameter back under this same key, so the two must stay in step.
        intent.putExtra("_intent_start_activity_param_", launchLogin);
        if (launchLogin.isStartForResult() && activity != null) {
            activity.startActivityForResult(intent, launchLogin.getRequestCode());
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Passes the flag to setActionEnabled on whichever of the quick-login or login fragment is
     * showing, checking quick login first. false disables their buttons while auth runs; other
     * fragments are left untouched.
     */
    public void setLoadingVisible(boolean visible) {
        if (quickLoginFragment != null && !quickLoginFragment.isHidden()) {
            quickLoginFragment.setLoading(visible);
        } else if (loginFragment != null && !loginFragment.isHidden()) {
            loginFragment.setLoading(visible);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtils.initWindow(this);
        // Must come before any show method below, since each one returns early while launchParam
        // is null.
        launchParam = getIntent().getParcelableExtra("_intent_start_activity_param_");
        setContentView(R.layout.activity_general);
        UIUtils.fitStatusBar(findViewById(R.id.status_bar_holder), SysUtils.getStatusBarHeight(this),
                findViewById(R.id.account_root_layout));
        actionBar = (ActionBar) findViewById(R.id.toolbar_actionbar);
        fragments = new ArrayList<Fragment>();
        // The listener is set before init and before any authorize call in the branches below, so
        // the first callbacks reach this activity.
        ThirdPlatOauthManager.getInstance().setUIUpdateListener(uiUpdateListener);
        ThirdPlatOauthManager.getInstance().init(this);
        // For a last-sign-in launch with a stored sign-in, the stored platform picks the route. 1
        // opens password login with the last phone, 2 starts QQ, 3 WeChat and 4 Weibo, and any
        // other value opens the empty login form.
        if (launchParam.isLastSignInLogin()) {
            if (DeviceManager.getInstance().isLastSignInValid()) {
                switch (launchParam.getLastSignInPlatform()) {
                    case 1:
                        showLoginPwdFragment(DeviceManager.getInstance().getLastSignInPhone(), false);
                        break;
                    case 2:
                        KKAccountTracker.trackLastLogin(
                                launchParam.getTriggerPage(),
                                UIUtils.getString(R.string.last_login_qq));
                        loginWithQq();
                        break;
                    case 3:
                        KKAccountTracker.trackLastLogin(
                                launchParam.getTriggerPage(),
                                UIUtils.getString(R.string.last_login_wechat));
                        loginWithWechat();
                        break;
                    case 4:
                        KKAccountTracker.trackLastLogin(
                                launchParam.getTriggerPage(),
                                UIUtils.getString(R.string.last_login_weibo));
                        loginWithWeibo();
                        break;
                    default:
                        showLoginFragment((String) null);
                        break;
                }
            } else {
                showLoginFragment((String) null);
            }
        } else {
            // For a normal launch, a stored sign-in opens quick login; without one, the plain
            // login form opens.
            if (DeviceManager.getInstance().isLastSignInValid()) {
                getQuickLoginFragment();
            } else {
                showLoginFragment((String) null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment == null) {
                    continue;
                }
                if (!fragment.isHidden() && fragment instanceof OnBackListener) {
                    if (((OnBackListener) fragment).onBackPressed()) {
                        super.onBackPressed();
                    }
                }
            }
        }
    }

    @Override
    protected void dismissOnFling() {

    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        KKAccountManager.getInstance().notifyAccountChanged(KKAccountManager.KKAccountAction.FINISH);
        ThirdPlatOauthManager.getInstance().clearUIUpdateListener();
        ThirdPlatOauthManager.getInstance().release(this);
        super.onDestroy();
        ReLoginCompat.clearReLoginFlag();
        // The message goes over the launching activity while that is still valid, otherwise as a
        // long app-wide toast; sCurrentActivity is cleared afterward so the static field no longer
        // refers to it.
        if (pendingToast) {
            if (UIUtils.isActivityInvalid(sCurrentActivity)) {
                UIUtils.showToast(pendingToastMessage, Toast.LENGTH_LONG);
            } else {
                KKTopToast.show(sCurrentActivity, pendingToastMessage, true);
            }
        }
        sCurrentActivity = null;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void setTitle(int resid) {
        actionBar.setTitle(resid);
    }

    @Override
    public void setTitle(CharSequence title) {
        actionBar.setTitle(String.valueOf(title));
    }

    /**
     * Besides returning the fragment, this also shows it. Like every show method here, it creates
     * the fragment once, appends it to fragments, then shows it and hides the rest.
     */
    public QuickLoginFragment getQuickLoginFragment() {
        if (launchParam == null) {
            return quickLoginFragment;
        }
        if (quickLoginFragment == null) {
            quickLoginFragment = new QuickLoginFragment();
            fragments.add(quickLoginFragment);
        }
        showFragment(quickLoginFragment);
        return quickLoginFragment;
    }

    /**
     * The clear-input flag is reset on every call, so the saved phone shows again unless a caller
     * asks to clear it afterwards. The phone is set each time too, and the callers in this class
     * pass null to open an empty form.
     */
    public LoginFragment showLoginFragment(String phone) {
        if (launchParam == null) {
            return loginFragment;
        }
        if (loginFragment == null) {
            loginFragment = new LoginFragment();
            fragments.add(loginFragment);
        }
        loginFragment.savePhone(KKAccountActivity.this, phone);
        loginFragment.saveClearInput(KKAccountActivity.this, false);
        showFragment(loginFragment);
        return loginFragment;
    }

    /**
     * tryToFastLogin is handed straight to the fragment; onCreate passes false along with the last
     * phone used.
     */
    public LoginPwdFragment showLoginPwdFragment(String phone, boolean tryToFastLogin) {
        if (launchParam == null) {
            return loginPwdFragment;
        }
        if (loginPwdFragment == null) {
            loginPwdFragment = new LoginPwdFragment();
            fragments.add(loginPwdFragment);
        }
        loginPwdFragment.savePhone(KKAccountActivity.this, phone);
        loginPwdFragment.saveFastLogin(KKAccountActivity.this, tryToFastLogin);
        showFragment(loginPwdFragment);
        return loginPwdFragment;
    }

    /**
     * type and phone are pushed into the fragment on every call, not only when it is first
     * created.
     */
    public SetPwdFragment showSetPwdFragment(int type, String phone) {
        if (launchParam == null) {
            return setPwdFragment;
        }
        if (setPwdFragment == null) {
            setPwdFragment = new SetPwdFragment();
            fragments.add(setPwdFragment);
        }
        setPwdFragment.savePhone(KKAccountActivity.this, phone);
        setPwdFragment.saveActionStatus(KKAccountActivity.this, type);
        setPwdFragment.saveFastLogin(KKAccountActivity.this, false);
        showFragment(setPwdFragment);
        return setPwdFragment;
    }

    public RegisterPwdFragment showRegisterPwdFragment(String phone) {
        if (launchParam == null) {
            return registerPwdFragment;
        }
        if (registerPwdFragment == null) {
            registerPwdFragment = new RegisterPwdFragment();
            fragments.add(registerPwdFragment);
        }
        registerPwdFragment.savePhone(KKAccountActivity.this, phone);
        showFragment(registerPwdFragment);
        return registerPwdFragment;
    }

    /**
     * Called after a third-party login that registered a new account, so the user can set a
     * nickname.
     */
    public NicknameFragment getNicknameFragment() {
        if (launchParam == null) {
            return nicknameFragment;
        }
        if (nicknameFragment == null) {
            nicknameFragment = new NicknameFragment();
            fragments.add(nicknameFragment);
        }
        showFragment(nicknameFragment);
        return nicknameFragment;
    }

    /**
     * Only the last message is kept; onDestroy shows it after finish.
     */
    public void setPendingToast(String message) {
        pendingToast = true;
        pendingToastMessage = message;
    }

    /**
     * Adds the target to R.id.fragment_container on first use, hides every other visible fragment
     * and shows the target in one transaction. commit runs later on the main thread, so isHidden
     * reflects the switch only after it executes.
     */
    private void showFragment(Fragment fragmentWillShow) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!fragmentWillShow.isAdded()) {
            transaction.add(R.id.fragment_container, fragmentWillShow);
        }
        for (Fragment fragment : this.fragments) {
            if (fragment == null) {
                continue;
            }
            if (!fragment.equals(fragmentWillShow) && fragment.isVisible()) {
                transaction.hide(fragment);
            }
        }
        transaction.show(fragmentWillShow).commit();
    }

    /**
     * Creates the dialog once and reuses it. Night mode is reapplied on each show, and a dialog
     * that is already showing is left alone, so repeated calls open nothing extra.
     */
    private void showLoadingDialog() {
        if (UIUtils.isActivityInvalid(this)) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this, getString(R.string.login_toast_logining));
        }
        if (!progressDialog.isShowing()) {
            NightModeManager.getInstance().applyNightMode(progressDialog);
            progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so the many paths that call this
     * may overlap.
     */
    private void dismissLoadingDialog() {
        if (UIUtils.isActivityInvalid(this)) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Maps the platform name to an oauth provider. An empty mapping ends the attempt by
     * re-enabling actions and closing the dialog; otherwise the stored user id, token and app id
     * go to oauthLogin.
     */
    private void handlePlatformAuth(Platform platform) {
        if (platform == null) {
            setLoadingVisible(true);
        } else {
            PlatformDb db = platform.getDb();
            if (TextUtils.isEmpty(ThirdPlatOauthManager.getPlatformCode(platform.getName()))) {
                setLoadingVisible(true);
                dismissLoadingDialog();
            } else {
                oauthLogin(ThirdPlatOauthManager.getPlatformCode(platform.getName()),
                        db.getUserId(),
                        db.getToken(),
                        ThirdPlatOauthManager.getInstance().getAppId(platform.getName()));
            }
        }
    }

    private String getOtherLoginTag() {
        return "LoginOther";
    }

    /**
     * Takes the uid before the token, while APIRestClient.oauthLogin takes the token first, so the
     * two are passed in swapped positions below. The debug log leaves the token out.
     */
    private void oauthLogin(final String oauthProvider,
            String oauthUid,
            String oauthToken,
            String appId) {
        if (Log.isDebugEnabled()) {
            Log.d(getClass().getSimpleName(),
                    "oauthProvider: ",
                    oauthProvider,
                    ", oauthUid: ",
                    oauthUid,
                    ", appId: ",
                    appId);
        }
        APIRestClient.getInstance().oauthLogin(oauthProvider,
                oauthToken,
                oauthUid,
                appId,
                new SimpleCallback<OauthLoginResponse>(this) {

                    @Override
                    protected void onNoResponse() {
                        trackLoginFailure(getOtherLoginTag(), oauthProvider, false,
                                "\u65e0\u8fd4\u56de\u6570\u636e");
                    }

                    @Override
                    protected void onFailed() {
                        trackLoginFailure(getOtherLoginTag(), oauthProvider, false,
                                "\u65e0\u8fd4\u56de\u6570\u636e");

                    }

                    @Override
                    protected void onLoadingChanged(boolean loading) {
                        dismissLoadingDialog();
                    }

                    @Override
                    protected void onErrorResponse(Response<OauthLoginResponse> httpResponse,
                            OauthLoginResponse response) {
                        trackLoginFailure(getOtherLoginTag(), oauthProvider, false,
                                "code: " + httpResponse.code() + ", msg: "
                                        + httpResponse.message());
                    }

                    @Override
                    protected void onSuccess(final OauthLoginResponse response) {
                        if (response.isRegister()) {
                            trackLogin(getOtherLoginTag(), oauthProvider, true);
                        } else {
                            trackLoginFailure(getOtherLoginTag(), oauthProvider, true, "");
                        }
                        KKAccountManager.getInstance().fetchAccount(KKAccountActivity.this,
                                true,
                                new OnResultCallback<Boolean>() {
                                    @Override
                                    public void onResult(Boolean t) {
                                        if (Utility.isTrue(t)) {
                                            DeviceManager.getInstance().setLastSignIn(KKAccountManager.getInstance()
                                                            .getCurrentUser(),
                                                    oauthProvider);
                                            if (response.isRegister()) {
                                                String pageName = null;
                                                if (quickLoginFragment != null
                                                        && !quickLoginFragment.isHidden()) {
                                                    pageName = quickLoginFragment.getTitle();
                                                } else if (loginFragment != null
                                                        && !loginFragment.isHidden()) {
                                                    pageName = loginFragment.getTitle();
                                                } else if (loginPwdFragment != null
                                                        && !loginPwdFragment.isHidden()) {
                                                    pageName = loginPwdFragment.getPageName();
                                                }
                                                NicknameFragment fragment = getNicknameFragment();
                                                if (fragment != null) {
                                                    fragment.setPrePage(KKAccountActivity.this,
                                                            pageName);
                                                }
                                            } else {
                                                setPendingToast(UIUtils.getString(R.string.login_success));
                                                finish();
                                            }
                                        } else {
                                            // A failed fetch keeps the screen open with a generic
                                            // failure toast.
                                            UIUtils.showToast(KKAccountActivity.this,
                                                    R.string.login_failure);
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Both helpers pass the launch trigger page to KKAccountTracker and read launchParam, so they
     * need onCreate to have run.
     */
    private void trackLogin(String tag, String oauthProvider, boolean tracked) {
        KKAccountTracker.trackLoginSuccess(this,
                oauthProvider,
                launchParam.getTriggerPage(),
                tag, tracked, "");
    }
    private void trackLoginFailure(String tag, String oauthProvider, boolean tracked, String content) {
        KKAccountTracker.trackLoginFailure(this,
                oauthProvider,
                launchParam.getTriggerPage(),
                tag, tracked, content);
    }

    /**
     * These ids match the listener's switches: 0 Weibo, 1 QQ, 2 WeChat. Progress comes back
     * through uiUpdateListener.
     */
    public void loginWithWechat() {
        ThirdPlatOauthManager.getInstance().authorize(this, 2);
    }

    public void loginWithWeibo() {
        ThirdPlatOauthManager.getInstance().authorize(this, 0);
    }

    public void loginWithQq() {
        ThirdPlatOauthManager.getInstance().authorize(this, 1);
    }

    /**
     * Checks the phone, then the password, each showing its own message when it fails, and sends
     * nothing unless both pass. Before sending, the fragment's actions are disabled and the dialog
     * is shown; onLoadingChanged undoes both.
     */
    public void registerByPhone(final AccountFragmentAction fragment, final String phone,
            String password) {
        if (AccountUtils.isPhoneValid(this, phone, true)
                && AccountUtils.isPasswordValid(this, password, true)) {
            fragment.setLoading(false);
            showLoadingDialog();
            APIRestClient.getInstance().phoneLogin(phone,
                    password,
                    new SimpleCallback<EmptyDataResponse>(this) {

                        // Filled on first use by resovlePageName. A LoginPwdFragment reports its
                        // source page, while any other fragment reports its own page name.
                        String pageName;

                        private String resovlePageName(){
                            if (TextUtils.isEmpty(pageName)) {
                                if (fragment instanceof LoginPwdFragment) {
                                    pageName = ((LoginPwdFragment)fragment).getPageName();
                                } else {
                                    pageName = fragment.getTitle();
                                }
                            }
                            return pageName;
                        }

                        @Override
                        protected void onLoadingChanged(boolean loading) {
                            dismissLoadingDialog();
                            fragment.setLoading(true);
                        }

                        @Override
                        protected void onNoResponse() {
                            trackLoginFailure(resovlePageName(),
                                    "phone",
                                    false, "");
                        }

                        @Override
                        protected void onErrorResponse(Response<EmptyDataResponse> httpResponse,
                                EmptyDataResponse response) {
                            // A missing body is tracked as a null message instead of throwing.
                            String returnMsg = response != null ? response.internalMessage : null;
                            trackLoginFailure(resovlePageName(),
                                    "phone",
                                    false,
                                    returnMsg);
                        }

                        @Override
                        protected void onSuccess(EmptyDataResponse response) {

                            trackLoginFailure(resovlePageName(),
                                    "phone",
                                    true, "");
                            KKAccountManager.getInstance().fetchAccount(KKAccountActivity.this,
                                    true,
                                    new OnResultCallback<Boolean>() {
                                        @Override
                                        public void onResult(Boolean t) {
                                            // On a true fetch, the phone is copied onto the
                                            // signed-in user, if there is one, and recorded as the
                                            // last sign-in. A false result changes nothing on
                                            // screen.
                                            if (Utility.isTrue(t)) {
                                                SignUser user = KKAccountManager.getInstance().getCurrentUser();
                                                if (user != null) {
                                                    user.setPhone(phone);
                                                }
                                                DeviceManager.getInstance().setLastSignIn(user,
                                                        "phone");
                                                // When set password is showing, the flow ends by
                                                // opening MainActivity with no toast. Otherwise the
                                                // success toast is left for onDestroy.
                                                if (setPwdFragment != null
                                                        && !setPwdFragment.isHidden()) {
                                                    finish();
                                                    Intent intent = new Intent(KKAccountActivity.this,
                                                            MainActivity.class);
                                                    startActivity(intent);
                                                } else {
                                                    setPendingToast(UIUtils.getString(R.string.login_success));
                                                    finish();
                                                }
                                            }
                                        }
                                    });

                        }
                    });
        }
    }

    /**
     * Always passes false to AccountUtils; the caller cannot choose the flag.
     */
    public void setPasswordVisible(TextView actionButton) {
        AccountUtils.setUserAgreementText(actionButton, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1203) {
            finish();
        } else {
            if (nicknameFragment != null && !nicknameFragment.isHidden()) {
                nicknameFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (nicknameFragment != null && !nicknameFragment.isHidden()) {
            nicknameFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }


    public LaunchLogin getLaunchLogin() {
        return  launchParam;
    }

    /**
     * Key-value store that fragments reach through this activity, created on the first put; a
     * repeated key replaces the earlier value. The typed getters never throw on a missing key or a
     * wrong type. They return null, false or 0, so a stored false and an absent key look the same.
     */
    private ArrayMap<String, Object> extras;
    public void putExtra(String key, Object value) {
        if (extras == null) {
            extras = new ArrayMap<>();
        }
        extras.put(key, value);
    }

    public String getStringExtra(String key) {
        Object value = null;
        if (extras != null) {
            value = extras.get(key);
            if (value instanceof String) {
                return (String)value;
            }
        }
        return null;
    }

    public boolean getBooleanExtra(String key) {
        if (extras != null) {
            Object value = extras.get(key);
            if (value instanceof  Boolean) {
                return (Boolean)value;
            }
        }
        return  false;
    }

    public int getIntExtra(String key) {
        if (extras != null) {
            Object value = extras.get(key);
            if (value instanceof  Integer) {
                return (Integer)value;
            }
        }
        return  0;
    }
}
