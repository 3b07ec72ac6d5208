/*
 * Extends the library's classic footer with a setAccentColor that stores the color in the
 * inherited field and applies it to the title text and, when present, to the arrow and progress
 * drawables.
 */
package com.fenvidor.comic.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public class DefaultRefreshFooter extends ClassicsFooter{
    public DefaultRefreshFooter(Context context) {
        super(context);
    }
    public DefaultRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public DefaultRefreshFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public DefaultRefreshFooter setAccentColor(int accentColor) {
        // The fields belong to the ClassicsFooter base class. The drawables may be null, so each
        // is checked first.
        this.accentColor = accentColor;
        titleText.setTextColor(accentColor);
        if (arrowDrawable != null) {
            arrowDrawable.setColor(accentColor);
        }
        if (progressDrawable != null) {
            progressDrawable.setColor(accentColor);
        }
        // Returns this so calls can be chained.
        return this;
    }
}
