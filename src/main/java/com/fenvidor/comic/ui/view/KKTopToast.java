/*
 * Shows short messages as a banner view placed in the activity's android.R.id.content frame, in
 * three styles. One is a top banner whose text slides down and back up. Another is a top banner
 * that slides in as a whole and reports its shown and hidden states to a listener. The third is a
 * banner that fades in and out in the middle of the screen. Each entry point looks for a view
 * tagged with the class's simple name and reuses it, else adds a new one dimens_58dp high, so all
 * styles share one view per activity. After a timed pause each style animates the view away and
 * removes it unless the activity is destroyed.
 */
package com.fenvidor.comic.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.animation.AnimatorUtils;
import com.fenvidor.comic.ui.listener.OnShowingListener;
import com.fenvidor.comic.util.SafelyViewHelper;
import com.fenvidor.comic.util.SysUtils;
import com.fenvidor.comic.util.UIUtils;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class KKTopToast extends FrameLayout {
    /**
     * The slide animation of showToast; a newer call replaces it, which is how pending hides from
     * older calls know to stand down.
     */
    private ValueAnimator animator;
    private TextView messageView;

    public KKTopToast(Context context) {
        this(context, null);
    }

    public KKTopToast(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KKTopToast(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_top_toast, this);
        // The banner starts transparent; showToast paints it with colorPrimary, while the other
        // two styles leave the background as is.
        setBackgroundColor(0x00);
        messageView = (TextView) findViewById(R.id.message_toast);
    }

    /**
     * The show flag picks between sliding the message in (true) and sliding it out and removing
     * the view (false).
     */
    public static void show(Activity activity, String message, boolean show) {
        showToast(activity, message, show);
    }

    public static void show(Activity activity, String message, OnShowingListener listener) {
        showToastWithCallback(activity, message, listener);
    }

    public static void showText(Activity activity, String message) {
        showCenterToast(activity, message);
    }

    public static void showToast(final Activity activity, final String message, final boolean show) {
        final int toastHeight = UIUtils.getDimensionPixelSize(R.dimen.dimens_58dp);
        final ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        // Reusing the tagged view keeps repeated calls from stacking banners; a newly added view
        // is tagged so later calls find it.
        View view = contentView.findViewWithTag(KKTopToast.class.getSimpleName());
        if (!(view instanceof KKTopToast)) {
            view  = new KKTopToast(activity);
            contentView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toastHeight));
            view.setTag(KKTopToast.class.getSimpleName());
        }
        final KKTopToast toast = (KKTopToast) view;
        toast.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));

        // Cancelling the running slide fires its cancel callback, which marks it so its end
        // callback does nothing; without this an older hide or removal could run after the new
        // slide starts.
        if(toast.animator != null){
            toast.animator.cancel();
            toast.animator = null;
        }
        // A hide keeps the current text; only a show replaces it.
        if (show){
            toast.messageView.setSingleLine(false);
            toast.messageView.setText(message);
        }
        float start;
        float end;
        // Offsets are relative to the message view's resting place: showing runs from -toastHeight
        // to 0, hiding from 0 to -toastHeight. At a density of 3, 58dp is 174 px, so a show goes
        // from -174 to 0.
        if(show){
            start = -toastHeight;
            end = 0;
        }else{
            start = 0;
            end = -toastHeight;
        }
        toast.animator = ValueAnimator
                .ofFloat(start,end)
                .setDuration(UIUtils.getInteger(R.integer.content_slide_anim_duration));
        // Only the message text moves; the banner view itself stays in place.
        toast.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();
                if (value != null){
                    float offset = (Float) value;
                    ViewHelper.setTranslationY(toast.messageView, offset);
                }
            }
        });
        toast.animator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

            }

            // Set by onAnimationCancel; cancel() also calls onAnimationEnd, and this flag makes
            // that end a no-op.
            private boolean cancelled;

            @Override
            public void onAnimationEnd(final com.nineoldandroids.animation.Animator animation) {
                if (cancelled) {
                    return;
                }
                if(show){
                    // Pins the text at its resting offset, then schedules the hide 3000 ms later.
                    ViewHelper.setTranslationY(toast.messageView, 0);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The hide runs only if no later showToast call has replaced the
                            // animator. Example: a show at 0 s schedules a hide about 3 s after
                            // its slide ends; a second show at 2 s installs a new animator, so the
                            // first hide finds a mismatch and skips, leaving the hide of the
                            // second show to run.
                            if (!UIUtils.isActivityDestroyed(activity) && toast.animator == animation) {
                                showToast(activity, message, false);
                            }
                        }
                    }, 3000);
                }else{
                    if (!UIUtils.isActivityDestroyed(activity)) {
                        // Removing the view means the next call creates a fresh banner.
                        contentView.removeView(toast);
                    }
                }
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

            }
        });
        toast.animator.start();
    }
    /*
        带进出动画的TOAST
     */
    public static void showToastWithCallback(final Activity activity, final String message, final OnShowingListener listener) {
        final ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        final String tag = KKTopToast.class.getSimpleName();
        View view = contentView.findViewWithTag(tag);

        final int toastHeight = UIUtils.getDimensionPixelSize(R.dimen.dimens_58dp);
        // This path moves the whole banner through AnimatorUtils rather than only the text.
        if(!(view instanceof KKTopToast)){
            view = new KKTopToast(contentView.getContext());
            view.setTag(tag);
            contentView.addView(view,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , toastHeight));
        }
        final KKTopToast toast = (KKTopToast) view;
        toast.messageView.setSingleLine(false);
        toast.messageView.setText(message);

        // The toast starts one toast height above its place before sliding down to 0.
        SafelyViewHelper.setTranslationY(toast, -toastHeight);

        // The listener, which may be null, gets true once the slide in ends and false after the
        // slide out ends and the view is removed; neither call happens if the activity is
        // destroyed by then.
        AnimatorUtils.animateTranslationY(toast, 0, new AnimatorUtils.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!UIUtils.isActivityDestroyed(activity)) {
                    if (listener != null) {
                        listener.onShowingChanged(true);
                    }
                    // The banner stays fully shown for 2000 ms before sliding back up by its own
                    // height.
                    contentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!UIUtils.isActivityDestroyed(activity)) {
                                AnimatorUtils.animateTranslationY(toast, -toastHeight, new AnimatorUtils.SimpleAnimatorListener() {
                                    @Override
                                    public void onAnimationEnd(android.animation.Animator animation) {
                                        if (!UIUtils.isActivityDestroyed(activity)) {
                                            contentView.removeView(toast);
                                            if (listener != null) {
                                                listener.onShowingChanged(false);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }, 2000);
                }
            }
        });
    }

    /*
       渐隐显动画的TOAST,显示到屏中央,短暂停留,隐藏
    */
    public static void showCenterToast(final Activity activity, final String message) {
        final ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        final String tag = KKTopToast.class.getSimpleName();
        View view = contentView.findViewWithTag(tag);

        final int toastHeight = UIUtils.getDimensionPixelSize(R.dimen.dimens_58dp);
        // The 30dp side margins apply only when this method creates the view; a banner reused from
        // another style keeps its full width.
        if(!(view instanceof KKTopToast)){
            view = new KKTopToast(contentView.getContext());
            view.setTag(tag);
            FrameLayout.LayoutParams lp =new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , toastHeight);
            lp.leftMargin = UIUtils.getDimensionPixelSize(R.dimen.dimens_30dp);
            lp.rightMargin = lp.leftMargin;
            contentView.addView(view,lp);
        }
        final KKTopToast toast = (KKTopToast) view;
        toast.messageView.setSingleLine(false);
        toast.messageView.setText(message);

        // Moves the banner down by half the space its height leaves on the screen height from
        // SysUtils, using integer division. Example: a 1920 px screen and a 174 px banner give
        // (1920 - 174) / 2 = 873.
        SafelyViewHelper.setTranslationY(toast, (SysUtils.getScreenHeight() - toastHeight) / 2);
        // Alpha starts at 0 and fades to 1, stays for 2500 ms, then fades to 0, and the view is
        // removed.
        SafelyViewHelper.setAlpha(toast, 0);
        AnimatorUtils.animateAlpha(toast, 1, new AnimatorUtils.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!UIUtils.isActivityDestroyed(activity)) {
                    contentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AnimatorUtils.animateAlpha(toast, 0, new AnimatorUtils.SimpleAnimatorListener() {
                                @Override
                                public void onAnimationEnd(android.animation.Animator animation) {
                                    if (!UIUtils.isActivityDestroyed(activity)) {
                                        contentView.removeView(toast);
                                    }
                                }
                            });
                        }
                    }, 2500);
                }
            }
        });
    }
}
