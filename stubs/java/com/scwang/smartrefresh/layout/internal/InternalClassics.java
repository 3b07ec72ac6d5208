// Stand-in for SmartRefreshLayout 1.x (no registry serves it), written from the app's calls.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Shared body of the classic header and footer: an arrow or ring icon beside a column of text,
 * the title telling the state that the refresh layout hands in.
 */
@SuppressWarnings("unchecked")
public abstract class InternalClassics<T extends InternalClassics> extends LinearLayout {
    protected final TextView titleText;
    protected final LinearLayout textColumn;
    protected final ImageView iconView;
    protected final ClassicsDrawable arrowDrawable;
    protected final ClassicsDrawable progressDrawable;
    protected int accentColor = 0xff666666;
    private final String[] stateTexts;
    private final float arrowRotation;

    protected InternalClassics(Context context, AttributeSet attrs, int defStyleAttr, String[] stateTexts,
                               float arrowRotation) {
        super(context, attrs, defStyleAttr);
        this.stateTexts = stateTexts;
        this.arrowRotation = arrowRotation;
        float density = getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) (60 * density));
        arrowDrawable = new ClassicsDrawable(false, (int) (20 * density));
        progressDrawable = new ClassicsDrawable(true, (int) (20 * density));
        arrowDrawable.setColor(accentColor);
        progressDrawable.setColor(accentColor);
        iconView = new ImageView(context);
        iconView.setImageDrawable(arrowDrawable);
        iconView.setRotation(arrowRotation);
        addView(iconView);
        textColumn = new LinearLayout(context);
        textColumn.setOrientation(VERTICAL);
        textColumn.setGravity(Gravity.CENTER_HORIZONTAL);
        textColumn.setPadding((int) (12 * density), 0, 0, 0);
        addView(textColumn);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleText.setTextColor(accentColor);
        titleText.setText(stateTexts[RefreshLayout.STATE_PULLING]);
        textColumn.addView(titleText);
    }

    public T setAccentColor(int color) {
        accentColor = color;
        titleText.setTextColor(color);
        arrowDrawable.setColor(color);
        progressDrawable.setColor(color);
        return (T) this;
    }

    public T setTextSize(float size) {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return (T) this;
    }

    public View getView() {
        return this;
    }

    public void setPrimaryColors(int... colors) {
        // This stub sets only the background from the first colour; the library's classic header
        // and footer also take a second colour as the accent for text and icon, or pick white or
        // grey against the first colour, unless an accent was set by hand.
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
    }

    public void onStateChanged(int state) {
        titleText.setText(stateTexts[state]);
        boolean finished = state == RefreshLayout.STATE_DONE || state == RefreshLayout.STATE_FAILED;
        iconView.setVisibility(finished ? GONE : VISIBLE);
        iconView.setImageDrawable(state == RefreshLayout.STATE_WORKING ? progressDrawable : arrowDrawable);
        iconView.setRotation(state == RefreshLayout.STATE_RELEASE ? arrowRotation + 180 : arrowRotation);
    }
}
