/*
 * Starts property animations on views and builds a view-animation set for a growing, spinning
 * image. The two translation helpers share one private routine that animates translationX or
 * translationY to a target value, taking the duration from an integer resource, while the alpha
 * helper uses a fixed 400 ms; each attaches the optional listener and starts at once. The
 * scale-rotate builder pairs a one-shot grow with an endlessly repeating rotation and reveals the
 * image when the set starts. Two empty listener classes let callers override only the callbacks
 * they need.
 */
package com.fenvidor.comic.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.util.UIUtils;

/**
 * ===============================
 * 描    述：属性动画帮助类
 * ===============================
 */
public final class AnimatorUtils {

    /**
     * The alpha argument is the target translationX value in pixels, reached from the view's
     * current translation.
     */
    public static void animateTranslationX(View target, float alpha, Animator.AnimatorListener listener) {
        animateProperty(target, false, alpha, listener);
    }

    public static void animateTranslationY(View target, float alpha, Animator.AnimatorListener listener) {
        animateProperty(target, true, alpha, listener);
    }

    /**
     * 支持Y为偏移量x布局属性动画
     */
    private static void animateProperty(View target, boolean isY,
                                        float alpha, Animator.AnimatorListener listener) {
        // Given a single value, ObjectAnimator takes the property's current value as the start, so
        // repeated calls continue from wherever the view is.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(target, isY ? "translationY" : "translationX", alpha);

        // The listener goes on the set, so it receives the set's start and end events rather than
        // the inner animator's.
        AnimatorSet set = new AnimatorSet();
        set.setDuration(UIUtils.getInteger(R.integer.activity_transition_anim_duration));  //设置动画执行时间
        set.playTogether(alphaAnimator); //设置要同步执行的动画
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }

    /**
     * 透明度属性变化
     */
    public static void animateAlpha(View target, float alpha, Animator.AnimatorListener listener) {
        // alpha is the final opacity from 0 to 1; the fade starts from the current opacity and
        // lasts a fixed 400 ms instead of the resource duration.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(target, "alpha", alpha);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(400);  //设置动画执行时间
        set.playTogether(alphaAnimator); //设置要同步执行的动画
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }

    /**
     * 创建在旋转的同时又有缩放动画的Animation
     */
    public static Animation createScaleRotateAnimation(int duration, int rotateDuration, final ImageView imageView) {
        // false keeps each child's own interpolator, so the rotation stays linear while the scale
        // keeps its default.
        AnimationSet animationSet = new AnimationSet(false);
        // Grows from zero to full size around the view's centre: pivot type 1 is
        // Animation.RELATIVE_TO_SELF, so 0.5F means half the view's own width and height, and
        // setFillAfter keeps the full size after the scale ends.
        ScaleAnimation scaleAnim = new ScaleAnimation(0, 1.0F, 0, 1.0F, 1, 0.5F, 1, 0.5F);
        scaleAnim.setFillAfter(true);
        scaleAnim.setDuration(duration);
        animationSet.addAnimation(scaleAnim);
        // The rotation has its own duration, so with duration 300 and rotateDuration 1000 the
        // image reaches full size after 300 ms while turning once per second.
        animationSet.addAnimation(createRotateAnimation(rotateDuration));
        // The image becomes visible only when the set starts, so callers can leave it hidden until
        // the animation is started on it.
        animationSet.setAnimationListener(new SimpleAnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                imageView.setVisibility(View.VISIBLE);
            }
        });
        return animationSet;
    }

    /**
     * 创建具有旋转效果的Animation
     */
    private static RotateAnimation createRotateAnimation(int duration) {
        // One full turn around the view's centre, using the same self-relative pivot as the scale.
        RotateAnimation animation = new RotateAnimation(0, 360, 1, 0.5F, 1, 0.5F);
        animation.setDuration(duration);
        animation.setInterpolator(new LinearInterpolator());//匀速
        animation.setRepeatMode(Animation.RESTART);
        animation.setFillAfter(false);
        // Repeating Integer.MAX_VALUE times with RESTART gives a spin that in practice runs until
        // the animation is cancelled or cleared from the view.
        animation.setRepeatCount(Integer.MAX_VALUE);
        return animation;
    }

    /**
     * No-op Animator.AnimatorListener, so a caller can subclass it and override one callback, for
     * example to pass to the helpers above.
     */
    public static class SimpleAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * No-op view-animation listener; createScaleRotateAnimation subclasses it to override
     * onAnimationStart only.
     */
    public static class SimpleAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
