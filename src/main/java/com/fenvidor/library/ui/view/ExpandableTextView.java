/*
 * Shows a block of text that can be cut to a set number of lines, with a toggle that animates the
 * view's height between that cut height and the full text height. setText marks the text for
 * remeasuring. The next onMeasure measures the full text and records its height. It then limits
 * the lines while the expanded flag is true, and shows the toggle only when the text has more
 * lines than the limit. A runnable posted from there records the limited height and the space
 * outside the text. The toggle's click handler animates the view's layout height between those
 * recorded values, and children get no touches while it runs.
 */
package com.fenvidor.library.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvidor.library.ui.R;

public class ExpandableTextView extends LinearLayout {
    /**
     * The TextView to display the collapsed/expanded message
     */
    TextView contentText;

    /**
     * Indicates if the message is collapsed or not
     */
    boolean expanded = true;

    /**
     * The maximum number of collapsed lines
     */
    int maxCollapsedLines = 0;

    /**
     * TextView to indicate if the message is collapsed/expanded
     */
    TextView toggleButton;

    /**
     * The height of the full text
     */
    int collapsedHeight = 0;

    /**
     * The height of the view with the text limited to maxCollapsedLines
     */
    int expandedHeight = 0;

    /**
     * The height of the view outside the text
     */
    int bottomOffset = 0;

    /**
     * The duration to expand/collapse the view
     */
    int animDuration = 0;

    /* Set when new text has to be measured
     */
    boolean needsRemeasure = false;

    /**
     * The listener to be called on "expand -> collapse" or "collapse -> expand"
     * events
     */
    OnExpandStateChangeListener stateListener;

    /**
     * The string to display on the toggle button when the text is collapsed
     */
    private String expandButtonText;

    /**
     * The string to display on the toggle button when the text is expanded
     */
    private String collapseButtonText;

    /**
     * True from the start to the end of the toggle animation; onInterceptTouchEvent returns it so
     * children, the toggle included, get no touches meanwhile.
     */
    boolean animating = false;

    /**
     * Bottom margin in pixels that updateBottomMargin gives the text when it fits within
     * maxCollapsedLines and the toggle stays hidden; 0 unless set by attribute.
     */
    int collapseMarginBottom;

    /**
     * The ExpandableTextView defines an animated text view which can be
     * expanded or collapsed
     *
     * @param context
     */
    public ExpandableTextView(Context context) {
        // Without attributes, the line limit and duration keep their field value of 0 and both
        // button texts stay null.
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Attribute defaults of 10 lines and 500 ms apply only when an AttributeSet is given.
     */
    private void init(Context context, AttributeSet attrs) {
        //固定为垂直方向
        super.setOrientation(LinearLayout.VERTICAL);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
            maxCollapsedLines = typedArray.getInteger(R.styleable.ExpandableTextView_maxCollapsedLines, 10);
            animDuration = typedArray.getInteger(R.styleable.ExpandableTextView_animDuration, 500);
            expandButtonText = typedArray.getString(R.styleable.ExpandableTextView_expandButtonText);
            collapseButtonText = typedArray.getString(R.styleable.ExpandableTextView_collapseButtonText);
            collapseMarginBottom = typedArray.getDimensionPixelSize(R.styleable.ExpandableTextView_collapseMarginBottom, 0);

            typedArray.recycle();
        }
    }

    /**
     * Every call is ignored so the vertical orientation stays; init goes through
     * super.setOrientation to get past this override.
     */
    public void setOrientation(int orientation) {
        //禁止修改方向
    }

    /**
     * The inflated children must include TextViews with ids expandable_text and expand_collapse;
     * without the toggle, setOnClickListener throws NullPointerException.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.contentText = (TextView) findViewById(R.id.expandable_text);
        this.toggleButton = (TextView) findViewById(R.id.expand_collapse);

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before the target is chosen: becoming true animates from the
                // current height down to the limited height, becoming false animates up to the
                // full text height plus bottomOffset.
                expanded = !expanded;
                ExpandCollapseAnimation expandAni;
                if (expanded) {
                    toggleButton.setText(expandButtonText);
                    if (stateListener != null) {
                        stateListener.onExpandStateChanged(true);
                    }
                    expandAni = new ExpandCollapseAnimation(getHeight(), expandedHeight);
                } else {
                    toggleButton.setText(collapseButtonText);
                    if (stateListener != null) {
                        stateListener.onExpandStateChanged(false);
                    }
                    expandAni = new ExpandCollapseAnimation(getHeight(), collapsedHeight + bottomOffset);
                }
                // Fill-after holds the last frame until onAnimationEnd clears it; the final height
                // remains in the layout params written by the last frame.
                expandAni.setFillAfter(true);
                expandAni.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        clearAnimation();
                        animating = false;
                    }
                });
                // Drops any animation still attached before the new one starts.
                clearAnimation();
                startAnimation(expandAni);
            }
        });
    }

    /**
     * Returning true routes touches to this view instead of its children, so a click cannot
     * restart the animation midway.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return animating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 先给TextView和“展开/关闭”按钮设置viewVisibility以便自适应处理
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The full path runs only once after each setText; every other pass is a plain
        // LinearLayout measure.
        if (getVisibility() == GONE || !needsRemeasure) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Cleared first so later passes, including those triggered by the visibility and max-lines
        // changes below, take the early exit.
        needsRemeasure = false;

        // Hiding the toggle and lifting the line limit lets the next measure report the text's
        // full line count and layout.
        this.toggleButton.setVisibility(View.GONE);
        this.contentText.setMaxLines(Integer.MAX_VALUE);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int lineCount = contentText.getLineCount();
        // Example: with a limit of 10, text of 8 lines returns here with the toggle hidden and
        // every line shown; 12 lines go on to be cut.
        if (lineCount <= maxCollapsedLines) {
            // 行数不转求，忽略MaxLines
            return;
        }

        // Taken while the limit is lifted, so this is the full text height.
        collapsedHeight = measureTextHeight(contentText);
        if (expanded) {
            // 收起状态下只显示maxCollapsedLines行
            contentText.setMaxLines(maxCollapsedLines);
        }
        this.toggleButton.setVisibility(View.VISIBLE);

        // Measured again with the toggle visible and the lines limited, so the view's size matches
        // what is shown.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Heights are read only after layout, hence the post; they are recorded only while the
        // flag is true, that is, in the limited state.
        if (expanded) {
            // 需要在最后执行此方法才能获取文字的真实高度
            contentText.post(new Runnable() {
                @Override
                public void run() {
                    bottomOffset = getHeight() - contentText.getHeight();
                    // record the measured height
                    expandedHeight = getMeasuredHeight();
                }
            });
        }
    }

    /** 获取文字高度 */
    private int measureTextHeight(TextView textView) {
        // The top of the line after the last one is the bottom of the text, plus padding on both
        // sides; 12 lines of 40 px with 8 px compound padding top and bottom give 480 + 16 = 496.
        // Needs the layout built by the preceding measure.
        return textView.getLayout().getLineTop(textView.getLineCount()) + textView.getCompoundPaddingBottom() + textView.getCompoundPaddingTop();
    }

    /**
     * Must be called after inflation, since it writes to contentText.
     */
    public void setText(String content) {
        needsRemeasure = true;
        // Drop the height left by the last toggle animation so the new text sizes the view.
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        contentText.setText(content);
        // 更新文字的底部边距
        post(new Runnable() {
            @Override
            public void run() {
                // Runs after the pending layout, so the line count reflects the new text; skipped
                // when there is no context or the hosting Activity is finishing.
                final Context context = getContext();
                if (context != null
                        && (!(context instanceof Activity)
                        || !((Activity) context).isFinishing())) {
                    updateBottomMargin();
                }
            }
        });
    }

    /**
     * Only one listener is kept; a later call replaces it and null stops notifications.
     */
    public void setListener(OnExpandStateChangeListener listener) {
        this.stateListener = listener;
    }

    /**
     * Used from the next click on; the toggle's current label is not changed here.
     */
    public void setExpandButtonText(String text) {
        this.expandButtonText = text;
    }

    public void setCollapseButtonText(String text) {
        this.collapseButtonText = text;
    }

    /**
     * Gives collapseMarginBottom only when the text fits within the line limit, otherwise 0, and
     * only if the text's layout params support margins.
     */
    private void updateBottomMargin() {
        final ViewGroup.LayoutParams params = contentText.getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).bottomMargin = contentText.getLineCount() <= maxCollapsedLines ? collapseMarginBottom : 0;
            contentText.requestLayout();
        }
    }

    /**
     * Animates the outer view's layout height from fromHeight to toHeight, keeping the text's max
     * height bottomOffset below it.
     */
    private class ExpandCollapseAnimation extends Animation {
        int fromHeight = 0;
        int toHeight = 0;

        public ExpandCollapseAnimation(int fromHeight, int toHeight) {
            // The duration is read from the outer view when the animation is built.
            setDuration(animDuration);
            this.fromHeight = fromHeight;
            this.toHeight = toHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Example: from 300 to 500 at interpolated time 0.25 gives 300 + 200 × 0.25 = 350 px.
            int height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
            contentText.setMaxHeight(height - bottomOffset);
            getLayoutParams().height = height;
            requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            // Tells the framework that this animation changes the view's size.
            return true;
        }
    }

    public interface OnExpandStateChangeListener {
        /**
         * Called when the toggle button is clicked, before the animation starts
         *
         * @param expanded
         *            - the new value of the expanded flag
         */
        public void onExpandStateChanged(boolean expanded);
    }
}
