package com.fenvidor.comic.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.HostConfigs;
import com.fenvidor.comic.R;
import com.fenvidor.comic.account.manager.CookieMgr;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.features.task.TaskCenterActivity;
import com.fenvidor.comic.ui.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

@RunWith(AppTestRunner.class)
@Config(application = DeviceXMApp.class)
public class SessionTest {

    @BeforeClass
    public static void startServer() throws IOException {
        // Called only for its effect of bringing up the harness's server before the test; the
        // returned value is not kept.
        AppHarness.server();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        AppHarness.server().stop();
    }

    @Test
    public void tasksTappedLoggedOutOpenAfterTheLoginWhoseCookiesTheAppSends() throws IOException {
        MainActivity main = AppHarness.main(3);
        main.findViewById(R.id.task_center).performClick();
        // getNextStartedActivity takes the intent off the queue, so the call after the login sees
        // only what the login itself started.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KKAccountActivity.class.getName(), login.getComponent().getClassName());

        AppHarness.logIn("13900003300");
        Intent tasks = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TaskCenterActivity.class.getName(), tasks.getComponent().getClassName());
        String cookie = CookieMgr.getInstance().buildDomainCookie("127.0.0.1");
        assertTrue(cookie.contains("uid=" + KKAccountManager.getInstance().getCurrentUserId()));
        assertTrue(cookie.contains("passToken="));
        assertEquals(KKAccountManager.getInstance().getCurrentUserId(), AppHarness.data(HostConfigs.accountHost, "user/me").get("id").getAsLong());
        AppHarness.until("the coins of task 101", () -> AppHarness.coins() == 10);
    }
}
