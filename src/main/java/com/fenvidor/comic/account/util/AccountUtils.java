/*
 * Static helpers for account forms. It masks a string and checks password, phone and nickname
 * lengths, optionally reporting a failure by toast (or, for nicknames, in a given TextView). It
 * also builds the agreement sentence, whose three bracketed titles are clickable. Each title opens
 * an H5 page under HostConfigs.h5Host through LaunchHybrid.
 */
package com.fenvidor.comic.account.util;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.fenvidor.comic.HostConfigs;
import com.fenvidor.comic.R;
import com.fenvidor.comic.launch.LaunchHybrid;
import com.fenvidor.comic.util.UIUtils;

public final class AccountUtils {

    /**
     * Null and strings shorter than 8 characters come back unchanged. Otherwise indices 3 to 6
     * become '*', e.g. "13812345678" gives "138****5678".
     */
    public static String maskMiddleChars(String text) {
        if (text == null || text.length() < 8) {
            return text;
        }

        StringBuilder sb = new StringBuilder();

        int length = text.length();
        for (int i = 0; i < length; i++) {

            if (i >= 3 && i <= 6) {
                sb.append('*');
            } else {
                sb.append(text.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * 判断密码是否符合要求
     *
     * @param showToast true表示不符合要求时以Toast形式提示
     */
    public static boolean isPasswordValid(Activity activity, String password, boolean showToast) {
        // Accepted lengths are 8 to 30 inclusive. An empty string fails the minimum-length check,
        // not the null check.
        if (password == null) {
            if (showToast) {
                UIUtils.showToast(activity, R.string.login_toast_account_pwd_null_error);
            }
            return false;
        }

        int length = password.length();
        if (length < 8) {
            if (showToast) {
                UIUtils.showToast(activity, R.string.login_toast_pwd_min_length_error);
            }
            return false;
        }

        if (length > 30) {
            if (showToast) {
                UIUtils.showToast(activity, R.string.login_toast_pwd_max_length_error);
            }
            return false;
        }

        return true;
    }

    /**
     * 判断手机号码是否有效
     *
     * @param showToast true表示不符合要求时以Toast形式提示
     */
    public static boolean isPhoneValid(Activity activity, String phone, boolean showToast) {

        // Only emptiness and an exact length of 11 are checked; the characters themselves are not,
        // so any 11-character string passes.
        boolean valid = !TextUtils.isEmpty(phone) && phone.length() == 11;
        if (showToast && !valid) {
            UIUtils.showToast(activity, R.string.login_toast_invalid_phone_num);
        }

        return valid;
    }

    /**
     * 《注册协议》文本
     *
     * @param noClickSpan 为true时不给协议文字设置主题色
     */
    public static void setUserAgreementText(final TextView textView, final boolean noClickSpan) {
        String regAgreement_1 = textView.getResources().getString(R.string.register_user_agreement_1);
        String regAgreement_2 = textView.getResources().getString(R.string.register_user_agreement_2);
        String regAgreement_3 = textView.getResources().getString(R.string.register_user_agreement_3);
        String regAgreement_4 = textView.getResources().getString(R.string.register_user_agreement_4);

        SpannableStringBuilder spb = new SpannableStringBuilder();
        // Parts 2 to 4 are each wrapped in 《》 and follow part 1 with no separator.
        String text = regAgreement_1 + "《" + regAgreement_2 + "》" + "《" + regAgreement_3
                + "》" + "《" + regAgreement_4 + "》";
        spb.append(text);

        // The start is one before the title, which is its opening 《. The end is exclusive at the
        // next title's 《, so the span covers 《part2》. indexOf finds the first occurrence, so each
        // range assumes its title text does not appear earlier in the string.
        spb.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                if (!noClickSpan) {
                    ds.setColor(textView.getResources().getColor(R.color.colorPrimary));
                }
                ds.setUnderlineText(false);         //去掉下划线
            }

            @Override
            public void onClick(View widget) {
                openServiceAgreement(textView.getContext());          //跳转服务协议
            }
        }, text.indexOf(regAgreement_2) - 1, text.indexOf(regAgreement_3) - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spb.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                if (!noClickSpan) {
                    ds.setColor(textView.getResources().getColor(R.color.colorPrimary));
                }
                ds.setUnderlineText(false);         //去掉下划线
            }

            @Override
            public void onClick(View widget) {
                openPrivacyPolicy(widget.getContext());//隐私协议
            }
        }, text.indexOf(regAgreement_3) - 1, text.indexOf(regAgreement_4) - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spb.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                if (!noClickSpan) {
                    ds.setColor(textView.getResources().getColor(R.color.colorPrimary));
                }
                ds.setUnderlineText(false);         //去掉下划线
            }

            @Override
            public void onClick(View widget) {
                openChildrenTermsAgreement(widget.getContext());//儿童使用协议
            }
        }, text.indexOf(regAgreement_4) - 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spb);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static int getMaxNicknameLength() {
        return 20;
    }

    /**
     * 判断昵称是否有效
     *
     * @param showToast true表示不符合要求时以Toast形式提示
     */
    public static boolean isNicknameValid(Context context, String nickname, boolean showToast, TextView textView) {
        // Null or empty returns false without showing any message, even when showToast is true.
        if (TextUtils.isEmpty(nickname)) {
            return false;
        }

        int length = nickname.length();
        // Valid nicknames have 3 to getMaxNicknameLength() characters, inclusive. On failure the
        // message goes to textView if one is given, otherwise to a toast.
        if (length < 3) {
            if (showToast) {
                if (textView == null) {
                    UIUtils.showToast(context, UIUtils.getFormattedString(R.string.nickname_min_length_error, 3));
                } else {
                    textView.setText(UIUtils.getFormattedString(R.string.nickname_min_length_error, 3));
                }
            }
            return false;
        }

        int maxNicknameLength = getMaxNicknameLength();
        // With the limit of 20, a 21-character name fails here and the formatted message receives
        // 20.
        if (length > maxNicknameLength) {
            if (showToast) {
                if (textView == null) {
                    UIUtils.showToast(context, UIUtils.getFormattedString(R.string.nickname_max_length_error, maxNicknameLength));
                } else {
                    textView.setText(UIUtils.getFormattedString(R.string.nickname_max_length_error, maxNicknameLength));
                }
            }
            return false;
        }

        return true;
    }

    /**
     * Public, unlike the other two openers, which only the agreement spans call.
     */
    public static void openServiceAgreement(Context context) {
        LaunchHybrid.of(HostConfigs.h5Host + "page/agreement/service_agreement.html").launch(context);
    }

    private static void openChildrenTermsAgreement(Context context) {
        LaunchHybrid.of(HostConfigs.h5Host + "page/agreement/children_using_terms.html").launch(context);
    }

    private static void openPrivacyPolicy(Context context) {
        LaunchHybrid.of(HostConfigs.h5Host + "page/agreement/privacy_policy.html").launch(context);
    }

}
