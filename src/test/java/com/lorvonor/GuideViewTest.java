/*
 * Checks, under Robolectric, how a GuideView overlay with two targets behaves inside a 200x200
 * frame. The test first draws it into a bitmap and checks the darkened overlay and the clear hole
 * over the first target's rectangle. One click should show the second target's layout, and a
 * second click should detach the overlay and call the dismiss listener. The info helper builds
 * target rectangles, and the label helper builds layout styles that tell the targets apart by
 * their text.
 */
package com.lorvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * Native graphics makes draw paint real pixels into the bitmap, which the alpha checks then read
 * back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideViewTest {

    private static ViewInfo info(int x, int y, int width, int height) {
        ViewInfo info = new ViewInfo();
        info.x = x;
        info.y = y;
        info.width = width;
        info.height = height;
        return info;
    }

    /**
     * Each style adds one TextView with the given text to the page, so the test can tell from the
     * child's text which target's layout is showing.
     */
    private static LayoutStyle label(final String text) {
        return new LayoutStyle() {
            @Override
            public void show(ViewInfo viewInfo, ViewGroup guidePage) {
                TextView hint = new TextView(guidePage.getContext());
                hint.setText(text);
                guidePage.addView(hint);
            }
        };
    }

    @Test
    public void highlightsEachTargetInTurnAndDismissesAfterTheLast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);

        GuideView guide = new GuideView(activity, null);
        guide.setViewInfos(Arrays.asList(info(20, 20, 60, 40), info(100, 120, 50, 50)));
        guide.setLightTypes(Arrays.asList(LightType.Rectangle, LightType.Circle));
        guide.setLayoutStyles(Arrays.asList(label("first"), label("second")));
        // A one-element array lets the anonymous listener set a flag the test reads later, since a
        // captured local must be effectively final.
        final boolean[] dismissed = {false};
        guide.setOnDismissListener(new GuideView.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissed[0] = true;
            }
        });
        // The overlay needs a parent before the clicks, so that the last click has something to
        // detach it from.
        parent.addView(guide, new FrameLayout.LayoutParams(200, 200));

        // the overlay darkens everything but the hole over the first target
        guide.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // Measure and layout run by hand because draw is called directly, before any layout pass
        // could run.
        guide.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        guide.draw(new Canvas(bitmap));
        // The point (5, 5) lies outside the first target, which spans x 20..80 and y 20..60, so it
        // gets the overlay's partial alpha.
        assertEquals(204, Color.alpha(bitmap.getPixel(5, 5)));
        // The point (50, 40) lies inside that rectangle, so the hole leaves it fully transparent.
        assertEquals(0, Color.alpha(bitmap.getPixel(50, 40)));

        // a click moves to the next target and shows its layout
        guide.performClick();
        // A single child means the first label was removed before the second was added.
        assertEquals(1, guide.getChildCount());
        assertEquals("second", ((TextView) guide.getChildAt(0)).getText().toString());
        assertSame(parent, guide.getParent());

        // a click on the last one removes the overlay
        guide.performClick();
        // The second click is on the last target, so the overlay detaches itself instead of
        // advancing.
        assertNull(guide.getParent());
        assertTrue(dismissed[0]);
    }
}
