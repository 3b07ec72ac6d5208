/*
 * Password screen for a phone number chosen earlier. It shows the masked number in the title,
 * enables login once the trimmed password reaches 8 characters as counted by
 * Utility.getTextLength, and hands the phone and password to KKAccountActivity.registerByPhone.
 * Forgot-password opens SetPwdFragment, and back leads to finishing, quick login or the phone
 * screen depending on the stored flags. As in LoginFragment, the phone, the fast-login flag and
 * the previous page live as activity extras under "LoginPwdFragment#" keys; other screens set them
 * before this one is shown, and refreshView reads them on creation and on each unhide.
 */
package com.fenvidor.comic.account.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.account.KKAccountActivity;
import com.fenvidor.comic.account.KKAccountTracker;
import com.fenvidor.comic.account.util.AccountUtils;
import com.fenvidor.comic.launch.LaunchLogin;
import com.fenvidor.comic.listener.OnBackListener;
import com.fenvidor.comic.ui.fragment.BaseFragment;
import com.fenvidor.comic.util.SysUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;

public class LoginPwdFragment extends BaseFragment implements View.OnClickListener, AccountFragmentAction, OnBackListener {

    /**
     * Package-visible view that the watcher shows or hides only while it is non-null.
     */
    View clearView;
    /**
     * Limits the password-input tracking event to one per showing: set on the first touch and
     * reset by refreshView.
     */
    private boolean hasTrackedTouch;
    private LaunchLogin launchLogin;
    /**
     * Filled by LoginPwdFragment_ViewBinding, which assigns these fields directly, so they must
     * not be private.
     */
    @BindView(R.id.visible_text)
    View mEyeView;
    @BindView(R.id.login_forget_pwd)
    View mForgetPwdView;
    @BindView(R.id.login_next)
    View mLoginNext;
    @BindView(R.id.password_input)
    EditText mPasswordEdit;
    @BindView(R.id.login_title_text)
    TextView mTitleView;

    private TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear view follows the raw length while the button follows the trimmed text, so
            // leading or trailing spaces show the clear view without counting toward the 8.
            boolean enabled = false;
            int length = s.length();
            if (clearView != null) {
                clearView.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
            }
            String password = mPasswordEdit.getText().toString().trim();
            View view = mLoginNext;
            // The login button is enabled once the password has at least 8 characters
            if (Utility.getTextLength(password) >= 8) {
                enabled = true;
            }
            view.setEnabled(enabled);
        }
    };

    /**
     * Read back for the masked title, for registerByPhone, and when handing off to SetPwdFragment
     * or LoginFragment.
     */
    public void savePhone(Activity context, String phone) {
        if (context instanceof KKAccountActivity) {
            ((KKAccountActivity) context).putExtra("LoginPwdFragment#phone", phone);
        }
    }

    private String getSavedPhone() {
        FragmentActivity context = getActivity();
        if (context instanceof KKAccountActivity) {
            return ((KKAccountActivity) context).getStringExtra("LoginPwdFragment#phone");
        }
        return null;
    }

    /**
     * Decides in onBackPressed whether back goes to quick login, is passed on to SetPwdFragment,
     * and picks getPageName's label.
     */
    public void saveFastLogin(Activity context, boolean mIsFastLogin){
        if (context instanceof KKAccountActivity) {
            ((KKAccountActivity) context).putExtra("LoginPwdFragment#isFastLogin", mIsFastLogin);
        }
    }

    private boolean isFastLogin(){
        FragmentActivity context = getActivity();
        if (context instanceof KKAccountActivity) {
            return ((KKAccountActivity) context).getBooleanExtra("LoginPwdFragment#isFastLogin");
        }
        return false;
    }

    /**
     * Besides tracking, refreshView uses this value to decide whether the typed password survives
     * a refresh.
     */
    public void savePrePage(Activity context, String prePage){
        if (context instanceof KKAccountActivity) {
            ((KKAccountActivity) context).putExtra("LoginPwdFragment#prePage", prePage);
        }
    }
    private String getSavedPrePage(){
        FragmentActivity context = getActivity();
        if (context instanceof KKAccountActivity) {
            return ((KKAccountActivity) context).getStringExtra("LoginPwdFragment#prePage");
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setOnClickListener(this);
        // Stays disabled until the watcher sees a long enough password.
        mLoginNext.setEnabled(false);
        mForgetPwdView.setOnClickListener(this);
        mEyeView.setOnClickListener(this);
        mLoginNext.setOnClickListener(this);
        view.setOnClickListener(this);
        mPasswordEdit.addTextChangedListener(passwordTextWatcher);
        // Returning false keeps normal EditText touch handling; only the first touch after each
        // refreshView is tracked.
        mPasswordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!hasTrackedTouch) {
                    hasTrackedTouch = true;
                    KKAccountTracker.trackPasswordInputClick(getLaunchLogin().getTriggerPage(), getSavedPrePage());
                }
                return false;
            }
        });
        refreshView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Runs on creation and on each unhide. The title shows the saved phone through
     * AccountUtils.maskMiddleChars and is left unchanged when no phone is saved. The password is
     * cleared unless the previous page is ForgetPwd or ForgetPwdPop, so coming back with prePage
     * ForgetPwd keeps what was typed.
     */
    private void refreshView(){
        Activity activity = getActivity();
        if (activity instanceof KKAccountActivity) {
            activity.setTitle(R.string.login_title);
        }
        boolean isForgetPwd = "ForgetPwdPop".equals(getSavedPrePage()) || "ForgetPwd".equals(getSavedPrePage());
        if (!TextUtils.isEmpty(getSavedPhone())) {
            mTitleView.setText(UIUtils.getString(R.string.last_login_pwd_title, new Object[]{AccountUtils.maskMiddleChars(getSavedPhone())}));
        }
        if (!isForgetPwd) {
            mPasswordEdit.setText("");
        }
        mPasswordEdit.requestFocus();
        hasTrackedTouch = false;
        // The keyboard request is posted so it runs on a later main-thread pass instead of during
        // view creation, after the focus request above.
        mPasswordEdit.post(new Runnable() {
            @Override
            public void run() {
                SysUtils.showActivityKeyboard(LoginPwdFragment.this.getActivity(), mPasswordEdit);
            }
        });
        KKAccountTracker.trackPageShow(getLaunchLogin().getTriggerPage(), getTitle(), getSavedPrePage());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) return;
        refreshView();
    }

    @Override
    public void onClick(View view) {
        FragmentActivity activity;
        switch (view.getId()) {
            case R.id.login_forget_pwd:
                activity = getActivity();
                if (activity instanceof KKAccountActivity) {
                    SysUtils.hideKeyboard(getActivity(), mPasswordEdit);
                    // The fast-login flag and this title are passed on so the set-password screen
                    // can continue the same flow; tracking runs only with a KKAccountActivity
                    // host.
                    SetPwdFragment fragment = ((KKAccountActivity) activity).showSetPwdFragment(2, getSavedPhone());
                    if (fragment != null) {
                        fragment.saveFastLogin(getActivity(), isFastLogin());
                        fragment.savePrePage(getActivity(), getTitle());
                    }
                    KKAccountTracker.trackForgetPwdClick(getLaunchLogin().getTriggerPage(), getSavedPrePage());
                    return;
                }
                return;
            case R.id.login_next:
                activity = getActivity();
                if (activity instanceof KKAccountActivity) {
                    SysUtils.hideKeyboard(getActivity(), view);
                    ((KKAccountActivity) activity).registerByPhone(this, getSavedPhone(), mPasswordEdit.getText().toString().trim());
                    KKAccountTracker.trackLoginClick(getLaunchLogin().getTriggerPage(), getSavedPrePage());
                    return;
                }
                return;
            case R.id.login_root_layout:
                SysUtils.hideKeyboard(getActivity(), mPasswordEdit);
                return;
            case R.id.visible_text:
                // selected is the state before the tap: a visible password becomes masked and a
                // masked one is shown, the cursor goes back to the end, and tracking receives the
                // old state.
                boolean selected = mEyeView.isSelected();
                mEyeView.setSelected(!selected);
                if (selected) {
                    mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                mPasswordEdit.setSelection(mPasswordEdit.length());
                KKAccountTracker.trackPasswordVisibleClick(getLaunchLogin().getTriggerPage(), getSavedPrePage(), selected);
                return;
            default:
                return;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login_pwd;
    }

    /**
     * A launch flow whose entry is password login finishes the activity; a fast-login flow hands
     * this title to the quick-login fragment; otherwise showLoginFragment gets the saved phone and
     * the phone screen receives this title as its previous page. Returns false in each case.
     */
    @Override
    public boolean onBackPressed() {
        Activity activity = getActivity();
        if (activity instanceof KKAccountActivity) {
            SysUtils.hideKeyboard(getActivity(), mPasswordEdit);
            if (getLaunchLogin().isFromLaunch() && getLaunchLogin().isPwdLoginEntry()) {
                activity.finish();
            } else if (isFastLogin()) {
                QuickLoginFragment fragment = ((KKAccountActivity) activity).getQuickLoginFragment();
                if (fragment != null) {
                    fragment.setPrePage(getActivity(), getTitle());
                }
            } else {
                LoginFragment loginFragment = ((KKAccountActivity) activity).showLoginFragment(getSavedPhone());
                if (loginFragment != null) {
                    loginFragment.savePrePage(getActivity(), getTitle());
                }
            }
        }
        return false;
    }

    @Override
    public String getTitle() {
        // Always this label, even in a fast-login flow, unlike getPageName.
        return "LoginInsertPwd";
    }

    public String getPageName(){
        return isFastLogin() ? "LoginQuick" : "LoginInsertPwd";
    }
    /**
     * Unlike LoginFragment there are no null checks, so this needs the views to be bound; each
     * view receives mIsLoading exactly as passed.
     */
    @Override
    public void setLoading(boolean mIsLoading) {
        mForgetPwdView.setEnabled(mIsLoading);
        mPasswordEdit.setEnabled(mIsLoading);
        mEyeView.setEnabled(mIsLoading);
        mLoginNext.setClickable(mIsLoading);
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
