// Stand-in for SmartRefreshLayout 1.x (no registry serves it), written from the app's calls.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
