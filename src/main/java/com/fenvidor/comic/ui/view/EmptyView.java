/*
 * Shows an empty-state panel with an optional image, hint and action button on a fixed light
 * background, built through BaseFrameLayout's inflate, initViews, setAttrs order. Each setter
 * shows its view only for a non-empty string or a non-null drawable and hides it otherwise. With
 * null attrs the setters are not called, so the views keep the visibility the layout gives them.
 */
package com.fenvidor.comic.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvidor.comic.R;

public class EmptyView extends BaseFrameLayout{
    /**
     * Assigned in initViews during the super constructor; the fields have no initializers, so
     * those values survive.
     */
    private ImageView imageView;
    private TextView hintView;
    private TextView actionButton;
    public EmptyView(Context context) {
        super(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.view_empty;
    }

    @Override
    protected void initViews() {
        hintView = findViewById(R.id.tv_hint);
        actionButton = findViewById(R.id.btn_action);
        imageView = findViewById(R.id.iv_image);
    }

    @Override
    protected void setAttrs(AttributeSet attrs) {
        // Applied even when attrs is null.
        setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        if (null != attrs){
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,R.styleable.EmptyView);

            // A missing attribute reads as null here, which hides the matching view.
            setHintText(typedArray.getString(2));
            setButton(typedArray.getString(0));
            setEmptyDrawable(typedArray.getDrawable(1));
            typedArray.recycle();
        }
    }

    public void setHintText(String hintText){
        if (!TextUtils.isEmpty(hintText)){
            hintView.setVisibility(VISIBLE);
            hintView.setText(hintText);
        }else {
            hintView.setVisibility(GONE);
        }
    }
    public void setButton(String action){
        // Passes a null listener, which clears any click listener set earlier.
        setButtonWithListener(action,null);
    }
    public void setButtonWithListener(String action,View.OnClickListener l){
        if (!TextUtils.isEmpty(action)){
            actionButton.setVisibility(VISIBLE);
            actionButton.setText(action);
            actionButton.setOnClickListener(l);
        }else {
            // Hiding keeps the button's previous text and listener.
            actionButton.setVisibility(GONE);
        }

    }
    public void setEmptyDrawable(Drawable drawable){
        if (drawable != null){
            imageView.setVisibility(VISIBLE);
            imageView.setImageDrawable(drawable);
        }else {
            imageView.setVisibility(GONE);
        }
    }
}
