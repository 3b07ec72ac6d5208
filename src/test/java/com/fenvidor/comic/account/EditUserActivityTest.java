/*
 * Edits a new user's profile from the Me tab against the server. A blank nickname is refused with
 * a toast and never reaches the server. Then a nickname, the second gender choice and the picker's
 * preset birthday are saved and read back from user/me. The test runs in a process of its own
 * through AppTestRunner, and the server is shared by the class.
 */
package com.fenvidor.comic.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.HostConfigs;
import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.MainActivity;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(AppTestRunner.class)
@Config(application = DeviceXMApp.class)
public class EditUserActivityTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHarness.server();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        AppHarness.server().stop();
    }

    @Test
    public void editingTheProfileSavesNicknameGenderAndBirthdayAfterABlankNicknameIsRefused() throws IOException {
        MainActivity main = AppHarness.main(3);
        // logIn needs the app started, so MainActivity on tab 3 is built first.
        AppHarness.logIn("13900003100");
        main.findViewById(R.id.nickname).performClick();
        EditUserActivity edit = AppHarness.next(EditUserActivity.class);
        TextView nickname = edit.findViewById(R.id.nickname_edit);
        nickname.setText("  ");
        edit.findViewById(R.id.right_text_button).performClick();
        assertEquals(edit.getString(R.string.prompt_input_your_nickname), ShadowToast.getTextOfLatestToast());
        // The server still holds an empty nickname, which shows that the blank one was never sent.
        assertEquals("", AppHarness.data(HostConfigs.accountHost, "user/me").get("nick_name").getAsString());

        nickname.setText("Reader31");
        edit.findViewById(R.id.sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_second).performClick();
        edit.findViewById(R.id.birthday).performClick();
        // Idling commits the birthday button's picker fragment, so the lookup by tag below can
        // find it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("EditUserActivity_year_month_day");
        picker.getDialog().findViewById(R.id.picker_sure).performClick();
        edit.findViewById(R.id.right_text_button).performClick();
        AppHarness.until("the saved profile", () -> edit.isFinishing());

        JsonObject user = AppHarness.data(HostConfigs.accountHost, "user/me");
        assertEquals("Reader31", user.get("nick_name").getAsString());
        assertEquals(2, user.get("gender").getAsInt());
        // The stored birthday is checked by finding its text among the edit screen's visible
        // texts, whatever format the server uses.
        assertTrue(KKAccountActivityTest.shows(edit, user.get("birthday").getAsString()));
        // Polled with until, which fails after 30 s if the balance never reaches 15.
        AppHarness.until("the coins of tasks 101 and 102", () -> AppHarness.coins() == 15);
    }
}
