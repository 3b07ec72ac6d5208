/*
 * Card item for a daily-update module, laid out from daily_update_module_item_view with an image,
 * a mark label, a title and a subtitle inside a frame. initViews binds the four children once the
 * layout is in place. Callers then size and position the children through setters that edit each
 * child's layout params in place. The size setters call requestLayout themselves. The margin
 * setters only change params, so a caller batching several margin changes ends with
 * requestLayoutAll to apply them in one pass.
 */
package com.fenvidor.comic.ui.view.nav1;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.view.BaseFrameLayout;

public class DailyUpdateModuleItemView extends BaseFrameLayout {
    private SimpleDraweeView image;
    private TextView         mark;
    private TextView         title;
    private TextView         subtitle;

    public DailyUpdateModuleItemView(Context context) {
        super(context);
    }

    public DailyUpdateModuleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DailyUpdateModuleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.daily_update_module_item_view;
    }

    @Override
    protected void initViews() {
        image = (SimpleDraweeView) findViewById(R.id.image);
        mark = (TextView) findViewById(R.id.mark);
        title = (TextView) findViewById(R.id.title);
        subtitle = (TextView) findViewById(R.id.subtitle);
    }

    @Override
    protected void setAttrs(AttributeSet attrs) {

    }

    public SimpleDraweeView getImage() {
        return image;
    }

    public TextView getSubtitle() {
        return subtitle;
    }

    /**
     * Null or empty text hides the title with INVISIBLE rather than GONE, so it still takes its
     * space and the other children do not shift. The previous text is kept but not shown:
     * setTitle("") after setTitle("A") leaves "A" hidden.
     */
    public void setTitle(String string) {
        if (!TextUtils.isEmpty(string)) {
            this.title.setVisibility(VISIBLE);
            this.title.setText(string);
        } else {
            this.title.setVisibility(INVISIBLE);
        }
    }

    /**
     * 设置图片大小
     * 
     * @param width
     * @param height
     */
    public void setImageSize(int width, int height) {
        image.getLayoutParams().width = width;
        image.getLayoutParams().height = height;
        image.requestLayout();
    }

    public void setSubtitleWidth(int subtitleWidth) {
        subtitle.getLayoutParams().width = subtitleWidth;
        subtitle.requestLayout();
    }

    /**
     * 设置标题TextView的宽度
     * 
     * @param width
     */
    public void setTitleWidth(int width) {
        title.getLayoutParams().width = width;
        title.requestLayout();
    }

    /**
     * This only ever sets VISIBLE, and nothing in this class hides the mark again, so a reused
     * view keeps it shown.
     */
    public void showMark() {
        mark.setVisibility(VISIBLE);
    }

    public void setMarkText(String markText) {
        mark.setText(markText);
    }

    public void setHorizontalMargins(int leftMargin, int rightMargin) {
        // Each cast requires the child to sit directly in a FrameLayout, or a ClassCastException
        // is thrown. No layout is requested here, so call requestLayoutAll afterwards to apply the
        // margins.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) image.getLayoutParams();
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;

        params = (FrameLayout.LayoutParams) mark.getLayoutParams();
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;

        params = (FrameLayout.LayoutParams) title.getLayoutParams();
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;

        params = (FrameLayout.LayoutParams) subtitle.getLayoutParams();
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
    }

    public void setSubViewMarginTop(int imgTopMargin) {
        // All four children get the same top offset, and like the horizontal margins it needs
        // requestLayoutAll to take effect.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) image.getLayoutParams();
        params.topMargin = imgTopMargin;
        params = (FrameLayout.LayoutParams) mark.getLayoutParams();
        params.topMargin = imgTopMargin;
        params = (FrameLayout.LayoutParams) title.getLayoutParams();
        params.topMargin = imgTopMargin;
        params = (FrameLayout.LayoutParams) subtitle.getLayoutParams();
        params.topMargin = imgTopMargin;
    }

    public void requestLayoutAll() {
        image.requestLayout();
        mark.requestLayout();
        title.requestLayout();
        subtitle.requestLayout();
    }

}
