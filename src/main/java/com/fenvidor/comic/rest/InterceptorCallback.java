/*
 * SimpleCallback variant that hands a caller-supplied error interceptor, such as
 * EmergencyMgr.interceptor, to RetrofitErrorUtil.checkError so chosen error statuses can be
 * handled there. Failures use the inherited onFailure.
 */
package com.fenvidor.comic.rest;

import android.content.Context;

import com.fenvidor.comic.util.RetrofitErrorUtil;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.library.util.log.Log;

import retrofit2.Call;
import retrofit2.Response;

public class InterceptorCallback<T> extends SimpleCallback<T> {

    private RetrofitErrorUtil.Interceptor errorInterceptor;

    public InterceptorCallback(Context context, RetrofitErrorUtil.Interceptor errorInterceptor) {
        super(context);
        this.errorInterceptor = errorInterceptor;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (Log.isDebug() && response != null) {
            Log.debug("InterceptorCallback", "response: \r\n", response);
            T body = response.body();
            if (body != null) {
                Log.debug("InterceptorCallback", body.getClass().getSimpleName()
                        , ": \r\n", body);
            }
        }
        // Once the context is invalid no hook runs, not even onLoadingChanged.
        if (UIUtils.isContextInvalid(context)) {
            return;
        }
        onLoadingChanged(true);
        if (response == null) {
            onNoResponse();
        } else {
            T body = response.body();
            // checkError runs first, so it sees every response; a null body is reported through
            // onErrorResponse with body null.
            if (RetrofitErrorUtil.checkError(context, response, errorInterceptor) || body == null) {
                onErrorResponse(response, body);
            } else {
                onSuccess(body);
            }
        }
    }
}
