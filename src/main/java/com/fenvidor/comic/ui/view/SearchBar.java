/*
 * Search bar whose text view acts as a button: it is inflated from the search_bar layout through
 * the base class hooks, and a tap on it only forwards to the registered OnSearchBarListener.
 */
package com.fenvidor.comic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fenvidor.comic.R;

public class SearchBar extends BaseFrameLayout {

    private OnSearchBarListener listener;

    public SearchBar(Context context) {
        super(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SearchBar(Context context, AttributeSet attrs,
                     int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_bar;
    }

    @Override
    protected void initViews() {
        // The view lookup and click handler are set up here, so setText and taps both depend on
        // initViews having run.
        searchEdit = (TextView) findViewById(R.id.search_edit);
        searchEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setListener, or after setting null, are ignored.
                if (listener != null) listener.onSearchClick();
            }
        });
    }

    private TextView searchEdit;

    public void setText(CharSequence text) {
        searchEdit.setText(text);
    }

    @Override
    protected void setAttrs(AttributeSet attrs) {
        // Ignores the given attributes and always applies the primary colour as background.
        setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    public void setListener(OnSearchBarListener listener) {
        this.listener = listener;
    }

    public interface OnSearchBarListener {
        void onSearchClick();
    }
}
