/*
 * Shows a nav1 module's topics on up to three day pages (today, yesterday, day before yesterday)
 * in a ViewPager, with tab titles and a row of weekday labels. Each day owns one fixed horizontal
 * RecyclerView made in the constructor. bind rebuilds the page list from the days that have
 * topics, then refreshes the pager, the date row and the tab widths, in that order. The inner
 * pager adapter reads recyclerViews and titles directly and attaches a DailyUpdateItemAdapter to
 * each page as it is instantiated.
 */
package com.fenvidor.comic.ui.holder.nav1;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.rest.model.ActionModule;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.ui.adapter.nav1.DailyUpdateItemAdapter;
import com.fenvidor.comic.ui.adapter.nav1.Nav1Adapter;
import com.fenvidor.comic.ui.view.XMUITabSegment;
import com.fenvidor.comic.util.DateUtils;
import com.fenvidor.comic.util.SysUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.comic.util.ViewHolderUtils;
import com.fenvidor.library.util.log.Log;

import java.util.ArrayList;
import java.util.List;

public class DailyUpdateViewHolder extends BaseNav1HeaderViewHolder {

    /**
     * Width of one item card, sized so three cards fit across the screen; it is set once and given
     * to every new item adapter.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Width per day tab and height of the tab and date rows; both rows are tabWidth times the
     * number of non-empty days wide.
     */
    private final int tabWidth;
    private final int tabHeight;
    private ActionModule module;
    private RecyclerView todayView;
    private RecyclerView yesterdayView;
    private RecyclerView dayBeforeYesterdayView;
    private RecyclerView.LayoutManager todayLayoutManager;
    private RecyclerView.LayoutManager yesterdayLayoutManager;
    private RecyclerView.LayoutManager dayBeforeYesterdayLayoutManager;
    private XMUITabSegment tabSegment;
    private LinearLayout timeLayout;
    private ViewPager viewPager;
    /**
     * Pages currently shown, in day order. It runs parallel to titles, and its size is the pager's
     * page count.
     */
    private List<RecyclerView> recyclerViews;
    private List<String> titles;
    private List<TextView> dateViews;
    private DailyUpdatePagerAdapter pagerAdapter;
    /**
     * Kept so the previous listener can be removed before a new one is added on rebind.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public static DailyUpdateViewHolder create(Nav1Adapter adapter, ViewGroup parent) {
        return new DailyUpdateViewHolder(adapter, ViewHolderUtils.inflateView(parent, R.layout.holder_daily_update));
    }

    public DailyUpdateViewHolder(Nav1Adapter adapter, View itemView) {
        super(adapter, itemView);
        Context context = itemView.getContext();
        // Each day keeps its own RecyclerView and horizontal LinearLayoutManager across binds, so
        // identity checks against these three fields tell which day a page belongs to.
        todayView = new RecyclerView(context);
        yesterdayView = new RecyclerView(context);
        dayBeforeYesterdayView = new RecyclerView(context);
        todayLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        yesterdayLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        dayBeforeYesterdayLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        todayView.setLayoutManager(todayLayoutManager);
        yesterdayView.setLayoutManager(yesterdayLayoutManager);
        dayBeforeYesterdayView.setLayoutManager(dayBeforeYesterdayLayoutManager);
        tabSegment = (XMUITabSegment) findView(R.id.tab_segment);
        timeLayout = (LinearLayout) findView(R.id.layout_time);
        viewPager = (ViewPager) findView(R.id.content_view_pager);
        recyclerViews = new ArrayList<>();
        titles = new ArrayList<>();
        dateViews = new ArrayList<>();
        pagerAdapter = new DailyUpdatePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        tabSegment.setupWithViewPager(viewPager);
        // Screen width minus the 10dp and 20dp margins and two 9dp gaps, split in three. For
        // example, 1080px at 3x density gives (1080 - 30 - 60 - 54) / 3 = 312, and itemHeight is
        // 312 * 144 / 109 = 412 after truncation.
        itemWidth = (SysUtils.getScreenWidth() - UIUtils.getDimensionPixelSize(R.dimen.dimens_10dp)
                - UIUtils.getDimensionPixelSize(R.dimen.dimens_20dp) - UIUtils.getDimensionPixelSize(R.dimen.dimens_9dp) * 2) / 3;
        itemHeight = (int) (itemWidth * 144f / 109f);
        // The pager is one card plus 36dp tall, for example 412 + 108 = 520px at 3x.
        viewPager.getLayoutParams().height = itemHeight + UIUtils.getDimensionPixelSize(R.dimen.dimens_36dp);
        tabWidth = UIUtils.getDimensionPixelSize(R.dimen.dimens_36dp);
        tabHeight = UIUtils.getDimensionPixelSize(R.dimen.dimens_18dp);
    }

    @Override
    void onHeaderClick(int position) {
        adapter.openModule(itemView.getContext(), position);
    }

    @Override
    public void bind(int position) {
        module = adapter.getModule(position);
        if (module == null) {
            if (Log.isEnabled()) {
                log(getClass().getSimpleName(), ", position: ", position, ", no data");
            }
        } else {
            header.setText(module.getTitleSafely());
            if (Log.isEnabled()) {
                log(getClass().getSimpleName(), ", position: ", position, ", itemType: ", module.getItemType(), ", title: ", module.getTitleSafely());
            }
            // Pages are rebuilt from scratch on each bind. A day with no topics gets no page, so
            // positions shift: with today empty, page 0 is yesterday.
            recyclerViews.clear();
            titles.clear();
            addTab(todayView, module.getToday(), UIUtils.getString(R.string.today));
            addTab(yesterdayView, module.getYesterday(), UIUtils.getString(R.string.yesterday));
            addTab(dayBeforeYesterdayView, module.getDayBeforeYesterday(), UIUtils.getString(R.string.day_before_yesterday));
            // getItemPosition returns POSITION_NONE, so this notify makes the pager drop and
            // re-instantiate every page even when the count is unchanged, which reloads each
            // page's items.
            pagerAdapter.notifyDataSetChanged();
            // Page 0, the first non-empty day, is selected after every bind, and refreshDates
            // leaves label 0 blank to match.
            viewPager.setCurrentItem(0);
            refreshDates(itemView.getContext());
            adjustWidths();
        }
    }

    private void addTab(RecyclerView view, List<Topic> topics, String title) {
        if (!Utility.isEmpty(topics)) {
            this.recyclerViews.add(view);
            this.titles.add(title);
        }
    }

    /**
     * Builds one equal-width label per page showing its weekday, then installs a listener that
     * blanks the selected page's label and shows all the others.
     */
    private void refreshDates(Context context) {
        dateViews.clear();
        timeLayout.removeAllViews();
        long currentTime = System.currentTimeMillis();
        int textColor = context.getResources().getColor(R.color.color_999999);
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.dimens_6dp);
        // One params object is shared by all the labels; zero width with weight 1 splits the row
        // evenly.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        int count = Utility.size(recyclerViews);
        for (int i = 0; i < count; i++) {
            TextView text = new TextView(context);
            text.setTextColor(textColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            text.setGravity(Gravity.CENTER);
            text.setLayoutParams(lp);
            RecyclerView recyclerView = recyclerViews.get(i);
            int offset = 0;
            if (recyclerView == todayView) {
                offset = 0;
            } else if (recyclerView == yesterdayView) {
                offset = 1;
            } else if (recyclerView == dayBeforeYesterdayView) {
                offset = 2;
            }
            // 86400000 ms is one day, so offset 1 gives yesterday's weekday. The string is kept in
            // the tag so onPageSelected can restore it after blanking.
            String result = DateUtils.weekdayOf(currentTime - offset * 86400000L);
            text.setTag(result);
            // Page 0 is selected right after bind, so its label starts blank, just as
            // onPageSelected would leave it.
            if (i != 0) {
                text.setText(result);
            }
            dateViews.add(text);
            timeLayout.addView(text);
        }

        // Without this removal each bind would add another listener, and all of them would run on
        // every page change.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int count = Utility.size(dateViews);
                for (int i = 0; i < count; i++) {
                    TextView text = dateViews.get(i);
                    if (i == position) {
                        text.setText("");
                    } else {
                        text.setText((String) text.getTag());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Counts the non-empty days, which equals the page count built by addTab, and sizes the tab
     * strip and date row to tabWidth per day; for example, two days at 3x give 2 * 108 = 216px.
     * With zero days the sizes stay untouched.
     */
    private void adjustWidths() {
        int count = 0;
        if (!Utility.isEmpty(module.getToday())) {
            count++;
        }
        if (!Utility.isEmpty(module.getYesterday())) {
            count++;
        }
        if (!Utility.isEmpty(module.getDayBeforeYesterday())) {
            count++;
        }
        if (count > 0) {
            ViewGroup.LayoutParams lp = tabSegment.getLayoutParams();
            // FrameLayout params are resized in place and need requestLayout. Any other params
            // type is replaced with new FrameLayout params of tabHeight, and setLayoutParams
            // triggers the layout itself.
            if (lp instanceof FrameLayout.LayoutParams) {
                lp.width = tabWidth * count;
                tabSegment.requestLayout();
            } else {
                lp = new FrameLayout.LayoutParams(tabWidth * count, tabHeight);
                tabSegment.setLayoutParams(lp);
            }
            lp = timeLayout.getLayoutParams();
            if (lp instanceof FrameLayout.LayoutParams) {
                lp.width = count * tabWidth;
                timeLayout.requestLayout();
            } else {
                lp = new FrameLayout.LayoutParams(count * tabWidth, tabHeight);
                timeLayout.setLayoutParams(lp);
            }
        }
    }

    /**
     * Pager adapter over recyclerViews. Each page's view is also its key object, and
     * isViewFromObject compares the two by identity.
     */
    private class DailyUpdatePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return recyclerViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView view = recyclerViews.get(position);
            container.addView(view);
            loadItems(position);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached; the RecyclerView and its item adapter stay for reuse the
            // next time the page is instantiated.
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        /**
         * Reuses the item adapter already on the RecyclerView, or builds one with the card size
         * and the Nav1Adapter. Either way it receives the holder's position field, the page index
         * as layout type, the module title, the sizes of the today and yesterday lists, and this
         * page's day list. A reused adapter is refreshed; a new one is set on the view.
         */
        private void loadItems(int position) {
            RecyclerView view = recyclerViews.get(position);
            RecyclerView.Adapter adapter = view.getAdapter();
            boolean dailyUpdateView = adapter instanceof DailyUpdateItemAdapter;
            DailyUpdateItemAdapter itemAdapter = null;
            if (dailyUpdateView) {
                itemAdapter = (DailyUpdateItemAdapter) adapter;
            } else {
                itemAdapter = new DailyUpdateItemAdapter();
                itemAdapter.setItemSize(itemWidth, itemHeight);
                itemAdapter.setNav1Adapter(DailyUpdateViewHolder.this.adapter);
            }
            itemAdapter.setPageIndex(DailyUpdateViewHolder.this.position);
            itemAdapter.setLayoutType(position);
            List<Topic> list = null;
            // When no module has been bound yet, it is fetched for the holder's current adapter
            // position; if it is still null, the page is left without items.
            if (module == null) {
                module = DailyUpdateViewHolder.this.adapter.getModule(DailyUpdateViewHolder.this.getAdapterPosition());
            }
            if (module != null) {
                itemAdapter.setItemName(module.getTitleSafely());
                itemAdapter.setSpacingFirst(Utility.size(module.getToday()));
                itemAdapter.setSpacingSecond(Utility.size(module.getYesterday()));
                if (view == todayView) {
                    list = module.getToday();
                } else if (view == yesterdayView) {
                    list = module.getYesterday();
                } else if (view == dayBeforeYesterdayView) {
                    list = module.getDayBeforeYesterday();
                }
                itemAdapter.setItems(list);
                if (dailyUpdateView) {
                    itemAdapter.refreshItems();
                } else {
                    view.setAdapter(itemAdapter);
                }
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position >= 0 && position < titles.size() ? titles.get(position) : "";
        }
    }
}
