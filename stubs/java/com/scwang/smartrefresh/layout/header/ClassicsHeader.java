// Stand-in for SmartRefreshLayout 1.x (no registry serves it), written from the app's calls.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Header that tells the refresh state and, once a refresh finished, when that was. */
public class ClassicsHeader extends InternalClassics<ClassicsHeader> implements RefreshHeader {
    private static final String[] TEXTS = {"", "Pull down to refresh", "Release to refresh", "Refreshing...",
            "Refreshed", "Refresh failed"};
    protected final TextView lastUpdateText;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, TEXTS, 0);
        lastUpdateText = new TextView(context);
        lastUpdateText.setTextSize(12);
        lastUpdateText.setTextColor(accentColor);
        lastUpdateText.setVisibility(View.GONE);
        textColumn.addView(lastUpdateText);
    }

    @Override
    public ClassicsHeader setAccentColor(int color) {
        lastUpdateText.setTextColor(color);
        return super.setAccentColor(color);
    }

    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);
        if (state == RefreshLayout.STATE_DONE) {
            // This stub shows only the hour and minute of a refresh done in this view; the
            // library's classic header also shows month and day, and keeps the last time in shared
            // preferences.
            lastUpdateText.setText("Last update " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
            lastUpdateText.setVisibility(View.VISIBLE);
        }
    }
}
