/*
 * Gathers the tracking hooks that the account screens call for page views, clicks, shares,
 * downloads, logins and similar events. Every method has an empty body, so each call returns at
 * once and records nothing, and no parameter is ever read.
 */
package com.fenvidor.comic.account;

import android.content.Context;

import com.fenvidor.comic.rest.model.LastSignIn;

/**
 * Final and made only of static methods, so there is no state to set up or share.
 */
public final class KKAccountTracker {


    public static void trackPageView(String pageTag, String source) {

    }

    public static void trackPageExit(String pageTag, String source) {

    }

    public static void trackSwitch(String pageTag, String source, boolean isOpen) {

    }

    public static void trackClick(String pageTag,String source) {

    }

    public static void trackShow(String pageTag, String source) {

    }

    public static void trackAction(String pageName, String elementName) {

    }

    public static void trackResult(String pageName, String elementName) {

    }

    public static void trackError(String pageName, String elementName) {

    }



    public static void trackEventWithValue(String contentId, String value, String pageName2) {

    }


    public static void trackEventWithLabel(String pageTag, String source, String openStart) {

    }

    public static void trackEventWithFlag(String pageTag, String source, String label, boolean flag) {

    }

    public static void trackEventDetail(String pageTag, String source, String majorVer) {

    }

    public static void trackEventExtra(String pageTag, String source, String openType) {

    }


    public static void trackFeedback(String pageTag, String source) {

    }

    public static void trackShare(String pageTag, String source) {

    }

    public static void trackDownload(String pageTag, String source, String result) {

    }


    public static void trackUpload(String pageTag, String source, String extra) {

    }

    public static void trackSearch(String pageTag, String source, String extra) {

    }

    public static void trackPlay(String pageTag, String source) {

    }
    public static void trackSubscribe(String pageTag, String source, boolean isSusbcribe2) {

    }

    public static void trackCollect(String pageTag, String source) {

    }

    public static void trackRead(String pageTag, String source) {

    }

    public static void trackComment(String pageTag, String source) {

    }

    /**
     * KKAccountActivity passes the provider, then the launch trigger page as pageTag and its own
     * tag or page name as pageName. The boolean carries the tracked flag from its helpers.
     */
    public static void trackLoginSuccess(Context context,String authProvider, String pageTag, String pageName, boolean isRegister, String extra) {

    }

    /**
     * Takes the same argument order as trackLoginSuccess, with the failure detail arriving as
     * extra; the activity calls it on cancel, SDK error and server error paths.
     */
    public static void trackLoginFailure(Context context,String authProvider, String pageTag, String pageName, boolean isRegister,String extra) {

    }

    public static void trackReward(String pageName, String rewardId, String extra) {

    }

    public static void trackSignInState(String userId, LastSignIn lastSignIn, String pageName) {

    }

    /**
     * onCreate calls this with the launch trigger page first and a last_login resource string
     * second.
     */
    public static void trackLastLogin(String userId, String pageName) {

    }

    // Hooks of the sign-in pages, empty like the rest.
    public static void trackPageView(String triggerPage, String pageName, String prePage) {
    }

    public static void trackPageOpen(String triggerPage, String pageName, String prePage) {
    }

    public static void trackPageShow(String triggerPage, String pageName, String prePage) {
    }

    public static void trackPhoneInputClick(String triggerPage, String pageName, String prePage) {
    }

    public static void trackWechatLoginClick(String triggerPage, String prePage) {
    }

    public static void trackQQLoginClick(String triggerPage, String prePage) {
    }

    public static void trackWeiboLoginClick(String triggerPage, String prePage) {
    }

    public static void trackQuickLoginClick(String triggerPage, LastSignIn lastSignIn, String prePage) {
    }

    public static void trackOtherLoginClick(String triggerPage, String prePage) {
    }

    public static void trackPasswordInputClick(String triggerPage, String prePage) {
    }

    public static void trackPasswordVisibleClick(String triggerPage, String prePage, boolean wasVisible) {
    }

    public static void trackLoginClick(String triggerPage, String prePage) {
    }

    public static void trackForgetPwdClick(String triggerPage, String prePage) {
    }

    public static void trackForgetPwdCodeInput(String triggerPage, String prePage) {
    }

    public static void trackSetPwdCodeInput(String triggerPage, String prePage) {
    }

    public static void trackGetCode(String triggerPage, String pageName, String prePage) {
    }

    public static void trackPwdInput(String triggerPage, String pageName, String prePage) {
    }

    public static void trackPwdVisible(String triggerPage, String pageName, String prePage, boolean wasVisible) {
    }

    public static void trackNext(String triggerPage, String pageName, String prePage) {
    }

    public static void trackRegisterCodeInput(String triggerPage, String prePage) {
    }

    public static void trackRegisterGetCode(String triggerPage, String prePage) {
    }

    public static void trackRegisterPwdInput(String triggerPage, String prePage) {
    }

    public static void trackRegisterPwdVisible(String triggerPage, String prePage, boolean wasVisible) {
    }

    public static void trackRegisterNext(String triggerPage, String prePage) {
    }

    public static void trackNicknameInputClick(String triggerPage, String pageName, String nextPage) {
    }

    public static void trackNextClick(String triggerPage, String pageName, String nextPage) {
    }

    public static void trackSkipClick(String triggerPage, String pageName, String nextPage) {
    }
}
