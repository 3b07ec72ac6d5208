/*
 * Carries a single status code from the server and exposes it through isLogin and isRegister.
 * toString prints the code beside the inherited code and message.
 */
package com.fenvidor.comic.rest.api;

import com.fenvidor.comic.rest.model.BaseModel;

public class CanSigninResponse extends BaseModel {
    private int status;//是否登陆，0登陆，1未注册

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Any status other than 0 or 1 makes both isLogin and isRegister false.
     */
    public boolean isLogin() {
        return status == 0;
    }

    public boolean isRegister() {
        return status == 1;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("internalCode=").append(internalCode);
        sb.append(", status=").append(status);
        sb.append(", internalMessage='").append(internalMessage).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
