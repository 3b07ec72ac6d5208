/*
 * Holds the server's new_user flag after an OAuth login, exposes it as isRegister, and prints it
 * with the inherited code and message in toString.
 */
package com.fenvidor.comic.rest.api;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.rest.model.BaseModel;

public class OauthLoginResponse extends BaseModel {
    @SerializedName("new_user")
    private boolean isRegister;//是否需要注册

    public boolean isRegister() {
        return isRegister;
    }

    /**
     * The setter is named after the boolean getter, setRegister, rather than after the field.
     */
    public void setRegister(boolean register) {
        isRegister = register;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("internalCode=").append(internalCode);
        sb.append(", internalMessage='").append(internalMessage).append('\'');
        sb.append(", isRegister=").append(isRegister);
        sb.append('}');
        return sb.toString();
    }
}
