/*
 * Shared setup and event handling for an embedded browser built on a WebViewWrapper, which holds
 * either a system WebView or an X5 WebView. The constructor fixes device headers that loadUrl
 * sends. initWebSettings syncs cookies, configures whichever view the wrapper holds and installs
 * the download listener, so it belongs before the first load. Page errors travel through a view
 * tag: onReceivedError stores the code, and onPageFinished reads it, clears it and shows or hides
 * an error overlay. Tapping the overlay reloads the page. JavaScript alert and confirm calls
 * appear as non-cancelable dialogs that resolve the JsResult.
 */
package com.fenvidor.comic.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.manager.Client;
import com.fenvidor.comic.manager.WebCookieHelper;
import com.fenvidor.comic.nightmode.NightModeManager;
import com.fenvidor.comic.ui.view.ActionBar;
import com.fenvidor.comic.util.FileUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.WebUtils;
import com.fenvidor.library.util.log.Log;

import java.util.HashMap;

/**
 * 公用Web浏览帮助类, 供内嵌浏览器使用
 */
public class WebBrowserHelper {

    private static final String TAG = "Comic" + WebBrowserHelper.class.getSimpleName();
    private Context context;
    private WebViewWrapper webViewWrapper;
    private View errorView;
    /**
     * Device headers sent with each page request made through loadUrl. Their values are read from
     * Client once, when the helper is constructed.
     */
    private HashMap<String, String> headers;

    public WebBrowserHelper(Context context, WebViewWrapper webViewWrapper) {
        this.context = context;
        this.webViewWrapper = webViewWrapper;
        headers = new HashMap<String, String>();
        headers.put("Muid", Client.deviceIdHash);
        headers.put("X-Device", Client.identity);
    }

    public void initWebSettings() {
        WebCookieHelper.getInstance().syncCookies(context);
        // Only one branch runs. Both apply the same settings, each through its own engine's
        // WebSettings type.
        if (webViewWrapper.hasWebView()) {
            WebSettings webSettings = webViewWrapper.getWebView().getSettings();
            // The app's agent string is put in front of the engine default, joined by "+". For
            // example, "A" and a default of "B" give "A+B".
            webSettings.setUserAgentString(Client.userAgent + "+" + webSettings.getUserAgentString());
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setUseWideViewPort(true);
            //开启JavaScript支持
            webSettings.setJavaScriptEnabled(true);
            //页面自适应
            webSettings.setLoadWithOverviewMode(true);
            //开启WebView保存localstorage机制
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            //开启WebView支持LOCAL FILE
            webSettings.setAllowFileAccess(true);
            // Cache files go to the app cache directory. LOAD_DEFAULT uses cached responses while
            // they are valid and otherwise fetches from the network.
            webSettings.setAppCacheEnabled(true);
            String cachePath = FileUtils.getAppCacheDir();
            if (Log.isDebugEnabled()) {
                Log.debug(TAG, "cachePath: " + cachePath);
            }
            webSettings.setAppCachePath(cachePath);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // The mixed content mode and the third-party cookie setter only exist from Lollipop
            // on, so older system WebViews keep their defaults for both.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                CookieManager.getInstance().setAcceptThirdPartyCookies(webViewWrapper.getWebView(), true);
            }
            webViewWrapper.getWebView().setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            // Remote debugging is switched on only when debug logging is enabled. For the system
            // WebView it also needs KitKat or later, where the API first appears.
            if (Log.isDebugEnabled() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        } else if (webViewWrapper.hasX5WebView()) {
            // The X5 branch applies the same settings without any API-level checks.
            com.tencent.smtt.sdk.WebSettings webSettings = webViewWrapper.getX5WebView().getSettings();
            webSettings.setUserAgentString(Client.userAgent + "+" + webSettings.getUserAgentString());
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setUseWideViewPort(true);
            //开启JavaScript支持
            webSettings.setJavaScriptEnabled(true);
            //页面自适应
            webSettings.setLoadWithOverviewMode(true);
            //开启WebView保存localstorage机制
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            //开启WebView支持LOCAL FILE
            webSettings.setAllowFileAccess(true);
            webSettings.setAppCacheEnabled(true);
            String cachePath = FileUtils.getAppCacheDir();
            if (Log.isDebugEnabled()) {
                Log.debug(TAG, "cachePath: " + cachePath);
            }
            webSettings.setAppCachePath(cachePath);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            com.tencent.smtt.sdk.CookieManager.getInstance().setAcceptThirdPartyCookies(webViewWrapper.getX5WebView(), true);
            webViewWrapper.getX5WebView().setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            if (Log.isDebugEnabled()) {
                com.tencent.smtt.sdk.WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        // This runs after either branch, and the wrapper picks which view receives the listener.
        webViewWrapper.setDownloadListener(context);
    }

    public void loadUrl(String url) {
        if (webViewWrapper != null) {
            // Passes the device headers from the constructor along with the url.
            webViewWrapper.loadUrl(url, headers);
        }
    }

    public void onReceivedError(View view, int errorCode) {
        if (view != null) {
            // The code is stored as a tag on the view rather than in a field. It stays there until
            // onPageFinished for the same view reads and clears it.
            view.setTag(R.id.webcontent_error_code, errorCode);
            if (Log.isDebugEnabled()) {
                Log.debug(TAG, "onReceivedError, errorCode: " + errorCode);
            }
        }
    }

    public void onPageFinished(View view, String url) {
        // Only http, https and file URLs are handled. For any other URL, such as about:blank, the
        // stored code stays in place and the overlay is left as it is.
        if (view != null && WebUtils.isHttpOrFileUrl(url)) {
            Object tag = view.getTag(R.id.webcontent_error_code);
            int errorCode = 0;
            if (tag instanceof Integer) {
                errorCode = (Integer) tag;
            }
            // A code of 0, which is also the value when no tag is set, hides the overlay. Any
            // other code shows it.
            showErrorPage(errorCode);
            view.setTag(R.id.webcontent_error_code, 0);  //错误码只能使用一次
            if (Log.isDebugEnabled()) {
                Log.debug(TAG, "onPageFinished, errorCode: " + errorCode);
            }
            // Re-enables taps on the overlay after a retry tap disabled them, so each finished
            // load allows one more retry.
            setErrorViewClickable(true);
        }
    }

    public void showErrorPage(int errorCode) {
        if (Log.isDebugEnabled()) {
            Log.debug(TAG, "showErrorPage1, errorCode: " + errorCode);
        }
        if (errorCode == 0) {
            hideErrorPage();
        } else {
            // The overlay is inflated once and reused. Its tap handler blocks further taps until
            // the next finished load, stops the current load and then reloads.
            if (errorView == null) {
                errorView = LayoutInflater.from(context).inflate(R.layout.web_error_view, null);
                errorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setErrorViewClickable(false);
                        stopLoading();
                        if (webViewWrapper != null) {
                            webViewWrapper.reload();
                        }
                    }
                });
            }
            // A view may have only one parent, and addView throws if it already has one. Detaching
            // first lets the overlay be shown repeatedly.
            ViewGroup parent = (ViewGroup) errorView.getParent();
            if (parent != null) {
                parent.removeView(errorView);
            }
            if (webViewWrapper != null && webViewWrapper.getContainerView() != null) {
                ViewGroup webParent = (ViewGroup) webViewWrapper.getContainerView().getParent();
                ViewGroup.LayoutParams layoutParams = webViewWrapper.getContainerView().getLayoutParams();
                // The overlay is added beside the web view in the same parent, using the web
                // view's own layout params, so it covers the same area.
                webParent.addView(errorView, layoutParams);
            }
            if (Log.isDebugEnabled()) {
                Log.debug(TAG, "showErrorPage2, errorCode: " + errorCode);
            }
        }
    }

    /**
     * Detaches the overlay if it is attached. It stays inflated so the next error can reuse it.
     */
    public void hideErrorPage() {
        if (errorView != null) {
            ViewGroup parent = (ViewGroup) errorView.getParent();
            if (parent != null) {
                parent.removeView(errorView);
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the page's alert is resolved only through OK. Night mode
     * styling is applied before the dialog is shown.
     */
    public void onJsAlert(String message, final JsResult result) {
        if (!UIUtils.isContextInvalid(context)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.app_name);
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            NightModeManager.getInstance().applyNightMode(dialog);
            dialog.show();
        }
    }

    /**
     * OK confirms the JsResult and Cancel cancels it, which gives the page's confirm() a result of
     * true or false.
     */
    public void onJsConfirm(String message, final JsResult result) {
        if (!UIUtils.isContextInvalid(context)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.app_name);
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            NightModeManager.getInstance().applyNightMode(dialog);
            dialog.show();
        }
    }

    public boolean updateActionBarTitle(ActionBar actionBar, String title) {
        boolean isUpdated = false;
        if (webViewWrapper != null && actionBar != null) {
            if (!TextUtils.isEmpty(title) && !WebUtils.ensureHttpPrefix(title).equals(webViewWrapper.getUrl())) {
                actionBar.setTitle(title);
                isUpdated = true;
            }
        }
        return isUpdated;
    }

    private void stopLoading() {
        if (webViewWrapper != null) {
            webViewWrapper.stopLoading();
        }
    }

    private void setErrorViewClickable(boolean clickable) {
        if (errorView != null) {
            errorView.setClickable(clickable);
        }
    }
}
