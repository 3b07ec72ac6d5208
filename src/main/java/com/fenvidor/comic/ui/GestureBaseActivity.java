/*
 * Detects horizontal swipes in every dispatched touch. A fast rightward fling finishes the
 * activity through dismissOnFling, and a fast leftward one calls onSwipeLeft when
 * isLeftSwipeEnabled allows it. The down event, a VelocityTracker and the swiping flag persist
 * across dispatchTouchEvent calls. Once a move qualifies as a swipe, the event is changed to a
 * cancel before the views see it. Subclasses opt out through shouldHandleGesture.
 */
package com.fenvidor.comic.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.fenvidor.comic.R;
import com.fenvidor.comic.eventbus.GestureEnableEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 继承该activity，可以实现右滑关闭
 */
@SuppressLint("Registered")
public class GestureBaseActivity extends StatBaseActivity {

	/**
	 * Set by a qualifying move and cleared on up or cancel. An up event measures fling velocity
	 * only while this flag is set.
	 */
	boolean swiping = false;
	private MotionEvent downEvent;
	private int touchSlop;
	private VelocityTracker velocityTracker;
	private int maxFlingVelocity;
	protected boolean gestureEnabled = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		touchSlop = getResources().getDimensionPixelSize(R.dimen.touch_slop);
		ViewConfiguration vc = ViewConfiguration.get(getApplicationContext());
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (shouldHandleGesture(ev)) {
			final int action = ev.getAction() & MotionEvent.ACTION_MASK;
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(ev);
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (downEvent != null) {
					downEvent.recycle();
				}
				downEvent = MotionEvent.obtain(ev);
				break;
			case MotionEvent.ACTION_UP:
				if (swiping) {
					final VelocityTracker tracker = velocityTracker;
					// Units of 1000 give pixels per second, capped at the system's maximum fling
					// velocity. Example: 900 px/s to the right passes the 700 threshold and
					// finishes the activity, while 500 px/s only ends the swipe.
					tracker.computeCurrentVelocity(1000, maxFlingVelocity);
					final int velocityX = (int) tracker.getXVelocity();
					swiping = false;
					if (velocityTracker != null) {
						velocityTracker.recycle();
						velocityTracker = null;
					}
					if (velocityX > 700 && gestureEnabled) {
						dismissOnFling();
						ev.setAction(MotionEvent.ACTION_CANCEL);
					} else if (velocityX < -700) {
						onSwipeLeft();
						ev.setAction(MotionEvent.ACTION_CANCEL);

					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (downEvent == null) {
					downEvent = MotionEvent.obtain(ev);
				}
				float x = MotionEventCompat.getX(ev, 0) - downEvent.getX();
				// Vertical movement is doubled before the comparison. Example with touchSlop 8: dx
				// 30 and dy 10 give y 20, and since 30 exceeds both 24 and 20, it is a swipe. With
				// dy 16, y becomes 32 and it is not.
				float y = (MotionEventCompat.getY(ev, 0) - downEvent.getY()) * 2;
				// 水平位移需超过三倍touchSlop且大于加权后的垂直位移，才视为侧滑
				if (x > (touchSlop*3)
						&& Math.abs(x) > Math.abs(y)&&gestureEnabled
						|| isLeftSwipeEnabled()&& -x > (touchSlop*3) && Math.abs(x) > Math.abs(y)) {
					// && binds tighter than ||. A rightward swipe needs gestureEnabled, while
					// isLeftSwipeEnabled lets a large leftward move through regardless
					// of gestureEnabled.
					swiping = true;
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				velocityTracker.recycle();
				velocityTracker = null;
				swiping = false;
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 判断当前Activity是否处理滑动手势，如果不支持右滑关闭，可以重写该方法，始终返回false
	 */
	protected boolean shouldHandleGesture(MotionEvent ev) {
		return true;
	}

	/**
	 * 右滑时，需要finish()掉Activity
	 */
	protected void dismissOnFling() {
		finish();
	}

	protected void onSwipeLeft(){

	}

	protected boolean isLeftSwipeEnabled() {
		return false;
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEnableEvent(GestureEnableEvent event) {
		gestureEnabled = event.isEnabled();
	}
}
