/*
 * A dialog with no title and a transparent window, so only the rounded dark square drawn by
 * PieView shows. Builder collects the context and corner radius, and the constructor sizes the
 * content to a quarter of the screen's shorter side. setProgress writes the value into PieView and
 * asks it to redraw.
 */
package com.fenvidor.library.ui.view.acprogress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Progress dialog: a dark rounded square with a white ring that fills clockwise, from the top,
 * as a pie slice of the progress set by setProgress (0 to 1).
 */
public class ACProgressPie extends Dialog {

    /**
     * Side of the dialog as a share of the screen's shorter side.
     */
    private static final float SIZE_RATIO = 0.25f;

    private final PieView pieView;

    private ACProgressPie(Builder builder) {
        super(builder.context);
        // Must come before setContentView, because a window feature can no longer be requested
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        pieView = new PieView(builder.context, builder.cornerRadius);
        DisplayMetrics metrics = builder.context.getResources().getDisplayMetrics();
        // On a 1080 x 1920 screen this is 1080 * 0.25 = 270 pixels for both width and height.
        int size = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * SIZE_RATIO);
        setContentView(pieView, new ViewGroup.LayoutParams(size, size));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setProgress(float progress) {
        // Only redraws. The value is not clamped, so the pie's sweep is 360 times whatever is
        // passed.
        pieView.progress = progress;
        pieView.invalidate();
    }

    public static class Builder {
        private final Context context;
        private float cornerRadius;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Corner radius of the dialog's background, in pixels.
         */
        public Builder cornerRadius(float radius) {
            cornerRadius = radius;
            return this;
        }

        public ACProgressPie build() {
            return new ACProgressPie(this);
        }
    }

    private static class PieView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF area = new RectF();
        private final float cornerRadius;
        private float progress;

        PieView(Context context, float cornerRadius) {
            super(context);
            this.cornerRadius = cornerRadius;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Draws from the top-left corner of the view in three layers: background, ring, then
            // pie.
            float side = Math.min(getWidth(), getHeight());
            area.set(0, 0, side, side);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xCC000000);
            canvas.drawRoundRect(area, cornerRadius, cornerRadius, paint);

            // Every size scales with the side. At 270 px the ring is 6.75 px wide.
            float ringWidth = side / 40f;
            // Shrinks the box by a quarter of the side on each edge. At 270 px the ring spans 67.5
            // to 202.5, a diameter of 135.
            area.inset(side / 4f, side / 4f);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ringWidth);
            canvas.drawOval(area, paint);

            // Leaves a gap of three ring widths inside the ring. At 270 px that is 20.25 px per
            // edge, giving a pie diameter of 94.5.
            area.inset(ringWidth * 3, ringWidth * 3);
            paint.setStyle(Paint.Style.FILL);
            // Starts at -90 degrees (12 o'clock) and sweeps clockwise. With useCenter set it draws
            // a wedge, so 0.25 fills the top-right quarter.
            canvas.drawArc(area, -90f, 360f * progress, true, paint);
        }
    }
}
