// Stand-in for SmartRefreshLayout 1.x (no registry serves it), written from the app's calls.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** States that the layout shows on its header or footer. */
    int STATE_IDLE = 0;
    int STATE_PULLING = 1;
    int STATE_RELEASE = 2;
    int STATE_WORKING = 3;
    int STATE_DONE = 4;
    int STATE_FAILED = 5;

    /** The first colour fills the background of the header and the footer. */
    RefreshLayout setPrimaryColorsId(int... colorIds);

    /** With no more data, pushing up shows so on the footer and loads nothing. */
    RefreshLayout setNoMoreData(boolean noMoreData);
}
