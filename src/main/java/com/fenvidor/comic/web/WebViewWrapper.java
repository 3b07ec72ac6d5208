/*
 * Wraps either a system WebView or an X5 WebView behind one set of methods, so WebBrowserHelper
 * need not know which engine is in use. Each constructor sets only its own field. Every delegating
 * method tries the system view first, then the X5 view, and when both are null it does nothing or
 * returns null or false. setDownloadListener routes download events from either engine through
 * shouldStartDownload. That method refuses URLs listed in appStoreUrls, with a toast, unless the
 * check is skipped.
 */
package com.fenvidor.comic.web;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.util.log.Log;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class WebViewWrapper {

    private WebView        webView;
    private com.tencent.smtt.sdk.WebView x5WebView;
    /**
     * When this is true, shouldStartDownload lets every URL through.
     */
    private boolean                      skipAppStoreCheck;
    /**
     * URLs that are meant to come from an app store instead. A URL matches only by exact string
     * equality.
     */
    private List<String>                 appStoreUrls;

    public WebViewWrapper(WebView webView) {
        this.webView = webView;
        init();
    }

    public WebViewWrapper(com.tencent.smtt.sdk.WebView x5WebView) {
        this.x5WebView = x5WebView;
        init();
    }

    private void init() {
    }

    public boolean hasWebView() {
        return webView != null;
    }

    public boolean hasX5WebView() {
        return x5WebView != null;
    }

    public void setSkipAppStoreCheck(boolean skipAppStoreCheck) {
        this.skipAppStoreCheck = skipAppStoreCheck;
    }

    /**
     * Loads without extra headers. WebBrowserHelper uses the header variant below.
     */
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        } else if (x5WebView != null) {
            x5WebView.loadUrl(url);
        }
    }

    public void loadUrl(String url, Map<String, String> headers) {
        if (webView != null) {
            webView.loadUrl(url, headers);
        } else if (x5WebView != null) {
            x5WebView.loadUrl(url, headers);
        }
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        } else if (x5WebView != null) {
            x5WebView.reload();
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public com.tencent.smtt.sdk.WebView getX5WebView() {
        return x5WebView;
    }

    /**
     * WebBrowserHelper.updateActionBarTitle compares page titles against this URL.
     */
    public String getUrl() {
        if (webView != null) {
            return webView.getUrl();
        } else if (x5WebView != null) {
            return x5WebView.getUrl();
        }
        return null;
    }

    /**
     * Both engines are ViewGroups, so either one can serve as the view WebBrowserHelper places its
     * error overlay beside.
     */
    public ViewGroup getContainerView() {
        if (webView != null) {
            return webView;
        } else if (x5WebView != null) {
            return x5WebView;
        }
        return null;
    }

    /**
     * Exceptions from stopLoading are caught and printed only when debug logging is on. This lets
     * the overlay's retry tap call it whatever state the view is in.
     */
    public void stopLoading() {
        if (webView != null) {
            try {
                webView.stopLoading();
            } catch (Exception e) {
                if (Log.isDebugEnabled()) {
                    e.printStackTrace();
                }
            }
        } else if (x5WebView != null) {
            try {
                x5WebView.stopLoading();
            } catch (Exception e) {
                if (Log.isDebugEnabled()) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean canGoBack() {
        if (webView != null) {
            return webView.canGoBack();
        } else if (x5WebView != null) {
            return x5WebView.canGoBack();
        }
        return false;
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        } else if (x5WebView != null) {
            x5WebView.goBack();
        }
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        } else if (x5WebView != null) {
            x5WebView.onResume();
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        } else if (x5WebView != null) {
            x5WebView.onPause();
        }
    }

    public void destroy() {
        if (webView != null) {
            webView.destroy();
        } else if (x5WebView != null) {
            x5WebView.destroy();
        }
    }

    /**
     * One listener is installed, on whichever engine the wrapper holds. Both listeners pass on
     * only the context and URL, leaving out the agent, disposition, MIME type and length.
     */
    public void setDownloadListener(final Context context) {
        if (hasWebView()) {
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    onDownloadRequested(context, url);
                }
            });
        } else if (hasX5WebView()) {
            x5WebView.setDownloadListener(new com.tencent.smtt.sdk.DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    onDownloadRequested(context, url);
                }
            });
        }
    }

    private void onDownloadRequested(Context context, String url) {
        if (shouldStartDownload(context, url)) {
        }
    }

    /**
     * Returns false and shows a toast when the check is not skipped, Utility.isEmpty reports
     * appStoreUrls as not empty, and the list holds this exact url. Otherwise it returns true.
     */
    public boolean shouldStartDownload(Context context, String url) {
        if (!skipAppStoreCheck && !Utility.isEmpty((Collection) appStoreUrls) && appStoreUrls.contains(url)) {
            UIUtils.showToast(context, R.string.download_from_app_store);
            return false;
        }
        return true;
    }
}
