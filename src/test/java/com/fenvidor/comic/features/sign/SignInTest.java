/*
 * Checks the daily check-in reached from MainActivity. A fresh login gets a 10-coin reward toast,
 * the check-in button appears, and tapping it opens SignInActivity with a +5 award and the 7-day
 * streak text. The server is then asked for check-in status 1, a balance of 20 coins and task 201
 * with status 1. Opening the board a second time shows no award and leaves the balance at 20, so
 * the bonus is paid once a day.
 */
package com.fenvidor.comic.features.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.HostConfigs;
import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.MainActivity;
import com.google.gson.JsonElement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(AppTestRunner.class)
@Config(application = DeviceXMApp.class)
public class SignInTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHarness.server();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        AppHarness.server().stop();
    }

    @Test
    public void checkingInFromTheMeTabGivesTheDayBonusOnceADay() throws IOException {
        // Login comes before main(3) here, so the screen is built for a logged-in user and the
        // login reward toast is seen first.
        AppHarness.logIn("13900004242");
        AppHarness.until("the login reward", () -> "+10 coins: Log in".equals(ShadowToast.getTextOfLatestToast()));
        MainActivity main = AppHarness.main(3);
        TextView checkIn = main.findViewById(R.id.check_in);
        // The check-in button stays hidden until its status has loaded, so its text is only read
        // after it becomes VISIBLE.
        AppHarness.until("the check-in status", () -> checkIn.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.check_in), checkIn.getText().toString());

        // Frames are paused from here so animations on the board do not run; the test unpauses
        // them at its end.
        ShadowChoreographer.setPaused(true);
        checkIn.performClick();
        SignInActivity board = AppHarness.next(SignInActivity.class);
        TextView award = board.findViewById(R.id.award_tv);
        AppHarness.until("the award", () -> award.getVisibility() == View.VISIBLE);
        assertEquals("Got +5 coins", award.getText().toString());
        // sign_continue_day formatted with 7 must appear among all texts on the board.
        assertTrue(AppHarness.texts(board).contains(board.getString(R.string.sign_continue_day, 7)));
        assertEquals(1, AppHarness.data(HostConfigs.taskHost, "task/app/checkin/status").get("status").getAsInt());
        assertEquals(20, AppHarness.coins());
        // Only the entry with task_id 201 is checked; if the list has no such entry, the loop
        // asserts nothing.
        for (JsonElement task : AppHarness.data(HostConfigs.taskHost, "task/app/home").getAsJsonObject("daily_task").getAsJsonArray("task_info_list")) {
            if (task.getAsJsonObject().get("task_id").getAsInt() == 201) {
                assertEquals(1, task.getAsJsonObject().get("status").getAsInt());
            }
        }
        board.findViewById(R.id.sign_close_iv).performClick();
        assertTrue(board.isFinishing());

        checkIn.performClick();
        SignInActivity again = AppHarness.next(SignInActivity.class);
        // The second board shows no award to wait for, so it is waited on by its streak text; the
        // extra 1500 ms lets any late award show before award_tv is checked to be INVISIBLE.
        AppHarness.until("the second board", () -> AppHarness.texts(again).contains(again.getString(R.string.sign_continue_day, 7)));
        AppHarness.run(1500);
        assertEquals(View.INVISIBLE, again.findViewById(R.id.award_tv).getVisibility());
        assertEquals(20, AppHarness.coins());
        ShadowChoreographer.setPaused(false);
    }
}
