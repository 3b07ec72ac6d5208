/*
 * The reader's right-hand drawer, which lists items in a vertical RecyclerView under a header
 * sized to the toolbar. It closes through one OnComicSlideMenuListener.onClose, fired by a tap on
 * the transparent area or by a slow rightward swipe caught in dispatchTouchEvent. The sort view
 * flips between ascending and descending labels and passes the new descending flag to the layout
 * manager. The adapter is supplied from outside.
 */
package com.fenvidor.comic.ui.view.comic;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.view.BaseFrameLayout;
import com.fenvidor.comic.util.UIUtils;

/**
 * //阅读页面 右侧抽屉的view
 */
public class ComicSlideMenu extends BaseFrameLayout implements View.OnClickListener {

    /**
     * Gesture state, written on ACTION_DOWN and read on ACTION_UP in dispatchTouchEvent.
     */
    int swipeDistance;
    int touchDownX;
    long touchDownTime;

    private int screenWidth;

    private View header;
    private TextView titleView;
    private TextView sortView;
    private RecyclerView recyclerView;

    private OnComicSlideMenuListener listener;

    public ComicSlideMenu(Context context) {
        super(context);
    }

    public ComicSlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComicSlideMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.menu_comic_slide;
    }

    @Override
    protected void initViews() {
        setBackgroundColor(Color.TRANSPARENT);
        header = findViewById(R.id.header);
        titleView = (TextView) findViewById(R.id.title);
        sortView = (TextView) findViewById(R.id.sort);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        header.setOnClickListener(this);
        sortView.setOnClickListener(this);
        findViewById(R.id.transparent_area).setOnClickListener(this);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void setAttrs(AttributeSet attrs) {
        // This uses header and recyclerView, so it depends on initViews having run first. The
        // list's top margin is set equal to the header height so the first row starts below the
        // header; other parent params types are left unchanged.
        int height = UIUtils.getToolbarTotalHeight(getContext());
        UIUtils.setViewHeight(header, height, this);

        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).topMargin = height;
        }

        // Consumes touches that no child takes, so they don't pass through to the reader beneath.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Starts in ascending order, with sortView unselected.
        setSort(true);
    }

    private int getScreenWidth() {
        // The width is read once and cached; a stored value of 0 or less triggers a fresh read.
        if (screenWidth <= 0) {
            screenWidth = getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    public void setOnListener(OnComicSlideMenuListener listener){
        this.listener = listener;
    }

    private LinearLayoutManager layoutManager;

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSort(boolean positive) {
        sortView.setText(positive ? R.string.asc : R.string.desc);
        sortView.setSelected(!positive);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getX();
                touchDownTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_UP:
                // A positive value means a rightward drag; leftward swipes are negative and never
                // close the drawer.
                swipeDistance = (int) (event.getX() - touchDownX);

                // Example: on a 1080 px screen the limit is 360, so a touch down at x=100 and up
                // at x=500 gives 400 and closes the drawer. This only happens if the press lasted
                // longer than the tap timeout and a listener is set.
                if (swipeDistance > getScreenWidth() / 3) {
                    if (System.currentTimeMillis() - touchDownTime > ViewConfiguration.getTapTimeout() && listener != null) {
                        listener.onClose();
                    }
                }
                break;
        }

        // The event always continues on to the children, so a closing swipe still reaches the
        // list.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // With no listener, even the sort toggle is ignored.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.sort:
                    // Selected marks descending, so passing it to setSort as positive flips the
                    // order: ascending (unselected) becomes descending, and back again. !selected
                    // is then the new descending state handed to the layout manager.
                    boolean selected = v.isSelected();
                    setSort(selected);

                    //倒序排列
                    layoutManager.setStackFromEnd(!selected);
                    layoutManager.setReverseLayout(!selected);
                    break;

                case R.id.transparent_area:
                    listener.onClose();
                    break;
            }
        }
    }

    public interface OnComicSlideMenuListener {
        void onClose();
    }



}
