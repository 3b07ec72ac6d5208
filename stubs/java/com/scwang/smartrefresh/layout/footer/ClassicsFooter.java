// Stand-in for SmartRefreshLayout 1.x (no registry serves it), written from the app's calls.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

/** Footer that tells the load-more state, or that there is no more data. */
public class ClassicsFooter extends InternalClassics<ClassicsFooter> implements RefreshFooter {
    private static final String[] TEXTS = {"", "Pull up to load more", "Release to load more", "Loading...",
            "Loaded", "Loading failed"};
    private boolean noMoreData;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicsFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, TEXTS, 180);
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (noMoreData) {
            titleText.setText("No more data");
            iconView.setVisibility(GONE);
        } else {
            onStateChanged(RefreshLayout.STATE_PULLING);
        }
    }

    @Override
    public void onStateChanged(int state) {
        if (!noMoreData) {
            super.onStateChanged(state);
        }
    }
}
