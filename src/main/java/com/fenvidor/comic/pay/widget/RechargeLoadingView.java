/*
 * A full-screen overlay with a translucent background, a wait text and a rotating image, shown
 * while a recharge is in progress. initView inflates the layout into this frame and keeps the two
 * child views. attachTo adds the overlay to a parent and starts an endless rotation, and
 * detachFrom cancels the rotation and removes the overlay. The two calls should therefore be
 * paired on the same parent.
 */
package com.fenvidor.comic.pay.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvidor.comic.R;

public class RechargeLoadingView extends FrameLayout {

    private TextView titleText;
    private ImageView succeedImage;
    private FrameLayout.LayoutParams layoutParams;
    private ObjectAnimator rotateAnimator;

    public RechargeLoadingView(@NonNull Context context) {
        super(context);
        initView();
    }

    public RechargeLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RechargeLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Null or empty titles are ignored, which keeps the text that the layout or an earlier call
     * set.
     */
    public void setTitle(String title) {
        if (null != titleText && !TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.recharge_loading, this);
        // Because the overlay is clickable, it consumes touches, so the views beneath it cannot be
        // tapped while it is shown.
        setClickable(true);

        setBackgroundColor(getResources().getColor(R.color.color_66000000));
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);

        titleText = (TextView) findViewById(R.id.wait_text);
        succeedImage = (ImageView) findViewById(R.id.wait_recharge_succeed);
    }

    private void startRotateAnimation() {
        // A new animator is built on each attach. It makes one full turn per 1000 ms and repeats
        // until detachFrom cancels it.
        rotateAnimator = ObjectAnimator.ofFloat(succeedImage, "rotation", 0, 360);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setDuration(1000);
        rotateAnimator.start();
    }

    public void attachTo(ViewGroup parent) {
        // The parent check stops a second attachTo from adding the view again, which addView would
        // reject because the view already has a parent. It also stops a second animator from
        // starting.
        if (null != parent && getParent() == null) {
            parent.addView(this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            startRotateAnimation();
        }
    }

    public void detachFrom(ViewGroup parent) {
        if (null != parent) {
            if (rotateAnimator != null && rotateAnimator.isRunning()) {
                rotateAnimator.cancel();
            }
            if (getParent() != null) {
                parent.removeView(this);
            }
        }
    }
}
