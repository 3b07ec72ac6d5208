/*
 * Runs the horizontal, page-by-page reading mode on the activity's zoomable horizontal
 * RecyclerView. The first response builds the layout manager, PagerSnapHelper and listeners; later
 * responses only rebind the adapter. The scroll listener reports the last visible page to the
 * comic controller, the tap listener turns pages or toggles the bars by which third of the screen
 * was touched, and handleTouchEvent treats a long swipe past the first or last page as a request
 * for the previous or next comic. touchRawX, written by handleTouchEvent on ACTION_DOWN, is what
 * the tap listener reads, so touch events must pass through handleTouchEvent before the tap fires.
 */
package com.fenvidor.comic.features.comic.controller;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.fenvidor.comic.features.comic.detail.ComicDetailActivity;
import com.fenvidor.comic.rest.api.ComicDetailResponse;
import com.fenvidor.comic.ui.adapter.comic.ComicDetailAdapter;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.library.ui.view.ZoomableRecyclerView;
import com.fenvidor.library.util.log.Log;

/**
 * 处理横向滚动模式显示<br>
 */
public class HorizontalController {
    /**
     * View-relative x of the last ACTION_DOWN, used only to measure the swipe length on ACTION_UP.
     */
    private int touchStartX;
    /**
     * Last visible item index from the latest scroll callback; a right tap turns the page only if
     * its target lies beyond it.
     */
    private int lastPosition;
    /**
     * Screen x of the last ACTION_DOWN, compared with screenWidth by the tap listener.
     */
    private float touchRawX;
    private int gestureOffset;

    private ComicDetailAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ComicDetailActivity activity;

    private PagerSnapHelper snapHelper;
    public HorizontalController(ComicDetailActivity activity) {
        this.activity = activity;
        // One snap helper per controller; it is attached only while the adapter is still null, so
        // it is attached a single time.
        snapHelper = new PagerSnapHelper();
    }

    void showResponse(ComicDetailResponse response, boolean jumpOldPosition) {
        // A null adapter marks the first call, and all RecyclerView wiring happens in this branch.
        if (adapter == null) {
            snapHelper.attachToRecyclerView(activity.mHorizontalRecyclerView);
            layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            activity.mHorizontalRecyclerView.setOrientation(LinearLayoutManager.HORIZONTAL);
            activity.mHorizontalRecyclerView.setLayoutManager(layoutManager);
            // 设置固定大小，优化性能
            activity.mHorizontalRecyclerView.setHasFixedSize(true);
            activity.mHorizontalRecyclerView.setZoomable(true);
            activity.mHorizontalRecyclerView.addOnScrollListener(scrollListener);
            activity.mHorizontalRecyclerView.setOnGestureListener(gestureListener);
            activity.mHorizontalRecyclerView.setOnTapListener(tapListener);

            adapter = new ComicDetailAdapter(false);
            // useOriginalImages is set before setDetailResponse so the adapter binds the new data
            // with the current cache mode.
            adapter.useOriginalImages = activity.comicController.loading;
            adapter.setDetailResponse(response);
            activity.mHorizontalRecyclerView.setAdapter(adapter);
        } else if (adapter.isDifferentResponse(response)) {
            adapter.useOriginalImages = activity.comicController.loading;
            adapter.setDetailResponse(response);
            adapter.notifyDataSetChanged();
        }
        // Both branches end here, so even an unchanged response hides the vertical list and shows
        // this one.
        activity.mVerticalRecyclerView.setVisibility(View.GONE);
        activity.mHorizontalRecyclerView.setVisibility(View.VISIBLE);

        if (jumpOldPosition) {
            // The comic controller's position is shifted down by one: a position of 5 scrolls to
            // index 4, while a position of 1 or below gives 0 or less and no jump is made. The
            // jump is posted and dropped if the activity is finishing by then.
            final int position = activity.comicController.position - 1;
            // 跳转到之前的位置
            if (position > 0) {
                activity.mHorizontalRecyclerView.post(new Runnable() {

                    @Override
                    public void run() {
                        if (!UIUtils.isActivityFinishing(activity)) {
                            activity.mHorizontalRecyclerView.scrollToPosition(position);
                        }
                    }
                });
            }
        }

    }

    private int pendingScrollX = 0;
    private int pendingScrollY = 0;
    private int pendingSteps = 0;
    private boolean scrolling = false;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                // While a fling or snap settles, the index after the last visible page is passed,
                // with the item count, to adapter.loadImage.
                case RecyclerView.SCROLL_STATE_SETTLING:
                    // 动画跳转中
                    scrolling = false;
                    pendingScrollY = 0;
                    pendingSteps = 0;
                    if (adapter != null) {
                        int nextPosition = layoutManager.findLastVisibleItemPosition() + 1;
                        adapter.loadImage(adapter.getItemCount(), nextPosition);
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    scrolling = true;
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                    scrolling = false;
                    pendingScrollX = 0;
                    pendingScrollY = 0;
                    pendingSteps = 0;
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // findLastVisibleItemPosition counts partly visible items, so the reported position
            // can be a page whose edge has just appeared; it goes to the comic controller on every
            // scroll step.
            final int position = layoutManager.findLastVisibleItemPosition();
            lastPosition = position;
            activity.comicController.updatePosition(position);
            if (Log.isEnabled()) {
                Log.printParts(HorizontalController.class.getSimpleName(), "dx: ", dx, ", dy: ", dy,
                        ", position: ", position + ", mLastPosition: ", lastPosition);
            }
        }

    };

    private ZoomableRecyclerView.OnGestureListener gestureListener = new ZoomableRecyclerView.OnGestureListener() {

        @Override
        public void onScrolled(int type, int offsetX, int offsetY, int duration) {
            gestureOffset = offsetX;
        }

        @Override
        public void onZoomChanged(boolean magnify) {
            // Only zooming in is recorded; zooming back out leaves comicController.magnify true,
            // and the read tracker reports that value.
            if (magnify) {
                // 放大过了
                activity.comicController.magnify = true;
            }
        }

        @Override
        public void onTouchUp(MotionEvent event) {
            pendingScrollY = 0;
            pendingSteps = 0;
        }

        @Override
        public boolean onDoubleTapped(MotionEvent event) {
            return false;
        }

        @Override
        public void onScroll(float offsetX, float offsetY, float velocityX, float velocityY) {
        }

    };

    private ZoomableRecyclerView.OnTapListener tapListener = new ZoomableRecyclerView.OnTapListener() {

        // With no pages there is nothing to turn, so any tap toggles the bars.
        @Override
        public void onTap() {
            // 单击
            if (adapter == null || adapter.getItemCount() <= 0) {
                activity.fullscreenController.toggle();
                return;
            }
            // Zones are thirds of the screen width: on a 1080-pixel screen a tap at x 720 or more
            // is the right zone, at 360 or less the left zone, and anything between is the middle.
            if (activity.settingController.pageClickChange) {
                // 用户希望单击时翻页
                if (touchRawX >= activity.screenWidth * 2f / 3) {
                    // 右边
                    int position = layoutManager.findLastCompletelyVisibleItemPosition() + 1;
                    // Example: with page 3 fully visible and lastPosition 3 the target is 4, so
                    // the list scrolls to 4; when the target is not past lastPosition the tap does
                    // nothing.
                    if (position > lastPosition) { // 翻到了下一页
                        // A tap on the last item has no next page, so it toggles the bars instead.
                        if (position < adapter.getItemCount()) {
                            // 跳转到下一页
                            activity.mHorizontalRecyclerView.smoothScrollToPosition(position);
                        } else {
                            activity.fullscreenController.toggle();
                        }
                        if (Log.isEnabled()) {
                            Log.printParts("HorizontalController", "right, pos: ", position);
                        }
                    }
                } else if (touchRawX <= activity.screenWidth / 3f) {
                    // 左边
                    int position = layoutManager.findLastCompletelyVisibleItemPosition() - 1;
                    // A left tap on index 0 has no previous page, so it toggles the bars instead.
                    if (position >= 0) {
                        // 跳转到上一页
                        activity.mHorizontalRecyclerView.smoothScrollToPosition(position);
                    } else {
                        // A target below 0 toggles the bars; when no page is fully visible
                        // findLastCompletelyVisibleItemPosition returns -1, the left target
                        // becomes -2 and this branch runs.
                        activity.fullscreenController.toggle();
                    }
                    if (Log.isEnabled()) {
                        Log.printParts("HorizontalController", "left, pos: ", position);
                    }
                } else {
                    // 中间显示或不显示toolbar和bottom
                    activity.fullscreenController.toggle();
                }

            } else {
                // 不需要翻页，显示或不显示toolbar和bottom
                activity.fullscreenController.toggle();
            }
        }
    };

    /**
     * @return true拦截事件，不往子view传递
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw x is in screen coordinates to match screenWidth in the tap listener, while
            // touchStartX uses view coordinates for the swipe length.
            touchRawX = event.getRawX();
        }
        final int action = event.getAction();
        boolean intercept = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 获取触摸动作开始位置距离屏幕左边的坐标
                touchStartX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            // Positive dX means the finger moved left: pressing at x 600 and lifting at 400 gives
            // 200, which counts as a swipe toward the next comic if bottomPadding is below 200.
            case MotionEvent.ACTION_UP:
                // 获取触摸动作结束位置距离屏幕左边的坐标
                final int x = (int) event.getX();
                // 获取X轴上的滑动距离
                final int dX = touchStartX - x;
                if (Log.isEnabled()) {
                    Log.printParts(HorizontalController.class.getSimpleName(),
                            "dispatchTouchEvent, dx: ", dX);
                }

                // A swipe counts only when it is longer than bottomPadding. Either swipe intercepts
                // the event when it loads another comic.
                if (dX > activity.bottomPadding) {
                    // 向左滑动，看是不是最后一页，如果是，继续阅读下一卷
                    intercept = canGoNext();
                } else {
                    if (dX < -activity.bottomPadding) {
                        // 向右滑动，看是不是第一页，如果是，继续阅读上一卷
                        intercept = canGoPrevious();
                    }
                }
                break;
        }
        // Only ACTION_UP can return true; down and move events always pass through to the
        // children.
        return intercept;
    }

    /**
     * @return 返回true的情况下拦截事件
     */
    private boolean canGoNext() {
        boolean intercept = false;
        // The list counts as at its end when the last fully visible index reaches itemCount - 1;
        // with zero items that compares -1 with -1, so an empty list also tries the next comic.
        if (layoutManager != null && adapter != null
                && layoutManager.findLastCompletelyVisibleItemPosition() >= adapter.getItemCount() - 1) {
            // 跳转下一卷.
            // 加载成功了，拦截
            if (!activity.slideMenuController.isMenuShowing()) {
                // 菜单没显示
                intercept = activity.comicController.loadNextComic(false);
            }
        }
        // Stays false while the slide menu is open; otherwise it carries loadNextComic(false)'s
        // result.
        return intercept;
    }

    /**
     * @return 返回true的情况下拦截事件
     */
    private boolean canGoPrevious() {
        boolean intercept = false;
        // Only a fully visible first page, index 0, allows moving to the previous comic, and never
        // while the slide menu is open.
        if (layoutManager != null && adapter != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0
                && !activity.slideMenuController.isMenuShowing()) {
            intercept = activity.comicController.loadPreviousComic(false);
        }
        return intercept;
    }

    void reset() {
        // The scroll back to the first page is posted, while the gesture fields below are cleared
        // at once.
        activity.mHorizontalRecyclerView.post(new Runnable() {

            @Override
            public void run() {
                if (!UIUtils.isActivityFinishing(activity)) {
                    activity.mHorizontalRecyclerView.scrollToPosition(0);
                }
            }
        });
        gestureOffset = 0;
        scrolling = false;
        pendingScrollX = 0;
        pendingScrollY = 0;
        pendingSteps = 0;
    }
}
