/*
 * Runs the step that sets a password for a phone after SMS verification. It works in a
 * set-password mode or, when the saved action status is 2, in a forgotten-password mode. Callers
 * store the action status, phone, fast-login flag and previous page as extras on the hosting
 * KKAccountActivity under "SetPwdFragment#" keys, and the private getters read them back on each
 * call, so the mode can change between showings. initPage runs when the view is created and
 * whenever the fragment is unhidden; it sets the titles for the mode, clears the password,
 * requests a code and logs a page view. The next button posts setPassword, and on success the
 * phone and password are passed to the activity's registerByPhone.
 */
package com.fenvidor.comic.account.fragment;

import android.app.Activity;
import android.os.Bundle;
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
import com.fenvidor.comic.account.VerifyCodeManager;
import com.fenvidor.comic.account.util.AccountUtils;
import com.fenvidor.comic.launch.LaunchLogin;
import com.fenvidor.comic.listener.OnBackListener;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.SimpleCallback;
import com.fenvidor.comic.rest.api.EmptyDataResponse;
import com.fenvidor.comic.ui.fragment.BaseFragment;
import com.fenvidor.comic.util.SysUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;

public class SetPwdFragment extends BaseFragment implements View.OnClickListener, VerifyCodeManager.VerifyCodeListener,
        AccountFragmentAction, OnBackListener {
    /**
     * Stores the mode on the host activity. Nothing is stored if the host is not a
     * KKAccountActivity.
     */
    public void saveActionStatus(Activity activity, int actionStatus) {
        if (activity instanceof KKAccountActivity) {
            ((KKAccountActivity) activity).putExtra("SetPwdFragment#actionStatus", actionStatus);
        }
    }

    // An action status of 2 means the forgotten-password flow.
    private int getActionStatus() {
        // Defaults to 0 when there is no KKAccountActivity. Any value other than 2 gets the
        // set-password titles, tracking and back navigation. Only 0 sends the code with the
        // register flag.
        int actionStatus = 0;
        Activity activity = getActivity();
        if (activity instanceof KKAccountActivity) {
            actionStatus = ((KKAccountActivity) activity).getIntExtra("SetPwdFragment#actionStatus");
        }
        return actionStatus;
    }

    /**
     * Stores the phone that the code is sent to and that the password is set for.
     */
    public void savePhone(Activity activity, String phone) {
        if (activity instanceof KKAccountActivity) {
            ((KKAccountActivity) activity).putExtra("SetPwdFragment#phone", phone);
        }
    }

    private String getPhone() {
        String phone = null;
        Activity activity = getActivity();
        if (activity instanceof KKAccountActivity) {
            phone = ((KKAccountActivity) activity).getStringExtra("SetPwdFragment#phone");
        }
        return phone;
    }

    /**
     * Read only by onBackPressed in forgotten-password mode, which forwards it to
     * showLoginPwdFragment.
     */
    public void saveFastLogin(Activity activity, boolean isFastLogin) {
        if (activity instanceof KKAccountActivity) {
            ((KKAccountActivity) activity).putExtra("SetPwdFragment#isFastLogin", isFastLogin);
        }
    }

    private boolean isFastLogin() {
        boolean isFastLogin = false;
        Activity activity = getActivity();
        if (activity instanceof KKAccountActivity) {
            isFastLogin = ((KKAccountActivity) activity).getBooleanExtra("SetPwdFragment#isFastLogin");
        }
        return isFastLogin;
    }

    /**
     * Records the page that led here. It is used as the previous-page argument for tracking.
     */
    public void savePrePage(Activity activity, String prePage) {
        if (activity instanceof KKAccountActivity) {
            ((KKAccountActivity) activity).putExtra("SetPwdFragment#prePage", prePage);
        }
    }

    private String getPrePage() {
        String prePage = null;
        Activity activity = getActivity();
        if (activity instanceof KKAccountActivity) {
            prePage = ((KKAccountActivity) activity).getStringExtra("SetPwdFragment#prePage");
        }
        return prePage;
    }
    @BindView(R.id.register_title_text)
    TextView mTitleView;

    @BindView(R.id.pull_check_code)
    TextView mCheckCodeView;
    @BindView(R.id.check_code)
    EditText mCheckCodeEdit;

    @BindView(R.id.visible_text)
    View mEyeView;
    @BindView(R.id.password_input)
    EditText mPasswordEdit;
    @BindView(R.id.login_next)
    View mLoginNext;

    /**
     * Has no binding annotation, and every use of it is guarded by a null check.
     */
    View passwordClearView;

    private LaunchLogin launchLogin;

    /**
     * One-shot flags for tracking the first touch on each field. initPage resets them.
     */
    private boolean checkCodeTracked;
    private boolean passwordTracked;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        rootView.setOnClickListener(this);
        // Pairs with removeListener in onDestroyView, so the VerifyCodeManager registrations stay
        // balanced across view lifetimes.
        VerifyCodeManager.getInstance().addListener(this);
        mLoginNext.setEnabled(false);

        rootView.setOnClickListener(this);
        mEyeView.setOnClickListener(this);
        mCheckCodeView.setOnClickListener(this);
        mLoginNext.setOnClickListener(this);
        // In forgotten-password mode, the first touch on the code field is tracked as a different
        // event. The first password touch uses the shared event and passes the page title.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.check_code:
                        if (!checkCodeTracked) {
                            checkCodeTracked = true;
                            if (getActionStatus() == 2) {
                                KKAccountTracker.trackForgetPwdCodeInput(getLaunchLogin().getTriggerPage(), getPrePage());
                            } else {
                                KKAccountTracker.trackSetPwdCodeInput(getLaunchLogin().getTriggerPage(), getPrePage());
                            }
                        }
                        break;
                    case R.id.password_input:
                        if (!passwordTracked) {
                            passwordTracked = true;
                            KKAccountTracker.trackPwdInput(getLaunchLogin().getTriggerPage(), getTitle(), getPrePage());
                        }
                        break;
                }
                // Returns false so the touch is not consumed and the field still gets focus
                // normally.
                return false;
            }
        };
        mCheckCodeEdit.setOnTouchListener(onTouchListener);
        mPasswordEdit.setOnTouchListener(onTouchListener);
        mCheckCodeEdit.addTextChangedListener(inputWatcher);
        mPasswordEdit.addTextChangedListener(inputWatcher);
        // Runs the same setup as an unhide, so the first showing also requests a code.
        initPage();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        VerifyCodeManager.getInstance().removeListener(this);
    }

    /**
     * Enables next only when the trimmed code has at least 4 characters and the trimmed password
     * at least 8. The clear view's visibility is updated only when the code is long enough, so
     * with a short code it keeps its last state.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String verifyCode = mCheckCodeEdit.getText().toString().trim();
            if (Utility.length(verifyCode) < 4) {
                mLoginNext.setEnabled(false);
            } else {
                String password = mPasswordEdit.getText().toString().trim();
                if (passwordClearView != null) {
                    passwordClearView.setVisibility(Utility.length(password) > 0 ? View.VISIBLE : View.GONE);
                }
                mLoginNext.setEnabled(Utility.length(password) >= 8);
            }
        }
    };

    /**
     * Reapplies the page for the current mode, with the masked phone in the heading for both
     * modes. It empties only the password, so a code typed earlier is kept when the page is shown
     * again. The password edit fires inputWatcher.
     */
    private void initPage() {
        boolean isForget = getActionStatus() == 2;
        if (isForget) {
            mTitleView.setText(UIUtils.getFormattedString(R.string.phone_forget_pwd, AccountUtils.maskMiddleChars(getPhone())));
        } else {
            mTitleView.setText(UIUtils.getFormattedString(R.string.phone_set_pwd, AccountUtils.maskMiddleChars(getPhone())));
        }
        Activity activity = getActivity();
        if (activity instanceof KKAccountActivity) {
            activity.setTitle(isForget ? R.string.login_forget_pwd : R.string.setting_pwd_title);
        }
        mPasswordEdit.setHint(R.string.password);
        mPasswordEdit.setText("");
        passwordTracked = false;
        checkCodeTracked = false;
        mCheckCodeEdit.requestFocus();
        // The keyboard is opened from a runnable posted to the field, not inline, so it runs after
        // the current UI message.
        mCheckCodeEdit.post(new Runnable() {
            @Override
            public void run() {
                SysUtils.showSoftInput(getActivity(), mCheckCodeEdit);
            }
        });
        // Every showing sends a fresh code before the page view is logged.
        requestVerifyCode();
        KKAccountTracker.trackPageView(getLaunchLogin().getTriggerPage(), getTitle(), getPrePage());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initPage();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_set_pwd;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_root_layout:
                SysUtils.hideSoftInput(getActivity(), mPasswordEdit);
                break;
            // Resend reuses requestVerifyCode, so the register flag follows the current action
            // status.
            case R.id.pull_check_code:
                requestVerifyCode();
                KKAccountTracker.trackGetCode(getLaunchLogin().getTriggerPage(), getTitle(), getPrePage());
                break;
            // Selected means clear text. The tracked flag is the state before this toggle.
            case R.id.visible_text:
                boolean selected = mEyeView.isSelected();
                mEyeView.setSelected(!selected);
                if (selected) {
                    mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end after the transformation method changes.
                mPasswordEdit.setSelection(mPasswordEdit.length());
                KKAccountTracker.trackPwdVisible(getLaunchLogin().getTriggerPage(), getTitle(), getPrePage(), selected);
                break;
            case R.id.login_next:
                SysUtils.hideSoftInput(getActivity(), view);
                submitPassword();
                KKAccountTracker.trackNext(getLaunchLogin().getTriggerPage(), getTitle(), getPrePage());
                break;
            default:
                break;
        }
    }

    private void requestVerifyCode() {
        // Only status 0 counts as register. Status 2, and any other value, sends the code with
        // false.
        boolean isRegister = getActionStatus() == 0;
        VerifyCodeManager.getInstance().sendCode(getButton(), isRegister, getPhone());
    }

    /**
     * Checks the password, then the code, as the register page does. The request passes the saved
     * phone, trimmed password and trimmed code. Only success is overridden here; errors and
     * no-response cases go through the handling that SimpleCallback provides.
     */
    private void submitPassword() {
        final String password = mPasswordEdit.getText().toString().trim();
        if (!AccountUtils.isPasswordValid(getActivity(), password, true)) {
            return;
        }
        String key = mCheckCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            UIUtils.showToast(getActivity(), R.string.input_verify_code);
        } else {
            // false locks the inputs. onLoadingChanged passes true to setLoading whatever its
            // argument is, which unlocks them again.
            setLoading(false);
            final Activity activity = getActivity();
            APIRestClient.getInstance().setPassword(getPhone(),
                    password, key, new SimpleCallback<EmptyDataResponse>(activity) {
                        @Override
                        protected void onLoadingChanged(boolean loading) {
                            setLoading(true);
                        }

                        @Override
                        protected void onSuccess(EmptyDataResponse data) {
                            // Passes this fragment, the phone and the new password to the
                            // activity, which carries on from here.
                            if (activity instanceof KKAccountActivity) {
                                ((KKAccountActivity) activity).registerByPhone(SetPwdFragment.this, getPhone(), password);
                            }
                        }
                    });
        }
    }

    /**
     * Back goes to the password-login page in forgotten-password mode, passing the fast-login
     * flag. In any other mode it goes to the general login page. In both cases the target gets
     * this page's title as its previous page, and the method always returns false.
     */
    @Override
    public boolean onBackPressed() {
        Activity activity = getActivity();
        if (activity instanceof KKAccountActivity) {
            SysUtils.hideSoftInput(getActivity(), mPasswordEdit);
            if (getActionStatus() == 2) {
                LoginPwdFragment backLoginFrag = ((KKAccountActivity) activity).showLoginPwdFragment(getPhone(), isFastLogin());
                if (backLoginFrag != null) {
                    backLoginFrag.savePrePage(getActivity(), getTitle());
                }
            } else {
                LoginFragment backLoginFrag = ((KKAccountActivity) activity).showLoginFragment(getPhone());
                if (backLoginFrag != null) {
                    backLoginFrag.savePrePage(getActivity(), getTitle());
                }
            }
        }
        return false;
    }

    /**
     * Every mode other than 2 reports the same "SignPwdSet" name that RegisterPwdFragment uses.
     */
    @Override
    public String getTitle() {
        return getActionStatus() == 2 ? "ForgetPwd" : "SignPwdSet";
    }

    /**
     * The argument works as an enabled flag, as on the register page. There is no agreement view
     * here, and the clear view is changed only when it exists. The next button's clickable state
     * is changed, not its enabled state.
     */
    @Override
    public void setLoading(boolean loading) {
        mCheckCodeView.setEnabled(loading);
        mCheckCodeEdit.setEnabled(loading);
        if (passwordClearView != null) {
            passwordClearView.setEnabled(loading);
        }
        mPasswordEdit.setEnabled(loading);
        mEyeView.setEnabled(loading);
        mLoginNext.setClickable(loading);
    }

    /**
     * Caches the launch context from the host activity on first use. It stays null outside a
     * KKAccountActivity.
     */
    private LaunchLogin getLaunchLogin() {
        if (launchLogin == null) {
            Activity activity = getActivity();
            if (activity instanceof KKAccountActivity) {
                launchLogin = ((KKAccountActivity) activity).getLaunchLogin();
            }
        }
        return launchLogin;
    }

    /**
     * The resend label, which VerifyCodeManager receives through sendCode.
     */
    @Override
    public TextView getButton() {
        return mCheckCodeView;
    }

    /**
     * Reports true only while the host activity exists and is finishing.
     */
    @Override
    public boolean isCounting() {
        Activity activity = getActivity();
        return activity != null && activity.isFinishing();
    }
}
