/*
 * Logs a user in, copies the session cookies into the web view and saves a read record, then logs
 * out through the settings screen's confirmation dialog. Afterwards it checks each place account
 * state was left: the account manager, the stored account preferences, the cookie store, the web
 * view's cookie jar, the read-record table and the home screen's nickname label, which must show
 * the login title again.
 */
package com.fenvidor.comic.account.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.R;
import com.fenvidor.comic.db.model.ComicReadModel;
import com.fenvidor.comic.features.setting.SettingActivity;
import com.fenvidor.comic.manager.WebCookieHelper;
import com.fenvidor.comic.storage.AccountSharePrefUtils;
import com.fenvidor.comic.ui.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

@RunWith(AppTestRunner.class)
@Config(application = DeviceXMApp.class)
public class LogoutTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHarness.server();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        AppHarness.server().stop();
    }

    @Test
    public void logoutFromSettingsEndsTheSessionAndClearsTheAccountData() throws IOException {
        MainActivity main = AppHarness.main(3);
        AppHarness.logIn("13900000032");
        // Copies the session cookies into the web view's CookieManager; the assert below proves
        // they arrived, so the later null check shows that logout removed them rather than that
        // they were never set.
        WebCookieHelper.getInstance().syncCookies(main);
        // A read record saved while logged in; the final listAll check expects logout to have
        // emptied these records.
        ComicReadModel pending = new ComicReadModel();
        pending.setTopicId(101);
        pending.setComicId(10101);
        pending.setTotalCount(10);
        ComicReadModel.saveOrUpdate(pending);
        assertTrue(CookieManager.getInstance().getCookie(WebCookieHelper.domains[0]).contains("passToken="));

        main.findViewById(R.id.my_setting).performClick();
        SettingActivity settings = AppHarness.next(SettingActivity.class);
        settings.findViewById(R.id.tv_logout).performClick();
        // The logout button opens a confirmation dialog, and its right button carries out the
        // logout.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.right_btn).performClick();
        // Gives the logout's follow-up work 500 ms to run before the checks.
        AppHarness.run(500);

        assertTrue(settings.isFinishing());
        assertFalse(KKAccountManager.getInstance().isLoggedIn());
        assertNull(AccountSharePrefUtils.getAccount());
        assertEquals("", CookieMgr.getInstance().getStoredCookies());
        assertNull(CookieManager.getInstance().getCookie(WebCookieHelper.domains[0]));
        assertTrue(ComicReadModel.listAll().isEmpty());
        assertEquals(main.getString(R.string.login_title), ((TextView) main.findViewById(R.id.nickname)).getText().toString());
    }
}
