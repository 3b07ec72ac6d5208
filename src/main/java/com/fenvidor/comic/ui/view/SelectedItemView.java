/*
 * Settings-style row that inflates view_selected_item into itself and fills a title, description,
 * content, an optional right-hand image and a divider from XML attributes. Each text setter hides
 * its view when given null or an empty string, so unused parts take no space.
 */
package com.fenvidor.comic.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvidor.comic.R;

public class SelectedItemView extends RelativeLayout {

    private TextView titleView;
    private TextView descView;
    private TextView contentView;
    private ImageView rightImage;
    private View divider;

    public SelectedItemView(Context context) {
        this(context, null);
    }

    public SelectedItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectedItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Called from the constructor; it has to run before any setter, since the setters use the
     * views found here.
     */
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.view_selected_item, this);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_ffffff_f5f5f5));
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_desc);
        contentView = (TextView) findViewById(R.id.tv_content);
        rightImage = ((ImageView) findViewById(R.id.iv_right));
        divider = findViewById(R.id.divider);

        if (attrs != null) {
            // Attributes are read by position in the styleable; when attrs is null the views keep
            // whatever visibility the layout gives them.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SelectedItemView);
            setTitle(ta.getString(4));
            setDesc(ta.getString(1));
            setContent(ta.getString(0));
            // The image is shown only when the attribute is present at all; otherwise GONE removes
            // it from layout.
            if (ta.hasValue(2)){
                rightImage.setVisibility(VISIBLE);
                rightImage.setImageDrawable(ta.getDrawable(2));
            } else {
                rightImage.setVisibility(View.GONE);
            }

            // The divider defaults to hidden; INVISIBLE keeps its space so the row height does not
            // change with the flag.
            divider.setVisibility(ta.getBoolean(3, false) ? VISIBLE : INVISIBLE);
            ta.recycle();
        }
    }

    public void setTitle(String title) {
        setTextOrHide(titleView, title);
    }

    public void setContent(String content) {
        setTextOrHide(contentView, content);
    }

    public void setDesc(String desc) {
        setTextOrHide(descView, desc);
    }

    /**
     * GONE rather than INVISIBLE, so a missing text also frees its space; VISIBLE is set again so
     * a view hidden earlier reappears.
     */
    private void setTextOrHide(TextView textView, String tx) {
        if (TextUtils.isEmpty(tx)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(tx);
        }
    }

    public void setTitleTextColor(int color){
        titleView.setTextColor(color);
    }
}
