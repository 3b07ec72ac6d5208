package com.fenvidor.comic.abtest;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.rest.model.BaseModel;

/**
 * Gson model pairing an args string with an identity read from the JSON key "identity" into
 * identityId; the getters and setters store and return values unchanged.
 */
public class Scheme extends BaseModel {
    @SerializedName("args")
    private String args;
    @SerializedName("identity")
    private String identityId;

    public String getIdentityId() {
        return identityId;
    }

    public String getArgs() {
        return args;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public void setArgs(String args) {
        this.args = args;
    }
}
