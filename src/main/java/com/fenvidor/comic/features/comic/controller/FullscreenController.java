/*
 * Slides the action bar and the comic bottom view off the screen or back together, fading the
 * action bar with them. Whether the bars are shown is read from the action bar's translationY
 * alone. The animating flag follows the running animator set, so callers can check for a
 * transition in progress.
 */
package com.fenvidor.comic.features.comic.controller;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import com.fenvidor.comic.features.comic.detail.ComicDetailActivity;
import com.fenvidor.comic.ui.listener.OnResultListener;

/**
 * 控制标题栏和底部按钮栏显示与隐藏的动画<br>
 */
public class FullscreenController {
    private ComicDetailActivity activity;
    /** 正在动画 **/
    private boolean animating;

    public FullscreenController(ComicDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * 当前是否显示状态
     */
    public boolean isVisible() {
        // Only a translationY of exactly 0 counts as visible; a half-finished slide in either
        // direction counts as hidden, so toggle then shows the bars.
        return activity.mActionBar.getTranslationY() == 0;
    }

    /**
     * 当前是否隐藏状态
     */
    public boolean isHidden() {
        return activity.mActionBar.getTranslationY() != 0;
    }

    public void hide() {
        animateBars(true);
    }

    public void show() {
        animateBars(false);
    }

    public void toggle() {
        if (isHidden()) {
            show();
        } else {
            hide();
        }
    }

    private void animateBars(boolean hide) {
        animateBars(hide, null);
    }

    private void animateBars(final boolean hide, final OnResultListener resultListener) {
        final float actionBarY;
        final float bottom;
        final float alpha;
        if (hide) {
            // Hiding moves the action bar up by its own height and the bottom view down by its own
            // height, so each fully leaves the screen; showing returns both to 0.
            actionBarY = -activity.mActionBar.getHeight();
            bottom = activity.mComicBottomView.getHeight();
            alpha = 0;
        } else {
            actionBarY = 0;
            bottom = 0;
            alpha = 1;
        }
        ObjectAnimator actionBarAnimator = ObjectAnimator.ofFloat(activity.mActionBar, "translationY",
                actionBarY);
        ObjectAnimator actionBarAlph = ObjectAnimator.ofFloat(activity.mActionBar, "alpha", alpha);
        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(activity.mComicBottomView, "translationY",
                bottom);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(actionBarAnimator, actionBarAlph, bottomAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // The bottom view's settings are closed only after a completed hide, not after a
                // cancelled one.
                if (hide) {
                    activity.mComicBottomView.hideSettings();
                }
                if (resultListener != null) {
                    resultListener.onResult(0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled animation clears the flag but does not call resultListener, so a
                // listener hears only of completed runs.
                animating = false;
            }
        });
        animatorSet.start();
    }

    /**
     * 各种toolbar是否正在展开和收缩的过程中
     */
    public boolean isAnimating() {
        return animating;
    }

}
