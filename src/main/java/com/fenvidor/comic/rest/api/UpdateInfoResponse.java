/*
 * Holds the reply to a user-info update: a numeric code, a message and a suggested nickname, kept
 * as public fields that Gson fills.
 */
package com.fenvidor.comic.rest.api;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.rest.model.BaseModel;

/**
 * 修改用户信息响应
 */

public class UpdateInfoResponse extends BaseModel {

    @SerializedName("code")
    public long code;

    @SerializedName("message")
    public String message;

    @SerializedName("nickname_suggest")
    public String nickNameSuggest;
}
