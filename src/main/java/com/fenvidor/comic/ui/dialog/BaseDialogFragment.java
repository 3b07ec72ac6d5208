/*
 * Dialog fragment base that hands the fragment's dialog to the night-mode manager once the host
 * activity has been created, so night mode is applied to it.
 */
package com.fenvidor.comic.ui.dialog;

import android.app.DialogFragment;
import android.os.Bundle;

import com.fenvidor.comic.nightmode.NightModeManager;

public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        NightModeManager.getInstance().applyNightMode(getDialog());
    }
}
