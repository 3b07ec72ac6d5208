/*
 * Screen for editing the signed-in user's avatar, nickname, gender and birthday. It fills the
 * views from the cached current user and passes each edit to an UpdateAccountInfoController that
 * is created when first needed. The toolbar save button sends the trimmed nickname to saveInfo
 * with this fragment as the callback, and a successful save finishes the activity. Clicks are
 * routed first by view id and then by the String tag on the birthday and gender rows. A picked
 * photo becomes the pending avatar file and is shown from the local file until it is saved.
 */
package com.fenvidor.comic.account.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.comic.R;
import com.fenvidor.comic.account.controller.UpdateAccountInfoController;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.listener.OnResultCallback;
import com.fenvidor.comic.manager.TreatedImageLoader;
import com.fenvidor.comic.rest.model.SignUser;
import com.fenvidor.comic.ui.fragment.BasePhotoFragment;
import com.fenvidor.comic.ui.listener.OnTextListener;
import com.fenvidor.comic.ui.photo.ICrop;
import com.fenvidor.comic.ui.view.FormItemView;
import com.fenvidor.comic.util.DateUtils;
import com.fenvidor.comic.util.DialogUtils;
import com.fenvidor.comic.util.FileUtils;
import com.fenvidor.comic.util.SysUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.ui.view.pickerview.TimePickerDialog;
import com.fenvidor.library.ui.view.pickerview.listener.OnDateSetListener;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.io.File;

public class EditUserFragment extends BasePhotoFragment implements View.OnClickListener, OnResultCallback<Boolean>, OnTextListener, OnDateSetListener {

    @BindView(R.id.portrait)
    SimpleDraweeView mPortraitView;
    @BindView(R.id.nickname_edit)
    EditText mNicknameInputView;
    @BindView(R.id.birthday)
    FormItemView mBirthdayView;
    @BindView(R.id.sex)
    FormItemView mSexView;
    @BindView(R.id.uid)
    FormItemView mUidView;
    @BindView(R.id.toolbar_actionbar)
    QMUITopBar mActionBar;

    /**
     * Holds the pending edits until save; getController creates it the first time it is needed.
     */
    private UpdateAccountInfoController controller;

    @Override
    public int getLayoutId() {
        return R.layout.edit_user_fragment;
    }


    /**
     * The bound view fields are used as soon as super.onCreateView returns, so they must already
     * be bound by then.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mBirthdayView.setSubIcon(0);
        mSexView.setSubIcon(0);
        mUidView.setSubIcon(0);
        // These tags drive the tag switch in onClick and must match its strings "Sex" and
        // "Birthday" exactly.
        mSexView.setTag("Sex");
        // A click on the root view falls to onClick's default branch, which hides the nickname
        // cursor.
        view.setOnClickListener(this);
        view.findViewById(R.id.portrait_layout).setOnClickListener(this);
        mNicknameInputView.setOnClickListener(this);
        mBirthdayView.setTag("Birthday");
        mBirthdayView.setOnClickListener(this);
        mSexView.setOnClickListener(this);
        mActionBar.addLeftImageButton(R.drawable.ic_common_nav_back, R.id.nav_left_back)
                .setOnClickListener(this);
        mActionBar.setTitle(R.string.personal_info);
        mActionBar.setTitleGravity(Gravity.CENTER);
        Button button = mActionBar.addRightTextButton(R.string.save, R.id.right_text_button);
        // Opaque white, given as an ARGB int.
        button.setTextColor(0xffffffff);
        // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX keeps the size from
        // being scaled a second time.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getDimensionPixelSize(R.dimen.dimens_17dp));
        button.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fillUserInfo();
    }

    /**
     * If the current user is not valid the views are left unfilled, but the keyboard is still
     * hidden.
     */
    private void fillUserInfo(){
        SignUser userInfo = KKAccountManager.getInstance().getCurrentUser();
        if(SignUser.isValid(userInfo)){
            String avatar = userInfo.getAvatar();
            if(TextUtils.isEmpty(avatar)){
                mPortraitView.setImageResource(R.drawable.ic_defalult_portrait);
            }else{
                TreatedImageLoader.load(getActivity(), mPortraitView, avatar);
            }
            mNicknameInputView.setText(userInfo.getNickname());
            mSexView.setSubTitle(userInfo.getGenderText());
            mBirthdayView.setSubTitle(userInfo.getBirthday());
            mUidView.setSubTitle(KKAccountManager.getInstance().getCurrentUserIdString());
            // Moves the cursor to the end of the filled-in nickname, so typing adds to it.
            int len = mNicknameInputView.getText().length();
            if (len > 0) {
                mNicknameInputView.setSelection(len);
            }
        }
        SysUtils.hideSoftInputDelayed(mNicknameInputView);
    }

    /**
     * Only a successful save closes the screen; otherwise it stays open so the user can try again.
     */
    @Override
    public void onResult(Boolean success) {
        if(Utility.isTrue(success)){
            getActivity().finish();
        }
    }

    private UpdateAccountInfoController getController(){
        if(controller == null){
            controller = new UpdateAccountInfoController();
        }
        return controller;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nav_left_back:// Toolbar back
                getActivity().onBackPressed();
                break;
            case R.id.right_text_button:// Toolbar save
                // Trimming means a nickname of only spaces arrives empty and is turned down by
                // saveInfo.
                String nickname = mNicknameInputView.getText().toString().trim();
                getController().saveInfo(getActivity(), nickname, this);
                break;
            case R.id.nickname_edit:
                mNicknameInputView.setCursorVisible(true);
                break;
            case R.id.portrait_layout:
                SysUtils.hideSoftInput(getActivity(), mNicknameInputView);
                // The photo picker opens only when the SD card is mounted; otherwise a toast
                // explains why.
                if (FileUtils.isSdCardMounted()) {
                    showPickerDialog();
                } else {
                    UIUtils.showToast(getActivity(), R.string.toast_no_sd);
                }
                break;
            default:
                Object tag = v.getTag();
                if(tag instanceof String){
                    switch ((String)tag){
                        case "Birthday":
                            SysUtils.hideSoftInput(getActivity(), mNicknameInputView);
                            SignUser currentUser = KKAccountManager.getInstance().getCurrentUser();
                            // Without a current user the picker starts from time 0.
                            long time = currentUser != null ? currentUser.getBirthDayInMills() : 0;
                            DialogUtils.showBirthdayPicker(getActivity(), time, this);
                            break;
                        case "Sex":
                            SysUtils.hideSoftInput(getActivity(), mNicknameInputView);
                            DialogUtils.showGenderMenu(getActivity(), this);
                            break;
                        default:
                            mNicknameInputView.setCursorVisible(false);
                            break;
                    }
                }else{
                    mNicknameInputView.setCursorVisible(false);
                }
                break;
        }
    }

    /**
     * The same formatted text is shown and stored in the controller; it reaches the server only
     * when the user saves.
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        String text = DateUtils.formatDayGmt8(millseconds);
        mBirthdayView.setSubTitle(text);
        getController().setBirthday2(text);
    }

    /**
     * Gets the label picked from the gender menu; the label is shown and stored in the controller.
     */
    @Override
    public void onTextChanged(String text) {
        mSexView.setSubTitle(text);
        getController().setGender(text);
    }

    @Override
    public ICrop getCropOptions() {
        return null;
    }

    /**
     * An unreadable file is ignored, so the earlier avatar and preview stay in place.
     */
    @Override
    public void onPhotoPicked(String path) {
        File file = new File(path);
        if (FileUtils.isFileReadable(file)) {
            getController().setAvatarFile(file);
            mPortraitView.setImageURI(Uri.fromFile(file));
        }
    }

    @Override
    public void onPhotoFailed() {

    }
}
