package com.fenvidor.library.ui.util;

import android.os.Message;

/**
 * Owner of a NoLeakHandler: it gets the messages while isValid() says it can take them.
 */
public interface NoLeakHandlerInterface {
    boolean isValid();

    void handleMessage(Message msg);
}
