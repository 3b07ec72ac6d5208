/*
 * Phone-number entry screen of the account flow. As the user types, the watcher swaps between the
 * third-party login options and a next button that appears only for a number that
 * AccountUtils.isPhoneValid accepts. Tapping next asks the server through checkCanSignin whether
 * the number can sign in, then tells the hosting KKAccountActivity to show the password-login or
 * password-register screen for it. The phone, the clear-input flag and the previous page are kept
 * as activity extras under "LoginFragment#" keys, so other screens can set them before this one is
 * shown and refreshInput reads them on creation and on each unhide. Helpers needing the host first
 * check it is a KKAccountActivity, and otherwise do nothing or return null or false.
 */
package com.fenvidor.comic.account.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.account.KKAccountActivity;
import com.fenvidor.comic.account.KKAccountTracker;
import com.fenvidor.comic.account.manager.DeviceManager;
import com.fenvidor.comic.account.manager.ThirdPlatOauthManager;
import com.fenvidor.comic.account.util.AccountUtils;
import com.fenvidor.comic.launch.LaunchLogin;
import com.fenvidor.comic.listener.OnBackListener;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.SimpleCallback;
import com.fenvidor.comic.rest.api.CanSigninResponse;
import com.fenvidor.comic.ui.fragment.BaseFragment;
import com.fenvidor.comic.util.SysUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.library.util.log.Log;

/**
 * Acts as the click listener for every button and for the root view, as the fragment contract used
 * by the account activity, and as the back handler that decides where back leads.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, AccountFragmentAction, OnBackListener {
    /**
     * Limits the phone-input tracking event to one per showing: set on the first touch and reset
     * by refreshInput.
     */
    private boolean hasTrackedTouch;
    /**
     * Fetched from the host on first use by getLaunchLogin and then reused.
     */
    private LaunchLogin launchLogin;

    /**
     * Filled by LoginFragment_ViewBinding, which assigns these fields directly from the same
     * package, so they must not be private.
     */
    @BindView(R.id.login_next)
    View mLoginNext;
    @BindView(R.id.other_way_buttons)
    View mOtherWayButtons;
    @BindView(R.id.other_way_text)
    View mOtherWayView;
    @BindView(R.id.phone_number)
    EditText mPhoneEdit;

    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty text hides the other-way text and buttons, while next is shown only
            // once the trimmed text passes the validity check; e.g. after one digit the options
            // vanish but next stays gone until the whole number is valid. submitPhone repeats the
            // check with true instead of false.
            if (s.length() > 0) {
                mPhoneEdit.setSelected(true);
                mOtherWayView.setVisibility(View.GONE);
                mOtherWayButtons.setVisibility(View.GONE);
                mLoginNext.setVisibility(AccountUtils.isPhoneValid(getActivity(), s.toString().trim(), false) ? View.VISIBLE : View.GONE);
            } else {
                mOtherWayView.setVisibility(View.VISIBLE);
                mOtherWayButtons.setVisibility(View.VISIBLE);
                mPhoneEdit.setSelected(false);
                mLoginNext.setVisibility(View.GONE);
            }
        }
    };


    /**
     * The phone goes into an activity extra rather than a field, so a value set by another screen
     * before this fragment is shown is read back in refreshInput; with any other host nothing is
     * stored.
     */
    public void savePhone(Activity context, String phone) {
        if (context instanceof KKAccountActivity) {
            ((KKAccountActivity) context).putExtra("LoginFragment#phone", phone);
        }
    }

    /**
     * Null when the host is not a KKAccountActivity; refreshInput treats null and empty the same
     * and leaves the field as it is.
     */
    private String getSavedPhone() {
        FragmentActivity context = getActivity();
        if (context instanceof KKAccountActivity) {
            return ((KKAccountActivity) context).getStringExtra("LoginFragment#phone");
        }
        return null;
    }

    /**
     * When true, refreshInput empties the field instead of restoring the saved phone.
     */
    public void saveClearInput(Activity context, boolean mIsClearInput){
        if (context instanceof KKAccountActivity) {
            ((KKAccountActivity) context).putExtra("LoginFragment#isClearInput", mIsClearInput);
        }
    }

    /**
     * False without a KKAccountActivity host, so the saved phone is restored in that case.
     */
    private boolean isClearInput(){
        FragmentActivity context = getActivity();
        if (context instanceof KKAccountActivity) {
            return ((KKAccountActivity) context).getBooleanExtra("LoginFragment#isClearInput");
        }
        return false;
    }

    /**
     * Previous-page label attached to every tracking event this screen sends.
     */
    public void savePrePage(Activity context, String prePage){
        if (context instanceof KKAccountActivity) {
            ((KKAccountActivity) context).putExtra("LoginFragment#prePage", prePage);
        }
    }

    private String getSavedPrePage(){
        FragmentActivity context = getActivity();
        if (context instanceof KKAccountActivity) {
            return ((KKAccountActivity) context).getStringExtra("LoginFragment#prePage");
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Root clicks reach onClick, where the login_root_layout case only hides the keyboard.
        view.setOnClickListener(this);
        view.findViewById(R.id.login_way_qq).setOnClickListener(this);
        View wechatView = view.findViewById(R.id.login_way_wechat);
        wechatView.setOnClickListener(this);
        // WeChat's right margin is zeroed only when its parent lays it out as a LinearLayout;
        // requestLayout makes the new margin take effect.
        ViewGroup.LayoutParams lp = wechatView.getLayoutParams();
        if (lp instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) lp).rightMargin = 0;
            wechatView.requestLayout();
        }
        // Weibo is hidden here, though it keeps its click listener.
        View weiboView = view.findViewById(R.id.login_way_weibo);
        weiboView.setVisibility(View.GONE);
        weiboView.setOnClickListener(this);
        mLoginNext.setOnClickListener(this);
        mPhoneEdit.addTextChangedListener(phoneTextWatcher);
        // Returning false lets the touch still reach the EditText for focus and cursor handling;
        // only the first touch after each refreshInput is tracked.
        mPhoneEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!hasTrackedTouch) {
                    hasTrackedTouch = true;
                    KKAccountTracker.trackPhoneInputClick(getLaunchLogin().getTriggerPage(), LoginFragment.this.getTitle(), getSavedPrePage());
                }
                return false;
            }
        });
        view.setOnClickListener(this);
        Activity activity = getActivity();
        if (activity instanceof KKAccountActivity) {
            activity.setTitle(R.string.login_register);
        }
        // Runs after the watcher is attached, so any text restored here updates the button
        // visibility straight away.
        refreshInput();
        return view;
    }

    /**
     * Shared by onCreateView and onHiddenChanged, so state saved by other screens is applied each
     * time the fragment is shown. The clear flag wins over a saved phone, and a restored phone
     * puts the cursor at its end. Setting the text fires phoneTextWatcher, so getTitle already
     * matches the new text when trackPageShow runs at the end.
     */
    private void refreshInput(){
        if(isClearInput()){
            mPhoneEdit.setText("");
        }else {
            String savedPhone = getSavedPhone();
            if (!TextUtils.isEmpty(savedPhone)) {
                mPhoneEdit.setText(savedPhone);
                mPhoneEdit.setSelection(savedPhone.length());
            }
        }
        mPhoneEdit.requestFocus();
        // Reset so the first touch of this showing is tracked again.
        hasTrackedTouch = false;
        SysUtils.showKeyboard(mPhoneEdit);
        KKAccountTracker.trackPageShow(getLaunchLogin().getTriggerPage(), getTitle(), getSavedPrePage());
    }
    /**
     * Showing a fragment that was only hidden does not call onCreateView again, so the refresh
     * runs here on each unhide.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) return;
        refreshInput();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_next:
                SysUtils.hideKeyboard(getActivity(), view);
                submitPhone();
                break;

            case R.id.login_way_wechat:
                Activity activity = getActivity();
                if (activity instanceof KKAccountActivity) {
                    SysUtils.hideKeyboard(getActivity(), view);
                    ((KKAccountActivity) activity).loginWithWechat();
                    KKAccountTracker.trackWechatLoginClick(getLaunchLogin().getTriggerPage(), getSavedPrePage());
                }
                break;

            case R.id.login_way_qq:
                activity = getActivity();
                if (activity instanceof KKAccountActivity) {
                    SysUtils.hideKeyboard(getActivity(), view);
                    // When QQ would need web OAuth, only a toast is shown; no login starts and no
                    // click is tracked.
                    if (ThirdPlatOauthManager.shouldUseWebOauth(getContext())) {
                        UIUtils.showToast(R.string.qq_client_not_load, 0);
                    } else {
                        ((KKAccountActivity) activity).loginWithQq();
                        KKAccountTracker.trackQQLoginClick(getLaunchLogin().getTriggerPage(), getSavedPrePage());
                    }
                }
                break;

            case R.id.login_way_weibo:
                activity = getActivity();
                if (activity instanceof KKAccountActivity) {
                    SysUtils.hideKeyboard(getActivity(), view);
                    ((KKAccountActivity) activity).loginWithWeibo();
                    KKAccountTracker.trackWeiboLoginClick(getLaunchLogin().getTriggerPage(), getSavedPrePage());
                }
                break;
            // Tapping the empty root area only dismisses the keyboard.
            case R.id.login_root_layout:
                SysUtils.hideKeyboard(getActivity(), mPhoneEdit);
                break;


        }
    }

    /**
     * Does nothing without a KKAccountActivity host, or when the trimmed number fails the check
     * made with true. Otherwise next is disabled to block repeated taps while checkCanSignin runs.
     */
    private void submitPhone() {
        Activity activity = getActivity();
        // 没有Activity跳啥转啊，直接返回
        if (!(activity instanceof KKAccountActivity)) {
            return;
        }

        final KKAccountActivity accountActivity = (KKAccountActivity) activity;
        final String phone = mPhoneEdit.getText().toString().trim();
        if (AccountUtils.isPhoneValid(getActivity(), phone, true)) {
            mLoginNext.setEnabled(false);
            // phone and accountActivity are final so this anonymous callback can capture them.
            APIRestClient.getInstance().checkCanSignin(phone, new SimpleCallback<CanSigninResponse>(accountActivity) {
                @Override
                protected void onLoadingChanged(boolean loading) {
                    // Ignores the flag and re-enables next on every loading change.
                    mLoginNext.setEnabled(true);
                }

                @Override
                protected void onSuccess(CanSigninResponse result) {
                    // isLogin is checked before isRegister, so a response that reports both opens
                    // password login. The opened screen gets this screen's current title as its
                    // previous page, skipped when no fragment comes back; a response with neither
                    // flag is only logged.
                    if (result.isLogin()) {
                        LoginPwdFragment fragment = accountActivity.showLoginPwdFragment(phone, false);
                        if (fragment != null) {
                            fragment.savePrePage(accountActivity, getTitle());
                        }
                    } else if (result.isRegister()) {
                        RegisterPwdFragment fragment = accountActivity.showRegisterPwdFragment(phone);
                        if (fragment != null) {
                            fragment.savePrePage(accountActivity, getTitle());
                        }
                    } else {
                        Log.print("LoginFragment", "接口数据返回有问题：", result.toString());
                    }
                }
            });
        }
    }

    /**
     * A launch flow whose entry is this login screen finishes the activity; otherwise a
     * still-valid last sign-in hands this title to the quick-login fragment, and failing that the
     * activity finishes. Returns false in every case, and does nothing but return false when the
     * host is not a KKAccountActivity.
     */
    @Override
    public boolean onBackPressed() {
        Activity activity = getActivity();
        if (activity instanceof KKAccountActivity) {
            SysUtils.hideKeyboard(getActivity(), mPhoneEdit);
            if (getLaunchLogin().isFromLaunch() && getLaunchLogin().isLoginEntry()) {
                activity.finish();
            } else if (DeviceManager.getInstance().isLastSignInValid()) {
                QuickLoginFragment fragment = ((KKAccountActivity) activity).getQuickLoginFragment();
                if (fragment != null) {
                    fragment.setPrePage(activity, getTitle());
                }
            } else {
                activity.finish();
            }
        }
        return false;
    }

    /**
     * Derived from the next button, so it reads PhoneNoVerify once a valid number is typed and
     * LoginOther otherwise; submitPhone and onBackPressed pass on whichever applies at that
     * moment.
     */
    @Override
    public String getTitle() {
        return mLoginNext.getVisibility() == View.VISIBLE ? "PhoneNoVerify" : "LoginOther";
    }

    /**
     * The null checks let it run before the views are bound or after unbind; each bound view
     * receives mIsLoading exactly as passed.
     */
    @Override
    public void setLoading(boolean mIsLoading) {
        if(mPhoneEdit != null) {
            mPhoneEdit.setEnabled(mIsLoading);
        }
        if(mOtherWayButtons != null) {
            mOtherWayButtons.setEnabled(mIsLoading);
        }
        if(mLoginNext != null) {
            mLoginNext.setClickable(mIsLoading);
        }
    }

    /**
     * Stores the first non-null value; while the host is not a KKAccountActivity it returns null
     * and asks again on the next call.
     */
    private LaunchLogin getLaunchLogin() {
        if (launchLogin == null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof KKAccountActivity) {
                launchLogin = ((KKAccountActivity) activity).getLaunchLogin();
            }
        }
        return launchLogin;
    }
}
