/*
 * Hosts a hybrid page in an X5 SDK WebView bound from the layout and supplies the HybridFragment
 * hooks for the layout id, a WebViewWrapper around the bound view, WebView settings and clients,
 * and teardown. initX5 is a static helper that starts the SDK environment and only logs the
 * outcome. The nested chrome client swaps the page for a full-screen custom view and back,
 * rotating the activity as it does so. The nested view client forwards page start, URL overrides
 * and errors to the parent's onPageStarted2, shouldOverrideUrlLoading2 and onReceivedError2 hooks,
 * and on finish refreshes the title, progress bar and close button, reading fields inherited from
 * the parent such as mActionBar, mProgressBar, hybridParam and closeView.
 */
package com.fenvidor.comic.web.hybrid;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.web.WebViewWrapper;
import com.fenvidor.library.util.log.Log;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebFragment extends HybridFragment {
    private static final String TAG = X5WebFragment.class.getSimpleName();

    /**
     * Filled by X5WebFragment_ViewBinding from R.id.activity_webview and set to null again by
     * destroyWebView or unbind; onPageFinished null-checks it before calling canGoBack.
     */
    @BindView(R.id.activity_webview)
    WebView mWebView;

    /**
     * Any exception from initX5Environment is swallowed here and printed only when logging is on,
     * so callers get no failure signal.
     */
    public static void initX5(Context context) {
        try {
            QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {

                }

                @Override
                public void onViewInitFinished(boolean b) {
                    // The success flag for view initialisation is only logged, so nothing in this
                    // class behaves differently when it is false.
                    if (Log.isLoggable()) {
                        Log.d(TAG, "onViewInitFinished, isX5InitSuccess: ", b);
                    }
                }
            });
        } catch (Exception e) {
            if (Log.isLoggable()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    int getLayoutId() {
        // The layout must contain a WebView with id R.id.activity_webview, since the binding looks
        // it up as a required view.
        return R.layout.x5_web_container;
    }

    @Override
    WebViewWrapper createWebView() {
        // Wraps whatever mWebView holds at call time, so it has to run after binding has filled
        // the field.
        return new WebViewWrapper(mWebView);
    }

    @Override
    void setupContent() {
        // 2: compatibility mode, mixed images and media load, mixed scripts are blocked
        mWebView.getSettings().setMixedContentMode(2);
        // Pages loaded from file URLs may not read content from other origins.
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // the bridge is exposed to page scripts under the name "kkmh"
        mWebView.addJavascriptInterface(webEvent, "kkmh");
        // Both clients are inner classes, so their callbacks read and change this fragment's
        // fields directly.
        mWebView.setWebViewClient(new HybridWebViewClient());
        mWebView.setWebChromeClient(new HybridWebChromeClient());
    }

    @Override
    void destroyWebView() {
        // Only drops the reference; nothing here tears down the view itself.
        mWebView = null;
    }

    /**
     * Holds at most one full-screen custom view at a time; customView and customViewCallback are
     * set together on show and cleared on hide, and title and progress updates are routed to the
     * action bar and progress bar.
     */
    private class HybridWebChromeClient extends WebChromeClient {
        private View customView;
        private IX5WebChromeClient.CustomViewCallback customViewCallback;

        /**
         * Despite the method's name, true hides the action bar, divider and web view so the custom
         * view fills the container, and false shows all three again.
         */
        private void setChromeVisible(boolean isHideWeb) {
            if (isHideWeb) {
                mActionBar.setVisibility(View.GONE);
                mToolbarDivider.setVisibility(View.GONE);
                mWebView.setVisibility(View.GONE);
            } else {
                mActionBar.setVisibility(View.VISIBLE);
                mToolbarDivider.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            super.onShowCustomView(view, customViewCallback);
            if (Log.isLoggable()) Log.d(getClass().getSimpleName(), new Object[]{"  onShowCustomView "});

            // While a custom view is already shown, a new request is refused by telling the SDK,
            // through the new callback, that the view is hidden at once, and the current view
            // stays in place.
            if (this.customView != null) {
                customViewCallback.onCustomViewHidden();
                return;
            }
            // The view is added to mHybridContainer before the chrome is hidden; the activity is
            // then forced to landscape and the window switched from forced-non-fullscreen to
            // fullscreen, steps that onHideCustomView undoes in turn.
            this.customView = view;
            mHybridContainer.addView(customView);
            this.customViewCallback = customViewCallback;
            setChromeVisible(true);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        @Override
        public void onHideCustomView() {
            if (Log.isLoggable()) Log.d(getClass().getSimpleName(), new Object[]{"  onHideCustomView "});
            // With no custom view shown, a hide call does nothing, which also keeps
            // customViewCallback from being used while null.
            if (customView == null) {
                return;
            }
            setChromeVisible(false);
            customView.setVisibility(View.GONE);
            mHybridContainer.removeView(customView);
            // The SDK is told the view is gone before customView is cleared; portrait orientation
            // and the non-fullscreen flag are then restored, and the superclass runs last.
            customViewCallback.onCustomViewHidden();
            customView = null;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            super.onHideCustomView();
        }

        @Override
        public void onReceivedTitle(WebView view, String s) {
            super.onReceivedTitle(view, s);
            if (Log.isLoggable()) Log.d(getClass().getSimpleName(), "title: ", s);
            // Each title the page reports is passed to the action bar through browserHelper.
            browserHelper.updateActionBarTitle(mActionBar, s);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress is drawn only when launch params exist and ask for a progress bar and the
            // bar view exists.
            if (hybridParam != null && hybridParam.isShowProgressBar() && mProgressBar != null) {
                mProgressBar.setProgress(newProgress);
            }
        }

    }

    private class HybridWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The parent's hook runs after the SDK's default handling.
            onPageStarted2(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The bar is hidden under the same condition used for updating it in
            // onProgressChanged.
            if (hybridParam != null && hybridParam.isShowProgressBar() && mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }

            super.onPageFinished(view, url);
            if (Log.isLoggable()) Log.d(TAG, "onPageFinished, url: ", url);
            // The title is read again from the finished page and pushed to the action bar, on top
            // of what onReceivedTitle already set.
            browserHelper.onPageFinished(view, url);
            String title = view.getTitle();
            if (Log.isLoggable()) Log.d(TAG, "title: ", title);
            browserHelper.updateActionBarTitle(mActionBar, title);

            // The close button shows only when there is back history: after moving from the first
            // page to a second one canGoBack is true and it becomes visible, while on the first
            // page it is hidden.
            if (closeView != null) {
                if (mWebView != null && mWebView.canGoBack()) {
                    closeView.setVisibility(View.VISIBLE);
                } else {
                    closeView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The parent hook decides first; true means the URL is taken over and the WebView does
            // not load it.
            if (shouldOverrideUrlLoading2(url)) return true;
            return super.shouldOverrideUrlLoading(view, url);
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The SDK's default error handling runs before the parent's hook.
            onReceivedError2(view, errorCode, description, failingUrl);
        }

        @Override
        public void onLoadResource(WebView view, String s) {
            super.onLoadResource(view, s);
            // Each subresource URL is only logged and nothing else happens.
            if (Log.isLoggable()) Log.d(TAG, "onLoadResource, url: ", s);
        }


    }

}
