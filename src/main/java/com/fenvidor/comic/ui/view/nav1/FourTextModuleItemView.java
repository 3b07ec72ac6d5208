/*
 * Item view laid out from four_text_module_item_view, with an image and four text lines: title,
 * subtitle, summary and action. initViews binds the children once the layout is in place. Callers
 * fill in content through getters that return the child views themselves, and only the image can
 * be resized, through setImageSize.
 */
package com.fenvidor.comic.ui.view.nav1;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.view.BaseFrameLayout;

public class FourTextModuleItemView extends BaseFrameLayout {

    private SimpleDraweeView image;
    private TextView         title;
    private TextView         subtitle;
    private TextView         summary;
    private TextView         action;

    public FourTextModuleItemView(Context context) {
        super(context);
    }

    public FourTextModuleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FourTextModuleItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FourTextModuleItemView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.four_text_module_item_view;
    }

    @Override
    protected void initViews() {
        // A lookup returns null if the inflated layout lacks that id, and the matching getter then
        // hands null to callers.
        image = (SimpleDraweeView) findViewById(R.id.image);
        title = (TextView) findViewById(R.id.title);
        subtitle = (TextView) findViewById(R.id.subtitle);
        summary = (TextView) findViewById(R.id.summary);
        action = (TextView) findViewById(R.id.action);

    }

    @Override
    protected void setAttrs(AttributeSet attrs) {

    }

    public SimpleDraweeView getImage() {
        return image;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getSubtitle() {
        return subtitle;
    }

    public TextView getSummary() {
        return summary;
    }

    public TextView getAction() {
        return action;
    }

    /**
     * 设置图片大小[包含宽度尺寸]
     * 
     * @param widthPixels
     * @param heightPixels
     */
    public void setImageSize(int widthPixels, int heightPixels) {
        // Widths and heights are raw pixels, and LayoutParams constants such as MATCH_PARENT also
        // pass through. requestLayout is needed because editing the params fields alone does not
        // trigger a new measure.
        image.getLayoutParams().width = widthPixels;
        image.getLayoutParams().height = heightPixels;
        image.requestLayout();
    }

}
