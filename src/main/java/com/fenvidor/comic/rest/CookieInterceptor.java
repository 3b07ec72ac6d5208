/*
 * Runs after each request returns and, when the HTTP status equals ERROR_NONE's code, hands the
 * response to CookieMgr to store its cookies. Responses from the phone register, phone login and
 * OAuth login paths are flagged as logins when syncing.
 */
package com.fenvidor.comic.rest;

import com.fenvidor.comic.XMApp;
import com.fenvidor.comic.account.manager.CookieMgr;
import com.fenvidor.comic.util.RetrofitErrorUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieInterceptor implements Interceptor {

    private static final String[] loginPaths = {
            "passport/phone/register",
            "passport/phone/login",
            "passport/oauth/login"
    };

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (response.code() == RetrofitErrorUtil.IERROR_TYPE.ERROR_NONE.code) {
            String path = request.url().url().getPath();
            boolean logged = false;
            for (String p : loginPaths) {
                // endsWith lets the match ignore any prefix the base URL puts before these paths.
                if (path.endsWith(p)) {
                    logged = true;
                    break;
                }
            }

            CookieMgr.getInstance().syncCookiesFromResponse(XMApp.getInstance(), response, logged);
        }
        return response;
    }
}
