/*
 * Turns a horizontal drag to the left into a rubber-band slide of two views and, if the release
 * comes far enough out, into a trigger callback. setViews must be called before any touch event
 * reaches onTouchEvent, which consumes every event it gets. A drag starts once horizontal movement
 * passes the touch slop and outweighs vertical movement. The views then follow the finger at half
 * speed, clamped between zero and maxSlideDistance to the left, and the hint text changes past
 * triggerDistance. On release or cancel both views animate back to zero over a time based on the
 * last horizontal velocity.
 */
package com.fenvidor.comic.ui.photo.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.library.util.log.Log;

public class SlideToLoadPostController {
    private static final String TAG = SlideToLoadPostController.class.getSimpleName();
    /**
     * Both limits are converted from dp when the class loads. Translation never goes beyond
     * -maxSlideDistance, and a release beyond triggerDistance fires the callback.
     */
    private static final int maxSlideDistance = UIUtils.dpToPx(100);
    private static final int triggerDistance = UIUtils.dpToPx(60);

    private float downX;
    private float downY;

    private float startTranslationX;

    private boolean isDragging = false;
    /**
     * True until the first ACTION_MOVE of a gesture, which re-records the starting point instead
     * of moving anything.
     */
    private boolean isFirstMove = true;

    private Callback callback;
    private float touchSlop;

    // 主要滑动的View
    private View slidingView;

    //跟随滑动的View
    private View pairedView;
    private ValueAnimator slidingAnimator;
    private ValueAnimator pairedAnimator;
    private AnimatorSet animatorSet;
    /**
     * Last horizontal velocity in pixels per 100 ms, sampled on each move and used to size the
     * return animation.
     */
    private float lastXVelocity;
    private VelocityTracker velocityTracker;
    private int pointerId;
    private TextView hintView;

    public interface Callback {
        void onSlideTriggered();
    }

    /**
     * The value animators are created once and reused. Each one writes its value to slidingView or
     * pairedView, so those views must be set before an animation runs.
     */
    public SlideToLoadPostController(Context context, Callback callback) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        slidingAnimator = new ValueAnimator();
        slidingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationX = (float) animation.getAnimatedValue();
                slidingView.setTranslationX(translationX);
            }
        });
        pairedAnimator = new ValueAnimator();
        pairedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationX = (float) animation.getAnimatedValue();
                pairedView.setTranslationX(translationX);
            }
        });
        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.setDuration(200);
        this.callback = callback;
    }

    public void setViews(View slidingView, View pairedView, TextView hintView) {
        this.slidingView = slidingView;
        this.pairedView = pairedView;
        this.hintView = hintView;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // While the return animation runs, events are swallowed without being tracked, so a new
        // drag cannot start mid-animation.
        if (slidingAnimator.isRunning()) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float downTranslationX;
        int eventAction = event.getAction();
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                isFirstMove = true;
                downX = event.getRawX();
                downY = event.getRawY();
                startTranslationX = slidingView.getTranslationX();
                pointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                // Resetting the baseline here makes dx and dy count from the first move event, so
                // movement before it is ignored.
                if (isFirstMove) {
                    // 第一次移动时重新记录起点
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startTranslationX = slidingView.getTranslationX();
                    pointerId = event.getPointerId(0);
                    isFirstMove = false;
                    break;
                }
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (isDragging) {
                    // Worked example at 1 px per dp, starting from 0: a finger move of -150 gives
                    // -75, which is past the 60 trigger, so the release hint shows. A move of -300
                    // gives -150, clamped to -100, and any result to the right is clamped to 0.
                    float tx = startTranslationX + dx / 2;
                    if (tx < -maxSlideDistance) {
                        tx = -maxSlideDistance;
                    }
                    float translationX = tx > 0 ? 0 : tx;
                    if (Math.abs(translationX) > triggerDistance) {
                        UIUtils.setTextSafely(hintView, UIUtils.getString(R.string.up_to_post_detail));
                    } else {
                        UIUtils.setTextSafely(hintView, UIUtils.getString(R.string.slide_to_post_detail));
                    }
                    slidingView.setTranslationX(translationX);
                    pairedView.setTranslationX(translationX);
                } else {
                    // Dragging begins only when horizontal travel exceeds the touch slop and is
                    // larger than vertical travel. The move that decides this does not move the
                    // views yet.
                    isDragging = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
                }
                // A unit of 100 gives velocity in pixels per 100 ms, which the release code
                // divides into the distance to get milliseconds.
                velocityTracker.computeCurrentVelocity(100);
                lastXVelocity = velocityTracker.getXVelocity(pointerId);
                Log.d(TAG, "MOVING mLastXVelocity = " + lastXVelocity);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downTranslationX = slidingView.getTranslationX();
                float pairedTranslationX = pairedView.getTranslationX();
                // A release with both views at zero, such as a tap or a vertical swipe, starts no
                // animation and cannot fire the callback.
                if (downTranslationX != 0 || pairedTranslationX != 0) {
                    slidingAnimator.setFloatValues(downTranslationX, 0);
                    // The paired view animates from the sliding view's offset, not its own; the
                    // two were kept equal while dragging.
                    pairedAnimator.setFloatValues(downTranslationX, 0);
                    final float distance = 0 - downTranslationX;
                    final boolean released = eventAction == MotionEvent.ACTION_UP;
                    // 滑动时间依据实际的滑动速度来定
                    float duration = lastXVelocity * distance <= 0 ? 200 : 100 * (distance / lastXVelocity);
                    duration = duration > 200 ? 200 : duration;
                    animatorSet = new AnimatorSet();
                    animatorSet.setDuration((int) duration);
                    animatorSet.playTogether(slidingAnimator, pairedAnimator);
                    animatorSet.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            // The callback fires when the return animation starts, only on a real
                            // ACTION_UP rather than a cancel, and only if the slide went past
                            // triggerDistance.
                            if (released && callback != null && Math.abs(distance) > triggerDistance) {
                                callback.onSlideTriggered();
                            }
                        }
                    });
                    animatorSet.start();
                }
                // Resets all gesture state and recycles the velocity tracker, so the next gesture
                // obtains a fresh one.
                downX = 0;
                downY = 0;
                isDragging = false;
                isFirstMove = true;
                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            default:
                break;
        }
        return true;
    }
}
