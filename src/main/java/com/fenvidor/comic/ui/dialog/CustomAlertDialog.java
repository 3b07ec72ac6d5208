/*
 * Shows an alert with an optional icon, title, message and up to two buttons, configured through
 * the nested Builder. The Builder collects values, and build passes them to the constructor of an
 * anonymous subclass that can route back presses through a listener, then applies width, message
 * gravity, cancel flags and an optional delayed dismissal. onCreate binds the layout and shows,
 * hides and pads each part according to which parts above it are visible, so the icon is decided
 * before the title and both before the message. A click on either button runs the action and then
 * dismisses.
 */
package com.fenvidor.comic.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvidor.comic.R;
import com.fenvidor.comic.thread.ThreadUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.library.downloader.util.Utility;

/**
 * ===============================
 * 描    述：只有icon/title/desc/confirmButton/cancelButton这几个条目
 * ===============================
 */
public class CustomAlertDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R.id.layout_dialog)
    RelativeLayout mLayoutDialog;
    @BindView(R.id.image_view)
    ImageView mImageView;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.btn_ok)
    TextView mBtnOk;
    @BindView(R.id.btn_cancel)
    TextView mBtnCancel;
    @BindView(R.id.line_h)
    View hLine;
    @BindView(R.id.line_v)
    View vLine;
    @BindView(R.id.button_content)
    View buttonContent;
    @BindView(R.id.bottom_content)
    View bottomContent;

    /**
     * Content copied from the Builder; a null icon, title or message hides that view, and an empty
     * button text hides that button.
     */
    private Drawable icon;
    private String title;
    private String message;
    private String okText;
    private String cancelText;
    private int okBackground;
    private int cancelBackground;
    private int okTextColor;
    private int cancelTextColor;
    /**
     * Zero in descTextSize, descTextColor, the two button text colours or the two backgrounds
     * keeps the layout's own value.
     */
    private int descTextSize;
    private int descTextColor;
    private long autoDismissDelay;
    /**
     * Null when the Builder passed an explicit width, in which case the icon and title spacing use
     * the larger, non-NARROW values.
     */
    private DIALOG_WIDTH dialogWidth;
    /**
     * Pixel width of the dialog box, set by setWidth or setDialogWidth before onCreate; zero keeps
     * the layout's size.
     */
    private int width;
    /**
     * Gravity for the message text only; the Builder passes Gravity.CENTER unless changed.
     */
    private int gravity;
    private CustomAlertDialogAction action;
    /**
     * Selects the white variant of the single-button background when only one button is shown.
     */
    private boolean singleButton;

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * Takes everything except width, gravity and dialogWidth, which the Builder sets afterwards
     * through the setters; autoDismissDelay is stored here but the timer is scheduled in
     * Builder.build.
     */
    public CustomAlertDialog(Context context, Drawable icon, String title, String message, String okText,
                             String cancelText, int okBackground, int cancelBackground,
                             CustomAlertDialogAction action, int okTextColor, int cancelTextColor, int descTextSize,
                             int descTextColor, boolean singleButton, long autoDismissDelay) {
        super(context, R.style.CustomAlertDialog);
        this.icon = icon;
        this.title = title;
        this.message = message;
        this.okText = okText;
        this.cancelText = cancelText;
        this.okBackground = okBackground;
        this.cancelBackground = cancelBackground;
        this.okTextColor = okTextColor;
        this.cancelTextColor = cancelTextColor;
        this.descTextSize = descTextSize;
        this.descTextColor = descTextColor;
        this.singleButton = singleButton;
        this.autoDismissDelay = autoDismissDelay;
        this.action = action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_alert_dialog);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        if (width > 0) {
            // Height is two thirds of the width with integer division, for example 301 px wide
            // gives 200 px high.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width * 2 / 3);
            mLayoutDialog.setLayoutParams(params);
        }

        if (icon != null) {
            mImageView.setImageDrawable(icon);
            mImageView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
            if (params != null) {
                // Top margin is 10dp for NARROW and 20dp otherwise, including when dialogWidth is
                // null.
                params.topMargin = UIUtils.dpToPx(dialogWidth == DIALOG_WIDTH.NARROW ? 10f : 20f);
                mImageView.setLayoutParams(params);
            }
        } else {
            mImageView.setVisibility(View.GONE);
        }

        if (title != null) {
            // Icon visibility is settled above, so the title gets the 15dp or 30dp top padding
            // only when it is the first element shown.
            if (mImageView.getVisibility() == View.GONE) {
                mTvTitle.setPadding(0, UIUtils.dpToPx(dialogWidth == DIALOG_WIDTH.NARROW ? 15f : 30f), 0, 0);
            } else {
                mTvTitle.setPadding(0, 0, 0, 0);
            }
            mTvTitle.setText(title);
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }

        if (message != null) {
            // The message gets the large top padding only when both icon and title are hidden, and
            // a 4dp gap below them otherwise.
            if (mImageView.getVisibility() == View.GONE && mTvTitle.getVisibility() == View.GONE) {
                mTvDesc.setPadding(0, UIUtils.dpToPx(dialogWidth == DIALOG_WIDTH.NARROW ? 15f : 30f), 0, 0);
            } else {
                mTvDesc.setPadding(0, UIUtils.dpToPx(4f), 0, 0);
            }
            mTvDesc.setText(message);
            mTvDesc.setGravity(gravity);
            mTvDesc.setVisibility(View.VISIBLE);
        } else {
            mTvDesc.setVisibility(View.GONE);
        }

        // Counts visible buttons to choose the button row layout below.
        int availableButtons = 0;
        if (!TextUtils.isEmpty(okText)) {
            mBtnOk.setText(okText);
            updateOkButton(true);
            availableButtons += 1;
        } else {
            updateOkButton(false);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            mBtnCancel.setText(cancelText);
            updateCancelButton(true);
            availableButtons += 1;
        } else {
            updateCancelButton(false);
        }

        // With no buttons the button row is removed and the bottom area made invisible, so it
        // still takes its space; with one button only the vertical divider is removed.
        if (availableButtons == 0) {
            buttonContent.setVisibility(View.GONE);
            bottomContent.setVisibility(View.INVISIBLE);
        } else if (availableButtons == 1) {
            vLine.setVisibility(View.GONE);
        }

        // Custom backgrounds come after updateOkButton and updateCancelButton, so they replace any
        // single-button background those set.
        if (this.okBackground != 0) {
            mBtnOk.setBackgroundResource(this.okBackground);
        }
        if (this.cancelBackground != 0) {
            mBtnCancel.setBackgroundResource(this.cancelBackground);
        }

        // okTextColor and cancelTextColor are colour values, while descTextColor is a resource id
        // resolved through getColor.
        if (okTextColor != 0) {
            mBtnOk.setTextColor(okTextColor);
        }
        if (cancelTextColor != 0) {
            mBtnCancel.setTextColor(cancelTextColor);
        }
        // TextView.setTextSize(float) takes scaled pixels, so 14 means 14sp.
        if (descTextSize != 0) {
            mTvDesc.setTextSize(descTextSize);
        }
        if (descTextColor != 0) {
            mTvDesc.setTextColor(UIUtils.getColor(descTextColor));
        }

        mBtnOk.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    /**
     * Calling show while the dialog is already visible does nothing.
     */
    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }
    }

    @Override
    public void onClick(View v) {
        // The action runs before dismiss, and every click dismisses, even with no action or an
        // unknown view id.
        if (action != null) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    action.onCancel();
                    break;
                case R.id.btn_ok:
                    action.onConfirm();
                    break;
                default:
                    break;
            }
        }

        dismiss();
    }

    /**
     * Hiding OK leaves cancel alone in the row, so cancel gets the single-button background, the
     * white one when singleButton is set.
     */
    private void updateOkButton(boolean isShow) {
        if (isShow) {
            mBtnOk.setVisibility(View.VISIBLE);
        } else {
            mBtnOk.setVisibility(View.GONE);
            mBtnCancel.setBackgroundResource(singleButton ? R.drawable.bg_rounded_corner_common_dialog_bt_single_checked_white : R.drawable.bg_rounded_corner_common_dialog_bt_single_checked);
        }
    }

    /**
     * Mirror of updateOkButton: hiding cancel gives the OK button the single-button background.
     */
    private void updateCancelButton(boolean isShow) {
        if (isShow) {
            mBtnCancel.setVisibility(View.VISIBLE);
        } else {
            mBtnCancel.setVisibility(View.GONE);
            mBtnOk.setBackgroundResource(singleButton ? R.drawable.bg_rounded_corner_common_dialog_bt_single_checked_white : R.drawable.bg_rounded_corner_common_dialog_bt_single_checked);
        }

    }

    /**
     * Maps a preset to a pixel width from dimension resources; the Builder calls this only when no
     * explicit width was given.
     */
    public void setDialogWidth(DIALOG_WIDTH dialogWidth) {
        this.dialogWidth = dialogWidth;
        switch (dialogWidth) {
            case NARROW:
                width = UIUtils.getDimensionPixelSize(R.dimen.custom_alert_dialog_width_narrow);
                break;
            case MIDDLE:
                width = UIUtils.getDimensionPixelSize(R.dimen.custom_alert_dialog_width_middle);
                break;
            case WIDEN:
                width = UIUtils.getDimensionPixelSize(R.dimen.custom_alert_dialog_width_widen);
                break;
            default:
                width = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
        }
    }

    /**
     * Sets an explicit pixel width and leaves dialogWidth unchanged.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public enum DIALOG_WIDTH {
        NARROW, MIDDLE, WIDEN
    }

    /**
     * Returning true consumes the back press; false lets the dialog's default back handling run.
     */
    public interface BackPressedListener {
        boolean handleBackPressed(Dialog dialog);
    }

    public interface CustomAlertDialogAction {

        void onCancel();

        void onConfirm();
    }

    /**
     * Collects settings through chainable setters and creates the dialog in show; the action, icon
     * and text setters ignore null or empty values, so they cannot clear an earlier value.
     */
    public static class Builder {
        private Context context;
        private boolean cancelable;
        private boolean canceledOnTouchOutside;
        private Drawable icon;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private int okBackground;
        private int cancelBackground;
        private int okTextColor;
        private int cancelTextColor;
        private int descTextSize;
        private int descTextColor;
        private DIALOG_WIDTH dialogWidth;
        private CustomAlertDialogAction action;
        private BackPressedListener backPressedListener;
        private CustomAlertDialog dialog;
        private int gravity;
        private int width;
        private boolean singleButton;
        private long autoDismissDelay;

        /**
         * Defaults: WIDEN width, cancelable, cancelled on outside touch and a centred message.
         */
        private Builder(Context context) {
            this.context = context;
            this.dialogWidth = DIALOG_WIDTH.WIDEN;
            this.cancelable = true;
            this.canceledOnTouchOutside = true;
            this.gravity = Gravity.CENTER;
        }

        /**
         * Creates a new dialog on each call and keeps it in the dialog field, which show then
         * displays.
         */
        private CustomAlertDialog build() {
            dialog = new CustomAlertDialog(context, icon, title, message, positiveText, negativeText, okBackground, cancelBackground, action, okTextColor, cancelTextColor, descTextSize, descTextColor, singleButton, autoDismissDelay) {
                @Override
                public void onBackPressed() {
                    // The empty branch is how a true result swallows the back press.
                    if (backPressedListener != null && backPressedListener.handleBackPressed(this)) {

                    } else {
                        super.onBackPressed();
                    }
                }
            };

            // An explicit positive width wins over the width preset.
            if (width > 0) {
                dialog.setWidth(width);
            } else {
                dialog.setDialogWidth(dialogWidth);
            }

            dialog.setGravity(gravity);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // The delay starts when build runs, which happens inside show, so it counts from the
            // moment the dialog is shown.
            if (autoDismissDelay > 0) {
                final CustomAlertDialog builtDialog = dialog;
                ThreadUtils.postDelayed(new Runnable() {
                              @Override
                              public void run() {
                                  // Does nothing when Utility.isFinishing(context) returns true.
                                  if (Utility.isFinishing(context)) return;

                                  // This acts on the dialog built by this call, not on whichever
                                  // dialog this builder built last.
                                  if(builtDialog!=null && builtDialog.isShowing()){
                                      builtDialog.dismiss();
                                  }
                              }
                          }, autoDismissDelay
                );
            }
            return dialog;
        }

        /**
         * Each call builds and shows a separate dialog from the current settings and returns it,
         * so callers keep the result to dismiss it later.
         */
        public CustomAlertDialog show() {
            build();
            dialog.show();
            return dialog;
        }

        public Builder setAction(CustomAlertDialogAction action) {
            if (action != null) {
                this.action = action;
            }
            return this;
        }

        public Builder setIcon(Drawable r) {
            if (r != null) {
                this.icon = r;
            }
            return this;
        }

        /**
         * Resolved through the builder's context; with a null context the drawable is null and
         * setIcon ignores it.
         */
        public Builder setIconRes(int res) {
            return setIcon(resolveDrawable(res));
        }

        public Builder setTitle(String title) {
            if (!TextUtils.isEmpty(title)) {
                this.title = title;
            }
            return this;
        }

        public Builder setTitleRes(int res) {
            return setTitle(resolveString(res));
        }

        public Builder setMessage(String message) {
            if (!TextUtils.isEmpty(message)) {
                this.message = message;
            }
            return this;
        }

        public Builder setMessageRes(int res) {
            return setMessage(resolveString(res));
        }

        public Builder setMessageText(String s) {
            return setMessage(s);
        }

        public Builder setPositiveText(String positiveText) {
            if (!TextUtils.isEmpty(positiveText)) {
                this.positiveText = positiveText;
            }
            return this;
        }

        public Builder setPositiveTextRes(int res) {
            return setPositiveText(resolveString(res));
        }

        public Builder setNegativeText(String negativeText) {
            if (!TextUtils.isEmpty(negativeText)) {
                this.negativeText = negativeText;
            }
            return this;
        }

        public Builder setNegativeTextRes(int res) {
            return setNegativeText(resolveString(res));
        }

        /**
         * Returns null when the context is null, which the text setters then ignore.
         */
        private String resolveString(int res) {
            return context == null ? null : context.getResources().getString(res);
        }

        private Drawable resolveDrawable(int res) {
            return context == null ? null : context.getResources().getDrawable(res);
        }

        public Builder setDialogWidth(DIALOG_WIDTH dialogWidth) {
            this.dialogWidth = dialogWidth;
            return this;
        }

        public Builder setOkTextColor(int okTextColor) {
            this.okTextColor = okTextColor;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Zero or a negative value means no automatic dismissal.
         */
        public Builder setAutoDismissDelay(long autoDismissDelay) {
            this.autoDismissDelay = autoDismissDelay;
            return this;
        }
    }
}
