package com.fenvidor.comic.web.hybrid;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets a page that forwarded to another hybrid page hear when that page is entered and when it
 * finishes; CommonHybridActivity reports both.
 */
public class HybridCallbackManager {

    public enum HybridForwardAction {
        enterAc, finishAc
    }

    public interface HybridCallback {
        void onAction(HybridForwardAction action);
    }

    private static final HybridCallbackManager INSTANCE = new HybridCallbackManager();

    private final List<HybridCallback> callbacks = new ArrayList<>();

    public static HybridCallbackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerCallback(HybridCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void unregisterCallback(HybridCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Callbacks may unregister themselves while they are told, so a copy is walked.
     */
    public void dispatchAction(HybridForwardAction action) {
        List<HybridCallback> current;
        synchronized (this) {
            current = new ArrayList<>(callbacks);
        }
        for (HybridCallback callback : current) {
            callback.onAction(action);
        }
    }
}
