/*
 * Base for the launch parameters, giving the intent extra key they parcel themselves under and a
 * typed way to read that extra back.
 */
package com.fenvidor.comic.launch;

import android.content.Intent;
import android.os.Parcelable;

public abstract class LaunchParam {
    protected final static String _EXTRA_PARAM_ = "_intent_extra_param_";

    @SuppressWarnings("unchecked")
    public static <T extends LaunchParam & Parcelable> T fromIntent(Intent intent){
        // The cast is unchecked: T comes from the caller's assignment, so reading the wrong type
        // fails there with a ClassCastException. An intent without the extra gives null.
        return (T) intent.getParcelableExtra(_EXTRA_PARAM_);
    }
}
