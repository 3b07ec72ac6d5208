/*
 * Holds a token and an image base string returned by the server, exposed through plain getters and
 * setters. token is mapped by its field name and imageBase from image_base.
 */
package com.fenvidor.comic.rest.api;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.rest.model.BaseModel;

public class QiniuKeyResponse extends BaseModel {
    private String token;
    @SerializedName("image_base")
    private String imageBase;

    public String getToken() {
        return token;
    }

    public String getImageBase() {
        return imageBase;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setImageBase(String imageBase) {
        this.imageBase = imageBase;
    }
}
