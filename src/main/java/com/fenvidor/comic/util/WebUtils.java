/*
 * Static helpers for URLs and web pages. They classify strings by scheme prefix, check a URL's
 * host against a fixed domain list, pull out a host or a query parameter, escape single quotes and
 * add an http prefix. isWhitelistedHost and ensureHttpPrefix both rely on isHttpUrl.
 * adjustWindowForKeyboard attaches a layout listener that resizes an activity's content view to
 * the visible window frame. openOuterApp maps a URL's scheme to a configured external app and
 * checks that the app is installed and can resolve the intent. It then launches the app, refuses,
 * or asks the user first, and remembers the answer in preferences or in the caller's blocked set.
 */
package com.fenvidor.comic.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.fenvidor.comic.R;
import com.fenvidor.comic.XMApp;
import com.fenvidor.comic.rest.model.DSSchemeUrl;
import com.fenvidor.comic.rest.model.DSSchemeUrlConfig;
import com.fenvidor.comic.storage.PreferencesStorageUtils;
import com.fenvidor.library.downloader.manager.LocalAppManager;
import com.fenvidor.library.util.log.Log;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Set;

public final class WebUtils {

    /**
     * A host passes if it equals an entry or ends with a dot plus the entry. The comparison uses
     * the lower-cased host, so entries must be written in lower case.
     */
    private static final String DOMAIN_WHITELIST[] = {"comicreader.example", "youzan.com", "koudaitong.com", "cr-app.example"};

    public static boolean isHttpUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = url.toLowerCase();
            return url.startsWith("http://") || url.startsWith("https://");
        }
        return false;
    }

    /**
     * Returns true only for an http or https URL whose host is a listed domain or a subdomain of
     * one. Anything else, including an unparsable URL, gives false.
     */
    public static boolean isWhitelistedHost(String url) {

        boolean isHttpUrl = isHttpUrl(url);

        if (isHttpUrl) {

            try {
                // Only strings that isHttpUrl accepted reach this point. A MalformedURLException
                // is swallowed, so the method falls through to false.
                URL url1 = new URL(url);
                String host = url1.getHost();
                if (!TextUtils.isEmpty(host)) {
                    host = host.toLowerCase();
                    for (String domain : DOMAIN_WHITELIST) {
                        // The leading dot in the suffix test matters. "m.youzan.com" matches
                        // "youzan.com", but "xyouzan.com" does not, because it neither equals the
                        // entry nor ends with ".youzan.com".
                        if (host.equals(domain) || host.endsWith("." + domain)) {
                            return true;
                        }
                    }
                }
            } catch (MalformedURLException e) {

            }
        }

        return false;
    }

    public static boolean isHttpOrFileUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = url.toLowerCase();
            return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://");
        }
        return false;
    }

    /**
     * src must not be null, because contains is called on it directly. A regex replacement treats
     * a backslash as an escape, so the doubled backslash in the literal yields \' in the output:
     * "it's" becomes "it\'s".
     */
    public static String escapeQuotes(String src) {
        if (src.contains("'")) {
            return src.replaceAll("'", "\\\\'");
        }
        return src;
    }

    public static String ensureHttpPrefix(final String url) {
        if (!isHttpUrl(url)) {
            return "http://" + url;
        }
        return url;
    }

    /**
     * Returns null for a null or empty url, and also when java.net.URL cannot parse it. The stack
     * trace is printed only when debug logging is on.
     */
    public static String getHost2(final String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                URL url1 = new URL(url);
                return url1.getHost();
            } catch (Exception e) {
                if (Log.isDebugEnabled()) {
                    e.printStackTrace();
                }
            } finally {
            }
        }
        return null;
    }

    /**
     * Keeps the content view's height in step with the visible display frame whenever the layout changes.
     */
    public static void adjustWindowForKeyboard(Activity activity) {
        // Nothing is registered for a null or finishing activity. The content view is the first
        // child of android.R.id.content, so the activity must already have set its layout before
        // this call.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final View contentView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        final ViewTreeObserver observer = contentView.getViewTreeObserver();

        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Holds the last visible height seen. Zero means nothing has been measured yet, so the
            // first callback only records the height and does not resize.
            int   previousHeight = 0;
            @Override
            public void onGlobalLayout() {
                int currentHeight = computeVisibleHeight();

                // Work happens only when the visible height changes, so ordinary relayouts that
                // leave it unchanged do nothing.
                if (currentHeight != previousHeight) {
                    if (previousHeight > 0) {
                        int rootHeight = contentView.getRootView().getHeight();
                        // rootHeight minus diff equals currentHeight, so the view is sized to the
                        // visible frame. With a root of 1920 and a visible height of 1200, diff is
                        // 720 and the height becomes 1200. When the frame grows back to 1920, the
                        // height returns to 1920.
                        int diff = rootHeight - currentHeight;
                        contentView.getLayoutParams().height = rootHeight - diff;
                        // Setting the height on the existing LayoutParams does not by itself
                        // trigger a new layout pass, so the relayout is requested explicitly.
                        contentView.requestLayout();
                    }
                    previousHeight = currentHeight;
                }
            }

            // Measures the height of the window's visible display frame, which shrinks when the
            // soft keyboard or system bars cover part of the window.
            private int computeVisibleHeight() {
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);
                return r.bottom - r.top;
            }

        });
    }

    /**
     * Uri returns the first decoded value of param. Null comes back for empty inputs, a missing
     * parameter, or any exception. One such exception is the failure on a non-hierarchical URI
     * such as "mailto:a?b=c".
     */
    public static String getQueryParameter2(final String url, final String param) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(param)) {
            try {
                Uri uri = Uri.parse(url);
                return uri.getQueryParameter(param);
            } catch (Exception e) {
                if (Log.isDebugEnabled()) {
                    e.printStackTrace();
                }
            } finally {

            }
        }
        return null;
    }

    /**
     * open the outer app of a url
     */
    public static boolean openOuterApp(final Context context, final String url, final Set<String> blockedPackages) {
        // Returns true only when an external activity was started immediately. False covers every
        // other outcome: no config, app not installed, package blocked, no resolving activity. It
        // is also false when a confirmation dialog is shown, because any launch then happens later
        // from the dialog.
        Uri uri = Uri.parse(url);

        String config = "";
        // The scheme list comes from the config string parsed as JSON. A null parse result or a
        // null list ends the method with false.
        DSSchemeUrlConfig schemeConfig = GsonUtils.fromJson(config, DSSchemeUrlConfig.class);
        if (schemeConfig == null) {
            return false;
        }
        List<DSSchemeUrl> list = schemeConfig.getSchemeUrls();
        if (list == null) {
            return false;
        }

        // Entries are tried in order. If an entry's scheme matches but its intent resolves to no
        // activity, or its URI fails to parse, the loop moves on to the next entry.
        for (final DSSchemeUrl schemeUrl : list) {

            if (schemeUrl.canHandleScheme(uri.getScheme())) {

                // 未安装此类应用，直接禁用
                if (!TextUtils.isEmpty(schemeUrl.getPkgname())
                        && LocalAppManager.getManager().getPackageInfoWithoutNameAndSignature(XMApp.getAppContext(), schemeUrl.getPkgname()) == null) {
                    return false;
                }

                try {
                    // With URI_INTENT_SCHEME, the url may be an intent: URI that carries its own
                    // action, component and extras. It may also be a plain URI such as a custom
                    // scheme, which becomes a VIEW intent with that data.
                    final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                    // Querying first means startActivity is only called when some activity can
                    // handle the intent, which avoids ActivityNotFoundException.
                    List<ResolveInfo> matchingActivities = XMApp.getAppContext().getPackageManager().queryIntentActivities(intent, 0);
                    if (matchingActivities != null && matchingActivities.size() > 0) {

                        // A package the user already approved in the dialog launches without
                        // asking. NEW_TASK is required because the launch goes through the
                        // application context, not an activity.
                        if (PreferencesStorageUtils.isOuterAppAllowed(schemeUrl.getPkgname())) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            XMApp.getAppContext().startActivity(intent);
                            return true;
                        }
                        // blockedPackages belongs to the caller and must be mutable, because the
                        // dialog's cancel button adds to it. Once a package is refused, later
                        // calls for it return false silently for as long as the caller keeps the
                        // same set.
                        if (blockedPackages.contains(schemeUrl.getPkgname())) {
                            return false;
                        } else if (context instanceof Activity) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog is skipped if the context is no longer usable by
                                    // the time the UI thread runs. In that case nothing is
                                    // launched or remembered.
                                    if (!UIUtils.isContextInvalid(context)) {
                                        new AlertDialog.Builder(context)
                                                .setMessage(UIUtils.getString(R.string.tip_open_outer_app))
                                                .setPositiveButton(R.string.go_on, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Confirming launches the app and saves approval for
                                                        // its package. The next call for that package then
                                                        // takes the direct launch path above.
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        XMApp.getAppContext().startActivity(intent);
                                                        PreferencesStorageUtils.saveOuterAppAllowed(schemeUrl.getPkgname());
                                                    }
                                                })
                                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // A refusal is recorded only in the caller's
                                                        // in-memory set, not in preferences.
                                                        blockedPackages.add(schemeUrl.getPkgname());
                                                    }
                                                })
                                                .setCancelable(false).show();
                                    }
                                }
                            });
                            // This returns before the user answers, so the caller sees false even
                            // if the user then confirms.
                            return false;
                        } else {
                            // Without an Activity no dialog can be shown, so the intent is
                            // launched directly with no confirmation.
                            android.util.Log.w("WebEvent", "!! context is not Activity? ");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            XMApp.getAppContext().startActivity(intent);
                            return true;
                        }
                    }
                } catch (URISyntaxException e) {
                    // A bad URI is only logged, and the loop goes on to the next entry.
                    android.util.Log.e("WebEvent ", "parse uri failed : " + e.toString());
                }

            }
        }

        return false;
    }

}
