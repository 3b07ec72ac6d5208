/*
 * Card item laid out from vertical_2_card_item, with an image and five text views: title,
 * subtitle, summary, hot and action. initViews binds them once the layout is in place. Callers set
 * content and styling through getters that return the child views themselves, and the class adds
 * no sizing or state of its own.
 */
package com.fenvidor.comic.ui.view.nav1;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.view.BaseFrameLayout;

public class Vertical2CardItemView extends BaseFrameLayout {

    private SimpleDraweeView image;
    private TextView         title;
    private TextView         subtitle;
    private TextView         summary;
    private TextView         hot;
    private TextView         action;

    public Vertical2CardItemView(Context context) {
        super(context);
    }

    public Vertical2CardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Vertical2CardItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Vertical2CardItemView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vertical_2_card_item;
    }

    @Override
    protected void initViews() {
        // These lookups only succeed after the layout has been inflated into this view. An id
        // missing from the layout leaves its field null, and the matching getter then returns
        // null.
        image = (SimpleDraweeView) findViewById(R.id.image);
        title = (TextView) findViewById(R.id.title);
        subtitle = (TextView) findViewById(R.id.subtitle);
        summary = (TextView) findViewById(R.id.summary);
        hot = (TextView) findViewById(R.id.hot);
        action = (TextView) findViewById(R.id.action);
    }

    /**
     * No custom XML attributes are read, so attrs is ignored.
     */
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

    public TextView getHot() {
        return hot;
    }

    public TextView getAction() {
        return action;
    }
}
