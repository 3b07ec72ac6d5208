// Stand-in for SmartRefreshLayout 1.x (no registry serves it), written from the app's calls.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Holds one content view with a header above it and a footer below it. Pulling the content down
 * past the header's height and letting go refreshes; pushing it up past the footer's height loads
 * more. The header or footer then stays in view until the finish call for it comes.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_MS = 250;
    private static final int FINISH_DELAY_MS = 300;
    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private final int touchSlop;
    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private int[] primaryColors;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean loadMoreSet;
    private boolean noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private int headerState = STATE_IDLE;
    private int footerState = STATE_IDLE;
    private float offset;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean draggingDown;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        loadMoreSet = true;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Load more is on once a listener for it is set, unless it was switched off or on before. */
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!loadMoreSet) {
            // Here a null listener turns load more off again; in the library this call only ever
            // turns load more on, and only when it was not set by hand.
            enableLoadMore = listener != null;
        }
        return this;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        if (footer != null) {
            footer.setNoMoreData(noMore);
        }
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... colorIds) {
        primaryColors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            primaryColors[i] = ContextCompat.getColor(getContext(), colorIds[i]);
        }
        applyPrimaryColors();
        return this;
    }

    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    /** Shows the outcome on the header for a moment, then hides it; does nothing when not refreshing. */
    public RefreshLayout finishRefresh(boolean success) {
        if (headerState == STATE_WORKING) {
            setHeaderState(success ? STATE_DONE : STATE_FAILED);
            // The finished header stays for a fixed 300 ms here, whatever the header is; in the
            // library the header's own finish hook gives this delay, which is 500 ms for its
            // classic header.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateTo(0);
                }
            }, FINISH_DELAY_MS);
        }
        return this;
    }

    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    /** Shows the outcome on the footer for a moment, then hides it; does nothing when not loading. */
    public RefreshLayout finishLoadMore(boolean success) {
        if (footerState == STATE_WORKING) {
            setFooterState(success ? STATE_DONE : STATE_FAILED);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateTo(0);
                }
            }, FINISH_DELAY_MS);
        }
        return this;
    }

    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        return setNoMoreData(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setUpChildren();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setUpChildren();
    }

    /** Takes a header or footer given among the children, and makes the missing ones. */
    private void setUpChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter) {
                footer = (RefreshFooter) child;
            } else if (content == null) {
                content = child;
            }
        }
        if (header == null) {
            // Without a creator, this stub falls back to the classic header and footer; the
            // library falls back to its BezierRadarHeader and BallPulseFooter.
            header = headerCreator != null ? headerCreator.createRefreshHeader(getContext(), this)
                    : new ClassicsHeader(getContext());
            addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (footer == null) {
            footer = footerCreator != null ? footerCreator.createRefreshFooter(getContext(), this)
                    : new ClassicsFooter(getContext());
            addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            footer.setNoMoreData(noMoreData);
        }
        applyPrimaryColors();
    }

    private void applyPrimaryColors() {
        if (primaryColors != null && header != null && footer != null) {
            header.setPrimaryColors(primaryColors);
            footer.setPrimaryColors(primaryColors);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == content) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                contentHeight = child.getMeasuredHeight();
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int contentTop = getPaddingTop();
        int contentBottom = bottom - top - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childLeft = getPaddingLeft();
            int childRight = childLeft + child.getMeasuredWidth();
            if (header != null && child == header.getView()) {
                child.layout(childLeft, contentTop - child.getMeasuredHeight(), childRight, contentTop);
            } else if (footer != null && child == footer.getView()) {
                child.layout(childLeft, contentBottom, childRight, contentBottom + child.getMeasuredHeight());
            } else {
                child.layout(childLeft, contentTop, childRight, contentTop + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragIfPulled(event.getY());
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfPulled(event.getY());
                } else {
                    dragBy((event.getY() - lastY) * DRAG_RATE);
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return dragging;
        }
    }

    /** A drag starts when the content is at its top (or bottom) and the finger moved past the slop. */
    private void startDragIfPulled(float y) {
        float distance = y - downY;
        if (dragging || Math.abs(distance) <= touchSlop || headerState != STATE_IDLE || footerState != STATE_IDLE
                || content == null) {
            return;
        }
        if (distance > 0 && enableRefresh && !content.canScrollVertically(-1)) {
            draggingDown = true;
        } else if (distance < 0 && enableLoadMore && !content.canScrollVertically(1)) {
            draggingDown = false;
        } else {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        dragging = true;
        lastY = y;
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    private void dragBy(float distance) {
        // Here the offset follows the finger at a fixed rate and stops at half the layout's
        // height; the library damps the pull and caps it at a multiple of the header or footer
        // height.
        float max = getHeight() / 2f;
        float moved = draggingDown ? Math.min(Math.max(offset + distance, 0), max)
                : Math.max(Math.min(offset + distance, 0), -max);
        moveTo(moved);
        if (draggingDown) {
            setHeaderState(moved >= header.getView().getHeight() ? STATE_RELEASE : STATE_PULLING);
        } else {
            setFooterState(!noMoreData && -moved >= footer.getView().getHeight() ? STATE_RELEASE : STATE_PULLING);
        }
    }

    private void release() {
        if (headerState == STATE_RELEASE) {
            setHeaderState(STATE_WORKING);
            animateTo(header.getView().getHeight());
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        } else if (footerState == STATE_RELEASE) {
            setFooterState(STATE_WORKING);
            animateTo(-footer.getView().getHeight());
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore(this);
            }
        } else {
            animateTo(0);
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (offset == 0) {
                    if (headerState != STATE_WORKING) {
                        setHeaderState(STATE_IDLE);
                    }
                    if (footerState != STATE_WORKING) {
                        setFooterState(STATE_IDLE);
                    }
                }
            }
        });
        animator.start();
    }

    private void moveTo(float value) {
        offset = value;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(value);
        }
    }

    private void setHeaderState(int state) {
        if (headerState != state) {
            headerState = state;
            header.onStateChanged(state);
        }
    }

    private void setFooterState(int state) {
        if (footerState != state) {
            footerState = state;
            footer.onStateChanged(state);
        }
    }
}
