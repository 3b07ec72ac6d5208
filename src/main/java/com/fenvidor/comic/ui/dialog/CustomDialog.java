/*
 * Shows a dialog around a caller-supplied layout, with helpers that reach into that layout by view
 * id and adjust the window. The constructor inflates the layout, centres the window and sizes it
 * to full width and content height. The nested Builder creates the dialog at once in create, as an
 * anonymous subclass whose back-key handling can depend on a BackPressedListener; its setters
 * forward to the dialog's helpers, and show displays it.
 */
package com.fenvidor.comic.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvidor.comic.R;

public class CustomDialog extends Dialog {
    private View contentView;
    /**
     * Field initialisers run after the Dialog constructor returns and before the constructor body,
     * so window is already set when the body uses it.
     */
    private Window window = getWindow();

    public CustomDialog(Context context, int contentViewLayout) {
        super(context, R.style.AppTheme_CustomDialog);
        // Inflated with no parent, so the root's layout size attributes are not applied; the
        // window parameters below set the size instead.
        contentView = getLayoutInflater().inflate(contentViewLayout, null);
        setContentView(contentView);
        setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params =  getLayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);
    }

    /**
     * Returns the window's attributes object; callers change it and pass it back to
     * setLayoutParams for the change to take effect.
     */
    protected WindowManager.LayoutParams getLayoutParams() {
        return window.getAttributes();
    }

    protected void setLayoutParams(WindowManager.LayoutParams params) {
        window.setAttributes(params);
    }
    public void setGravity(int gravity) {
        window.setGravity(gravity);
    }

    public void setWindowAnimations(int resId) {
        window.setWindowAnimations(resId);
    }

    /**
     * An id not found in the content view is ignored.
     */
    public void setClickListener(int id, View.OnClickListener listener) {
        if (null != contentView) {
            View view = contentView.findViewById(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * textRes is a string resource id; nothing happens when the id does not belong to a TextView.
     */
    public void setText2(int id, int textRes) {
        if (null != contentView) {
            View view = contentView.findViewById(id);
            if (view instanceof TextView) {
                ((TextView) view).setText(textRes);
            }
        }
    }

    public void setText3(int id, String text) {
        if (null != contentView) {
            View view = contentView.findViewById(id);
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
        }
    }

    public View findView(int id) {
        return null != contentView ? contentView.findViewById(id) : null;
    }

    /**
     * The id must exist in the content view, since the found view is used directly.
     */
    public void setVisibility2(int id, int visibility) {
        if (null != contentView) {
            contentView.findViewById(id).setVisibility(visibility);
        }
    }

    /**
     * Decides whether a back press cancels the dialog.
     */
    public interface BackPressedListener {
        boolean shouldCancel();
    }

    public  static class Builder {
        private CustomDialog dialog;

        /**
         * Builders come only from create, which always sets dialog, so the null checks in the
         * setters pass for any builder made there.
         */
        private Builder() {
        }

        public  static Builder create(Context context, int contentViewLayoutId) {
            return create(context, contentViewLayoutId, null);
        }

        public static Builder create(Context context, int contentViewLayoutId, final BackPressedListener backPressedListener) {
            Builder builder = new Builder();
            builder.dialog = new CustomDialog(context, contentViewLayoutId) {
                @Override
                public void onBackPressed() {
                    if (null != backPressedListener) {
                        if (backPressedListener.shouldCancel()) {
                            cancel();
                        }
                    } else {
                        super.onBackPressed();
                    }

                }
            };

            return builder;
        }

        public Builder setOnClickListener(int id, View.OnClickListener listener) {
            if (null != dialog) {
                dialog.setClickListener(id, listener);
            }

            return this;
        }

        public Builder setText(int id, int textRes) {
            if (null != dialog) {
                dialog.setText2(id, textRes);
            }
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancelable) {
            if (null != dialog) {
                dialog.setCanceledOnTouchOutside(cancelable);
            }

            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            if (null != dialog) {
                dialog.setCancelable(cancelable);
            }

            return this;
        }

        /**
         * Width and height are window layout values, pixels or the MATCH_PARENT and WRAP_CONTENT
         * constants, and they replace the full-width defaults from the constructor.
         */
        public Builder setSize(int w, int h) {
            if (dialog != null) {
                WindowManager.LayoutParams params = dialog.getLayoutParams();
                params.width = w;
                params.height = h;
                dialog.setLayoutParams(params);
            }
            return this;
        }

        public Builder setGravity(int gravity) {
            if (dialog != null) {
                dialog.setGravity(gravity);
            }
            return this;
        }

        public Builder setAnimationStyle(int resId) {
            if (dialog != null) {
                dialog.setWindowAnimations(resId);
            }
            return this;
        }

        /**
         * setAnimation and setStyle both only set the window animation style.
         */
        public Builder setAnimation(int resId) {
            return setAnimationStyle(resId);
        }

        public Builder setStyle(int resId) {
            return setAnimationStyle(resId);
        }

        public View findView(int id) {
            return null == dialog ? null : dialog.findView(id);
        }

        public View getView(int id) {
            return findView(id);
        }

        public Builder setVisibility(int id, int visibility) {
            if (null != dialog) {
                dialog.setVisibility2(id, visibility);
            }
            return this;
        }

        public Builder setText(int id, String text) {
            if (null != dialog) {
                dialog.setText3(id, text);
            }
            return this;
        }
        /**
         * Returns the dialog so it can be dismissed later; the same builder can show it again.
         */
        public CustomDialog show() {
            if (null != dialog) {
                dialog.show();
            }
            return dialog;
        }

        public void dismiss() {
            if (null != dialog) {
                dialog.dismiss();
            }
        }
    }
}
