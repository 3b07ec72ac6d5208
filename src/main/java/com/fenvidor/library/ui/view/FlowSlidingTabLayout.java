/*
 * Shows one tab per page of a ViewPager as a wrapping flow of fixed-size TextViews, optionally
 * with a bar drawn under the current tab. setViewPager registers a page listener and builds the
 * tabs from the adapter. onMeasure places each visible child left to right, starting a new row
 * when the next one does not fit, and stores its box as a tag that onLayout applies. Page scrolls
 * and selections update the current index, the text colours and the bar's offset. Tab clicks
 * switch pages and notify the OnTabSelectListener. setViewPager must run before setCurrentTab or
 * any tab click.
 */
package com.fenvidor.library.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvidor.library.ui.OnTabSelectListener;
import com.fenvidor.library.ui.R;

public class FlowSlidingTabLayout extends ViewGroup {
    private OnTabSelectListener tabSelectListener;
    private ViewPager viewPager;
    private boolean showIndicator;
    private int tabCount;
    private Paint paint;
    private Rect tabRect;
    private Context context;
    /**
     * Index of the tab treated as selected, updated by scrolling, page selection, setCurrentTab
     * and tab clicks; the bar is drawn under the child at this index.
     */
    private int currentTab;
    /**
     * Pixels the bar is shifted right while a page scrolls: the current tab's width times the
     * scroll fraction.
     */
    private float scrollOffset;
    private int indicatorColor;
    private int indicatorHeight;
    private int indicatorWidth;
    private int textSize;
    private int tabPadding;
    /**
     * Width given to each tab by addTab and used to center the bar; the constructor may widen it.
     */
    private int tabWidth;
    private int tabHeight;
    private int textSelectedColor;
    private int textUnselectedColor;
    private Drawable textBackground;

    /**
     * Holds a child's box as computed in onMeasure; onLayout passes a, b, c and d to View.layout
     * as left, top, right and bottom, in this view's coordinates.
     */
    private class Location {
        public int a;  //ltrb
        public int b;
        public int c;
        public int d;

        Location(int las, int tob, int rac, int bom) {
            a = las;
            b = tob;
            c = rac;
            d = bom;
        }
    }

    public FlowSlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowSlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayout);
        // Indicator colour, height and width are read only when the indicator is on; otherwise
        // they stay 0, so onMeasure reserves no height for the bar.
        if (a != null) {
            tabPadding = a.getDimensionPixelSize(R.styleable.SlidingTabLayout_tl_tab_padding, 0);
            tabWidth = a.getDimensionPixelSize(R.styleable.SlidingTabLayout_tl_tab_width, dp2px(50));
            tabHeight = a.getDimensionPixelSize(R.styleable.SlidingTabLayout_tl_tab_height, dp2px(35));
            showIndicator = a.getBoolean(R.styleable.SlidingTabLayout_tl_show_indicator, false);
            if (showIndicator) {
                indicatorColor = a.getColor(R.styleable.SlidingTabLayout_tl_indicator_color, Color.parseColor("#FDE23D"));
                indicatorHeight = a.getDimensionPixelSize(R.styleable.SlidingTabLayout_tl_indicator_height, dp2px(1.5f));
                indicatorWidth  = a.getDimensionPixelSize(R.styleable.SlidingTabLayout_tl_indicator_width,dp2px(20));
            }

            textSize = a.getDimensionPixelSize(R.styleable.SlidingTabLayout_tl_textsize, sp2px(12));
            textSelectedColor = a.getColor(R.styleable.SlidingTabLayout_tl_textSelectSize, Color.parseColor("#442509"));
            textUnselectedColor = a.getColor(R.styleable.SlidingTabLayout_tl_textUnselectColor, Color.parseColor("#808080"));
            textBackground = a.getDrawable(R.styleable.SlidingTabLayout_tl_textBackground);

            a.recycle();
        }

        // Widens tabs so seven fit across the screen. Example: a 1080 px wide screen with 0
        // padding gives 1080 / 7 = 154 by integer division, which beats 50 dp at density 3 (150
        // px), so tabs become 154 px wide. A narrower result leaves tabWidth as it is.
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager != null) {
            Display display = manager.getDefaultDisplay();
            Point point = new Point();
            if (display != null) {
                display.getSize(point);
                int screenWidth = point.x;
                int visibleNum = 7;
                int surplusWidth = (int)(screenWidth / visibleNum - tabPadding);
                if (surplusWidth > tabWidth) {
                    tabWidth = surplusWidth;
                }
            }
        }

        tabRect = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A view group skips onDraw unless told otherwise, and onDraw paints the indicator.
        setWillNotDraw(!showIndicator);
    }

    /**
     * Used on the next draw; this setter does not request one.
     */
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
    }

    /**
     * Applied the next time tab styles or the selection are updated.
     */
    public void setTextSelectedColor(int textSelectedColor) {
        this.textSelectedColor = textSelectedColor;
    }

    public void setTextUnselectedColor(int textUnselectedColor) {
        this.textUnselectedColor = textUnselectedColor;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // width_ is the used width of the current row, with a tabPadding gap after each child, and
        // height_ is the current row's height. rowsHeight is the height of the finished rows plus
        // the indicatorHeight offset above the first row.
        int rowsWidth = 0;
        int rowsHeight = indicatorHeight;
        int width_ = 0;
        int height_ = 0;
        int cCount = getChildCount();
        int cTop = rowsHeight + getPaddingTop();
        int cLeft = getPaddingLeft();
        int val;
        for (int index = 0; index < cCount; index++) {
            View child = this.getChildAt(index);
            if (child.getVisibility() == View.GONE) continue;
            // Tabs from addTab carry fixed tabWidth by tabHeight params, so they are measured at
            // that size.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            LayoutParams lp = child.getLayoutParams();
            val = child.getMeasuredWidth() + tabPadding;
            int _height = child.getMeasuredHeight();//measure child
                // Margins count only for children with margin params; tabs from addTab use plain
                // params and add none.
                if (lp == null || !(lp instanceof MarginLayoutParams)) {
                } else {
                    val += ((MarginLayoutParams) lp).leftMargin + ((MarginLayoutParams) lp).rightMargin;
                    _height += ((MarginLayoutParams) lp).topMargin + ((MarginLayoutParams) lp).bottomMargin;
               }
               // After adding and removing tabPadding, val is the child's width plus its
               // horizontal margins.
               val -= tabPadding;

                // Wraps when the space left in the row is less than the child's width. Example:
                // 1000 px available, tabPadding 10, children 300 wide: lefts 0, 310 and 620, then
                // only 70 px remain, so the fourth child starts a new row and the finished row
                // width is 930 − 10 = 920.
                if (width - this.getPaddingLeft() - this.getPaddingRight() - width_ < val) { //换行啦
                    rowsWidth = Math.max(width_-tabPadding, rowsWidth);
                    // A first child wider than the row also lands here with height_ still 0, so it
                    // keeps the first row's top.
                    rowsHeight += height_;
                    cTop = rowsHeight + getPaddingTop();
                    cLeft = getPaddingLeft();
                    child.setTag(new Location(cLeft, cTop,
                            cLeft+val, cTop+child.getMeasuredHeight()));
                    width_ = val + tabPadding;
                    // A row started by wrapping has indicatorHeight added to its height.
                    height_ = _height + indicatorHeight;
                } else {
                    child.setTag(new Location(width_+cLeft, cTop,
                            width_+val+cLeft, cTop+child.getMeasuredHeight()));
                    width_ = val + tabPadding + width_;
                    height_ = Math.max(height_, _height);
                }
        }
        // The last row's width still includes its trailing tabPadding.
        int contentWidth = Math.max(rowsWidth, width_) + this.getPaddingLeft() + this.getPaddingRight();
        height_ += rowsHeight + (this.getPaddingTop() + this.getPaddingBottom());
        // An exact spec wins in each dimension; otherwise the content size is used.
        setMeasuredDimension((widthMode == MeasureSpec.EXACTLY) ? width : contentWidth,
                (heightMode == MeasureSpec.EXACTLY) ? height : height_);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Relies on onMeasure having tagged every visible child; l, t, r and b go unused because
        // the tags already hold positions inside this view.
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {   //布局各个child
            View child = this.getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            Location loc = (Location) child.getTag();
            child.layout(loc.a, loc.b, loc.c, loc.d);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showIndicator) {
            paint.setColor(indicatorColor);
            updateIndicatorRect();
            canvas.drawRect(tabRect, paint);
            // The circles have half the bar's height as radius and sit on the bar's ends at its
            // vertical middle, which rounds the ends.
            float radius = indicatorHeight * 0.5f;
            canvas.drawCircle(tabRect.left, tabRect.bottom - radius, radius, paint);
            canvas.drawCircle(tabRect.right, tabRect.bottom - radius, radius, paint);
        }
    }

    public void setViewPager(ViewPager vp) {
        // Throws IllegalStateException when the pager or its adapter is null.
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        this.viewPager = vp;
        // Removing before adding keeps repeated calls from registering the listener twice.
        this.viewPager.removeOnPageChangeListener(this.pageChangeListener);
        this.viewPager.addOnPageChangeListener(pageChangeListener);
        populateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener tabSelectListener) {
        this.tabSelectListener = tabSelectListener;
    }

    /**
     * Jumps the pager without smooth scrolling; throws NullPointerException if setViewPager has
     * not run.
     */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        viewPager.setCurrentItem(currentTab, false);
    }

    public void addTab(final int position, String title) {
        TextView tv_tab_title = createTabView(title);
        tv_tab_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final int _position = position;
                // A click on a tab other than the pager's current page jumps to it, restyles every
                // tab and calls onTabSelect; a click on the current page only calls onTabReselect.
                if (viewPager.getCurrentItem() != _position) {
                    viewPager.setCurrentItem(_position, false);
                    setCurrentTab(_position);
                    updateTabStyles();
                    if (tabSelectListener != null) {
                        tabSelectListener.onTabSelect(_position);
                    }
                } else {
                    if (tabSelectListener != null) {
                        tabSelectListener.onTabReselect(_position);
                    }
                }
            }
        });
        // Inserted at index position, so child index equals page index, which updateTabStyles and
        // updateIndicatorRect rely on.
        addView(tv_tab_title, position,
                new LayoutParams(tabWidth, tabHeight));
    }

    public int getTabCurrentPos() {  //获取当前选择到第几个
        return currentTab;
    }

    /**
     * Rebuilds every tab from the adapter; each page title must be non-null, since toString is
     * called on it.
     */
    public void populateTabs() {
        this.removeAllViews();
        this.tabCount = this.viewPager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            String title = this.viewPager.getAdapter().getPageTitle(i).toString();
            this.addTab(i, title);
        }
        updateTabStyles();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Scrolling restyles the tabs and moves the bar, while a completed selection only
            // recolours the titles.
            updateIndicatorOnScroll(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            updateTabSelection(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Sets currentTab to the page on the left of the scroll and shifts the bar by that fraction of
     * the tab's width. Example: a 154 px tab at offset 0.5 gives 77 px.
     */
    private void updateIndicatorOnScroll(int position, float positionOffset) {
        if (tabCount <= 0) {
            return;
        }
        currentTab = position;
        View childView = getChildAt(position);
        if (childView == null) return;
        this.updateTabStyles();
        //childView 是 ViewGroup 中的 item
        this.scrollOffset = (int) (childView.getWidth() * positionOffset);
        if (position >= 0 || scrollOffset > 0) {
            invalidate();
        }
    }

    /**
     * Assumes the first tabCount children are the tabs. The size is applied here in pixels, while
     * createTabView's setTextSize uses the default scaled unit; populateTabs calls this after
     * adding tabs. A configured background goes on the selected tab and is removed from the
     * others.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View v = getChildAt(i);
            TextView tv_tab_title = (TextView) v.findViewById(R.id.tv_tab_title);
            if (tv_tab_title != null) {
                boolean select = (i == currentTab);
                tv_tab_title.setTextColor(select ? textSelectedColor : textUnselectedColor);
                tv_tab_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tv_tab_title.setPadding(tabPadding, 0, tabPadding, 0);
                if (textBackground != null) {
                    Drawable drawable = select ? textBackground : null;
                    tv_tab_title.setBackgroundDrawable(drawable);
                }
            }
        }
        invalidate();
    }

    /**
     * Recolours titles only; backgrounds, sizes and padding stay as updateTabStyles left them.
     */
    private void updateTabSelection(int position) {
        this.currentTab = position;
        for (int i = 0; i < tabCount; i++) {
            View v = getChildAt(i);
            boolean select = (i == position);
            TextView tv_tab_title = (TextView) v.findViewById(R.id.tv_tab_title);
            if (tv_tab_title != null) {
                tv_tab_title.setTextColor(select ? textSelectedColor : textUnselectedColor);
            }
        }
        invalidate();
    }

    private TextView createTabView(String title) {
        // Inflated with no parent; the layout's root must be a TextView.
        TextView v = (TextView) View.inflate(context, R.layout.view_tab_title, null);
        v.setText(title);
        v.setTextColor(textUnselectedColor);
        v.setTextSize(textSize);
        return v;
    }


    /**
     * Centers a bar of indicatorWidth under the current tab's stored box, inset by half the
     * difference from tabWidth rather than the child's own width, then shifts it by scrollOffset.
     * Example: tabWidth 154 and indicatorWidth 60 give an inset of 47, so a tab from 0 to 154 gets
     * a bar from 47 to 107. The bar runs from the tab's bottom down by indicatorHeight.
     */
    private void updateIndicatorRect() {
        Location location;
        View tabView;
        tabView = getChildAt(currentTab);
        if (tabView != null) {
            location = (Location) tabView.getTag();
            if (location != null) {
                int middle = (tabWidth - indicatorWidth) / 2;
                if (middle < 0) {
                    middle = 0;
                }
                int bottom = location.d;
                int top = location.d + indicatorHeight;
                int left = location.a + middle;
                int right = location.c - middle;
                if (scrollOffset != 0) {
                    left += scrollOffset;
                    right += scrollOffset;
                }
                tabRect.set(left, bottom, right, top);
            }
        }
    }

    protected int dp2px(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 1.5 dp at density 3 gives 4.5
        // + 0.5 = 5 px.
        return (int) (dp * scale + 0.5f);
    }

    protected int sp2px(float sp) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Same rounding with the font scale: 12 sp at scaled density 3 gives 36.5, truncated to 36
        // px.
        return (int) (sp * fontScale + 0.5f);
    }
}
