/*
 * Provides one shared error interceptor that claims only the server-down status: it shows the
 * server-down notice with the server's message and returns true, and reports every other status as
 * not handled.
 */
package com.fenvidor.comic.rest;

import com.fenvidor.comic.manager.ServerDownManager;
import com.fenvidor.comic.util.RetrofitErrorUtil;

public class EmergencyMgr {

    public static RetrofitErrorUtil.Interceptor interceptor = new RetrofitErrorUtil.Interceptor() {
        @Override
        public boolean intercept(int status, String msg) {
            boolean intercepted = false;

            if (status == RetrofitErrorUtil.IERROR_TYPE.ERROR_SERVER_DOWN.code) {
                ServerDownManager.show(RetrofitErrorUtil.IERROR_TYPE.ERROR_SERVER_DOWN.code, msg);
                intercepted = true;
            }
            return intercepted;
        }
    };
}
