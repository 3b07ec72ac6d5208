/*
 * Draws a dimming overlay and cuts highlight holes in it over target rectangles, stepping through
 * them as a guide. Callers fill lists indexed by step: target ViewInfo, LightType shape, a
 * LayoutStyle that adds hint views, and an optional duration. viewInfos, lightTypes and
 * layoutStyles need an entry for every step index reached. onDraw paints the overlay and the holes
 * that displayMode selects, and schedules next() when the step has a positive duration; taps call
 * next() too. next() either advances currentIndex and shows that step's LayoutStyle or, in ShowAll
 * mode or on the last step, removes the view and calls the dismiss listener.
 */
package com.lorvonor;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 引导层view
 */
public class GuideView extends FrameLayout implements View.OnClickListener {

    private Paint paint;
    private Paint blurPaint;

    private PorterDuffXfermode xfermode;

    private BlurMaskFilter blurMaskFilter;

    private int blurRadius;

    private int overlayColor;

    private List<ViewInfo> viewInfos;

    private List<LightType> lightTypes;

    private List<LayoutStyle> layoutStyles;

    private List<Long> displayDurations;

    private int currentIndex;

    private DisplayMode displayMode;

    private boolean clickToNext;

    /**
     * Held weakly so the overlay does not keep the chosen layout alive.
     */
    private WeakReference<ViewGroup> customParent;

    private OnDismissListener dismissListener;

    private OnBeginShowListener beginShowListener;

    public GuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 设置蒙层透明度
     *
     * @param alpha 0~255
     */
    public void setAlpha(int alpha) {
        // An int overload beside View.setAlpha(float): it changes only the black overlay color,
        // e.g. 204 gives the default 80% dim, seen on the next draw.
        overlayColor = Color.argb(alpha, 0, 0, 0);
    }


    public void setBlur(int blur) {
        blurRadius = blur;
        // Hardware-accelerated drawing does not support BlurMaskFilter on many Android versions,
        // so the view switches to software even for 0; a radius of 0 or less clears the filter.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        blurMaskFilter = blur > 0 ? new BlurMaskFilter(blur, BlurMaskFilter.Blur.OUTER) : null;
    }

    /**
     * 点击后显示下一层
     *
     * @param clickToNext 是否开启点击后显示下一层
     */
    public void setClickToNext(boolean clickToNext) {
        this.clickToNext = clickToNext;
    }

    /**
     * 设置要高亮的view坐标点和宽高
     *
     * @param viewInfos 坐标
     */
    public void setViewInfos(List<ViewInfo> viewInfos) {
        this.viewInfos = viewInfos;
    }

    /**
     * 设置蒙层在高亮区域附近的样式
     *
     * @param layoutStyles 蒙层样式
     */
    public void setLayoutStyles(List<LayoutStyle> layoutStyles) {
        this.layoutStyles = layoutStyles;
    }

    /**
     * 设置要高亮区域的样式
     *
     * @param lightTypes 样式
     */
    public void setLightTypes(List<LightType> lightTypes) {
        this.lightTypes = lightTypes;
    }

    /**
     * 设置蒙层显示时长
     *
     * @param displayDurations 时长 毫秒
     */
    public void setDisplayDurations(List<Long> displayDurations) {
        this.displayDurations = displayDurations;
    }

    /**
     * 设置蒙层在某个布局中
     *
     * @param customParent 自定义的布局
     */
    public void setCustomParent(ViewGroup customParent) {
        this.customParent = new WeakReference<ViewGroup>(customParent);
    }

    /**
     * 获取蒙层所在布局
     */
    public ViewGroup getCustomParent() {
        return customParent == null ? null : customParent.get();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offscreen layer lets the XOR passes clear pixels of the overlay alone;
        // restoreToCount then composites the holed overlay onto the screen.
        final int layer = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(overlayColor);
        switch (displayMode) {
            case ShowAll:
                for (int i = 0; i < viewInfos.size(); i++) {
                    drawLight(canvas, i);
                }
                break;
            case Add:
                for (int i = 0; i <= currentIndex; i++) {
                    drawLight(canvas, i);
                }
                break;
            case OneByOne:
                drawLight(canvas, currentIndex);
                break;
        }
        canvas.restoreToCount(layer);
        // Each draw of a step with a positive duration posts a timer; the captured index makes a
        // timer whose step has already been left do nothing.
        if (displayDurations != null && displayDurations.size() > 0 && isValidIndex(displayDurations, currentIndex) && displayDurations.get(currentIndex) > 0) {
            final int index = currentIndex;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (index == currentIndex) {
                        next();
                    }
                }
            }, displayDurations.get(currentIndex));
        }
    }

    /**
     * 初始化全局参数
     */
    private void init() {
        displayMode = DisplayMode.OneByOne;
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        overlayColor = Color.argb(204, 0, 0, 0);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
        // FrameLayout skips onDraw by default; clearing this flag makes the overlay draw.
        setWillNotDraw(false);
        setClickable(true);
        setOnClickListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With clickToNext on, every touch is taken from the child hint views so the tap reaches
        // this view's click handler and advances the step.
        return clickToNext || super.onInterceptTouchEvent(ev);
    }

    /**
     * 绘制模糊效果
     */
    private void drawBlurLight(Canvas canvas, int index) {
        if (blurMaskFilter != null) {
            if (blurPaint == null) {
                blurPaint = new Paint();
                blurPaint.setColor(Color.WHITE);
                blurPaint.setStyle(Paint.Style.FILL);
                blurPaint.setAntiAlias(true);
            }
            blurPaint.setMaskFilter(blurMaskFilter);
            drawLightShape(canvas, blurPaint, index);
        }
    }

    /**
     * 绘制蒙层镂空区域
     */
    private void drawLight(Canvas canvas, int index) {
        // The glow goes first; its OUTER filter paints only outside the shape, so it survives the
        // cut-out below as a halo round the hole.
        if (blurRadius > 0) {
            drawBlurLight(canvas, index);
        }
        paint.setXfermode(null);
        // Painting the shape opaque first makes destination alpha 1, so the XOR pass gives 1 + 1 -
        // 2·1·1 = 0, a fully clear hole; XOR straight onto the 80% overlay would leave 1 + 0.8 -
        // 1.6 = 0.2.
        drawLightShape(canvas, paint, index);
        paint.setXfermode(xfermode);
        drawLightShape(canvas, paint, index);
        paint.setXfermode(null);
    }

    /**
     * 绘制镂空形状
     *
     * @param canvas 画布
     * @param paint  画笔
     * @param index  当前层数
     */
    private void drawLightShape(Canvas canvas, Paint paint, int index) {
        ViewInfo viewInfo = viewInfos.get(index);
        if (viewInfo != null) {
            LightType lightType = lightTypes.get(index);
            // A step with no shape falls back to a rectangle; a null ViewInfo draws nothing.
            if (lightType == null) {
                lightType = LightType.Rectangle;
            }
            RectF rectF = new RectF(viewInfo.x, viewInfo.y, viewInfo.x + viewInfo.width, viewInfo.y + viewInfo.height);
            switch (lightType) {
                case Rectangle:
                    canvas.drawRect(rectF, paint);
                    break;
                case RoundRect:
                    // Corner radius is half the height, giving pill-shaped ends.
                    canvas.drawRoundRect(rectF, viewInfo.height / 2, viewInfo.height / 2, paint);
                    break;
                case Oval:
                    canvas.drawOval(rectF, paint);
                    break;
                case Circle:
                    // Radius is the larger half side, so the circle spans the target's longer
                    // side: a 100×40 target gets radius 50 around its center.
                    int radius = viewInfo.width / 2 < viewInfo.height / 2 ? viewInfo.height / 2 : viewInfo.width / 2;
                    canvas.drawCircle(viewInfo.x + viewInfo.width / 2, viewInfo.y + viewInfo.height / 2, radius, paint);
                    break;
            }
        }
    }

    /**
     * 设置蒙层消失回调
     */
    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * 设置蒙层显示回调
     */
    public void setOnBeginShowListener(OnBeginShowListener listener) {
        this.beginShowListener = listener;
    }

    @Override
    public void onClick(View v) {
        next();
    }

    public void next() {
        // ShowAll shows every step at once, so any next() ends the guide, as does leaving the last
        // index.
        if (displayMode == DisplayMode.ShowAll || currentIndex == viewInfos.size() - 1) {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            if (dismissListener != null)
                dismissListener.onDismiss();
        } else {
            if (displayMode == DisplayMode.Add) {
                currentIndex++;
                // Add keeps earlier hint views and redraws to cut holes 0 through currentIndex.
                layoutStyles.get(currentIndex).show(viewInfos.get(currentIndex), this);
                invalidate();
            } else {
                currentIndex++;
                // OneByOne clears the previous step's hint views before the new LayoutStyle adds
                // its own.
                removeAllViews();
                layoutStyles.get(currentIndex).show(viewInfos.get(currentIndex), this);
            }
        }
    }


    private static boolean isValidIndex(List<?> list, int position) {
        return list != null && position >= 0 && position < list.size();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnBeginShowListener {
    }
}
