/*
 * Runs the phone-registration step, where the user enters an SMS verification code and a new
 * password. The phone number and the previous-page label are kept as string extras on the hosting
 * KKAccountActivity under "RegisterPwdFragment#" keys. A caller stores them with savePhone and
 * savePrePage, and the private getters read them back on each call. Each time the view is created
 * or unhidden, resetPage clears both inputs, resets the one-shot tracking flags and asks
 * VerifyCodeManager to send a code to that phone. The text watcher enables the next button only
 * when both inputs are long enough; clicking it posts the registration, and on success the account
 * is fetched and the nickname fragment is told which page came before it.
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
import com.fenvidor.comic.account.manager.DeviceManager;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.account.util.AccountUtils;
import com.fenvidor.comic.launch.LaunchLogin;
import com.fenvidor.comic.listener.OnBackListener;
import com.fenvidor.comic.listener.OnResultCallback;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.SimpleCallback;
import com.fenvidor.comic.rest.api.EmptyDataResponse;
import com.fenvidor.comic.ui.fragment.BaseFragment;
import com.fenvidor.comic.util.SysUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;

import retrofit2.Response;

public class RegisterPwdFragment extends BaseFragment implements View.OnClickListener,
        VerifyCodeManager.VerifyCodeListener, AccountFragmentAction, OnBackListener {

    /**
     * Stores the phone under a key owned by this class. If the activity is not a
     * KKAccountActivity, nothing is stored and getPhone later returns null.
     */
    public void savePhone(Activity activity, String phone) {
        if (activity instanceof KKAccountActivity) {
            ((KKAccountActivity) activity).putExtra("RegisterPwdFragment#phone", phone);
        }
    }

    /**
     * Reads the phone from the activity on every call instead of caching it, so a value saved just
     * before this page is shown is picked up. Returns null when the fragment is detached or hosted
     * by another activity.
     */
    private String getPhone() {
        String phone = null;
        Activity activity = getActivity();
        if (activity instanceof KKAccountActivity) {
            phone = ((KKAccountActivity) activity).getStringExtra("RegisterPwdFragment#phone");
        }
        return phone;
    }

    /**
     * Records the name of the page that led here. It is passed as the previous-page argument to
     * every tracking call on this page.
     */
    public void savePrePage(Activity activity, String prePage) {
        if (activity instanceof KKAccountActivity) {
            ((KKAccountActivity) activity).putExtra("RegisterPwdFragment#prePage", prePage);
        }
    }

    private String getPrePage() {
        String prePage = null;
        Activity activity = getActivity();
        if (activity instanceof KKAccountActivity) {
            prePage = ((KKAccountActivity) activity).getStringExtra("RegisterPwdFragment#prePage");
        }
        return prePage;
    }
    /**
     * Injected view fields are package-private so that the binding class can assign them directly.
     */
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
    @BindView(R.id.user_protocol)
    TextView mAgreementView;

    /**
     * Filled on first use by getLaunchLogin. It stays null for as long as the host is not a
     * KKAccountActivity.
     */
    private LaunchLogin launchLogin;
    /**
     * One-shot flags, so that the first touch on each input field is tracked once per showing of
     * the page. resetPage clears them.
     */
    private boolean checkCodeTracked;
    private boolean passwordTracked;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view fields are used right after this call, so they must already be bound when the
        // base class returns.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        rootView.setOnClickListener(this);
        // Starts disabled. inputWatcher enables it once both inputs reach their minimum lengths.
        mLoginNext.setEnabled(false);
        mCheckCodeView.setOnClickListener(this);
        mEyeView.setOnClickListener(this);
        mLoginNext.setOnClickListener(this);
        // Pairs with removeListener in onDestroyView, so each created view adds this fragment once
        // and each destroyed view removes it.
        VerifyCodeManager.getInstance().addListener(this);
        rootView.setOnClickListener(this);
        // One touch listener serves both inputs and tells them apart by the touched view's id.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.check_code:
                        if (!checkCodeTracked) {
                            checkCodeTracked = true;
                            KKAccountTracker.trackRegisterCodeInput(getLaunchLogin().getTriggerPage(), getPrePage());
                        }
                        break;
                    case R.id.password_input:
                        if (!passwordTracked) {
                            passwordTracked = true;
                            KKAccountTracker.trackRegisterPwdInput(getLaunchLogin().getTriggerPage(), getPrePage());
                        }
                        break;
                }
                // Returns false so the touch is not consumed, and the EditText still gets focus
                // and places its cursor as usual.
                return false;
            }
        };
        mCheckCodeEdit.setOnTouchListener(onTouchListener);
        mPasswordEdit.setOnTouchListener(onTouchListener);
        // The same watcher goes on both fields because the button state depends on both values
        // whenever either one changes.
        mCheckCodeEdit.addTextChangedListener(inputWatcher);
        mPasswordEdit.addTextChangedListener(inputWatcher);
        Activity activity = getActivity();
        if (activity instanceof KKAccountActivity) {
            ((KKAccountActivity) activity).setPasswordVisible(mAgreementView);
        }
        // Runs the same reset here as when the fragment is unhidden, so the first showing also
        // sends a code and logs a page view.
        resetPage();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        VerifyCodeManager.getInstance().removeListener(this);
    }

    /**
     * Recomputes whether the next button is enabled after any edit to either field, using trimmed
     * lengths. For example, code "1234" with password "abc12345" (8 characters) enables it. A
     * 3-character code keeps it disabled whatever the password is.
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
                mLoginNext.setEnabled(Utility.length(password) >= 8);
            }
        }
    };

    /**
     * Showing and hiding does not recreate the view, so unhiding resets the page and requests a
     * fresh code.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            resetPage();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_register_pwd;
    }

    /**
     * Puts the page into its starting state for the saved phone. It sets the activity title,
     * empties both fields, clears the tracking flags, focuses the code field and opens the
     * keyboard after a delay. It then sends a verification code straight away and logs a page
     * view. Emptying the fields fires inputWatcher, which disables the next button.
     */
    private void resetPage() {
        Activity activity = getActivity();
        if (activity instanceof KKAccountActivity) {
            activity.setTitle(R.string.register);
        }
        // If no phone is saved, the heading keeps whatever text it already had.
        if (!TextUtils.isEmpty(getPhone())) {
            mTitleView.setText(UIUtils.getFormattedString(R.string.last_login_register_title, AccountUtils.maskMiddleChars(getPhone())));
        }
        mCheckCodeEdit.setText("");
        mPasswordEdit.setText("");
        checkCodeTracked = false;
        passwordTracked = false;
        mCheckCodeEdit.requestFocus();
        SysUtils.showSoftInputDelayed(mCheckCodeEdit);

        // Passes true for the flag that SetPwdFragment computes as isRegister. getButton() hands
        // VerifyCodeManager the resend label.
        VerifyCodeManager.getInstance().sendCode(getButton(), true, getPhone());
        KKAccountTracker.trackPageView(getLaunchLogin().getTriggerPage(), getTitle(), getPrePage());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The root view has this listener, so a tap outside the inputs only dismisses the
            // keyboard.
            case R.id.login_root_layout:
                SysUtils.hideSoftInput(getActivity(), mPasswordEdit);
                break;
            case R.id.pull_check_code:
                VerifyCodeManager.getInstance().sendCode(getButton(), true, getPhone());
                KKAccountTracker.trackRegisterGetCode(getLaunchLogin().getTriggerPage(), getPrePage());
                break;
            case R.id.visible_text:
                // Selected means the password is shown in clear text. Toggling from selected masks
                // it again, and toggling from unselected reveals it.
                boolean selected = mEyeView.isSelected();
                mEyeView.setSelected(!selected);
                if (selected) {
                    mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                mPasswordEdit.setSelection(mPasswordEdit.length());
                // The tracked flag is the visibility state before the toggle, not after it.
                KKAccountTracker.trackRegisterPwdVisible(getLaunchLogin().getTriggerPage(), getPrePage(), selected);
                break;
            case R.id.login_next:
                SysUtils.hideSoftInput(getActivity(), view);
                submitRegister();
                KKAccountTracker.trackRegisterNext(getLaunchLogin().getTriggerPage(), getPrePage());
                break;
            default:
                break;
        }
    }

    /**
     * Checks the password first with AccountUtils.isPasswordValid and stops there if it fails. An
     * empty code only shows a toast. Otherwise the inputs are locked and the registration is sent
     * with the saved phone, the trimmed password and the trimmed code.
     */
    private void submitRegister() {
        final String password = mPasswordEdit.getText().toString().trim();
        if (!AccountUtils.isPasswordValid(getActivity(), password, true)) {
            return;
        }
        String key = mCheckCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            UIUtils.showToast(getActivity(), R.string.input_verify_code);
        } else {
            // setLoading takes an enabled flag, so false locks the inputs during the request.
            // onLoadingChanged passes true whatever its argument is, which unlocks them again.
            setLoading(false);
            final Activity activity = getActivity();
            APIRestClient.getInstance().register(getPhone(), password, key, new SimpleCallback<EmptyDataResponse>(activity) {
                @Override
                protected void onLoadingChanged(boolean loading) {
                    setLoading(true);
                }

                @Override
                protected void onErrorResponse(Response<EmptyDataResponse> response, EmptyDataResponse data) {
                    // A null response is tracked with an empty message instead of the HTTP
                    // message.
                    trackResult(false, response != null ? response.message() : "");
                }

                @Override
                protected void onNoResponse() {
                    trackResult(false, "");
                }

                @Override
                protected void onSuccess(EmptyDataResponse data) {
                    trackResult(true, "");
                    // The sign-in is recorded as "phone" and the nickname page gets this page's
                    // title only when the account fetch reports true.
                    KKAccountManager.getInstance().fetchAccount(activity, true, new OnResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            if (Utility.isTrue(result)) {
                                DeviceManager.getInstance().setLastSignIn(KKAccountManager.getInstance().getCurrentUser(), "phone");
                                if (activity instanceof KKAccountActivity) {
                                    NicknameFragment nicknameFragment = ((KKAccountActivity) activity).getNicknameFragment();
                                    if (nicknameFragment != null) {
                                        nicknameFragment.setPrePage(getActivity(), getTitle());
                                    }
                                }
                            }
                        }
                    });
                }

                // Reports the registration outcome through the login-success tracker, with method
                // "phone" and this page's title.
                private void trackResult(boolean success, String msg) {
                    KKAccountTracker.trackLoginSuccess(getActivity(), "phone", getLaunchLogin().getTriggerPage(), getTitle(), success, msg);
                }
            });
        }
    }

    /**
     * Hides the keyboard and goes back to the login page for the same phone, giving it this page's
     * title as its previous page. Returns false in every case, including when the host is not a
     * KKAccountActivity.
     */
    @Override
    public boolean onBackPressed() {
        Activity activity = getActivity();
        if (activity instanceof KKAccountActivity) {
            SysUtils.hideSoftInput(getActivity(), mPasswordEdit);
            LoginFragment loginFragment = ((KKAccountActivity) activity).showLoginFragment(getPhone());
            if (loginFragment != null) {
                loginFragment.savePrePage(getActivity(), getTitle());
            }
        }
        return false;
    }

    /**
     * Fixed tracking name for this page. It is also handed to the next page as its previous page.
     */
    @Override
    public String getTitle() {
        return "SignPwdSet";
    }

    /**
     * Reports true only while the host activity exists and is finishing.
     */
    @Override
    public boolean isCounting() {
        Activity activity = getActivity();
        return activity != null && activity.isFinishing();
    }

    @Override
    public TextView getButton() {
        return mCheckCodeView;
    }

    /**
     * The argument works as an enabled flag for the resend label, both inputs, the eye toggle and
     * the agreement text. The next button is made clickable or not instead of enabled, so the
     * enabled state set by inputWatcher stays as it is.
     */
    @Override
    public void setLoading(boolean loading) {
        mCheckCodeView.setEnabled(loading);
        mPasswordEdit.setEnabled(loading);
        mCheckCodeEdit.setEnabled(loading);
        mEyeView.setEnabled(loading);
        mLoginNext.setClickable(loading);
        mAgreementView.setEnabled(loading);
    }

    /**
     * Fetches the launch context from the host activity once and caches it in launchLogin.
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
}
