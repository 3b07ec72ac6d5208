/*
 * Carries the login screen's arguments: an account, a token, a remember flag, a request code and a
 * status, parcelled in one fixed order and handed to KKAccountActivity. Several readers derive
 * their answers instead of storing them. The trigger page is the token, the remember flag decides
 * the last-sign-in route, and the platform number is recomputed from DeviceManager on each call,
 * so isLoginEntry and isPwdLoginEntry each query it again.
 */
package com.fenvidor.comic.launch;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvidor.comic.account.KKAccountActivity;
import com.fenvidor.comic.account.manager.DeviceManager;
import com.fenvidor.comic.rest.model.LastSignIn;

import java.util.Arrays;

public class LaunchLogin extends LaunchParam implements Parcelable {

    public static final Creator<LaunchLogin> CREATOR = new Creator<LaunchLogin>() {
        @Override
        public LaunchLogin createFromParcel(Parcel source) {
            return new LaunchLogin(source);
        }

        @Override
        public LaunchLogin[] newArray(int size) {
            return new LaunchLogin[size];
        }
    };
    private String account;
    private String token;
    private boolean remember;
    /**
     * Defaults to 0, so an instance from obtain() counts as a for-result start unless a negative
     * code is set.
     */
    private int requestCode;

    private boolean forceLogin;
    /**
     * 0, the default, means pending and 1 means success.
     */
    private int status = 0;

    private boolean silent;

    private LaunchLogin() {
    }

    /**
     * Reads in writeToParcel's order: account, token, remember, requestCode, forceLogin, status,
     * silent.
     */
    protected LaunchLogin(Parcel in) {
        this.account = in.readString();
        this.token = in.readString();
        this.remember = in.readByte() != 0;
        this.requestCode = in.readInt();
        this.forceLogin = in.readByte() != 0;
        this.status = in.readInt();
        this.silent = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.account);
        dest.writeString(this.token);
        dest.writeByte(this.remember ? (byte) 1 : (byte) 0);
        dest.writeInt(this.requestCode);
        dest.writeByte(this.forceLogin ? (byte) 1 : (byte) 0);
        dest.writeInt(this.status);
        dest.writeByte(this.silent ? (byte) 1 : (byte) 0);
    }

    public static LaunchLogin obtain() {
        return new LaunchLogin();
    }

    public String getToken() {
        return token;
    }

    public boolean isRemember() {
        return remember;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean isForceLogin() {
        return forceLogin;
    }

    public boolean isStatusSuccess() {
        return status == 1;
    }

    public int getStatus() {
        return status;
    }

    public boolean isStatusPending() {
        return status == 0;
    }

    public LaunchLogin setAccount(String account) {
        this.account = account;
        return this;
    }

    public LaunchLogin setToken(String token) {
        this.token = token;
        return this;
    }

    public LaunchLogin setRemember(boolean remember) {
        this.remember = remember;
        return this;
    }

    public LaunchLogin setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void launch(Context context) {
        KKAccountActivity.start(context, this);
    }

    /**
     * The page that opened the login screen, which the account manager hands over as the token.
     */
    public String getTriggerPage() {
        return token;
    }

    /**
     * As with startActivityForResult, only a request code of 0 or more asks for a result.
     */
    public boolean isStartForResult() {
        return requestCode >= 0;
    }

    /**
     * A remembered launch goes straight to the route of the device's last sign-in.
     */
    public boolean isLastSignInLogin() {
        return remember;
    }

    /**
     * Route of the device's last sign-in: 1 phone, 2 QQ, 3 WeChat, 4 Weibo, 0 none or unknown.
     */
    public int getLastSignInPlatform() {
        DeviceManager deviceManager = DeviceManager.getInstance();
        if (!deviceManager.isLastSignInValid()) {
            return 0;
        }
        // indexOf returns 0 to 3 for a listed source, so QQ at index 1 gives 2. An unlisted source
        // gives -1 and so 0, the same as an invalid last sign-in.
        return Arrays.asList(LastSignIn.PHONE, LastSignIn.QQ, LastSignIn.WECHAT, LastSignIn.WEIBO)
                .indexOf(deviceManager.getLastSignIn().getSource()) + 1;
    }

    /**
     * True when the launch itself chose the first page, so leaving that page closes the screen.
     */
    public boolean isFromLaunch() {
        return isLastSignInLogin();
    }

    public boolean isLoginEntry() {
        // True both when there is no valid last sign-in and when its source is not among the four
        // listed.
        return getLastSignInPlatform() == 0;
    }

    public boolean isPwdLoginEntry() {
        // True only when the last sign-in came through LastSignIn.PHONE, the first listed source.
        return getLastSignInPlatform() == 1;
    }
}
