/*
 * Tests the "Me" tab of the main screen: what it shows before and after login, the task center and
 * check-in entries, and the share and rating entries that earn task coins. Each test reaches the
 * tab with index 3 and logs in through the harness. It then waits on AppHarness.coins() for the
 * login task's 10 coins, so every later amount counts up from 10. Screen launches are read off the
 * application's queue of started activities.
 */
package com.fenvidor.comic.ui.fragment.nav4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.HostConfigs;
import com.fenvidor.comic.R;
import com.fenvidor.comic.account.KKAccountActivity;
import com.fenvidor.comic.features.sign.SignInActivity;
import com.fenvidor.comic.features.task.TaskCenterActivity;
import com.fenvidor.comic.ui.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(AppTestRunner.class)
@Config(application = DeviceXMApp.class)
public class MePageTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHarness.server();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        AppHarness.server().stop();
    }

    @Test
    public void theTaskCenterAsksToLogInFirstThenTheMePageShowsBalancesAndCheckIn() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The activity is built here directly, with index 3, so its controller is kept for pausing
        // and resuming the screen later.
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("index", 3)).setup();
        MainActivity main = started.get();
        // Logged out, the tab shows placeholders instead of a name and balances.
        assertEquals("Log in", text(main, R.id.nickname));
        assertEquals("-- diamonds", text(main, R.id.tv_diamond));
        assertEquals("-- coins", text(main, R.id.tv_coin));
        // The task center asks for login first, and after login the screen asked for is started.
        main.findViewById(R.id.task_center).performClick();
        assertEquals(KKAccountActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        AppHarness.logIn("13900001101");
        assertEquals(TaskCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        AppHarness.until("the login task's coins", () -> AppHarness.coins() == 10);
        // Pausing and resuming the screen has the tab show the new balance: 10 coins from the
        // login task and 0 diamonds.
        started.pause().resume();
        AppHarness.until("the balance", () -> "10 coins".equals(text(main, R.id.tv_coin)));
        assertEquals("0 diamonds", text(main, R.id.tv_diamond));
        assertEquals("Check in", text(main, R.id.check_in));
        assertEquals(View.VISIBLE, main.findViewById(R.id.un_check_in).getVisibility());
        main.findViewById(R.id.un_check_in).performClick();
        assertEquals("the not-checked-in dot opens the check-in too", SignInActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The check-in is done by calling the task host directly. 20 coins is the login task's 10
        // plus 10 from the check-in and its daily task, and the not-checked-in dot is then hidden.
        AppHarness.call(HostConfigs.taskHost, "task/app/checkin/do", "");
        started.pause().resume();
        AppHarness.until("the check-in bonus and its daily task", () -> "20 coins".equals(text(main, R.id.tv_coin)));
        assertEquals("Checked in", text(main, R.id.check_in));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.un_check_in).getVisibility());
    }

    @Test
    public void sharingTheAppToWechatEarnsTheShareTaskButCancelEarnsNothing() throws IOException {
        MainActivity main = AppHarness.main(3);
        AppHarness.logIn("13900001201");
        AppHarness.until("the login task's coins", () -> AppHarness.coins() == 10);
        AppHarness.run(300);
        // The toast count is taken before sharing, so a cancelled share can be shown to add no
        // toast and no coins.
        int toasts = ShadowToast.shownToastCount();
        main.findViewById(R.id.my_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        AppHarness.run(300);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(10, AppHarness.coins());

        main.findViewById(R.id.my_share).performClick();
        ViewGroup platforms = ShadowDialog.getLatestDialog().findViewById(R.id.share_items);
        // The second item of the dialog's platform row is checked by its label before it is
        // picked.
        assertEquals("WeChat", ((TextView) platforms.getChildAt(1)).getText().toString());
        platforms.getChildAt(1).performClick();
        // Sharing earns task 109's 5 coins, from 10 to 15, and shows the share-success toast.
        AppHarness.until("task 109's coins", () -> AppHarness.coins() == 15);
        assertTrue(ShadowToast.showedToast(main.getString(R.string.share_success)));
    }

    @Test
    public void ratingTheAppOpensTheStoreAndEarnsTheRatingTaskButNoStoreOpensNothing() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = AppHarness.main(3);
        AppHarness.logIn("13900001301");
        AppHarness.until("the login task's coins", () -> AppHarness.coins() == 10);
        // checkActivities(true) makes starting an intent that no activity resolves fail, so with
        // no store known the rating click starts nothing and the balance stays at 10.
        shadowOf(app).checkActivities(true);
        main.findViewById(R.id.my_praise).performClick();
        AppHarness.run(300);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(10, AppHarness.coins());

        // Registers an activity for this package's market details URI. The same click then opens
        // it with that URI and earns task 108's 5 coins, from 10 to 15.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "com.example.store.Details";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        main.findViewById(R.id.my_praise).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(market.getData(), opened.getData());
        AppHarness.until("task 108's coins", () -> AppHarness.coins() == 15);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
