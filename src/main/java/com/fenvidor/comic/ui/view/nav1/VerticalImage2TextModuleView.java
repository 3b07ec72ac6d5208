/*
 * Vertical column of an image above a title text and a summary text, inflated from
 * vertical_img_2_text into this LinearLayout. Every constructor reaches the three-argument one,
 * which runs initViews to fix the orientation and bind the children. Callers then style the two
 * texts through setters for content, color, pixel size, gravity, height and margins, and size the
 * image through setImageSize. The height and margin setters only edit layout params, so they take
 * effect at the next layout pass.
 */
package com.fenvidor.comic.ui.view.nav1;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.comic.R;

public class VerticalImage2TextModuleView extends LinearLayout {
    private SimpleDraweeView image;
    private TextView text;
    private TextView summary;

    public VerticalImage2TextModuleView(Context context) {
        this(context, null);
    }

    public VerticalImage2TextModuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalImage2TextModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public VerticalImage2TextModuleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    private void initViews() {
        // super is required because the overridden setOrientation ignores calls, whether they come
        // from XML attributes or from outside, so the column always stays vertical.
        super.setOrientation(VERTICAL);
        inflate(getContext(), R.layout.vertical_img_2_text, this);

        image = (SimpleDraweeView) findViewById(R.id.image);
        text = (TextView) findViewById(R.id.text);
        summary = (TextView) findViewById(R.id.summary);
    }

    @Override
    public void setOrientation(int orientation) {
        // do-nothing
    }

    public void setText(CharSequence textString) {
        text.setText(textString);
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    public void setTextSize(float textSize) {
        // COMPLEX_UNIT_PX means textSize is in raw pixels, not sp: 36f draws 36 px text regardless
        // of the user's font scale.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setTextViewHeight(int height) {
        // The cast assumes the text sits directly in a LinearLayout. No requestLayout follows, so
        // the new height shows only when a layout pass happens, for example before the first draw
        // or after setImageSize.
        LayoutParams params = (LayoutParams) text.getLayoutParams();
        params.height = height;
    }

    public void setTextMarginLeft(int leftMargin) {
        LayoutParams params = (LayoutParams) text.getLayoutParams();
        params.leftMargin = leftMargin;
    }

    public void setTextMarginTop(int topMargin) {
        LayoutParams params = (LayoutParams) text.getLayoutParams();
        params.topMargin = topMargin;
    }

    public void setTextMarginBottom(int bottomMargin) {
        LayoutParams params = (LayoutParams) text.getLayoutParams();
        params.bottomMargin = bottomMargin;
    }

    public void setSummary(CharSequence content) {
        summary.setText(content);
    }

    public void setSummaryViewHeight(int height) {
        LayoutParams params = (LayoutParams) summary.getLayoutParams();
        params.height = height;
    }

    public void setSummaryColor(int color) {
        summary.setTextColor(color);
    }

    public void setSummarySize(float textSize) {
        summary.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setSummaryMarginLeft(int leftMargin) {
        LayoutParams params = (LayoutParams) summary.getLayoutParams();
        params.leftMargin = leftMargin;
    }

    public void setSummaryMarginTop(int topMargin) {
        LayoutParams params = (LayoutParams) summary.getLayoutParams();
        params.topMargin = topMargin;
    }

    public void setSummaryMarginBottom(int bottomMargin) {
        LayoutParams params = (LayoutParams) summary.getLayoutParams();
        params.bottomMargin = bottomMargin;
    }

    /**
     * Gravity positions the text inside the view, not the view's place in the column.
     */
    public void setTitleGravity(int gravity) {
        text.setGravity(gravity);
    }

    public void setSummaryGravity(int gravity) {
        summary.setGravity(gravity);
    }

    /**
     * 设置图片大小
     * 
     * @param widthPixels
     * @param heightPixels
     */
    public void setImageSize(int widthPixels, int heightPixels) {
        image.getLayoutParams().width = widthPixels;
        image.getLayoutParams().height = heightPixels;
        image.requestLayout();
    }

    public SimpleDraweeView getImage() {
        return image;
    }

}
