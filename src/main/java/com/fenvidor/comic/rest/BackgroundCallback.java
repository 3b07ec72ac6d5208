/*
 * Handles Retrofit results with no context: it passes null to SimpleCallback and overrides both
 * callbacks, so no context check runs, and error checks get the application instance instead. A
 * null body goes to onEmptyBody rather than onErrorResponse, and failures skip
 * RetrofitErrorUtil.handleFailure.
 */
package com.fenvidor.comic.rest;

import com.fenvidor.comic.XMApp;
import com.fenvidor.comic.util.RetrofitErrorUtil;
import com.fenvidor.library.util.log.Log;

import retrofit2.Call;
import retrofit2.Response;

public class BackgroundCallback<T> extends SimpleCallback<T> {

    public BackgroundCallback() {
        super(null);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        if (Log.isDebug() && response != null) {
            Log.debug("BackgroundCallback", "response: \r\n", response);
            T body = response.body();
            if (body != null) {
                Log.debug("BackgroundCallback", body.getClass().getSimpleName()
                        , ": \r\n", body);
            }
        }
        onLoadingChanged(true);
        if (response == null) {
            onNoResponse();
        } else {
            T body = response.body();
            if (body == null) {
                onEmptyBody();
            } else {
                // The application instance is passed here because this callback's own context
                // field is null.
                if (RetrofitErrorUtil.checkError(XMApp.getInstance()
                        , response, true)) {
                    onErrorResponse(response, body);
                } else {
                    onSuccess(body);
                }
            }

        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (Log.isDebug() && t != null) {
            Log.debug("BackgroundCallback", t);
        }
        onLoadingChanged(false);
        onFailed();
    }

    /**
     * Empty by default; override to react to a response whose body is null.
     */
    public void onEmptyBody() {

    }
}
