/*
 * Draws a circular progress indicator: a filled background disc, a full ring track, and over it
 * either a stroked arc or a filled sector whose sweep is progress/max of 360 degrees, with an
 * optional centred percentage. Colours, sizes, max, text visibility and style come from the
 * RoundProgressBar styleable at construction, with defaults for absent attributes. setProgress
 * clamps the value and requests a redraw from any thread via postInvalidate; the other setters
 * only change fields read by the next onDraw.
 */
package com.fenvidor.comic.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.fenvidor.comic.R;

public class RoundProgressBar extends View {

    private Paint paint;
    private int backgroundColor;
    private int circleColor;
    private int circleProgressColor;
    private int textColor;
    private float textSize;
    private float roundWidth;
    /**
     * Current value, kept in 0..max by setProgress; it is a long, so 360 * progress in onDraw is
     * computed in long arithmetic.
     */
    private long progress;
    private long max;
    private boolean textVisible;

    private int style; //0-画圆弧,1-扇形

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        // Attributes are read by position within the styleable; each call's second argument is the
        // value used when the attribute is absent.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        backgroundColor = array.getColor(0, 0x00000000);
        circleColor = array.getColor(2, 0xffff0000);
        circleProgressColor = array.getColor(3, 0xff00ff00);
        textColor = array.getColor(6, 0xff00ff00);

        textSize = array.getDimension(8, 15);
        roundWidth = array.getDimension(4, 5);
        max = array.getInteger(1, 100);
        textVisible = array.getBoolean(7, true);
        style = array.getInt(5, 0);
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both centre coordinates use half the width, so the circles fit only when the height is
        // at least the width.
        int centre = getWidth() / 2;
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(centre);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, centre, paint);

        // The ring is stroked on its centre line, so the radius is pulled in by half the stroke to
        // keep it inside the view: width 100 and roundWidth 10 give centre 50, radius 45, and a
        // ring spanning 40 to 50 from the centre.
        int radius = (int) (centre - roundWidth / 2);
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, radius, paint);
        // Stroke width goes back to 0 before the text, because the paint is still in STROKE style
        // and the ring width would otherwise thicken the glyph outlines.
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        int percent = 0;
        if (max != 0) {
            // Float division, then truncation: progress 37 of max 200 gives 18.5, truncated to 18
            // and shown as "18%"; max 0 leaves 0%.
            percent = (int) (((float) progress / (float) max) * 100);
        }
        float textWidth = paint.measureText(percent + "%");
        if (textVisible && style == 0) {
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint);
        }
        paint.setStrokeWidth(roundWidth);
        paint.setColor(circleProgressColor);
        // Forces full opacity, overriding any alpha in circleProgressColor.
        paint.setAlpha(255);
        final RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius);
        switch (style) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                // Starts at the top (-90 degrees) and sweeps clockwise; the sweep uses long
                // integer division, so 37 of 200 gives 13320 / 200 = 66 degrees, and max 0 is
                // guarded so nothing divides by zero.
                canvas.drawArc(oval, -90, max == 0 ? 0f : 360 * progress / max, false, paint);
                break;
            // Style 1 fills a pie slice from the 3 o'clock position (0 degrees) through the
            // centre; nothing is drawn at zero progress.
            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0) {
                    canvas.drawArc(oval, 0, max == 0 ? 0f : 360 * progress / max, true, paint);
                }
                break;
            // Any other style value draws only the background and ring, with no progress and no
            // text.
            default:
                break;
        }
    }

    public synchronized long getMax() {
        return max;
    }

    /**
     * Rejects negative values; progress is not reclamped and no redraw is requested, so a lower
     * max shows only on the next draw or setProgress.
     */
    public synchronized void setMax(long max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized long getProgress() {
        return progress;
    }

    /**
     * Values above max are clamped to max, e.g. 150 with max 100 stores 100; postInvalidate lets
     * this be called from a worker thread.
     */
    public synchronized void setProgress(long progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    public int getCricleColor() {

        return circleColor;
    }

    public void setCricleColor(int cricleColor) {
        this.circleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return circleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.circleProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

}
