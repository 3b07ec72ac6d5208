/*
 * Section header holding a single TextView from module_header_view, whose text is set through
 * setHeader.
 */
package com.fenvidor.comic.ui.view.nav1;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.view.BaseFrameLayout;

public class ModuleHeaderView extends BaseFrameLayout {
    private TextView headerText;

    public ModuleHeaderView(Context context) {
        super(context);
    }

    public ModuleHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModuleHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ModuleHeaderView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_header_view;
    }

    @Override
    protected void initViews() {
        headerText = (TextView) findViewById(R.id.header);

    }

    @Override
    protected void setAttrs(AttributeSet attrs) {

    }

    /**
     * The parameter shadows the field, so this. is needed to reach the TextView. A null argument
     * leaves the view empty, since TextView.setText treats null as empty text.
     */
    public void setHeader(CharSequence headerText) {
        this.headerText.setText(headerText);
    }
}
