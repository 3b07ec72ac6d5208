/*
 * A two-line form row that inflates form_item_view into itself and offers setters for a main and a
 * sub title: text, color, pixel size, icon, click listener and a tag. Every constructor funnels
 * into initAttributes, which inflates the layout and finds the two TextViews. When XML attributes
 * are present, it applies each one through the same public setters that code calls.
 */
package com.fenvidor.comic.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvidor.comic.R;

public class FormItemView extends FrameLayout {
    private TextView mainTitleView;

    private TextView subTitleView;

    public FormItemView(Context context) {
        this(context, null);
    }

    public FormItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FormItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    /**
     * Inflation must come before the lookups, and the lookups before any setter, since every
     * setter uses the two TextView fields.
     */
    private void initAttributes(AttributeSet attributeSet) {
        final Context context = getContext();
        inflate(context, R.layout.form_item_view, this);
        mainTitleView = (TextView) findViewById(R.id.main_title);
        subTitleView = (TextView) findViewById(R.id.sub_title);

        if (attributeSet != null) {
            // Attributes are read by raw index into the FormItemView styleable array, so each
            // index below depends on the attribute order in that array; here index 3 feeds the
            // main title and 7 the sub title.
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.FormItemView, 0, 0);
            String mainTitle = typedArray.getString(3);
            // Empty or missing strings leave the layout's own text untouched.
            if (!TextUtils.isEmpty(mainTitle)) {
                setMainTitle(mainTitle);
            }

            String subTitle = typedArray.getString(7);
            if (!TextUtils.isEmpty(subTitle)) {
                setSubTitle(subTitle);
            }

            // A default of 0 marks a missing size, and only positive sizes are applied, in pixels
            // to match getDimensionPixelSize.
            int mainTextSize = typedArray.getDimensionPixelSize(2, 0);
            if (mainTextSize > 0) {
                setMainTextSize(mainTextSize);
            }

            int subTextSize = typedArray.getDimensionPixelSize(6, 0);
            if (subTextSize > 0) {
                setSubTextSize(subTextSize);
            }

            // A color attribute may hold a state list or a plain color: the state list is tried
            // first, and the plain color is read with Integer.MIN_VALUE as the marker for absent,
            // so a missing attribute changes nothing.
            ColorStateList mainTextColor = typedArray.getColorStateList(1);
            if (mainTextColor == null) {
                int mainColor = typedArray.getColor(1, Integer.MIN_VALUE);
                if (mainColor != Integer.MIN_VALUE) {
                    setMainTextColor(mainColor);
                }
            } else {
                setMainTextColor(mainTextColor);
            }

            ColorStateList subTextColor = typedArray.getColorStateList(5);
            if (subTextColor == null) {
                int subColor = typedArray.getColor(5, Integer.MIN_VALUE);
                if (subColor != Integer.MIN_VALUE) {
                    setSubTextColor(subColor);
                }
            } else {
                setSubTextColor(subTextColor);
            }

            // hasValue guards the icon reads so an unset icon attribute leads to no setter call at
            // all.
            if (typedArray.hasValue(0)) {
                setMainIcon(typedArray.getDrawable(0));
            }

            if (typedArray.hasValue(4)) {
                setSubIcon(typedArray.getDrawable(4));
            }

            // Recycling returns the TypedArray to the system pool; only this branch obtains one.
            typedArray.recycle();
        }
    }

    /**
     * Takes a string resource id; the CharSequence overload below sets the text directly.
     */
    public void setMainTitle(int resId) {
        mainTitleView.setText(resId);
    }

    public void setMainTitle(CharSequence title) {
        mainTitleView.setText(title);
    }

    public void setSubTitle(int resId) {
        subTitleView.setText(resId);
    }

    public void setSubTitle(CharSequence title) {
        subTitleView.setText(title);
    }

    public void setMainTextColor(@ColorInt int color) {
        mainTitleView.setTextColor(color);
    }

    public void setMainTextColor(ColorStateList color) {
        mainTitleView.setTextColor(color);
    }

    public void setSubTextColor(@ColorInt int color) {
        subTitleView.setTextColor(color);
    }

    public void setSubTextColor(ColorStateList color) {
        subTitleView.setTextColor(color);
    }

    /**
     * Size is in pixels, not the sp that TextView.setTextSize(float) uses by default.
     */
    public void setMainTextSize(float sizePixels) {
        mainTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePixels);
    }

    public void setSubTextSize(float sizePixels) {
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePixels);
    }

    /**
     * The main icon sits left of its text and the sub icon right of its text; the other three
     * slots are cleared, so setting an icon replaces any other compound drawable on that view.
     */
    public void setMainIcon(@DrawableRes int resId) {
        mainTitleView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setMainIcon(Drawable drawable) {
        mainTitleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setSubIcon(@DrawableRes int resId) {
        subTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    public void setSubIcon(Drawable drawable) {
        subTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    public void setMainTitleListener(View.OnClickListener listener) {
        mainTitleView.setOnClickListener(listener);
    }

    public void setSubTitleListener(View.OnClickListener listener) {
        subTitleView.setOnClickListener(listener);
    }

    /**
     * The tag lives on the sub title view, so a listener given to setSubTitleListener can read it
     * back with getTag on the clicked view.
     */
    public void setSubTitleViewTag(Object data) {
        subTitleView.setTag(data);
    }


}
