/*
 * Exercises three custom views on a bare Activity. FlowSlidingTabLayout is bound to a ViewPager
 * and checked for tab texts, colors, selection callbacks and measuring. CircleProgressLayer is
 * shown and hidden over the content view. KKLayoutButton is built from XML attributes and its mask
 * is toggled. SELECTED and UNSELECTED are the text colors expected on tabs.
 */
package com.fenvidor.library.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvidor.library.ui.OnTabSelectListener;
import com.fenvidor.library.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsTest {

    private static final int SELECTED = Color.parseColor("#442509");
    private static final int UNSELECTED = Color.parseColor("#808080");

    /**
     * JUnit makes a new instance for each test, so each test gets its own Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Each tab is a direct TextView child of the tab layout.
     */
    private static int color(View tab) {
        return ((TextView) tab).getCurrentTextColor();
    }

    @Test
    public void tabLayoutShowsThePagerTitlesAndFollowsTapsAndSwipes() {
        final String[] titles = {"Daily", "Rank", "New"};
        ViewPager pager = new ViewPager(activity);
        // A minimal adapter where each page is a blank View. instantiateItem returns the view
        // itself, so identity is enough for isViewFromObject.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        FlowSlidingTabLayout tabs = new FlowSlidingTabLayout(activity, null);
        LinearLayout root = new LinearLayout(activity);
        root.addView(tabs);
        root.addView(pager);
        activity.setContentView(root);
        final List<String> heard = new ArrayList<String>();
        tabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                heard.add("select " + position);
            }

            @Override
            public void onTabReselect(int position) {
                heard.add("reselect " + position);
            }
        });
        // Binding builds one tab per page title and marks tab 0, the pager's current item, as
        // selected.
        tabs.setViewPager(pager);

        assertEquals(3, tabs.getChildCount());
        assertEquals("Rank", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(SELECTED, color(tabs.getChildAt(0)));
        assertEquals(UNSELECTED, color(tabs.getChildAt(2)));

        tabs.getChildAt(2).performClick();
        // Tapping the tab that is already current reports a reselect instead of a second select.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, tabs.getTabCurrentPos());
        assertEquals("[select 2, reselect 2]", heard.toString());
        assertEquals(SELECTED, color(tabs.getChildAt(2)));
        assertEquals(UNSELECTED, color(tabs.getChildAt(0)));

        // A page change made on the pager alone also recolors the tabs, so the layout follows the
        // pager as well as taps.
        pager.setCurrentItem(1);
        assertEquals(SELECTED, color(tabs.getChildAt(1)));
        assertEquals(UNSELECTED, color(tabs.getChildAt(2)));

        // an exact height stays exact with padding, and an indicator gets drawn
        tabs.setPadding(0, 10, 0, 10);
        tabs.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        assertEquals(100, tabs.getMeasuredHeight());
        // willNotDraw false means onDraw runs, which the indicator attribute switches on.
        assertFalse(new FlowSlidingTabLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tl_show_indicator, "true").build()).willNotDraw());
    }

    @Test
    public void progressLayerCoversTheScreenOnceAndGoesAway() {
        activity.setContentView(new LinearLayout(activity));
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);

        // Showing twice leaves two children in content, the LinearLayout plus a single layer, so a
        // second show adds no second layer.
        CircleProgressLayer.show(activity, R.color.color_FDE23D);
        CircleProgressLayer.show(activity, R.color.color_FFAE00);
        assertEquals(2, content.getChildCount());
        View layer = content.getChildAt(1);
        assertTrue(layer instanceof CircleProgressLayer);
        assertTrue(layer.findViewById(R.id.circle_progress_view).getVisibility() == View.VISIBLE);

        CircleProgressLayer.hide(activity);
        assertEquals(1, content.getChildCount());
        // No view with the layer's tag remains after hide.
        assertNull(content.findViewWithTag(layer.getTag()));
    }

    @Test
    public void layoutButtonTakesItsTextFromXmlAndMasksWhileDisabled() {
        // The text comes from android:text and the background style from bgStyle.
        KKLayoutButton button = new KKLayoutButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "Buy")
                .addAttribute(R.attr.bgStyle, "yellow_ellipse")
                .build());
        // An overlay that is hidden while the button is enabled and shown while it is disabled.
        View mask = button.findViewById(R.id.button_mask);

        assertEquals("Buy", button.getText());
        assertEquals(View.GONE, mask.getVisibility());
        button.setEnabled(false);
        assertEquals(View.VISIBLE, mask.getVisibility());
        button.setEnabled(true);
        assertEquals(View.GONE, mask.getVisibility());
    }
}
