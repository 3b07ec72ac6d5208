/*
 * Holds a device response whose JSON carries source and last_login at the top level and the user
 * details in a nested user_info object.
 */
package com.fenvidor.comic.rest.model;

import com.google.gson.annotations.SerializedName;

public class DeviceResponse extends BaseModel {

    private String source;
    @SerializedName("last_login")
    private String lastLogin;
    @SerializedName("user_info")
    private LastSignIn lastSignIn;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    /**
     * Copies the top-level source and lastLogin onto the nested LastSignIn before returning it,
     * overwriting any values that object already had. Returns null when user_info was absent.
     */
    public LastSignIn getLastSignIn() {
        if (lastSignIn != null) {
            lastSignIn.setSource(source);
            lastSignIn.setLastLogin(lastLogin);

        }
        return lastSignIn;
    }

    public void setLastSignIn(LastSignIn lastSignIn) {
        this.lastSignIn = lastSignIn;
    }
}
