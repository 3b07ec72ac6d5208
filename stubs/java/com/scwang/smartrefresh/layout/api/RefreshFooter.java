// Stand-in for SmartRefreshLayout 1.x (no registry serves it), written from the app's calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();

    void setPrimaryColors(int... colors);

    /** One of the STATE_ values of RefreshLayout. */
    void onStateChanged(int state);

    void setNoMoreData(boolean noMoreData);
}
