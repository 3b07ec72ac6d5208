package com.fenvidor.comic.rest.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.R;
import com.fenvidor.comic.util.DateUtils;
import com.fenvidor.comic.util.UIUtils;

/**
 * The signed-in user as GET user/me returns it; also stored as JSON in the account preferences.
 * Gender is 0 when unset, 1 male, 2 female; birthday is a "yyyy-MM-dd" day.
 */
public class SignUser extends BaseModel {

    private static final int GENDER_MALE = 1;
    private static final int GENDER_FEMALE = 2;

    private long id;
    @SerializedName("nick_name")
    private String nickname;
    @SerializedName("avatar_url")
    private String avatar;
    private int gender;
    private String birthday;
    private String intro;
    private String phone;
    @SerializedName("reg_type")
    private int regType;

    public static boolean isValid(SignUser user) {
        return user != null && user.id > 0;
    }

    /**
     * Inverse of getGenderText: the gender menu's label back to its code, 0 for anything else.
     */
    public static int toGender(String genderText) {
        if (TextUtils.equals(genderText, UIUtils.getString(R.string.male))) {
            return GENDER_MALE;
        }
        return TextUtils.equals(genderText, UIUtils.getString(R.string.female)) ? GENDER_FEMALE : 0;
    }

    public String getGenderText() {
        if (gender == GENDER_MALE) {
            return UIUtils.getString(R.string.male);
        }
        return gender == GENDER_FEMALE ? UIUtils.getString(R.string.female) : "";
    }

    /**
     * 0 when no birthday is set or it does not parse.
     */
    public long getBirthDayInMills() {
        return DateUtils.parseDate(birthday);
    }

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIntro() {
        return intro;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getRegType() {
        return regType;
    }
}
