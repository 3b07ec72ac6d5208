/*
 * Inflates a layout resource with the parent's context and layout params, without attaching it to
 * the parent.
 */
package com.fenvidor.comic.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ViewHolderUtils {

    public static View inflateView(ViewGroup parent, int resource) {
        return LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
    }
}
