/*
 * Horizontal row of three image-and-text blocks inflated from three_image_block, with its
 * orientation locked to horizontal.
 */
package com.fenvidor.comic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvidor.comic.R;

public class ThreeImageBlockView extends LinearLayout {

    private VerticalImage2TextView firstBlock;
    private VerticalImage2TextView secondBlock;
    private VerticalImage2TextView thirdBlock;


    public ThreeImageBlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreeImageBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Calls super directly because this class's own setOrientation ignores its argument.
        super.setOrientation(HORIZONTAL);
        inflate(getContext(), R.layout.three_image_block, this);
        firstBlock = (VerticalImage2TextView) findViewById(R.id.layout1);
        secondBlock = (VerticalImage2TextView) findViewById(R.id.layout2);
        thirdBlock = (VerticalImage2TextView) findViewById(R.id.layout3);
    }

    @Override
    public void setOrientation(int orientation) {
        // do not allow change orientation
    }
    
    /**
     * One listener serves all three blocks; it can tell them apart by the clicked view's id.
     */
    public void setOnLayoutClickListener(View.OnClickListener listener) {
    	firstBlock.setOnClickListener(listener);
    	secondBlock.setOnClickListener(listener);
    	thirdBlock.setOnClickListener(listener);
    }
}
