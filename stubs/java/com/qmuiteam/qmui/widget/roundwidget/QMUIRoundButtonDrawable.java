// Stand-in for QMUI 1.x (no registry serves the android.support line), written from the app's calls.
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

/** A pill: a rectangle whose ends are half circles, filled (and edged) in colours that follow the state. */
public class QMUIRoundButtonDrawable extends GradientDrawable {
    public void setBackgroundColors(ColorStateList colors) {
        if (Build.VERSION.SDK_INT >= 21) {
            setColor(colors);
        } else {
            setColor(colors.getDefaultColor());
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        setCornerRadius(Math.min(bounds.width(), bounds.height()) / 2f);
    }
}
