package com.fenvidor.comic.util;

import android.content.Context;
import android.text.TextUtils;

import com.fenvidor.comic.R;
import com.fenvidor.comic.rest.model.BaseModel;

import retrofit2.Response;

/**
 * Tells a failed Retrofit response apart from a good one and gives the default handling: an
 * error is first offered to the caller's interceptor, then shown as a toast unless silent.
 * The code of an error is the HTTP status when the call did not succeed, otherwise the "code" of
 * the reply (BaseModel.internalCode).
 */
public final class RetrofitErrorUtil {

    public enum IERROR_TYPE {
        ERROR_NONE(200, 0),
        ERROR_EXPIRE(401, R.string.error_login_expired),
        ERROR_SERVER_DOWN(503, R.string.error_server_down);

        public final int code;
        private final int messageId;

        IERROR_TYPE(int code, int messageId) {
            this.code = code;
            this.messageId = messageId;
        }

        public static String getErrorMessage(int code) {
            for (IERROR_TYPE type : values()) {
                if (type.code == code && type.messageId != 0) {
                    return UIUtils.getString(type.messageId);
                }
            }
            return UIUtils.getString(R.string.error_request_failed);
        }
    }

    public interface Interceptor {
        /**
         * Returns true when the error has been handled, so the default handling is skipped.
         */
        boolean intercept(int code, String message);
    }

    private RetrofitErrorUtil() {
    }

    /**
     * Returns true when the response carries an error.
     */
    public static <T> boolean checkError(Context context, Response<T> response) {
        return check(context, response, null, false);
    }

    public static <T> boolean checkError(Context context, Response<T> response,
                                        Interceptor interceptor) {
        return check(context, response, interceptor, false);
    }

    /**
     * silent: no toast, for callers that show the error themselves or run in the background.
     */
    public static <T> boolean checkError(Context context, Response<T> response, boolean silent) {
        return check(context, response, null, silent);
    }

    public static <T> boolean handleError(Context context, Response<T> response, boolean silent) {
        return check(context, response, null, silent);
    }

    public static <T> boolean handleResponseError(Context context, Response<T> response) {
        return check(context, response, null, false);
    }

    public static <T> boolean hasError(Context context, Response<T> response) {
        return check(context, response, null, false);
    }

    public static <T> boolean hasError(Context context, Response<T> response,
                                        Interceptor interceptor) {
        return check(context, response, interceptor, false);
    }

    public static boolean hasError(BaseModel model) {
        return model == null || !model.isSuccessful();
    }

    /**
     * Default handling of a call that got no response: says whether the network is down or the
     * request failed.
     */
    public static void handleFailure(Context context) {
        if (!UIUtils.isContextInvalid(context)) {
            UIUtils.showToast(context, UIUtils.getString(NetworkUtils.isNetworkAvailable()
                    ? R.string.error_request_failed : R.string.error_network_unavailable));
        }
    }

    public static void handleNetworkError(Context context) {
        handleFailure(context);
    }

    public static void showError(Context context) {
        handleFailure(context);
    }

    private static <T> boolean check(Context context, Response<T> response, Interceptor interceptor,
                                     boolean silent) {
        int code;
        String message = null;
        T body = response.body();
        if (!response.isSuccessful()) {
            code = response.code();
        } else if (body instanceof BaseModel) {
            code = ((BaseModel) body).internalCode;
            message = ((BaseModel) body).internalMessage;
        } else {
            return false;
        }
        if (code == IERROR_TYPE.ERROR_NONE.code) {
            return false;
        }
        if (TextUtils.isEmpty(message)) {
            message = IERROR_TYPE.getErrorMessage(code);
        }
        if (interceptor != null && interceptor.intercept(code, message)) {
            return true;
        }
        if (!silent && !UIUtils.isContextInvalid(context)) {
            UIUtils.showToast(context, message);
        }
        return true;
    }
}
