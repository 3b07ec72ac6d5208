/*
 * Drives the vertical scrolling mode of the comic reader. It sets up the activity's vertical
 * ZoomableRecyclerView with a preloading layout manager and adapter. It then turns scroll, drag
 * and tap events into toolbar show/hide calls, page jumps and chapter changes. The RecyclerView
 * scroll callbacks and the view's gesture callbacks share the drag counters (isDragging, lastDy,
 * totalDy, absTotalDy), which are zeroed when scrolling goes idle or settles, on touch up, and in
 * resetScroll. showComic must run before the handlers that read layoutManager or adapter, and the
 * chapter-change checks return false while either is null.
 */
package com.fenvidor.comic.features.comic.controller;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.fenvidor.comic.features.comic.detail.ComicDetailActivity;
import com.fenvidor.comic.rest.api.ComicDetailResponse;
import com.fenvidor.comic.ui.adapter.comic.ComicDetailAdapter;
import com.fenvidor.comic.ui.view.SpeedyLinearLayoutManager;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.library.ui.view.ZoomableRecyclerView;
import com.fenvidor.library.util.log.Log;

public class VerticalController {

    private  ComicDetailActivity activity;

    private ComicDetailAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Y of the last ACTION_DOWN in view coordinates. It is compared with the ACTION_UP Y to
     * measure a swipe.
     */
    private int touchStartY;
    private boolean hasScrolled = false; // 竖屏翻页的时候，时候已经滑动过
    private boolean isDragging = false; // 是否正在拖动中

    private int lastDy = 0; // 最后滑动的dy值
    private int lastScrollY; // 手势平移回调中最近的纵向值

    /**
     * totalDy only grows while isDragging is set, so it measures finger travel of the current drag
     * and not the fling that follows. absTotalDy is what the tap and toolbar thresholds read.
     */
    private int totalDy = 0; // 最近触摸滑动的累计距离
    private int absTotalDy = 0; //最近触摸滑动累距离绝对值

    /**
     * Zone ids returned by getTapZone; -1 means the touch lies outside every zone.
     */
    private final int zoneTop = 0;
    private final int zoneMiddle = 1;
    private final int zoneBottom = 2;
    private final float zoneTopRatio = 0.33333334F;
    private final float zoneMiddleRatio = 0.33333334F;
    private final float zoneBottomRatio = 0.33333328F;

    /**
     * Fraction of screenHeight moved by one tap page turn; on a 1920 px screen that is 1280 px.
     */
    private final float zoneEdgeRatio = 0.6666667F;

    /**
     * Screen-relative Y of the last ACTION_DOWN, so zones follow the physical screen whatever the
     * view's offset. getTapZone sets it to -1 when it lies past the bottom limit.
     */
    private float rawTouchY;

    public VerticalController(ComicDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * 第一个图片是否可以在屏幕上看到(对于翻页阅读，如果第一个图片是可见的，那么屏幕应该默认显示上方工具条)
     * <p/>
     * 第一个图片的origin应该是0,1
     *
     * @return true if first image is visible, otherwise false
     */
    private boolean isFirstPageVisible() {
        boolean firstPageVisible = true;
        // When some item is fully visible, the first page counts as visible if that item is 0 or
        // 1. When none is, as when one tall image fills the screen, only a partly visible item 0
        // counts. For example, a fully visible item 1 gives true, but a partly visible item 1 with
        // no fully visible item gives false.
        int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (firstVisibleItem < 0) {
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            if (firstVisibleItem < 0 || firstVisibleItem >= 1) {
                firstPageVisible = false;
            }
        } else {
            if (firstVisibleItem < 0 || firstVisibleItem >= 2) {
                firstPageVisible = false;
            }
        }
        return firstPageVisible;
    }

    /**
     * see whether the last image is displayed on screen
     *
     * @return true if last image is displayed,otherwise false
     */
    private boolean isAtBottom() {
        // True once the last adapter position is at least partly on screen, not necessarily fully
        // shown.
        return layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1;
    }

    /**
     * 根据滑动方向显示或隐藏工具条
     *
     * @param scrollDown true if scroll down
     */
    private void scrollPage(boolean scrollDown) {
        // Toolbar changes are skipped while a show/hide animation runs, so calls do not pile up.
        if (!activity.fullscreenController.isAnimating()) {

            if (isDragging) {
                // During a drag, accumulated movement of 20 px or less leaves the toolbar as it
                // is.
                if (Math.abs(absTotalDy) <= 20) return;
            }

            // Moving down hides the toolbar except at the end, where it is shown. Moving up shows
            // it only at the end or near the first page, and otherwise leaves it alone.
            if (scrollDown) {
                if (isAtBottom()) {
                    if(activity.fullscreenController.isHidden()) {
                        activity.fullscreenController.show();
                    }
                } else {
                    if(activity.fullscreenController.isVisible()) {
                        activity.fullscreenController.hide();
                    }
                }
            } else {
                if(isAtBottom()) {
                    if(activity.fullscreenController.isHidden()) {
                        activity.fullscreenController.show();
                    }
                } else {
                    if(isFirstPageVisible() && activity.fullscreenController.isHidden()) {
                        activity.fullscreenController.show();
                    }
                }
            }
        }
    }

    private boolean handleTap() {
        // The result is false only while the toolbar is animating, in which case the tap does
        // nothing.
        boolean intercept = true;
        if (activity.fullscreenController.isAnimating()) intercept = false;
        else {
            if (activity.settingController.pageClickChange) {

                // A touch whose accumulated drag exceeds 1 px is not treated as a page tap.
                if (Math.abs(absTotalDy) <= 1
                        && layoutManager.findLastVisibleItemPosition() <= adapter.getItemCount() - 1) {
                    // With page-click turning on, the top third scrolls back and the middle third
                    // toggles the toolbar, both only once past the first pages. The bottom third
                    // always scrolls forward.
                    switch (getTapZone()) {
                        case zoneTop: // top
                            if (!isFirstPageVisible()) {
                                scrollUp();
                            }
                            break;
                        case zoneMiddle: // middle
                            if (!isFirstPageVisible()) {
                                activity.fullscreenController.toggle();
                            }
                            break;
                        case zoneBottom: // bottom
                            scrollDown();
                            break;
                        default:
                            break;
                    }
                }
            } else { // page click is disabled
                // With page-click turning off, a tap toggles the toolbar, except near the first
                // page or at the end, where the toolbar keeps the state scrollPage and onScrolled
                // gave it.
                if (!isFirstPageVisible() && !isAtBottom()) {
                    activity.fullscreenController.toggle();
                }
            }
        }
        return intercept;
    }

    private ZoomableRecyclerView.OnTapListener tapListener = new ZoomableRecyclerView.OnTapListener() {

        @Override
        public void onTap() {
            VerticalController.this.handleTap();
        }
    };

    private int getScrollDistance() {
        // Worked: 0.6666667 × 1920 = 1280 px, truncated to int.
        return (int) (zoneEdgeRatio * activity.screenHeight);
    }

    private void scrollUp() {
        // Queued on the view's message queue, so the smooth scroll starts on a later UI loop pass
        // while the toolbar is hidden at once.
        activity.mVerticalRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                activity.mVerticalRecyclerView.smoothScrollBy(0, -getScrollDistance());
            }
        });
        if (activity.fullscreenController.isVisible()) {
            activity.fullscreenController.hide();
        }
    }

    private void scrollDown() {
        activity.mVerticalRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                int d = getScrollDistance();
                activity.mVerticalRecyclerView.smoothScrollBy(0, d);
            }
        });
        // At the end there is no further content to scroll, so the toolbar is left showing.
        if (layoutManager.findLastVisibleItemPosition() < adapter.getItemCount() - 1) { // 尚有可滚动空间
            if (activity.fullscreenController.isVisible()) {
                activity.fullscreenController.hide();
            }
        }
    }

    /**
     * 根据按下的位置，把屏幕纵向分为上、中、下三个区域
     */
    private int getTapZone() {
        int tapZone = -1;
        // With screenHeight 1920, topLimit is about 640 and middleLimit about 1280, so a raw Y of
        // 1000 falls in the middle zone and 1500 in the bottom zone. bottomLimit is about the full
        // height because the three ratios add up to about 1.
        float topLimit = activity.screenHeight * zoneTopRatio;
        float middleLimit = activity.screenHeight * 0.6666666F;
        float bottomLimit = activity.screenHeight * (zoneTopRatio + zoneMiddleRatio + zoneBottomRatio);

        if (rawTouchY < 0) {
            tapZone = -1;
        } else if (rawTouchY < topLimit) {
            tapZone = zoneTop;
        } else if (rawTouchY < middleLimit) {
            tapZone = zoneMiddle;
        } else if (rawTouchY < bottomLimit) {
            tapZone = zoneBottom;
        } else {
            // A touch at or past the bottom limit is reset to -1, so later calls also return -1
            // until the next ACTION_DOWN.
            rawTouchY = -1;
            tapZone = -1;
        }

        return tapZone;
    }

    private ZoomableRecyclerView.OnGestureListener gestureListener = new ZoomableRecyclerView.OnGestureListener() {

        @Override
        public void onScrolled(int x, int y, int translateX, int translateY) {
            lastScrollY = y;
        }

        @Override
        public void onScroll(float fromFactor, float toFactor, float focusX,
                      float focusY) {
        }

        @Override
        public void onTouchUp(MotionEvent e) {
            // 重置累计滑动距离
            totalDy = 0;
            absTotalDy = 0;
        }

        @Override
        public void onZoomChanged(boolean zoomOut) {
            if (zoomOut) {
                // Only zooming out sets magnify; zooming back in does not clear it here.
                activity.comicController.magnify = true;
            }
        }

        @Override
        public boolean onDoubleTapped(MotionEvent e) {
            return false;
        }

    };


    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // Idle clears all drag state, so the next drag starts from zero.
                    isDragging = false;
                    lastDy = 0;
                    totalDy = 0;
                    absTotalDy = 0;
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    isDragging = true;
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    isDragging = false; // setting是收尾动画，所以设为false
                    // The fling direction is the sign of the last onScrolled dy, where a positive
                    // value means content moved toward later pages. isDragging is cleared first,
                    // so scrollPage's 20 px drag threshold is not applied on this path.
                    scrollPage(lastDy > 0);
                    totalDy = 0;
                    absTotalDy = 0;

                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (Log.isEnabled()) {
                Log.log(getClass().getSimpleName(), "onScrolled, dx: ", dx, ", dy: ", dy);
            }
            // The reported reading position is the last item at least partly on screen, so it
            // advances as soon as a new page peeks in at the bottom.
            int position = layoutManager.findLastVisibleItemPosition();
            activity.comicController.updatePosition(position);
            lastDy = dy;
            // Distance accumulates only during a real drag; settling and programmatic scrolls
            // still update lastDy.
            if(isDragging) {
                totalDy = totalDy + dy;
                absTotalDy = Math.abs(totalDy);
            }
            hasScrolled = true;

            if (isAtBottom()) {
                if(activity.fullscreenController.isHidden()) {
                    activity.fullscreenController.show();
                }
            } else {
                // Scrolling down while still on the first pages reveals a hidden toolbar.
                if (dy > 0 && isFirstPageVisible() && activity.fullscreenController.isHidden()) {
                    activity.fullscreenController.show();
                }
            }
        }

    };

    /**
     * 监听滑动到头或尾的时候，尝试加载新的一章
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            rawTouchY = event.getRawY();
        }

        boolean loadImage = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                final int touchEndY = (int) event.getY();
                // A positive dy means the finger moved up. With a bottomPadding of 90 px, a press
                // at 800 and release at 650 gives dy 150 and tries the next chapter. A release at
                // 950 gives -150 and tries the previous one. Swipes within ±bottomPadding do
                // nothing.
                final int dy = touchStartY - touchEndY;
                if (Log.isEnabled()) {
                    Log.log(getClass().getSimpleName(), "dispatchTouchEvent, dy: ", dy);
                }
                if (dy > activity.bottomPadding) {
                    // next chapter
                    loadImage = tryNextChapter();
                } else if (dy < -activity.bottomPadding) {
                    // previous chapter
                    loadImage = tryPrevChapter();
                }
                break;
            default:
                break;
        }
        // This is the result of the chapter load call, or false when no swipe qualified or the
        // load was refused.
        return loadImage;
    }

    private boolean tryNextChapter() {
        if (layoutManager == null || adapter == null) return false;
        // A next chapter is only tried when the last page is fully on screen and the slide menu is
        // closed.
        if (layoutManager.findLastCompletelyVisibleItemPosition() < adapter.getItemCount() - 1) return false;
        if (activity.slideMenuController.isMenuShowing()) return false;

        return activity.comicController.loadNextComic(false);
    }

    private boolean tryPrevChapter() {
        if (layoutManager == null || adapter == null) return false;
        // A previous chapter is only tried when item 0 is fully visible, that is, at the very top.
        if (layoutManager.findFirstCompletelyVisibleItemPosition() != 0) return false;
        if (activity.slideMenuController.isMenuShowing()) return false;

        return activity.comicController.loadPreviousComic(false);
    }

    void showComic(ComicDetailResponse comicDetail, boolean init) {
        // The first call builds and wires everything; later calls reuse the same adapter and
        // layout manager.
        if (adapter == null) {

            layoutManager = new SpeedyLinearLayoutManager(activity, activity.mVerticalRecyclerView) {
                @Override
                public void preloadItem(int directionOfScroller, int firstVisiblePos) {
                    if (adapter != null) {
                        // The preload hook asks the adapter to load images starting one past the
                        // first visible item, in the scroll direction the manager reports.
                        adapter.loadImage(directionOfScroller, firstVisiblePos + 1);
                    }
                }
            };

            activity.mVerticalRecyclerView.setOrientation(LinearLayoutManager.VERTICAL);
            activity.mVerticalRecyclerView.setLayoutManager(layoutManager);
            activity.mVerticalRecyclerView.setHasFixedSize(true);

            activity.mVerticalRecyclerView.setZoomable(true);

            activity.mVerticalRecyclerView.addOnScrollListener(scrollListener);
            activity.mVerticalRecyclerView.setOnGestureListener(gestureListener);
            activity.mVerticalRecyclerView.setOnTapListener(tapListener);

            adapter = new ComicDetailAdapter(true);
            // useOriginalImages is copied from comicController.loading before the data is set, on
            // both the first and the refresh path.
            adapter.useOriginalImages = activity.comicController.loading;
            adapter.setDetailResponse(comicDetail);
            activity.mVerticalRecyclerView.setAdapter(adapter);

        } else {
            // 只有漫画ID变化 或 漫画ID不变，但是章节发生变化了，才刷新界面
            if (adapter.isDifferentResponse(comicDetail)) {
                adapter.useOriginalImages = activity.comicController.loading;
                adapter.setDetailResponse(comicDetail);
                adapter.notifyDataSetChanged();

            }
        }

        activity.mHorizontalRecyclerView.setVisibility(View.GONE);
        activity.mVerticalRecyclerView.setVisibility(View.VISIBLE);

        // Restoring a saved position is posted so it runs after the adapter change above. It is
        // dropped if the activity became invalid meanwhile, and position 0 needs no scroll.
        if (init && activity.comicController.position > 0) {
            activity.mVerticalRecyclerView.post(new Runnable() {

                @Override
                public void run() {
                    if (UIUtils.isActivityInvalid(activity)) return;
                    activity.mVerticalRecyclerView.scrollToPosition(activity.comicController.position);
                }
            });
        }
    }

    void resetScroll() {

        // The scroll to the top is posted, but the gesture state below is cleared immediately, so
        // events handled in between already see fresh state.
        activity.mVerticalRecyclerView.post(new Runnable() {

            @Override
            public void run() {
                if (UIUtils.isActivityInvalid(activity)) return;
                activity.mVerticalRecyclerView.scrollToPosition(0);
            }
        });

        lastScrollY = 0;

        hasScrolled = false;
        isDragging = false;
        lastDy = 0;
        totalDy = 0;
        absTotalDy = 0;
    }

}
