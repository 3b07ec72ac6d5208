// Stand-in for QMUI 1.x (no registry serves the android.support line), written from the app's calls.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A bar with a title and buttons added from the left and from the right. Without a background
 * from the layout it takes the theme's primary colour; title and text buttons are white on it.
 */
public class QMUITopBar extends RelativeLayout {
    private final TextView titleView;
    private final LinearLayout leftButtons;
    private final LinearLayout rightButtons;
    private final int buttonSize;

    public QMUITopBar(Context context) {
        this(context, null);
    }

    public QMUITopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttonSize = (int) (48 * getResources().getDisplayMetrics().density);
        setMinimumHeight(buttonSize);
        if (getBackground() == null) {
            TypedValue primary = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.colorPrimary, primary, true)) {
                setBackgroundColor(primary.data);
            }
        }
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(buttonSize, 0, buttonSize, 0);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        leftButtons = new LinearLayout(context);
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(leftButtons, left);
        rightButtons = new LinearLayout(context);
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        right.addRule(ALIGN_PARENT_RIGHT);
        addView(rightButtons, right);
    }

    public TextView setTitle(int resId) {
        return setTitle(getContext().getString(resId));
    }

    public TextView setTitle(CharSequence title) {
        titleView.setText(title);
        return titleView;
    }

    /** Gravity.CENTER centres the title in the bar; other values go with the title's own gravity. */
    public void setTitleGravity(int gravity) {
        titleView.setGravity(gravity | Gravity.CENTER_VERTICAL);
    }

    public ImageButton addLeftImageButton(int drawableResId, int id) {
        ImageButton button = new ImageButton(getContext());
        button.setId(id);
        button.setImageResource(drawableResId);
        button.setBackgroundColor(Color.TRANSPARENT);
        leftButtons.addView(button, new LinearLayout.LayoutParams(buttonSize, LayoutParams.MATCH_PARENT));
        return button;
    }

    public Button addRightTextButton(int stringResId, int id) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(stringResId);
        button.setTextColor(Color.WHITE);
        button.setAllCaps(false);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setMinWidth(buttonSize);
        button.setMinimumWidth(buttonSize);
        rightButtons.addView(button, 0, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return button;
    }
}
