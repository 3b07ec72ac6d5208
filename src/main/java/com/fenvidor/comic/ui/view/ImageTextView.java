/*
 * A composite view of a Fresco SimpleDraweeView and a TextView built on BaseFrameLayout. It names
 * the layout through getLayoutId, looks up both children in initViews, and exposes the image view
 * plus setters for the image size and for the text's content, color and pixel size.
 */
package com.fenvidor.comic.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.comic.R;

public class ImageTextView extends BaseFrameLayout {

    private SimpleDraweeView imageView;

    private TextView textView;

    public ImageTextView(Context context) {
        super(context);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.image_text_view;
    }

    @Override
    protected void initViews() {
        imageView = (SimpleDraweeView) findViewById(R.id.image);
        textView = (TextView) findViewById(R.id.text);
    }

    @Override
    protected void setAttrs(AttributeSet attributeSet) {
    }

    public SimpleDraweeView getImageView() {
        return imageView;
    }

    /**
     * Changes the existing layout params in place, then calls requestLayout, since editing params
     * alone does not start a new measure.
     */
    public void setImageSize(int width, int height) {
        imageView.getLayoutParams().width = width;
        imageView.getLayoutParams().height = height;
        imageView.requestLayout();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTextColor(@ColorInt int color) {
        textView.setTextColor(color);
    }

    /**
     * Size is taken in pixels, unlike TextView.setTextSize(float), which uses sp.
     */
    public void setTextSize(float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

}
