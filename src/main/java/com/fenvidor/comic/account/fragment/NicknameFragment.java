/*
 * Collects optional profile details after sign-in (nickname, avatar, gender, birthday) and submits
 * them through one UpdateAccountInfoController. Each picker callback (onPhotoPicked, onDateSet,
 * onTextChanged) writes the choice both to its view and to the controller, which holds the values
 * until the next button calls saveInfo with the trimmed nickname. The next button starts disabled,
 * and only the text watcher changes its enabled state afterwards. A true save result, or the skip
 * button, queues a toast on the hosting KKAccountActivity and finishes it. Tracking events use the
 * page name "UserProfSet1" and the token from the activity's LaunchLogin.
 */
package com.fenvidor.comic.account.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.comic.R;
import com.fenvidor.comic.account.KKAccountActivity;
import com.fenvidor.comic.account.KKAccountTracker;
import com.fenvidor.comic.account.controller.UpdateAccountInfoController;
import com.fenvidor.comic.account.util.AccountUtils;
import com.fenvidor.comic.launch.LaunchLogin;
import com.fenvidor.comic.listener.OnBackListener;
import com.fenvidor.comic.listener.OnResultCallback;
import com.fenvidor.comic.ui.fragment.BasePhotoFragment;
import com.fenvidor.comic.ui.listener.OnTextListener;
import com.fenvidor.comic.ui.photo.ICrop;
import com.fenvidor.comic.util.DateUtils;
import com.fenvidor.comic.util.DialogUtils;
import com.fenvidor.comic.util.FileUtils;
import com.fenvidor.comic.util.SysUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.ui.view.pickerview.TimePickerDialog;
import com.fenvidor.library.ui.view.pickerview.listener.OnDateSetListener;

import java.io.File;

/**
 * The fragment is its own click, back, save-result, gender-text and date listener, so this one
 * instance receives every callback of the page.
 */
public class NicknameFragment extends BasePhotoFragment implements View.OnClickListener, AccountFragmentAction, OnBackListener, OnResultCallback<Boolean>, OnTextListener, OnDateSetListener {

    @BindView(R.id.portrait)
    SimpleDraweeView mPortraitView;
    @BindView(R.id.nickname_edit)
    EditText mNicknameEdit;
    @BindView(R.id.sex)
    TextView mSexView;
    @BindView(R.id.birthday)
    TextView mBirthdayView;

    @BindView(R.id.login_next)
    View mLoginNext;
    @BindView(R.id.login_skip)
    View mSkipView;

    private UpdateAccountInfoController updateController;
    private LaunchLogin launchLogin;

    /**
     * Runs after each edit, so the next button always reflects the current text. Spaces are
     * trimmed first, so "  ab " is judged as "ab".
     */
    private TextWatcher nicknameWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mLoginNext.setEnabled(AccountUtils.isNicknameValid(getActivity(), s.toString().trim(), false, null));
        }
    };

    /**
     * Stores the previous page name on the activity under a key prefixed with this class name,
     * where getPrePage reads it for the page-open event. Outside a KKAccountActivity nothing is
     * stored.
     */
    public void setPrePage(Activity activity, String pageName) {
        if (activity instanceof KKAccountActivity) {
            ((KKAccountActivity) activity).putExtra("NicknameFragment#prePage", pageName);
        }
    }

    /**
     * Returns null when the host is not a KKAccountActivity or when no name was stored.
     */
    private String getPrePage() {
        FragmentActivity activity = getActivity();
        if (activity instanceof KKAccountActivity) {
            return ((KKAccountActivity) activity).getStringExtra("NicknameFragment#prePage");
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bound fields are used right after this call, so the base call must inflate
        // getLayoutId and bind them first.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        contentView.setOnClickListener(this);
        mSkipView.setOnClickListener(this);
        mSexView.setOnClickListener(this);
        mBirthdayView.setOnClickListener(this);
        // The field starts empty, so the button stays off until the watcher accepts a nickname.
        mLoginNext.setEnabled(false);
        contentView.setOnClickListener(this);
        mLoginNext.setOnClickListener(this);
        mPortraitView.setOnClickListener(this);
        mPortraitView.setImageResource(R.drawable.ic_defalult_portrait);
        // Returning false leaves the touch to the EditText, so focus and cursor placement still
        // work.
        mNicknameEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // only the first touch on the nickname field is tracked
                if (!tracked) {
                    tracked = true;
                    KKAccountTracker.trackNicknameInputClick(getLaunchLogin().getToken(), getTitle(), getNextPageName());
                }
                return false;
            }
        });
        mNicknameEdit.addTextChangedListener(nicknameWatcher);
        mNicknameEdit.requestFocus();
        // Reset on each view creation, so the first touch in each new view is tracked once.
        tracked = false;
        SysUtils.showSoftInputDelayed(mNicknameEdit);

        KKAccountTracker.trackPageOpen(getLaunchLogin().getToken(), getTitle(), getPrePage());

        Activity activity = getActivity();
        if (activity instanceof KKAccountActivity) {
            activity.setTitle(R.string.supplementary_info);
        }
        return contentView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_nickname;
    }

    /**
     * Created lazily and then kept, so the avatar, gender and birthday set by earlier callbacks
     * are still held when saveInfo runs.
     */
    private UpdateAccountInfoController getUpdateController() {
        if (updateController == null) {
            updateController = new UpdateAccountInfoController();
        }
        return updateController;
    }

    private boolean tracked;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.portrait:
                showPickerDialog();
                break;
            case R.id.sex:
                SysUtils.hideSoftInput(getActivity(), mNicknameEdit);
                DialogUtils.showGenderMenu(getActivity(), this);
                break;
            case R.id.birthday:
                SysUtils.hideSoftInput(getActivity(), mNicknameEdit);
                DialogUtils.showBirthdayPicker(getActivity(), 0L, this);
                break;
            case R.id.login_next:
                SysUtils.hideSoftInput(getActivity(), mNicknameEdit);
                // The result arrives in onResult. The next click is tracked right away, whatever
                // the save outcome.
                getUpdateController().saveInfo(getActivity(), mNicknameEdit.getText().toString().trim(), this);
                KKAccountTracker.trackNextClick(getLaunchLogin().getToken(), getTitle(), getNextPageName());
                break;
            // The toast and finish happen only inside a KKAccountActivity. Elsewhere the tap just
            // hides the keyboard.
            case R.id.login_skip:
                SysUtils.hideSoftInput(getActivity(), mNicknameEdit);
                Activity activity = getActivity();
                if (activity instanceof KKAccountActivity) {
                    KKAccountTracker.trackSkipClick(getLaunchLogin().getToken(), getTitle(), getNextPageName());
                    ((KKAccountActivity) activity).setPendingToast(UIUtils.getString(R.string.nickname_skip));
                    activity.finish();
                }
                break;
            // Tapping the background root hides the keyboard. The content view's listener set in
            // onCreateView routes that tap here.
            case R.id.login_root_layout:
                SysUtils.hideSoftInput(getActivity(), mNicknameEdit);
                break;
            default:
                break;
        }
    }

    @Override
    public ICrop getCropOptions() {
        return null;
    }

    @Override
    public void onPhotoFailed() {

    }

    /**
     * An unreadable file is ignored, and both the controller's avatar and the shown image stay as
     * they were.
     */
    @Override
    public void onPhotoPicked(String filePath) {
        File file = new File(filePath);
        if (FileUtils.isFileReadable(file)) {
            getUpdateController().setAvatarFile(file);
            mPortraitView.setImageURI(Uri.fromFile(file));
        }
    }

    /**
     * Any other result leaves the page open with the entered values, so the user can try again.
     */
    @Override
    public void onResult(Boolean result) {
        if (Utility.isTrue(result)) {
            Activity activity = getActivity();
            if (activity instanceof KKAccountActivity) {
                ((KKAccountActivity) activity).setPendingToast(UIUtils.getString(R.string.nickname_set_success));
                activity.finish();
            }
        }
    }

    /**
     * The same formatted string is shown and handed to the controller, so the displayed birthday
     * matches the stored one.
     */
    @Override
    public void onDateSet(TimePickerDialog dialog, long millis) {
        String birthday = DateUtils.formatDayGmt8(millis);
        mBirthdayView.setText(birthday);
        getUpdateController().setBirthday2(birthday);
    }

    /**
     * The gender menu reports the chosen label through OnTextListener. That label text is stored
     * as the gender.
     */
    @Override
    public void onTextChanged(String text) {
        mSexView.setText(text);
        getUpdateController().setGender(text);
    }

    /**
     * Queues the skip toast and returns true inside a KKAccountActivity. Otherwise it returns
     * false without side effects.
     */
    @Override
    public boolean onBackPressed() {
        FragmentActivity activity = getActivity();
        if (activity instanceof KKAccountActivity) {
            ((KKAccountActivity) activity).setPendingToast(UIUtils.getString(R.string.nickname_skip));
            return true;
        }
        return false;
    }

    @Override
    public void setLoading(boolean loading) {
        mSkipView.setEnabled(loading);
        mLoginNext.setClickable(loading);
    }

    /**
     * Every tracking event from this page reports this name, and getNextPageName's value is the
     * paired target.
     */
    @Override
    public String getTitle() {
        return "UserProfSet1";
    }

    private String getNextPageName() {
        return "SignPwdSet";
    }

    /**
     * The LaunchLogin is cached after the first lookup that finds a KKAccountActivity, so later
     * tracking calls skip the cast.
     */
    private LaunchLogin getLaunchLogin() {
        if (launchLogin == null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof KKAccountActivity) launchLogin = ((KKAccountActivity) activity).getLaunchLogin();
        }
        return launchLogin;
    }
}
