/*
 * Horizontal row of three VerticalImage2TextModuleView items inflated from three_image_module.
 * initViews fixes the orientation and binds the items by id. setItemImageSize and
 * setOnLayoutClickListener fan one call out to all three items so they stay uniform. The getters
 * give access to each item for setting its content.
 */
package com.fenvidor.comic.ui.view.nav1;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvidor.comic.R;

public class ThreeImageModuleView extends LinearLayout {

    private VerticalImage2TextModuleView firstItem;
    private VerticalImage2TextModuleView secondItem;
    private VerticalImage2TextModuleView thirdItem;

    public ThreeImageModuleView(Context context) {
        this(context, null);
    }

    public ThreeImageModuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreeImageModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * defStyleRes is not forwarded: construction goes through the three-argument path, so
     * initViews still runs exactly once.
     */
    public ThreeImageModuleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    private void initViews() {
        // super is used because the overridden setOrientation ignores every call. inflate with
        // this as root attaches the layout's children directly to this row.
        super.setOrientation(HORIZONTAL);
        inflate(getContext(), R.layout.three_image_module, this);
        firstItem = (VerticalImage2TextModuleView) findViewById(R.id.layout1);
        secondItem = (VerticalImage2TextModuleView) findViewById(R.id.layout2);
        thirdItem = (VerticalImage2TextModuleView) findViewById(R.id.layout3);
    }

    @Override
    public void setOrientation(int orientation) {
        // do-nothing
    }

    public VerticalImage2TextModuleView getFirstItem() {
        return firstItem;
    }

    public VerticalImage2TextModuleView getSecondItem() {
        return secondItem;
    }

    public VerticalImage2TextModuleView getThirdItem() {
        return thirdItem;
    }

    /**
     * The shared listener receives the clicked item as its View argument, so it compares against
     * the getters to tell the items apart.
     */
    public void setOnLayoutClickListener(View.OnClickListener onClickListener) {
        firstItem.setOnClickListener(onClickListener);
        secondItem.setOnClickListener(onClickListener);
        thirdItem.setOnClickListener(onClickListener);
    }

    public void setItemImageSize(int widthPixels, int heightPixels) {
        firstItem.setImageSize(widthPixels, heightPixels);
        secondItem.setImageSize(widthPixels, heightPixels);
        thirdItem.setImageSize(widthPixels, heightPixels);
    }
}
