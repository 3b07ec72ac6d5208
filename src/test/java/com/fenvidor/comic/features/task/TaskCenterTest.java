/*
 * Exercises the task center for a freshly logged-in user. The first test opens it from
 * MainActivity and finds task rows by title in the daily tab. It claims the two-hour bonus once,
 * which pays 3 coins for a balance of 13, and checks that a second tap on the refreshed row shows
 * no toast and pays nothing. It also checks that Check in starts SignInActivity, and it checks the
 * button labels of the novice and reading tabs. The second test taps the rating entry, which opens
 * the store's market URI and pays 5 coins. list() and row() only search views that exist now, so
 * callers wait with AppHarness.until.
 */
package com.fenvidor.comic.features.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.R;
import com.fenvidor.comic.features.sign.SignInActivity;
import com.fenvidor.comic.ui.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(AppTestRunner.class)
@Config(application = DeviceXMApp.class, qualifiers = "w360dp-h2400dp")
public class TaskCenterTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHarness.server();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        AppHarness.server().stop();
    }

    @Test
    public void taskCenterListsTheTasksAndClaimsABonusOnce() throws IOException {
        MainActivity main = AppHarness.main(3);
        AppHarness.logIn("13900004343");
        // Waiting for the login reward toast means the balance already includes its 10 coins
        // before the later coin checks.
        AppHarness.until("the login reward", () -> "+10 coins: Log in".equals(ShadowToast.getTextOfLatestToast()));

        main.findViewById(R.id.task_center).performClick();
        TaskCenterActivity center = AppHarness.next(TaskCenterActivity.class);
        RecyclerView daily = list(center, DailyTaskFragment.class);
        AppHarness.until("the daily tasks", () -> row(daily, "Check in") != null);
        // A height above zero shows that the first daily row's progress view has been measured and
        // laid out.
        assertTrue(daily.getChildAt(0).findViewById(R.id.view_progress).getHeight() > 0);
        assertEquals("Go", row(daily, "Check in").getText().toString());
        // The bonus row sits at the end of the list, so the list is scrolled there and searched
        // again once that row is bound.
        daily.scrollToPosition(daily.getAdapter().getItemCount() - 1);
        AppHarness.until("the two-hour bonus", () -> row(daily, "Bonus every two hours") != null);
        TextView bonus = row(daily, "Bonus every two hours");
        assertEquals("Claim", bonus.getText().toString());

        int toastsBefore = ShadowToast.shownToastCount();
        // The button colour before claiming is kept; a different colour later shows the row has
        // been rebound in its claimed state.
        int claimable = bonus.getCurrentTextColor();
        bonus.performClick();
        AppHarness.until("the bonus", () -> "+3 coins: Bonus every two hours".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, AppHarness.coins());
        AppHarness.until("the refreshed list", () -> row(daily, "Bonus every two hours") != null
                && row(daily, "Bonus every two hours").getCurrentTextColor() != claimable);
        row(daily, "Bonus every two hours").performClick();
        // Exactly one toast since the first claim shows the repeated tap produced none, and the
        // balance stays at 13.
        assertEquals(1, ShadowToast.shownToastCount() - toastsBefore);
        assertEquals(13, AppHarness.coins());

        daily.scrollToPosition(0);
        AppHarness.until("the top of the list", () -> row(daily, "Check in") != null);
        // Tapping Check in starts SignInActivity instead of claiming in place.
        row(daily, "Check in").performClick();
        assertEquals(SignInActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The novice tab is read without switching pages, so its fragment must already have a view
        // here; its Log in task shows Done after the login.
        assertEquals("Done", row(list(center, NoviceTaskFragment.class), "Log in").getText().toString());
        ((ViewPager) center.findViewById(R.id.vp_content)).setCurrentItem(2);
        // Page index 2 is the reading tab, and its fragment may have no view until the pager
        // creates one, so list() can return null while this waits.
        AppHarness.until("the reading tasks", () -> list(center, ReadingTaskFragment.class) != null
                && row(list(center, ReadingTaskFragment.class), "Read 30 minutes") != null);
        assertEquals("Read", row(list(center, ReadingTaskFragment.class), "Read 30 minutes").getText().toString());
    }

    @Test
    public void ratingTheAppOpensTheStoreAndClaimsItsRewardSilently() throws IOException {
        MainActivity main = AppHarness.main(3);
        AppHarness.logIn("13900004444");
        AppHarness.until("the login reward", () -> "+10 coins: Log in".equals(ShadowToast.getTextOfLatestToast()));
        // Only the 10-coin login reward has been paid before the rating.
        assertEquals(10, AppHarness.coins());

        main.findViewById(R.id.my_praise).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The rating entry starts an intent for the market URI of this package; its 5-coin reward
        // then takes the balance from 10 to 15.
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        AppHarness.until("the rating reward", () -> "+5 coins: Rate the app".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(15, AppHarness.coins());
    }

    /** The list of this tab, or null while its page has no view. */
    private static RecyclerView list(TaskCenterActivity center, Class<? extends Fragment> tab) {
        // Returns the rv_content of the first fragment of the given class that currently has a
        // view, scanning the activity's fragment manager.
        for (Fragment page : center.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(page) && page.getView() != null) {
                return page.getView().findViewById(R.id.rv_content);
            }
        }
        return null;
    }

    /** The action button of the task with this title, or null while it is not on screen. */
    private static TextView row(RecyclerView list, String title) {
        // Only bound child views are checked, so a task scrolled out of view is not found, and
        // children without tv_title are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_title);
            if (name != null && title.equals(name.getText().toString())) {
                return list.getChildAt(i).findViewById(R.id.btn_action);
            }
        }
        return null;
    }
}
