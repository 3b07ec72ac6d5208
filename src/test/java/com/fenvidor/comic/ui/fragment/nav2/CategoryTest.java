/*
 * Tests the category tab of the main screen. The first category page lists all topics 21 at a time
 * and loads the next page on an upward pull, and choosing a category tab shows only that
 * category's topics. Expected titles are fetched from the search host through titles(), so the
 * checks follow the server's data rather than fixed lists. page() finds a category's list by
 * walking the Nav2Fragment's child fragments and returns null until that page has a view.
 */
package com.fenvidor.comic.ui.fragment.nav2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.HostConfigs;
import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.MainActivity;
import com.fenvidor.comic.ui.fragment.HomeListsTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.List;

@RunWith(AppTestRunner.class)
@Config(application = DeviceXMApp.class, qualifiers = "w360dp-h2400dp")
public class CategoryTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHarness.server();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        AppHarness.server().stop();
    }

    @Test
    public void categoryTabsPageThroughAllTopicsThenShowTheChosenCategorys() throws IOException {
        MainActivity main = AppHarness.main(1);
        final RecyclerView header = main.findViewById(R.id.tab_layout);
        // The header must show eight category tabs before the test goes on.
        AppHarness.until("the categories", () -> header.getChildCount() == 8);
        final List<String> all = titles(0);
        // 21 is the page size asked for in titles(), so a full first page comes back with all 21.
        assertEquals(21, all.size());
        // page() is called again in each check because the fragment may not have a view or adapter
        // yet; the wait ends when the adapter holds exactly 21 items.
        AppHarness.until("the first page of all topics", () -> page(main, 0) != null
                && ((RecyclerView) page(main, 0)).getAdapter() != null && ((RecyclerView) page(main, 0)).getAdapter().getItemCount() == 21);
        final RecyclerView list = (RecyclerView) page(main, 0);
        list.scrollToPosition(20);
        AppHarness.until("the first page's last topic", () -> HomeListsTest.texts(list).contains(all.get(20)));
        // Until the next page loads, a title from it must not be listed.
        assertFalse(HomeListsTest.texts(list).contains("Penalty Kick"));

        // A negative distance pulls up from the bottom, which the list takes as a request for the
        // next page; one more topic makes 22 items.
        AppHarness.pull((android.view.View) list.getParent(), -600);
        AppHarness.until("the second page", () -> list.getAdapter().getItemCount() == 22);
        list.scrollToPosition(21);
        AppHarness.until("the second page's topic", () -> HomeListsTest.texts(list).contains("Penalty Kick"));

        // Every header tab whose texts include "Mystery" is clicked; that category's id is 4, and
        // its page must then list exactly its two titles, in order.
        for (int i = 0; i < header.getChildCount(); i++) {
            if (HomeListsTest.texts(header.getChildAt(i)).contains("Mystery")) {
                header.getChildAt(i).performClick();
            }
        }
        final List<String> mystery = titles(4);
        assertEquals(2, mystery.size());
        AppHarness.until("the Mystery topics", () -> HomeListsTest.texts(page(main, 4)).equals(mystery));
    }

    /** The view of the page for this category id, or none yet. */
    private static android.view.View page(MainActivity main, int categoryId) {
        // Searches the top-level fragments for Nav2Fragment and then its child fragments for the
        // Nav2SubFragment with this category id.
        for (Fragment nav : main.getSupportFragmentManager().getFragments()) {
            if (nav instanceof Nav2Fragment) {
                for (Fragment page : nav.getChildFragmentManager().getFragments()) {
                    if (page instanceof Nav2SubFragment && ((Nav2SubFragment) page).getCategoryId() == categoryId && page.getView() != null) {
                        return page.getView().findViewById(R.id.recyclerView);
                    }
                }
            }
        }
        return null;
    }

    /** The titles that the stand-in lists for this category id. */
    private static List<String> titles(int categoryId) {
        // Asks the search host for up to 21 titles tagged with this id and collects the titles of
        // the entries in comic_list.
        return HomeListsTest.titles(AppHarness.data(HostConfigs.searchHost, "search/v1/list?f=2&since=0&size=21&tag=" + categoryId), "comic_list");
    }
}
