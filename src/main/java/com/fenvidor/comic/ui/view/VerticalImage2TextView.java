/*
 * A vertical LinearLayout that inflates one fixed layout holding an image, a title, a summary, a
 * second image and a time-limit text. Its setters restyle only the title and the summary. Every
 * constructor funnels into the three-argument one, so the layout is inflated exactly once.
 * Orientation is locked to vertical because the public setOrientation is a no-op.
 */
package com.fenvidor.comic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.comic.R;

/**
 * //带图片的TextView
 */
public class VerticalImage2TextView extends LinearLayout {

    private SimpleDraweeView imageView;
    private TextView title;
    private TextView summary;
    private SimpleDraweeView freeImage;
    private TextView timeLimit;

    public VerticalImage2TextView(Context context) {
        this(context, null);
    }

    public VerticalImage2TextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalImage2TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * defStyleRes is dropped here; the call chains to the three-argument constructor, which still
     * runs initViews once.
     */
    public VerticalImage2TextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    private void initViews() {
        // This goes through super because this class's own setOrientation ignores every call, so
        // calling it here would leave the orientation unchanged.
        super.setOrientation(VERTICAL);
        inflate(getContext(), R.layout.vertical_img_text_text, this);
        imageView = (SimpleDraweeView) findViewById(R.id.image);
        title = (TextView) findViewById(R.id.text);
        summary = (TextView) findViewById(R.id.summary);
        freeImage = (SimpleDraweeView) findViewById(R.id.img_free);
        timeLimit = (TextView) findViewById(R.id.time_limit);
    }

    /**
     * Ignores every caller, so the vertical orientation set in initViews is the only one that
     * takes effect.
     */
    @SuppressWarnings("all")
    @Override
    public void setOrientation(int orientation) {
        //disable this
    }

    public void setText(CharSequence text) {
        title.setText(text);
    }

    public void setTextColor(int color) {
        title.setTextColor(color);
    }

    /**
     * The argument is applied as raw pixels despite its name, so callers must convert sp to px
     * before passing it.
     */
    public void setTextSize(float spSize) {
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, spSize);
    }

    public void setTextViewHeight(int heightPx) {
        // The cast needs the title's parent in the inflated layout to give it LinearLayout params.
        // The params object is changed in place and no layout is requested here, so the new height
        // appears at the next layout pass.
        LayoutParams layoutParams = (LayoutParams) title.getLayoutParams();
        layoutParams.height = heightPx;
    }

    public void setTextMarginLeft(int leftPx) {
        LayoutParams layoutParams = (LayoutParams) title.getLayoutParams();
        layoutParams.leftMargin = leftPx;
    }

    public void setTextMarginTop(int topPx) {
        LayoutParams layoutParams = (LayoutParams) title.getLayoutParams();
        layoutParams.topMargin = topPx;
    }

    public void setTextMarginBottom(int bottomPx) {
        LayoutParams layoutParams = (LayoutParams) title.getLayoutParams();
        layoutParams.bottomMargin = bottomPx;
    }

    public void setSummary(CharSequence sum) {
        summary.setText(sum);
    }

    public void setSummaryViewHeight(int heightPx) {
        // This is the same in-place params change as the title setters; it applies at the next
        // layout pass.
        LayoutParams layoutParams = (LayoutParams) summary.getLayoutParams();
        layoutParams.height = heightPx;
    }

    public void setSummaryColor(int color) {
        summary.setTextColor(color);
    }

    /**
     * As in setTextSize, the value is read as pixels.
     */
    public void setSummarySize(float spSize) {
        summary.setTextSize(TypedValue.COMPLEX_UNIT_PX, spSize);
    }

    public void setSummaryMarginLeft(int leftPx) {
        LayoutParams layoutParams = (LayoutParams) summary.getLayoutParams();
        layoutParams.leftMargin = leftPx;
    }

    public void setSummaryMarginTop(int topPx) {
        LayoutParams layoutParams = (LayoutParams) summary.getLayoutParams();
        layoutParams.topMargin = topPx;
    }

    public void setSummaryMarginBottom(int bottomPx) {
        LayoutParams layoutParams = (LayoutParams) summary.getLayoutParams();
        layoutParams.bottomMargin = bottomPx;
    }

    public void setTitleGravity(int gravity) {
        title.setGravity(gravity);
    }

    public void setSummaryGravity(int gravity) {
        summary.setGravity(gravity);
    }
}
