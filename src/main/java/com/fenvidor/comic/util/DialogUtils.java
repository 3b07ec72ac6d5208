/*
 * Builds and shows the app's common dialogs: a loading ProgressDialog, one- and two-button
 * confirmation dialogs, a bottom gender menu, a birthday date picker and a circular progress
 * overlay. Confirmation dialogs are assembled on a CustomDialog.Builder with a layout, style,
 * fixed 270dp width, and per-view text and click handlers, then shown. Each click handler
 * dismisses that same builder and reports the choice to an optional listener. The
 * showConfirmDialog overloads route into the single and double variants. showProgressDialog routes
 * into the circle overlay rather than a ProgressDialog.
 */
package com.fenvidor.comic.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.fenvidor.comic.R;
import com.fenvidor.comic.nightmode.NightModeManager;
import com.fenvidor.comic.ui.dialog.CustomDialog;
import com.fenvidor.comic.ui.listener.OnConfirmListener;
import com.fenvidor.comic.ui.listener.OnDoubleConfirmListener;
import com.fenvidor.comic.ui.listener.OnTextListener;
import com.fenvidor.library.ui.view.CircleProgressLayer;
import com.fenvidor.library.ui.view.pickerview.TimePickerDialog;
import com.fenvidor.library.ui.view.pickerview.data.Type;
import com.fenvidor.library.ui.view.pickerview.listener.OnDateSetListener;

public final class DialogUtils {

    public static ProgressDialog createProgressDialog(Context context, CharSequence message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminateDrawable(UIUtils.getDrawable(R.anim.progress_bar_loading));
        // The dialog cannot be cancelled and takes on the current night mode appearance; it is
        // returned unshown, so the caller decides when to show and dismiss it.
        progressDialog.setCancelable(false);
        NightModeManager.getInstance().applyNightMode(progressDialog);
        return progressDialog;
    }

    public static void showConfirmDialog(Context context, int stringResId, OnConfirmListener listener) {
        // Resolves the string resource and shows it as content with no title.
        showSingleConfirmDialog(context, null, UIUtils.getString(stringResId), listener);
    }

    public static void showConfirmDialog(Context context, String content, String firstButton, String secondButton, OnDoubleConfirmListener listener) {
        showDoubleConfirmDialogWithButtons(context, content, firstButton, secondButton, listener);
    }

    public static void showSingleConfirmDialog(Context context, String title, String content, final OnConfirmListener listener) {
        final CustomDialog.Builder builder =
                CustomDialog.Builder.create(context, R.layout.single_confirm_dialog_layout,
                        new CustomDialog.BackPressedListener() {
                            @Override
                            public boolean shouldCancel() {
                                return false;
                            }
                        });
        builder.setStyle(R.style.ADSDialogStyle);
        // Width is fixed at the 270dp dimension converted to pixels, while the height wraps the
        // content.
        builder.setSize(UIUtils.getDimensionPixelSize(R.dimen.dimens_270dp), WindowManager.LayoutParams.WRAP_CONTENT);
        // The title view is only made visible and filled when a non-empty title is given.
        if (!TextUtils.isEmpty(title)) {
            builder.setVisibility(R.id.confirm_title, View.VISIBLE);
            builder.setText(R.id.confirm_title, title);
        }
        builder.setText(R.id.confirm_content, content);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.setOnClickListener(R.id.confirm_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismisses before calling back, so the dialog is already closing when onConfirm
                // runs.
                builder.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        builder.show();
    }

    public static void showDoubleConfirmDialog(Context context, String content, final OnDoubleConfirmListener listener) {
        // Passing null labels keeps whatever text the double-confirm layout defines for its two
        // buttons.
        showDoubleConfirmDialogWithButtons(context, content, null, null, listener);
    }

    public static void showDoubleConfirmDialogWithButtons(Context context, String content, String firstButton, String secondButton, final OnDoubleConfirmListener listener) {
        final CustomDialog.Builder builder =
                CustomDialog.Builder.create(context, R.layout.double_confirm_dialog_layout,
                        new CustomDialog.BackPressedListener() {
                            @Override
                            public boolean shouldCancel() {
                                return false;
                            }
                        });
        builder.setStyle(R.style.ADSDialogStyle);
        builder.setSize(UIUtils.getDimensionPixelSize(R.dimen.dimens_270dp), WindowManager.LayoutParams.WRAP_CONTENT);
        builder.setText(R.id.confirm_content, content);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        // One handler serves both buttons: the view id selects onFirstConfirm for the left button
        // or onSecondConfirm for the right, and the dialog is dismissed after the callback either
        // way.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.left_btn:
                        if (listener != null) {
                            listener.onFirstConfirm();
                        }
                        break;
                    case R.id.right_btn:

                        if (listener != null) {
                            listener.onSecondConfirm();
                        }
                        break;
                }
                builder.dismiss();
            }
        };
        builder.setOnClickListener(R.id.left_btn, clickListener);
        builder.setOnClickListener(R.id.right_btn, clickListener);

        if (firstButton != null) {
            builder.setText(R.id.left_btn, firstButton);
        }

        if (secondButton != null) {
            builder.setText(R.id.right_btn, secondButton);
        }

        builder.show();
    }

    public static void showGenderMenu(Activity activity, final OnTextListener listener) {
        // Nothing is shown and no callback fires when the activity is already destroyed.
        if (UIUtils.isActivityDestroyed(activity)) {
            return;
        }
        final CustomDialog.Builder builder = CustomDialog.Builder.create(activity, R.layout.three_item_bottom_menu);
        builder.setText(R.id.item_first, R.string.male);
        builder.setText(R.id.item_second, R.string.female);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the cancel item matches no case and only dismisses the
                // menu; the callback receives the same localized male or female string that is
                // shown on the tapped item.
                if (listener != null) {
                    switch (v.getId()) {
                        case R.id.item_first:
                            listener.onTextChanged(UIUtils.getString(R.string.male));
                            break;
                        case R.id.item_second:
                            listener.onTextChanged(UIUtils.getString(R.string.female));
                            break;
                    }
                    builder.dismiss();
                }
            }
        };
        builder
                .setGravity(Gravity.BOTTOM)
                .setStyle(R.style.slide_bottom_anim)
                .setOnClickListener(R.id.item_first, clickListener)
                .setOnClickListener(R.id.item_second, clickListener)
                .setOnClickListener(R.id.item_cancel, clickListener)
                .show();
    }

    public static void showBirthdayPicker(FragmentActivity activity, long birthday, final OnDateSetListener listener) {
        final long now = System.currentTimeMillis();
        // Without a stored birthday the picker opens 20 years of 365 days back; the long suffix
        // keeps the product, 630720000000 ms, from overflowing int.
        long currentDate = birthday <= 0 ? now - 20l * 365 * 24 * 3600 * 1000 : birthday;
        // Selectable dates run from 99 to 3 years of 365 days before now, and the fragment tag
        // joins the activity's simple class name with a fixed suffix.
        new TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setTitle(UIUtils.getString(R.string.select_your_birthday))
                .setThemeColor(UIUtils.getColor(R.color.colorPrimary))
                .setMinMillis(now - 99 * 365l * 24 * 3600 * 1000)
                .setMaxMillis(now - 3 * 365l * 24 * 3600 * 1000)
                .setCurrentMillis(currentDate)
                .setCyclic(false)
                .setCallback(listener)
                .build()
                .show(activity.getSupportFragmentManager(), String.format("%s_year_month_day", activity.getClass().getSimpleName()));

    }

    /**
     * The overlay is tinted with colorPrimary and is removed again by calling with false.
     */
    public static void showCircleProgress(Activity context, boolean show) {
        if (show) {
            CircleProgressLayer.show(context, R.color.colorPrimary);
        } else {
            CircleProgressLayer.hide(context);
        }
    }

    public static void showProgressDialog(Activity activity, boolean show) {
        showCircleProgress(activity, show);
    }

}
