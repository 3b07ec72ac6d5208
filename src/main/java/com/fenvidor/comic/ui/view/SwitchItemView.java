/*
 * Settings row with a title, optional description, a switch and a divider, inflated from
 * view_switch_item into itself and filled from XML attributes. The switch's state and change
 * listener are reached only through the setters here and getSwitchView.
 */
package com.fenvidor.comic.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvidor.comic.R;

public class SwitchItemView extends RelativeLayout {

    private TextView titleView;
    private TextView descView;
    private SwitchCompat switchCompat;
    private View divider;

    public SwitchItemView(Context context) {
        this(context, null);
    }

    public SwitchItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Has to run before any setter, because the setters use the views looked up here; the
     * constructor calls it.
     */
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.view_switch_item, this);
        setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_desc);
        switchCompat = (SwitchCompat) findViewById(R.id.switch_compat);
        divider = findViewById(R.id.divider);

        if (attrs != null) {
            // Attributes are read by position; without attrs the texts and divider keep the
            // layout's own visibility.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwitchItemView);
            setTitle(ta.getString(2));
            setDesc(ta.getString(0));
            // The divider is hidden by default, using INVISIBLE so the row keeps its height.
            divider.setVisibility(ta.getBoolean(1, false) ? VISIBLE : INVISIBLE);
            ta.recycle();
        }
    }

    public void setOnCheckedChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        switchCompat.setOnCheckedChangeListener(listener);
    }

    public void setTitle(String title) {
        setTextOrHide(titleView, title);
    }

    public void setDesc(String desc) {
        setTextOrHide(descView, desc);
    }

    public void setCheck(boolean isCheck){
        // A change of state here calls the listener set through setOnCheckedChangedListener, just
        // as a tap would.
        switchCompat.setChecked(isCheck);
    }

    public View getSwitchView(){
        return switchCompat;
    }

    /**
     * Null or empty text sets GONE so the row shrinks; otherwise the view is made visible again
     * before the text is set.
     */
    private void setTextOrHide(TextView textView, String tx) {
        if (TextUtils.isEmpty(tx)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(tx);
        }
    }
}
