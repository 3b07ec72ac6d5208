/*
 * Retrofit declarations for the account and passport endpoints, whose relative paths resolve
 * against the account host that APIRestClient gives this service. The plain GETs carry no body,
 * and the form posts send @Field values under the server's snake_case names. phoneLogin sends its
 * second argument under the field name password. send_code and verify_code are multipart, so their
 * phone is sent as a RequestBody part.
 */
package com.fenvidor.comic.rest;

import com.fenvidor.comic.rest.api.CanSigninResponse;
import com.fenvidor.comic.rest.api.EmptyDataResponse;
import com.fenvidor.comic.rest.api.OauthLoginResponse;
import com.fenvidor.comic.rest.api.QiniuKeyResponse;
import com.fenvidor.comic.rest.model.DeviceResponse;
import com.fenvidor.comic.rest.model.SignUser;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

//用户相关
public interface AccountInterface {
    //用户七牛Key
    @GET("user/get_image_token")
    Call<QiniuKeyResponse> getUserQiniuKey();

    //用户信息
    @GET("user/me")
    Call<SignUser> getAccountInfo();

    //账户登录历史记录
    @GET("passport/device/login_history")
    Call<DeviceResponse> getLoginHistory();

    //手机账户注册
    @FormUrlEncoded
    @POST("passport/phone/register")
    Call<EmptyDataResponse> register(@Field("phone") String phone, @Field("password") String password, @Field("sms_code") String verifyCode);

    //手机账户设置密码
    @FormUrlEncoded
    @POST("passport/phone/reset_password")
    Call<EmptyDataResponse> setPassword(@Field("phone") String phone, @Field("password") String password, @Field("sms_code") String verifyCode);

    //手机账户登录
    @FormUrlEncoded
    @POST("passport/phone/login")
    Call<EmptyDataResponse> phoneLogin(@Field("phone") String phone, @Field("password") String verifyCode);

    @GET("passport/phone/can_signin")
    Call<CanSigninResponse> canSignin(@Query("phone") String phone);

    //发送手机验证码
    @Multipart
    @POST("passport/phone/send_code")
    Call<EmptyDataResponse> sendCode(@Part("phone") RequestBody phone, @Part("code_type") int codeType);

    //验证验证码
    @Multipart
    @POST("passport/phone/verify_code")
    Call<EmptyDataResponse> verifyCode(@Part("phone") RequestBody phone, @Part("code_type") int codeType);

    //第三方账户登录
    @FormUrlEncoded
    @POST("passport/oauth/login")
    Call<OauthLoginResponse> oauthLogin(@Field("oauth_provider") String oauthProvider, @Field("oauth_token") String oauthToken, @Field("oauth_uid") String oauthUid, @Field("oauth_app_id") String oauthAppId);

    //账户信息更新
    @FormUrlEncoded
    @POST("user/update")
    Call<EmptyDataResponse> updateAccount(@Field("gender") int gender, @Field("birthday") String birthday, @Field("intro") String intro, @Field("nick_name") String nickName, @Field("avatar_url") String avatarUrl);

    //注销当前登录账户
    @GET("passport/logout")
    Call<EmptyDataResponse> logout();
}
