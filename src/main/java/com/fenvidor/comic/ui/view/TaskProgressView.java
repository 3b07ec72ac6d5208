/*
 * Draws a task progress ring with a title, a large centre text and an optional hint line below
 * them. setCurrentNum animates the shown count from 0 up to the target, and each animation frame
 * stores the value and redraws; the arc's sweep is currentNum/totalNum of a full circle. Title,
 * centre text and total are plain fields read on the next draw, so they belong before
 * setCurrentNum triggers redraws.
 */
package com.fenvidor.comic.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.fenvidor.comic.R;
import com.fenvidor.comic.util.UIUtils;

public class TaskProgressView extends View {

    private int currentNum;
    private int totalNum;
    private String title, centerText;
    private Paint textPaint, arcPaint;

    private RectF arcRect;

    private int viewWidth, viewHeight;
    /**
     * Computed once when the class loads, from the display density UIUtils reports.
     */
    private static int RECT_PADDING = UIUtils.dpToPx(10.0f);
    private static int STROKE_WIDTH = UIUtils.dpToPx(1.5f);

    public TaskProgressView(Context context) {
        super(context);
        init();
    }

    public TaskProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TaskProgressView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Software rendering keeps the setShadowLayer glow on the arc visible, since hardware
        // acceleration before API 28 ignores shadow layers on non-text shapes.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        title = "";
        centerText = "";

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setColor(UIUtils.getColor(R.color.colorPrimary));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(STROKE_WIDTH);
        // The glow uses the arc's own colour with no offset, so it spreads evenly on all sides.
        arcPaint.setShadowLayer(UIUtils.dpToPx(3.0f), 0f, 0f, UIUtils.getColor(R.color.colorPrimary));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);

        arcRect = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        // Insetting by half the padding on each side keeps the stroke and its shadow inside the
        // view: width 200 with 30 px padding gives left 15 and right 185.
        arcRect.left = RECT_PADDING / 2;
        arcRect.top = RECT_PADDING / 2;
        arcRect.right = w - RECT_PADDING / 2;
        arcRect.bottom = h - RECT_PADDING / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawArc(canvas);
        drawText(canvas);

    }

    private void drawArc(Canvas canvas) {
        // Sweep in degrees, e.g. 3 of 8 gives 135; totalNum has to be positive first, as 0 makes
        // the float division yield NaN or infinity rather than throw.
        float angle = (1.0f * currentNum / totalNum) * 360;
        // -270 degrees equals 90, so the arc starts at the bottom of the ring and grows clockwise.
        canvas.drawArc(arcRect, -270, angle, false, arcPaint);
    }

    private void drawText(Canvas canvas) {
        textPaint.setColor(Color.parseColor("#777777"));
        textPaint.setTextSize(UIUtils.dpToPx(14.0f));
        textPaint.setTypeface(Typeface.DEFAULT);
        // Text align is CENTER, so x is the midpoint; the y values are baselines at fixed dp
        // offsets from the top.
        canvas.drawText(title, viewWidth / 2, UIUtils.dpToPx(40.0f), textPaint);

        textPaint.setColor(Color.parseColor("#FF9F9F"));
        textPaint.setTextSize(UIUtils.dpToPx(32.0f));
        // Only the centre text is bold; the title sets the normal typeface again on every draw.
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawText(centerText, viewWidth / 2, UIUtils.dpToPx(77.0f), textPaint);

        // The typeface is reset here because the centre text left it bold.
        if (hintCallback != null) {
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setColor(Color.parseColor("#999999"));
            textPaint.setTextSize(UIUtils.dpToPx(12.0f));
            // The hint is requested on each frame with the animated count, so it can follow the
            // animation.
            canvas.drawText(hintCallback.getHint(totalNum, currentNum), viewWidth / 2, UIUtils.dpToPx(95.0f), textPaint);
        }
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setCurrentNum(int currentNum) {
        // Always starts from 0, not from the shown value, and runs for 1000 ms, easing in and out.
        ValueAnimator animator = ValueAnimator.ofInt(0, currentNum).setDuration(1000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                TaskProgressView.this.currentNum = (Integer) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animator.start();
    }

    public int getCurrentNum() {
        return currentNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
    }

    public String getCenterText() {
        return centerText;
    }

    private TaskProgressView.HintCallback hintCallback;

    public void setHintCallBack(TaskProgressView.HintCallback hintCallback) {
        this.hintCallback = hintCallback;
    }


    public interface HintCallback {
        String getHint(int totalNum, int currentNum);
    }

}
