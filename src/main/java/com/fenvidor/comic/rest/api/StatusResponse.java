/*
 * Holds a status reply whose status code selects one of three login paths. It also carries a
 * verification status and a bind_oauth string, all parsed by Gson.
 */
package com.fenvidor.comic.rest.api;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.rest.model.BaseModel;

public class StatusResponse extends BaseModel {
    private int status;

    @SerializedName("verify_status")
    private int verifyStatus;

    @SerializedName("bind_oauth")
    private String bindOauth;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBindOauth() {
        return bindOauth;
    }

    public void setBindOauth(String bindOauth) {
        this.bindOauth = bindOauth;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    /**
     * Verify status 1 or 2 counts as bad; 0 and every other value count as not bad.
     */
    public boolean isBadVerifyStatus(){
        return verifyStatus == 1 || verifyStatus == 2;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    /**
     * Status 0, 1 and 2 map to direct login, register and set-password login. A status outside 0
     * to 2 makes all three checks false.
     */
    public boolean isDirectLogin() {
        return status == 0;
    }

    public boolean isRegister() {
        return status == 1;
    }

    public boolean isSetPasswordLogin() {
        return status == 2;
    }

}
