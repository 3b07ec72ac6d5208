/*
 * Holds an encoded payload string from the server, and getHybridResource decodes it into a
 * HybridResource through SyncResourceUtils.decodeSecureJson on each call, without keeping the
 * result.
 */
package com.fenvidor.comic.rest.api;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.rest.model.BaseModel;
import com.fenvidor.comic.rest.model.HybridResource;
import com.fenvidor.comic.util.SyncResourceUtils;

public class HybridResourceResponse extends BaseModel {
    @SerializedName("data_secret")
    private String dataSecret;

    public String getDataSecret() {
        return dataSecret;
    }

    public void setDataSecret(String dataSecret) {
        this.dataSecret = dataSecret;
    }

    public HybridResource getHybridResource() {
        return SyncResourceUtils.decodeSecureJson(dataSecret, HybridResource.class);
    }
}
