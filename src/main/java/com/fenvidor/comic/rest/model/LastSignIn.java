/*
 * Holds the account last signed in (uid, login source, phone, avatar, grade, nickname and last
 * login), mapped by Gson. refreshSource derives two display fields from source: a formatted label
 * string and a drawable resource id. setSource does not update those fields, so callers must run
 * refreshSource after the source is set before reading lastSource or lastSourceIcon. This applies,
 * for example, after DeviceResponse.getLastSignIn copies the source in.
 */
package com.fenvidor.comic.rest.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.R;
import com.fenvidor.comic.util.UIUtils;

public class LastSignIn {
    /**
     * These are the four known source values. refreshSource matches them after lowercasing, while
     * isPhone compares against PHONE with exact case.
     */
    public static final String QQ = "qq";
    public static final String WECHAT = "wechat";
    public static final String WEIBO = "weibo";
    public static final String PHONE = "phone";

    @SerializedName("uid")
    private long uid;
    private String source;
    private String phone;
    @SerializedName("avatar_url")
    private String avatar;
    private String grade;
    @SerializedName("nick_name")
    private String nickname;
    @SerializedName("last_login")
    private String lastLogin;

    /**
     * Set only by refreshSource. An empty label together with an icon of Integer.MIN_VALUE means
     * the source is missing or unknown.
     */
    private String lastSource;
    private int lastSourceIcon;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("uid=").append(uid);
        sb.append(", source='").append(source).append('\'');
        sb.append(", phone='").append(phone).append('\'');
        sb.append(", avatar='").append(avatar).append('\'');
        sb.append(", grade='").append(grade).append('\'');
        sb.append(", nickname='").append(nickname).append('\'');
        sb.append(", lastLogin=").append(lastLogin);
        sb.append(", lastSource='").append(lastSource).append('\'');
        sb.append(", lastSourceIcon=").append(lastSourceIcon);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Requires both a positive uid and a non-empty source. A uid left at 0 because the JSON lacked
     * the key fails this check.
     */
    public boolean isValid() {
        return uid > 0 && !TextUtils.isEmpty(source);
    }

    /**
     * Lowercases source before the switch, so "QQ" and "qq" produce the same label. Each known
     * source formats R.string.last_login_source with its own name string and picks its own icon.
     * An empty, null or unrecognised source resets the label to "" and the icon to
     * Integer.MIN_VALUE, which callers can test before showing an icon.
     */
    public void refreshSource() {
        if (TextUtils.isEmpty(source)) {
            lastSource = "";
            lastSourceIcon = Integer.MIN_VALUE;
        } else {
            switch (source.toLowerCase()) {
                case "qq":
                    lastSource = UIUtils.getFormattedString
                            (R.string.last_login_source, UIUtils.getString(R.string.last_login_qq));
                    lastSourceIcon = R.drawable.skyblue_logo_qq_checked;
                    break;
                case "wechat":
                    lastSource = UIUtils.getFormattedString
                            (R.string.last_login_source, UIUtils.getString(R.string.last_login_wechat));
                    lastSourceIcon = R.drawable.share_weixin_normal;
                    break;
                case "weibo":
                    lastSource = UIUtils.getFormattedString
                            (R.string.last_login_source, UIUtils.getString(R.string.last_login_weibo));
                    lastSourceIcon = R.drawable.share_weibo_normal;
                    break;
                case "phone":
                    lastSource = UIUtils.getFormattedString
                            (R.string.last_login_source, UIUtils.getString(R.string.last_login_phone));
                    lastSourceIcon = R.drawable.last_login_phone;
                    break;
                default:
                    lastSource = "";
                    lastSourceIcon = Integer.MIN_VALUE;
                    break;
            }
        }
    }

    public String lastSource() {
        return lastSource;
    }

    public int lastSourceIcon() {
        return lastSourceIcon;
    }

    /**
     * Uses an exact, case-sensitive match, so a source of "PHONE" is not reported as phone here
     * even though refreshSource gives it the phone label and icon.
     */
    public boolean isPhone() {
        return PHONE.equals(source);
    }
}
