/*
 * Shows a two-button confirmation whose message is read from the fragment arguments. onCreate
 * restores the message and picks the click listener, preferring a target fragment over the host
 * activity; onCreateDialog then builds an AlertDialog whose buttons forward to that listener and
 * applies night mode before returning it.
 */
package com.fenvidor.comic.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.fenvidor.comic.R;
import com.fenvidor.comic.nightmode.NightModeManager;
import com.fenvidor.comic.ui.listener.AlertDialogClickListener;
import com.fenvidor.comic.util.UIUtils;

public class ConfirmDialog extends DialogFragment {

    private static final String KEY_MESSAGE = "message";

    /**
     * Stays empty when there are no arguments or no message entry, so the dialog then shows an
     * empty message.
     */
    private String message = "";

    private AlertDialogClickListener listener;

    /**
     * Keeps the message in the arguments bundle rather than a field, so onCreate can read it back
     * after the fragment is recreated.
     */
    public static ConfirmDialog newInstance(String message) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_MESSAGE, message);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            message = getArguments().getString(KEY_MESSAGE, message);
        }
        // Resolved in onCreate, so the target fragment or activity must implement
        // AlertDialogClickListener by then; if neither does, listener stays null.
        if (getTargetFragment() instanceof AlertDialogClickListener) {
            listener = (AlertDialogClickListener) getTargetFragment();
        } else if (getActivity() instanceof AlertDialogClickListener) {
            listener = (AlertDialogClickListener) getActivity();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
                .setPositiveButton(UIUtils.getString(R.string.fav_delete_submit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // With no listener a click does nothing beyond the dialog's own dismissal.
                        if (listener != null) listener.onPositiveClick();
                    }
                })
                .setNegativeButton(UIUtils.getString(R.string.fav_delete_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null) listener.onNegativeClick();
                    }
                });
        AlertDialog dialog = builder.create();
        NightModeManager.getInstance().applyNightMode(dialog);
        return dialog;
    }
}
