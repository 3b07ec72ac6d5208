/*
 * Gives access to an Activity through a single getter.
 */
package com.fenvidor.comic.ui.listener;

import android.app.Activity;

public interface ILayerCreator {
    Activity getActivity();
}
