/*
 * Detects when registered item views of a RecyclerView become fully visible and fires each one's
 * IViewImpListener once. Callers register sections keyed by a float adapter position with
 * addSection. On every scroll and every adapter change, checkImpressions examines the sections
 * between the first and last visible positions. It measures how much of each view is visible along
 * the orientation and marks fully visible ones as SHOWED. Scroll idle is forwarded to the
 * OnScrollStopListener, resetShowState lets sections fire again, and detach removes both
 * listeners.
 */
package com.fenvidor.comic.features.tracker;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvidor.comic.features.tracker.listener.IViewImpListener;
import com.fenvidor.comic.features.tracker.listener.OnScrollStopListener;
import com.fenvidor.library.util.log.Log;

import java.util.Map;
import java.util.TreeMap;

public class ViewImpHelper extends RecyclerView.OnScrollListener {

    private static final String TAG = ViewImpHelper.class.getSimpleName();

    /**
     * Percentage that counts as fully visible; only a section measured at exactly this value
     * fires.
     */
    private static final int SCREEN_PERCENT = 100;

    public enum Orientation {
        HORIZONTAL,//水平
        VERTICAL//垂直
    }

    enum State {NO_SHOW, SHOWED}

    /**
     * A TreeMap walks sections in ascending position, and float keys allow entries placed between
     * adapter positions.
     */
    private Map<Float, Section> sections = new TreeMap<>();
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private OnScrollStopListener scrollStopListener;
    private Orientation orientation = Orientation.VERTICAL;
    private String sectionKey;
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // Posted so the check runs after the RecyclerView has laid out the changed data; it is
            // skipped while there are no child views.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (layoutManager.getChildCount() > 0) checkImpressions();
                }
            });
        }
    };

    public ViewImpHelper(RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        // The adapter must already be set when the helper is built, and detach must see the same
        // adapter to unregister.
        recyclerView.getAdapter().registerAdapterDataObserver(dataObserver);
        recyclerView.addOnScrollListener(this);
        orientation = Orientation.VERTICAL;
    }

    public void setScrollStopListener(OnScrollStopListener scrollStopListener) {
        this.scrollStopListener = scrollStopListener;
    }

    public void detach() {
        recyclerView.getAdapter().unregisterAdapterDataObserver(dataObserver);
        recyclerView.removeOnScrollListener(this);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        checkImpressions();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (Log.isEnabled()) Log.print(TAG, "newState: ", newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollStopListener != null) {
            scrollStopListener.onScrollStop();
        }
    }

    /**
     * 检查区域显示
     */
    public void checkImpressions() {
        int startIndex = layoutManager.findFirstVisibleItemPosition();
        int endIndex = layoutManager.findLastVisibleItemPosition();

        // A negative index means no visible item, and then nothing is checked.
        if (startIndex < 0 || endIndex < 0 || startIndex > endIndex)
            return;

        for (Map.Entry<Float, Section> entry : sections.entrySet()) {

            float sectionIndex = entry.getKey();

            // The upper bound is endIndex + 1, so with visible positions 3 to 5, keys from 3 to 6
            // inclusive, such as 5.5, are checked.
            if (sectionIndex >= startIndex && sectionIndex <= endIndex + 1) {
                Section section = entry.getValue();
                if (section == null || section.state == State.SHOWED)
                    continue;

                Rect rect = new Rect();
                // getLocalVisibleRect returns false when no part of the view is on screen.
                if (!section.view.getLocalVisibleRect(rect))
                    continue;

                int percent = calcVisiblePercent(section.view, rect);
                section.percent = percent;
                if (Log.isEnabled()) Log.print(TAG, "percent: ", percent);

                // 可显示
                if (percent == SCREEN_PERCENT) {
                    section.state = State.SHOWED;
                    if (Log.isEnabled()) Log.message(TAG, "percent == VIEW_IMPL_PERCENT");

                    if (section.listener != null) {
                        section.listener.onViewImp();
                        if (Log.isEnabled()) Log.print(TAG, "show, position: ", section.position);
                    }
                }
            }
        }
    }

    private int calcVisiblePercent(View view, Rect visibleRect) {
        int percent = SCREEN_PERCENT;
        if (visibleRect == null || visibleRect.isEmpty() || view == null || !view.isShown() ||
                (orientation == Orientation.VERTICAL && view.getHeight() == 0)
                || (orientation == Orientation.HORIZONTAL && view.getWidth() == 0)) {
            // -1 never equals 100, so a view with no usable size is never reported.
            percent = -1;// 可视区域尺寸有问题
        } else {
            if (orientation == Orientation.VERTICAL) {// 计算垂直滚动可视的高度百分比
                // Integer division, e.g. 150 visible pixels of a 200-pixel-high view give 75.
                percent = (visibleRect.bottom - visibleRect.top) * 100 / view.getHeight();
            } else {// 计算水平滚动可视的宽度百分比
                percent = (visibleRect.right - visibleRect.left) * 100 / view.getWidth();
            }
            // Capped at 100 so a visible rect larger than the view still counts as fully shown.
            percent = percent > SCREEN_PERCENT ? SCREEN_PERCENT : percent;
        }
        return percent;
    }

    /**
     * 添加可显示区域
     *
     * @param position           位置
     * @param view               子视图
     * @param impListener 监听器
     */
    public void addSection(float position, View view, IViewImpListener impListener) {
        // Re-adding an existing position only swaps its view and listener and keeps its state, so
        // rebinding a shown item does not fire it again.
        Section section = sections.get(position);// 如果存在从表中取回
        if (section == null) {
            sections.put(position, createSection(position, view, impListener));
        } else {
            section.view = view;
            section.listener = impListener;
        }
    }

    /**
     * Drops every section, so positions registered again later start as NO_SHOW.
     */
    public void clearSections() {
        sections.clear();
        sectionKey = null;
    }

    /**
     * Makes every registered section eligible to fire again on its next full visibility.
     */
    public void resetShowState() {
        for (Map.Entry<Float, Section> entry : sections.entrySet()) {
            Section section = entry.getValue();
            section.state = State.NO_SHOW;
        }
    }

    /**
     * 创建区域
     *
     * @param position 位置
     * @param view     子视图
     * @return Section
     */
    private Section createSection(float position, View view, IViewImpListener listener) {
        Section section = new Section();
        section.position = position;
        section.view = view;
        section.listener = listener;
        return section;
    }

    /**
     * One tracked item: its key position, current view and listener, last measured percent and
     * whether it has fired.
     */
    class Section {
        float position;
        View view;//视图
        IViewImpListener listener;//监听器
        int percent;//百分比
        State state = State.NO_SHOW;//状态
    }
}
