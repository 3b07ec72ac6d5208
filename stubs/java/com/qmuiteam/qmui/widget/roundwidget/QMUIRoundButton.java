// Stand-in for QMUI 1.x (no registry serves the android.support line), written from the app's calls.
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * A button on a QMUIRoundButtonDrawable: filled with the colour of android:background when the
 * layout gives one, otherwise edged in its text colour. It dims while pressed or disabled.
 */
public class QMUIRoundButton extends Button {
    public QMUIRoundButton(Context context) {
        this(context, null);
    }

    public QMUIRoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable given = getBackground();
        QMUIRoundButtonDrawable background = new QMUIRoundButtonDrawable();
        if (given instanceof ColorDrawable) {
            background.setBackgroundColors(ColorStateList.valueOf(((ColorDrawable) given).getColor()));
        } else {
            background.setBackgroundColors(ColorStateList.valueOf(0));
            int stroke = Math.max(1, (int) getResources().getDisplayMetrics().density);
            if (Build.VERSION.SDK_INT >= 21) {
                background.setStroke(stroke, getTextColors());
            } else {
                background.setStroke(stroke, getCurrentTextColor());
            }
        }
        setBackground(background);
        // The layout's size is the button's: no platform minimum or vertical padding, and the
        // text centred in the case it is given.
        setMinHeight(0);
        setMinimumHeight(0);
        setMinWidth(0);
        setMinimumWidth(0);
        setAllCaps(false);
        setGravity(Gravity.CENTER);
        setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(!isEnabled() ? 0.4f : isPressed() ? 0.6f : 1f);
    }
}
