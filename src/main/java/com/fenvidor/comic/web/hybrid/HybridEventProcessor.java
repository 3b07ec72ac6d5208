/*
 * Turns the URLs a hybrid page tries to load into native events and sends each event's answer back
 * to the page's script. handleHybridEvent picks out URLs with the hybrid scheme and hands their
 * action, callback id and query to an EventController, which receives this object as its
 * EventProcessor. The owning screen supplies the fragment, action bar, finish listener and launch
 * parameters through setters. It also forwards its lifecycle calls and activity results, which go
 * on to the controller. onDestroy drops queued script callbacks and the account listeners.
 */
package com.fenvidor.comic.web.hybrid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.fenvidor.comic.launch.LaunchHybrid;
import com.fenvidor.comic.listener.OnFinishListener;
import com.fenvidor.comic.thread.ThreadPoolUtils;
import com.fenvidor.comic.ui.view.ActionBar;
import com.fenvidor.comic.web.WebViewWrapper;
import com.fenvidor.comic.web.hybrid.event.EventController;
import com.fenvidor.comic.web.hybrid.listener.ActivityLifeCycle;
import com.fenvidor.comic.web.hybrid.listener.OnAccountChangedListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The native side of one hybrid page. The page raises an event by loading
 * hybrid://ACTION/CALLBACK?PARAMS, PARAMS being URL-encoded JSON; the event answers by calling the
 * page's script function CALLBACK with a JSON string.
 */
public class HybridEventProcessor implements EventProcessor, ActivityLifeCycle {
    private static final String SCHEME = "hybrid";

    private final Context context;
    private final WebViewWrapper webViewWrapper;
    /**
     * Built with this object, so events reach the context, web view, worker and script callbacks
     * through the EventProcessor methods here.
     */
    private final EventController eventController;
    /**
     * Bound to the main looper, so sendCallback may be called from a postTask worker and the web
     * view is still touched on the main thread only.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnAccountChangedListener> accountListeners = new ArrayList<>();
    private LaunchHybrid loadParams;
    private HybridFragment fragment;
    private ActionBar actionBar;
    private OnFinishListener finishListener;
    /**
     * Set only in onDestroy and read by queued callbacks, so no script runs once the page is
     * destroyed.
     */
    private boolean destroyed;

    public HybridEventProcessor(Context context, WebViewWrapper webViewWrapper) {
        this.context = context;
        this.webViewWrapper = webViewWrapper;
        eventController = new EventController(this);
    }

    /**
     * Returns true when the URL is a hybrid event, which the web view must then not load.
     */
    public boolean handleHybridEvent(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (!SCHEME.equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        String action = uri.getHost();
        // A hybrid URL with no host still returns true, so the web view does not load it, but no
        // event runs.
        if (!TextUtils.isEmpty(action)) {
            List<String> segments = uri.getPathSegments();
            // With no path, the callback id is null, and sendCallback then drops any answer.
            String callbackId = segments.isEmpty() ? null : segments.get(0);
            // getEncodedQuery passes the parameters still percent-encoded.
            eventController.handleEvent(action, callbackId, uri.getEncodedQuery());
        }
        return true;
    }

    public void setLoadParams(LaunchHybrid loadParams) {
        this.loadParams = loadParams;
    }

    public void setFragment(HybridFragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Tells the events that wait for a login or logout; they may remove themselves meanwhile.
     */
    public void notifyAccountChanged() {
        // Walking a copy lets a listener remove itself in onAccountChanged without a
        // ConcurrentModificationException.
        List<OnAccountChangedListener> listeners = new ArrayList<>(accountListeners);
        for (OnAccountChangedListener listener : listeners) {
            listener.onAccountChanged();
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public ActionBar getActionBar() {
        return actionBar;
    }

    @Override
    public OnFinishListener getFinishListener() {
        return finishListener;
    }

    @Override
    public void addAccountChangedListener(OnAccountChangedListener listener) {
        // A listener that is already present (by equals) is not added again, so it is told only
        // once per change.
        if (!accountListeners.contains(listener)) {
            accountListeners.add(listener);
        }
    }

    @Override
    public void removeAccountChangedListener(OnAccountChangedListener listener) {
        accountListeners.remove(listener);
    }

    @Override
    public LaunchHybrid getLoadParams() {
        return loadParams;
    }

    @Override
    public WebViewWrapper getWebViewWrapper() {
        return webViewWrapper;
    }

    @Override
    public void postTask(Runnable runnable) {
        ThreadPoolUtils.executeMultiple(runnable);
    }

    /**
     * May be called from any thread; the script runs on the main thread, never after destroy.
     */
    @Override
    public void sendCallback(final String callbackId, final String data) {
        // Without a callback id there is no function to call, so nothing is posted.
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && webViewWrapper != null) {
                    // JSONObject.quote wraps data in double quotes and escapes it, so the function
                    // gets one string argument; data {"ok":1} becomes
                    // javascript:cb1("{\"ok\":1}").
                    webViewWrapper.loadUrl("javascript:" + callbackId + "(" + JSONObject.quote(data) + ")");
                }
            }
        });
    }

    /**
     * Each lifecycle call is passed to the controller and does nothing else.
     */
    @Override
    public void onCreate() {
        eventController.onCreate();
    }

    @Override
    public void onStart() {
        eventController.onStart();
    }

    @Override
    public void onResume() {
        eventController.onResume();
    }

    @Override
    public void onPause() {
        eventController.onPause();
    }

    @Override
    public void onStop() {
        eventController.onStop();
    }

    @Override
    public void onDestroy() {
        // The controller is told first, while the web view and listeners are still usable. Then
        // destroyed is set, and the null token removes every pending post of this handler.
        eventController.onDestroy();
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        // Clearing the list stops notifyAccountChanged from reaching events after destroy.
        accountListeners.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        eventController.onActivityResult(requestCode, resultCode, data);
    }
}
