// Stand-in for QMUI 1.x (no registry serves the android.support line), written from the app's calls.
package com.qmuiteam.qmui.layout;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

/** A RelativeLayout that can clip itself to rounded corners and cast a shadow. */
public class QMUIRelativeLayout extends RelativeLayout {
    public QMUIRelativeLayout(Context context) {
        super(context);
    }

    public QMUIRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Radius and elevation in pixels; the alpha (0..1) sets how dark the shadow is. */
    public void setRadiusAndShadow(final int radius, int shadowElevation, final float shadowAlpha) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                outline.setAlpha(shadowAlpha);
            }
        });
        setClipToOutline(radius > 0);
        setElevation(shadowElevation);
    }
}
