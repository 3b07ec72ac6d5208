/*
 * Gathers profile edits in one SignUser and submits them in a single update request, uploading a
 * new avatar first when one is set. saveInfo requires a nonempty nickname and shows a progress
 * dialog. With a readable avatar file it uploads on a pool thread and continues on the UI thread;
 * otherwise it goes straight to requestUpdate. A failed upload does not stop the save: the update
 * is sent without a new avatar URL. requestUpdate reports true or false to the callback, and on
 * success it also refreshes the cached account.
 */
package com.fenvidor.comic.account.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.fenvidor.comic.R;
import com.fenvidor.comic.XMApp;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.controller.QiniuController;
import com.fenvidor.comic.features.task.TaskController;
import com.fenvidor.comic.listener.OnResultCallback;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.SimpleCallback;
import com.fenvidor.comic.rest.api.EmptyDataResponse;
import com.fenvidor.comic.rest.model.SignUser;
import com.fenvidor.comic.thread.ThreadPoolUtils;
import com.fenvidor.comic.thread.ThreadUtils;
import com.fenvidor.comic.util.DialogUtils;
import com.fenvidor.comic.util.FileUtils;
import com.fenvidor.comic.util.UIUtils;

import java.io.File;

import retrofit2.Response;

public class UpdateAccountInfoController {
    /**
     * Set from the photo picker; it is uploaded at save time only if it is still readable then.
     */
    private File avatarFile;
    private QiniuController uploader;
    /**
     * Only the fields given through the setters are filled in; getUserInfo creates the object the
     * first time it is needed.
     */
    private SignUser userInfo;

    public UpdateAccountInfoController() {
        uploader = new QiniuController(QiniuController.Type.USER);
    }

    private SignUser getUserInfo() {
        if (userInfo == null) {
            userInfo = new SignUser();
        }
        return userInfo;
    }

    public void setAvatarFile(File avatarFile) {
        this.avatarFile = avatarFile;
    }

    public void setAvatar2(String avatar){
        getUserInfo().setAvatar(avatar);
    }

    public void setNickname2(String nickname){
        getUserInfo().setNickname(nickname);
    }

    public void setGender(String genderText){
        // Turns the gender label the user picked into the stored value through SignUser.toGender.
        getUserInfo().setGender(SignUser.toGender(genderText));
    }

    public void setBirthday2(String birthday){
        getUserInfo().setBirthday(birthday);
    }

    /**
     * With an empty nickname it only shows a toast: no dialog, no request, and the callback is not
     * called.
     */
    public void saveInfo(final Activity activity, String nickname, final OnResultCallback<Boolean> callback){
        if(TextUtils.isEmpty(nickname)){
            //昵称不能为空
            UIUtils.showToast(activity, R.string.prompt_input_your_nickname);
        }else {
            setNickname2(nickname);
            // The progress dialog opened here is closed in requestUpdate's onLoadingChanged.
            DialogUtils.showCircleProgress(activity, true);

            if (FileUtils.isFileReadable(avatarFile)){
                //上传头像
                ThreadPoolUtils.executeMultiple(new Runnable() {
                    @Override
                    public void run() {
                        uploader.upload(avatarFile, null, new QiniuController.OnUploadListener() {
                            @Override
                            public void onUploadSuccess(String key, final String remoteUrl, String hash) {
                                // Switches back to the UI thread before storing the URL and
                                // sending the request.
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setAvatar2(remoteUrl);
                                        requestUpdate(activity, callback);
                                    }
                                });
                            }

                            @Override
                            public void onProgress(String key, double percent) {

                            }

                            @Override
                            public void onUploadFailed() {
                                // The update is still sent, carrying the other fields and no new
                                // avatar.
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestUpdate(activity, callback);
                                    }
                                });
                            }
                        });
                    }
                });

            }else{
                requestUpdate(activity, callback);
            }
        }

    }

    private void requestUpdate(final Activity activity, final OnResultCallback<Boolean> callback){
        // onLoadingChanged closes the dialog whatever isLoading is.
        APIRestClient.getInstance().updateAccount(getUserInfo(), new SimpleCallback<EmptyDataResponse>(activity){
            @Override
            protected void onLoadingChanged(boolean isLoading) {
                DialogUtils.showCircleProgress(activity, false);
            }

            // A missing response and an error response both go to onFailed, so the callback gets
            // false in either case.
            @Override
            protected void onNoResponse() {
                onFailed();
            }

            @Override
            protected void onErrorResponse(Response<EmptyDataResponse> response, EmptyDataResponse error) {
                onFailed();
            }

            @Override
            protected void onSuccess(EmptyDataResponse data) {
                // Fetches the account again so the cached current user shows the saved changes,
                // then accepts task 102 and reports success.
                KKAccountManager.getInstance().fetchAccount(activity, false, null);
                TaskController.create(XMApp.getInstance()).acceptTask(102);
                notifyResult(true);
            }

            @Override
            protected void onFailed() {
                notifyResult(false);
            }

            // A null callback is allowed; the result is then dropped.
            void notifyResult(boolean success){
                if(callback != null){
                    callback.onResult(success);
                }
            }
        });
    }
}
