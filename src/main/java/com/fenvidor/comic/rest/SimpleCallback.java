/*
 * Base Retrofit callback that turns responses and failures into overridable hooks:
 * onLoadingChanged, then exactly one of onNoResponse, onErrorResponse or onSuccess, or onFailed
 * after a network failure. All hooks are empty, so subclasses override only what they need.
 */
package com.fenvidor.comic.rest;

import android.content.Context;

import com.fenvidor.comic.util.RetrofitErrorUtil;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.library.util.log.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SimpleCallback<T> implements Callback<T> {

    protected Context context;

    public SimpleCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (Log.isDebug() && response != null) {
            Log.debug("SimpleCallback", "response: \r\n", response);
            T body = response.body();
            if (body != null) {
                Log.debug("SimpleCallback", body.getClass().getSimpleName()
                        , ": \r\n", body);
            }
        }
        // An invalid context stops here before any hook, so no hook runs for it.
        if (UIUtils.isContextInvalid(context)) {
            return;
        }
        // onLoadingChanged receives true after any response, error or not, and false after a
        // failure.
        onLoadingChanged(true);
        if (response == null) {
            onNoResponse();
        } else {
            T body = response.body();
            // checkError is evaluated even when the body is null; an error code or a null body
            // both go to onErrorResponse.
            if (RetrofitErrorUtil.checkError(context, response) || body == null) {
                onErrorResponse(response, body);
            } else {
                onSuccess(body);
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (Log.isDebug() && t != null) {
            Log.debug("SimpleCallback", t);
        }
        if (UIUtils.isContextInvalid(context)) {
            return;
        }
        onLoadingChanged(false);
        // The shared failure handling runs before onFailed.
        RetrofitErrorUtil.handleFailure(context);
        onFailed();
    }

    protected void onLoadingChanged(boolean loaded) {

    }

    protected void onNoResponse() {

    }

    protected void onErrorResponse(Response<T> response, T body) {

    }

    protected void onFailed() {

    }

    protected void onSuccess(T body) {

    }

}
