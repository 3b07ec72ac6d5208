/*
 * Draws a filled pill-shaped background behind the layout's children and, on top of it, fading
 * copies of the same shape centred in the view. onMeasure derives the centre and the starting wave
 * size. addWave appends a timestamped WavedRoundRect. onDraw paints the base shape plus every wave
 * younger than duration, drops older ones, and schedules another frame 10 ms later while any
 * remain. Each wave computes its own size and alpha from its elapsed time, the interpolator and
 * the outer view's measured sizes.
 */
package com.fenvidor.library.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import com.fenvidor.library.ui.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WavedRoundRectLayout extends RelativeLayout {
	private long duration; // 动画坐标所用时间 ms
	private long speed; // 动画添加速度 ms
	private int color; // 波纹颜色
	private Interpolator interpolator; // 差值器

	/**
	 * Starts true, so onDraw paints nothing until setDisable(false) is called.
	 */
	private boolean disabled = true;
	private List<WavedRoundRect> waves = new ArrayList<WavedRoundRect>();
	private float minWaveWidth, viewWidth, minWaveHeight, viewHeight;
	private float centerX, centerY;
	private Paint paint;
	private RectF waveRect = new RectF();
    private long lastWaveTime;

    private Runnable waveRunnable = new Runnable() {

        @Override
        public void run() {
            if (running) {
                addWave();
                postDelayed(waveRunnable, speed);
            }
        }
    };

	private boolean running;

	public WavedRoundRectLayout(Context context, AttributeSet attrs,
                                int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// A ViewGroup skips onDraw by default; without this the shapes are never painted.
		setWillNotDraw(false);
		this.running = false;
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.WavedRoundRectLayout);
		color = typedArray.getColor(R.styleable.WavedRoundRectLayout_color,
				Color.rgb(0xc0, 0xe9, 0xf8));
		duration = typedArray.getInteger(R.styleable.WavedRoundRectLayout_duration, 3000);
		speed = typedArray.getInteger(R.styleable.WavedRoundRectLayout_speed, 1000);
		typedArray.recycle();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);

		// Clamping keeps the gap between accepted waves no longer than one wave's lifetime.
		if (speed > duration) {
			speed = duration;
		}

		// The field is still null here, so this installs the default DecelerateInterpolator(1.5).
		setInterpolator(interpolator);
	}

	public WavedRoundRectLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		centerX = viewWidth / 2;
		centerY = viewHeight / 2;
		float paddingedWidth = viewWidth - (getPaddingLeft() + getPaddingRight());
		float paddingedHeight = viewHeight - (getPaddingTop() + getPaddingBottom());
		// Starting size is the padded area plus half its height in width and a third more in
		// height; a 200x100 view without padding gives 250 x 133.3, and waves then move toward the
		// measured 200 x 100.
		minWaveWidth = paddingedWidth + paddingedHeight / 2;
		minWaveHeight = paddingedHeight + paddingedHeight / 3;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (disabled)
			return;
		paint.setColor(color);
		paint.setAlpha(255);
		// The base shape is drawn at full alpha before the waves, so every wave blends over it.
		drawWave(centerX, centerY, minWaveWidth, minWaveHeight, canvas, waveRect, paint);

		Iterator<WavedRoundRect> iterator = waves.iterator();
		while (iterator.hasNext()) {
			WavedRoundRect wave = iterator.next();
			if (System.currentTimeMillis() - wave.createTime < duration) {
				paint.setAlpha(wave.getAlpha());
				drawWave(centerX, centerY, wave.getWidth(), wave.getHeight(), canvas, waveRect, paint);
			} else {
				// Removing through the iterator is what allows pruning expired waves inside this
				// loop.
				iterator.remove();
			}
		}
		if (waves.size() > 0) {
			// Another frame is requested only while waves remain, so the redraw loop stops on its
			// own once the last one expires.
			postInvalidateDelayed(10);
		}
	}

	private void drawWave(float x, float y, float w, float h, Canvas canvas, RectF waveRect, Paint paint) {
		waveRect.set(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
		// A corner radius of half the height makes the short sides fully round.
		canvas.drawRoundRect(waveRect, h / 2, h / 2, paint);
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public Interpolator getInterpolator() {
		return interpolator;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
		if (this.interpolator == null) {
			this.interpolator = new DecelerateInterpolator(1.5f);
		}
	}

	public void setDisable(boolean disable) {
		this.disabled = disable;
	}

	private void addWave() {
        long t = System.currentTimeMillis();
        // A call within speed ms of the last accepted wave adds nothing, so repeated calls cannot
        // stack waves.
        if(t - lastWaveTime >= speed) {
            WavedRoundRect wave = new WavedRoundRect();
            waves.add(wave);
            invalidate();
            lastWaveTime = t;
        }
	}

    /**
     * 波纹实体
     *
     */
    private class WavedRoundRect {
        private long createTime;

        WavedRoundRect() {
            this.createTime = System.currentTimeMillis();
        }

        public int getAlpha() {
            // Alpha falls from 150 at creation to 22 at expiry; at half of duration percent is
            // 0.425, giving (1 - 0.425) * 150 = 86.
            float percent = (System.currentTimeMillis() - createTime) * 0.85f / duration;
            return (int) ((1.0f - percent) * 150);
        }

        float getWidth() {
            float input = (System.currentTimeMillis() - createTime) * 1.0f / duration;
            // Grows or shrinks from minWaveWidth at creation toward viewWidth at duration, shaped
            // by the interpolator.
            return minWaveWidth + interpolator.getInterpolation(input) * (viewWidth - minWaveWidth);
        }

        float getHeight() {
            float input = (System.currentTimeMillis() - createTime) * 1.0f / duration;
            return minWaveHeight + interpolator.getInterpolation(input) * (viewHeight - minWaveHeight);
        }
    }
}
