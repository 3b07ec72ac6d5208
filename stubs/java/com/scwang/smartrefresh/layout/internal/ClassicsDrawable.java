// Stand-in for SmartRefreshLayout 1.x (no registry serves it), written from the app's calls.
package com.scwang.smartrefresh.layout.internal;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** The icon of the classic header and footer: a downward arrow, or a ring with a gap while working. */
public class ClassicsDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean ring;
    private final int size;

    public ClassicsDrawable(boolean ring, int size) {
        this.ring = ring;
        this.size = size;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(Math.max(2, size / 10));
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float inset = paint.getStrokeWidth();
        if (ring) {
            // The working ring is drawn once here and does not turn; the library's progress icon
            // is a set of spokes that spins while the header or footer works.
            canvas.drawArc(new RectF(bounds.left + inset, bounds.top + inset, bounds.right - inset,
                    bounds.bottom - inset), -90, 270, false, paint);
        } else {
            float centerX = bounds.exactCenterX();
            float bottom = bounds.bottom - inset;
            float wing = bounds.width() / 3f;
            canvas.drawLine(centerX, bounds.top + inset, centerX, bottom, paint);
            canvas.drawLine(centerX - wing, bottom - wing, centerX, bottom, paint);
            canvas.drawLine(centerX + wing, bottom - wing, centerX, bottom, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
