/*
 * A vertical RecyclerView that zooms and pans its children by transforming the canvas in
 * dispatchDraw, and reports scrolls, taps, double taps and zoom changes through two listener
 * interfaces. Touch handling records raw screen coordinates in dispatchTouchEvent, then
 * onTouchEvent feeds a GestureDetector, which double-taps to 2x or back to 1x with an animation,
 * and a ScaleGestureDetector for pinch zoom, and pans the zoomed content on moves. scaleFactor,
 * translateX/Y, focusX/Y, lastScale and scaling are shared by the touch code, the scale listener
 * and the animator. The custom layout manager divides vertical scroll distances by the current
 * scale so list scrolling matches the zoomed drawing.
 */
package com.fenvidor.library.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.AccelerateInterpolator;

public class ZoomableRecyclerView extends RecyclerView {
	private static final String TAG = ZoomableRecyclerView.class.getSimpleName();

	// ====================================
	// 回调接口定义
	// ====================================
	/**
	 * 滚动回调接口
	 */
	public interface OnGestureListener {

		/**
		 * 手指在屏幕上滑动，参数含手指移动的坐标位移数据和偏移数
		 * 
		 * @param dx
		 * @param dy
		 * @param distX
		 * @param distY
		 */
		void onScroll(float dx, float dy, float distX, float distY);

		/**
		 * 滚动界面，参数含x轴y轴滚动距离和之前的坐标
		 * 
		 * @param dx
		 * @param dy
		 * @param lastX
		 * @param lastY
		 */
		void onScrolled(int dx, int dy, int lastX, int lastY);

		/**
		 * 手指离开屏幕
		 * 
		 * @param ev
		 */
		void onTouchUp(MotionEvent ev);

		/**
		 * 当双击发生时被调用
		 * 
		 * @param e
		 */
		boolean onDoubleTapped(MotionEvent e);

		/**
		 * 当界面放大/缩小时被调用，主要是当放大倍数等于原始1倍时撤销调用
		 * 
		 * @param isZoomIn
		 *            是否是实际放大（手指往放大缩小比例大于原始图像比例）
		 */
		void onZoomChanged(boolean isZoomIn);
	}

	/**
	 * 点击事件回调接口
	 * 
	 */
	public interface OnTapListener {
		void onTap();
	}

	// ====================================
	// 成员变量定义
	// ====================================
	public static int screenWidth, screenHeight;

	private OnGestureListener gestureListener;
	private OnTapListener tapListener;

	// 响应双击和滚动
	private GestureDetector gestureDetector;
	// 响应缩放
	private ScaleGestureDetector scaleDetector;

	/**
	 * 当前活动指针的ID
	 */
	private int activePointerId = -1;

	/**
	 * 当前缩放倍率
	 */
	private float scaleFactor = 1.0F;

	private float viewWidth, viewHeight;
	/**
	 * translateX/Y are the canvas offsets applied before scaling; while zoomed in, moves keep them
	 * between minTranslateX/Y and 0.
	 */
	private float lastX, lastY, downX, downY, translateX, translateY;
	private float focusX, focusY;
	private float minTranslateX = 0.0f;
	private float minTranslateY = 0.0f;

	private boolean zoomable = false; // 是否可缩放
	private float lastScale = 1.0f;
	private boolean scaling = false;

	private long touchDownTime;

	{
		ZONE_START = 0;
		ZONE_MIDDLE = 1;
		ZONE_END = 2;
		ZONE_SPLIT_A = 1.0f / 3.0f;
		ZONE_SPLIT_B = 1.0f / 3.0f;
		ZONE_SPLIT_C = 1.0f - 1.0f / 3.0f - 1.0f / 3.0f;
		orientation = 1;
	}

	public ZoomableRecyclerView(Context context) {
		super(context);
		init(context);
	}

	public ZoomableRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		SupportLinearLayoutManager layoutManager = new SupportLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
		layoutManager.setScaleFactor(scaleFactor);
		this.setLayoutManager(layoutManager);
		gestureDetector = new GestureDetector(context, new InnerGestureListener());
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

		// Zone tests compare raw screen coordinates, so they need the whole display size rather
		// than the view size.
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
	}

	private final int ZONE_START;
	private final int ZONE_MIDDLE;
	private final int ZONE_END;
	private final float ZONE_SPLIT_A;
	private final float ZONE_SPLIT_B;
	private final float ZONE_SPLIT_C;
	// 0：水平方向分左、中、右；其他：垂直方向分上、中、下
	private int orientation;

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		viewWidth = MeasureSpec.getSize(widthSpec);
		viewHeight = MeasureSpec.getSize(heightSpec);
		super.onMeasure(widthSpec, heightSpec);
	}

	/**
	 * 设置滚动回调
	 * 
	 * @param gestureListener
	 */
	public void setOnGestureListener(OnGestureListener gestureListener) {
		this.gestureListener = gestureListener;
	}

	public void setOnTapListener(OnTapListener tapListener) {
		this.tapListener = tapListener;
	}

	public float getScaleFactor() {
		return scaleFactor;
	}

	public void setZoomable(boolean zoomable) {
		this.zoomable = zoomable;
	}

	private float touchRawX, touchRawY;

	/**
	 * Finds which third of the screen the last ACTION_DOWN fell in; with a 1800 px screen height,
	 * stepA is 600 and stepB 1200, so a touch at raw Y 900 returns ZONE_MIDDLE, and a negative
	 * coordinate returns -1.
	 */
	private int getTouchZone() {
		int area = -1;
		if (orientation == 0) {
			float stepA = screenWidth * ZONE_SPLIT_A;
			float stepB = screenWidth * (1.0f - ZONE_SPLIT_B);
			float stepC = screenWidth * (ZONE_SPLIT_A + ZONE_SPLIT_B + ZONE_SPLIT_C);
			if (touchRawX < 0) {
				area = -1;
			} else if (touchRawX < stepA) {
				area = ZONE_START;
			} else if (touchRawX < stepB) {
				area = ZONE_MIDDLE;
			} else if (touchRawX < stepC) {
				area = ZONE_END;
			} else {
				touchRawX = -1;
			}
		} else {
			float stepA = screenHeight * ZONE_SPLIT_A;
			float stepB = screenHeight * (1.0f - ZONE_SPLIT_B);
			float stepC = screenHeight * (ZONE_SPLIT_A + ZONE_SPLIT_B + ZONE_SPLIT_C);
			if (touchRawY < 0) {
				area = -1;
			} else if (touchRawY < stepA) {
				area = ZONE_START;
			} else if (touchRawY < stepB) {
				area = ZONE_MIDDLE;
			} else if (touchRawY < stepC) {
				area = ZONE_END;
			} else {
				touchRawY = -1;
			}
		}
		return area;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {

		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: // 按下
			// Raw coordinates are stored here, before any child or detector sees the event, for
			// getTouchZone during a double tap.
			touchRawX = e.getRawX();
			touchRawY = e.getRawY();
			break;
		case MotionEvent.ACTION_UP: // 上抬
			if (gestureListener != null) {
				// Reported for every up or cancel, even when children consume the event.
				gestureListener.onTouchUp(e);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (gestureListener != null) {
				gestureListener.onTouchUp(e);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The RecyclerView scrolls first; the code below adds zoom and pan on top.
		super.onTouchEvent(event);
		final int action = event.getAction();

		// When the gesture detector consumes the event, the scale detector and the pan logic below
		// are skipped for it.
		if (gestureDetector.onTouchEvent(event)) {
			Log.d(TAG, "onTouchEvent, interrupt!");
			return true;
		}
		scaleDetector.onTouchEvent(event);
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			this.touchDownTime = System.currentTimeMillis();
			final float x = event.getX();
			final float y = event.getY();
			downX = x;
			downY = y;
			lastX = x;
			lastY = y;
			activePointerId = event.getPointerId(0);

			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// Returns -1 when the tracked pointer is absent from this event, for example after a
			// down that never reached this method.
			final int pointerIndex = event.findPointerIndex(activePointerId);
			if (pointerIndex == -1) {
				Log.d(TAG, "onTouchEvent, interrupt2!");
				return super.onTouchEvent(event);
			}
			final float x;
			final float y;
			try {
				x = event.getX(pointerIndex);
				y = event.getY(pointerIndex);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				Log.d(TAG, "onTouchEvent, interrupt3!");
				return super.onTouchEvent(event);
			}
			float scrollX = x - lastX;
			float scrollY = y - lastY;
			// Finger movement is reported only at 1x, so listeners get no scroll callbacks while
			// the content is zoomed.
			if (!isZoomed() && gestureListener != null) {
				gestureListener.onScroll(scrollX, scrollY, Math.abs(scrollX), Math.abs(scrollY));
			}
			if (scaling == true) {
				// Shifting by the focus times the scale change keeps the focus point still; with
				// focus 300, lastScale 1 and scaleFactor 1.5, translateX drops by 150, and 300 *
				// 1.5 - 150 = 300.
				float relateScale = lastScale - scaleFactor;
				translateX += focusX * relateScale;
				translateY += focusY * relateScale;

				lastScale = scaleFactor;
			} else if (scaleFactor > 1.0f) {
				translateX += scrollX;
				translateY += scrollY;

				// Clamps the pan so scaled content keeps covering the view; at width 1000 and
				// scale 2, minTranslateX is -1000, allowing translateX from -1000 to 0.
				if (translateX > 0.0f) {
					translateX = 0.0f;
				} else if (translateX < minTranslateX) {
					translateX = minTranslateX;
				}

				if (translateY > 0) {
					translateY = 0;
				} else if (translateY < minTranslateY) {
					translateY = minTranslateY;
				}
			}
			lastX = x;
			lastY = y;
			invalidate();
			break;
		}
		case MotionEvent.ACTION_UP: {
			activePointerId = -1;
			if (isTap(event)) {
				tapListener.onTap();
			} else {
				notifyZoomChanged();
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			activePointerId = -1;
			if (isTap(event)) {
				tapListener.onTap();
			}
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			// 多指情况
			final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			final int pointerId = event.getPointerId(pointerIndex);
			if (pointerId == activePointerId) {
				// When the tracked finger lifts, tracking moves to the other pointer and lastX/Y
				// are reset to it so the next move does not jump.
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				lastX = event.getX(newPointerIndex);
				lastY = event.getY(newPointerIndex);
				activePointerId = event.getPointerId(newPointerIndex);
			}
			break;
		}
		}

		return true;
	}

	private boolean isTap(MotionEvent event) {

		// A tap needs more than 50 ms since the down and under 20 px of travel on each axis; a
		// null tapListener always yields false, which guards the onTap calls.
		if (System.currentTimeMillis() - this.touchDownTime > 50) {
			float currX = event.getX();
			float currY = event.getY();
			return tapListener != null && Math.abs(currX - downX) < 20 && Math.abs(currY - downY) < 20;
		}
		return false;
	}

	@Override
	protected void onScrollChanged(int l, int t, int ol, int ot) {
		super.onScrollChanged(l, t, ol, ot);
		if (gestureListener != null) {
			gestureListener.onScrolled(l, t, ol, ot);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (zoomable) {
			canvas.save(Canvas.MATRIX_SAVE_FLAG);
			canvas.translate(translateX, translateY);
			canvas.scale(scaleFactor, scaleFactor);
			canvas.restore();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (zoomable) {
			canvas.save(Canvas.MATRIX_SAVE_FLAG);
			canvas.translate(translateX, translateY);
			canvas.scale(scaleFactor, scaleFactor);
		}
		super.dispatchDraw(canvas);
		if (zoomable) {
			canvas.restore();
			// Invalidating after every draw keeps the view redrawing continuously while zoomable.
			invalidate();
		}
	}

	private synchronized void animateScale(float factor) {
		// Animates over 300 ms from the current scale to factor.
		ValueAnimator valueAnim = ValueAnimator.ofFloat(this.scaleFactor, factor);
		valueAnim.setDuration(300);
		valueAnim.setInterpolator(new AccelerateInterpolator());
		valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scaleFactor = (Float) animation.getAnimatedValue();
				applyScaleToLayoutManager();
				// Each frame uses the same focus-anchored shift as the move handler, then
				// recomputes the pan bounds for the new scale.
				float relateScale = lastScale - scaleFactor;
				translateX += focusX * relateScale;
				translateY += focusY * relateScale;

				minTranslateX = viewWidth - viewWidth * scaleFactor;
				minTranslateY = viewHeight - viewHeight * scaleFactor;

				if (translateX > 0.0f) {
					// Below 1x, X is left unclamped so the shrinking content can stay anchored at
					// the focus.
					if (scaleFactor >= 1.0f) {
						translateX = 0.0f;
					}
				} else if (translateX < minTranslateX) {
					if (scaleFactor >= 1.0f) {
						translateX = minTranslateX;
					}
				}

				if (translateY > 0.0f) {
					if (scaleFactor >= 1.0f) {
						translateY = 0.0f;
					}
				} else if (translateY < minTranslateY) {
					translateY = minTranslateY;
				}

				invalidate();
				lastScale = scaleFactor;
			}
		});
		valueAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				scaling = false;
				notifyZoomChanged();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		// Set before starting so moves during the animation use the focus-adjust branch instead of
		// panning.
		scaling = true;
		valueAnim.start();
	}

	private class InnerGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent event) {
			if (zoomable) {
				// Only double taps in the middle third zoom; at 1x this animates to 2x, above 1x
				// it returns to 1x, and below 1x nothing animates.
				if (getTouchZone() == ZONE_MIDDLE) {
					focusX = event.getX();
					focusY = event.getY();

					if (1.0f < scaleFactor) {
						animateScale(1.0f);
					} else if (scaleFactor == 1.0f) {
						animateScale(2.0f);
					}
				}
			}

			if (gestureListener != null) {
				gestureListener.onDoubleTapped(event);
			}

			// Returning false means a double tap never stops onTouchEvent early.
			return false;
		}
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return super.onScaleBegin(detector);
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			if (zoomable) {
				scaleFactor *= detector.getScaleFactor();
				// Clamped to 0.6–3.0; 2.8 times a pinch factor of 1.2 gives 3.36, stored as 3.0.
				scaleFactor = Math.max(0.6f, Math.min(scaleFactor, 3.0f));
				applyScaleToLayoutManager();

				minTranslateX = viewWidth - viewWidth * scaleFactor;
				minTranslateY = viewHeight - viewHeight * scaleFactor;

				focusX = detector.getFocusX();
				focusY = detector.getFocusY();

				scaling = true;

				invalidate();

				return true;
			} else {
				return super.onScale(detector);
			}
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			if (zoomable) {
				// A pinch that ends below 1x animates back to 1x; larger scales stay as they are.
				if (scaleFactor < 1.0f) {
					animateScale(1.0f);
				}

				scaling = false;
			}
		}
	}

	public boolean isZoomed() {
		// Exact float compare, so any scale other than exactly 1.0 counts as zoomed.
		return scaleFactor != 1.0f;
	}

	private void applyScaleToLayoutManager() {
		if (getLayoutManager() instanceof SupportLinearLayoutManager) {
			((SupportLinearLayoutManager) getLayoutManager()).setScaleFactor(scaleFactor);
		}
	}

	private void notifyZoomChanged() {
		if (gestureListener != null) {
			// Scaling by 10000 and truncating ignores tiny differences from 1; 1.00004 gives 10000
			// and fires nothing, while 1.5 gives 15000 and reports a zoom in.
			int value = (int) (this.lastScale * 10000.0f);
			if (value != 10000) {
				gestureListener.onZoomChanged(value > 10000);
			}
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------
	// 内部类
	// ---------------------------------------------------------------------------------------------------------------------
	public static class SupportLinearLayoutManager extends LinearLayoutManager {

		private float scaleFactor = 1.0f;

		public SupportLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
			super(context, orientation, reverseLayout);
		}

		public void setScaleFactor(float scaleFactor) {
			this.scaleFactor = scaleFactor;
		}

		// 按缩放倍率换算滚动距离
		@Override
		public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
			// Rounds half away from zero; dy 7 at scale 2 gives 4, and dy -7 gives -4.
			int scaledDy = (int) (dy / scaleFactor + (dy < 0 ? -0.5 : 0.5));
			int result = super.scrollVerticallyBy(scaledDy, recycler, state);
			// Any shortfall, as at a list end, returns the amount actually scrolled; otherwise the
			// unscaled dy is returned so the whole request counts as consumed.
			if (result != scaledDy) {
				return result;
			}
			return dy;
		}
	}
}
