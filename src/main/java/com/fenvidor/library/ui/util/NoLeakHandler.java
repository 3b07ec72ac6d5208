package com.fenvidor.library.ui.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread Handler that holds its owner weakly, so pending messages do not keep a finished
 * screen alive; a message whose owner is gone or no longer valid is dropped.
 */
public class NoLeakHandler extends Handler {

    private final WeakReference<NoLeakHandlerInterface> owner;

    public NoLeakHandler(NoLeakHandlerInterface owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        NoLeakHandlerInterface target = owner.get();
        if (target != null && target.isValid()) {
            target.handleMessage(msg);
        }
    }
}
