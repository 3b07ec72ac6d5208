/*
 * Drives the account screens reached from the Me tab's nickname: password login, the quick-login
 * card after logout, SMS sign-up, password reset, sign-in through an installed client package, the
 * agreement links and the profile page with a camera photo. Each test runs in a fresh process
 * through AppTestRunner against the shared server and uses its own phone number, so the accounts
 * never collide. Results are checked on screen and on the server's user/me. Helpers find the
 * visible fragment of KKAccountActivity, type into its fields and register outside apps with the
 * package manager.
 */
package com.fenvidor.comic.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.HostConfigs;
import com.fenvidor.comic.R;
import com.fenvidor.comic.account.fragment.LoginFragment;
import com.fenvidor.comic.account.fragment.LoginPwdFragment;
import com.fenvidor.comic.account.fragment.NicknameFragment;
import com.fenvidor.comic.account.fragment.QuickLoginFragment;
import com.fenvidor.comic.account.fragment.RegisterPwdFragment;
import com.fenvidor.comic.account.fragment.SetPwdFragment;
import com.fenvidor.comic.account.manager.DeviceManager;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.launch.LaunchHybrid;
import com.fenvidor.comic.ui.MainActivity;
import com.fenvidor.comic.ui.photo.camera.CameraActivity;
import com.fenvidor.comic.util.FileUtils;
import com.fenvidor.comic.web.hybrid.CommonHybridActivity;
import com.fenvidor.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The sign-in screens as a user meets them from the Me tab, against the stand-in server. */
@RunWith(AppTestRunner.class)
@Config(application = DeviceXMApp.class)
public class KKAccountActivityTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHarness.server();
    }

    /**
     * server() hands back the same instance, so this stops the one that startServer began.
     */
    @AfterClass
    public static void stopServer() throws IOException {
        AppHarness.server().stop();
    }

    @Test
    public void logInWithPhoneAndPasswordAfterAWrongPasswordIsRefused() throws IOException {
        MainActivity main = AppHarness.main(3);
        // logIn signs up through the API; the logout after it leaves an account that exists while
        // the app is logged out.
        AppHarness.logIn("13900002500");
        KKAccountManager.getInstance().logout(main);

        ActivityController<KKAccountActivity> login = openLogin(main);
        View phone = shown(login.get(), LoginFragment.class);
        type(phone, R.id.phone_number, "13900002500");
        phone.findViewById(R.id.login_next).performClick();
        // The password page comes up after login_next asynchronously, so it is awaited rather than
        // looked up at once.
        AppHarness.until("the password screen", () -> shown(login.get(), LoginPwdFragment.class) != null);
        View password = shown(login.get(), LoginPwdFragment.class);
        // The phone is shown masked: the middle four digits of 13900002500 become ****.
        assertTrue(shows(login.get(), "139****2500"));
        type(password, R.id.password_input, "password2");
        password.findViewById(R.id.login_next).performClick();
        // The refusal is seen only as a toast, so the latest toast's text is polled.
        AppHarness.until("the refusal", () -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(KKAccountManager.getInstance().isLoggedIn());

        type(password, R.id.password_input, "password1");
        password.findViewById(R.id.login_next).performClick();
        AppHarness.until("the login", () -> login.get().isFinishing());
        // Takes the finished login activity through the rest of its lifecycle, so it is torn down
        // before main's texts are read.
        login.pause().stop().destroy();

        assertTrue(shows(main, main.getString(R.string.login_success)));
        // call sends the app's session cookie, so this shows that the server ties the session to
        // this phone's user.
        assertTrue(AppHarness.call(HostConfigs.accountHost, "user/me", null).contains("\"phone\":\"13900002500\""));
    }

    @Test
    public void afterLogoutTheLoginOpensOnTheQuickLoginCardOfTheLastPhone() throws IOException {
        MainActivity main = AppHarness.main(3);
        AppHarness.logIn("13900002400");
        KKAccountManager.getInstance().logout(main);
        // A first password login leaves this phone as the last sign-in, which the second opening
        // turns into the quick-login card.
        ActivityController<KKAccountActivity> first = openLogin(main);
        type(shown(first.get(), LoginFragment.class), R.id.phone_number, "13900002400");
        shown(first.get(), LoginFragment.class).findViewById(R.id.login_next).performClick();
        AppHarness.until("the password screen", () -> shown(first.get(), LoginPwdFragment.class) != null);
        type(shown(first.get(), LoginPwdFragment.class), R.id.password_input, "password1");
        shown(first.get(), LoginPwdFragment.class).findViewById(R.id.login_next).performClick();
        AppHarness.until("the first login", () -> first.get().isFinishing());
        first.pause().stop().destroy();
        KKAccountManager.getInstance().logout(main);

        ActivityController<KKAccountActivity> login = openLogin(main);
        View card = shown(login.get(), QuickLoginFragment.class);
        assertEquals(main.getString(R.string.quick_login), title(login.get()));
        // The card shows the same masked form of the phone as the password page.
        assertEquals("139****2400", ((TextView) card.findViewById(R.id.last_login_nickname)).getText().toString());
        card.findViewById(R.id.quick_login).performClick();
        // Idles so the switch to the password page after the click is applied before the page is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View password = shown(login.get(), LoginPwdFragment.class);
        // Four characters are too few to enable login_next.
        type(password, R.id.password_input, "pass");
        assertFalse(password.findViewById(R.id.login_next).isEnabled());
        type(password, R.id.password_input, "password1");
        password.findViewById(R.id.login_next).performClick();
        AppHarness.until("the quick login", () -> KKAccountManager.getInstance().isLoggedIn() && login.get().isFinishing());
    }

    @Test
    public void signUpWithTheSmsCodeAfterAWrongCodeIsRefused() throws IOException {
        MainActivity main = AppHarness.main(3);
        ActivityController<KKAccountActivity> login = openLogin(main);
        String phone = "13900002600";
        type(shown(login.get(), LoginFragment.class), R.id.phone_number, phone);
        shown(login.get(), LoginFragment.class).findViewById(R.id.login_next).performClick();
        AppHarness.until("the sign-up screen", () -> shown(login.get(), RegisterPwdFragment.class) != null);
        StandInServer server = AppHarness.server();
        // The code is read from the server's record of sent SMS, because the sign-up screen
        // requested it.
        AppHarness.until("the SMS code", () -> server.smsCode(phone) != null);
        String code = server.smsCode(phone);
        View signUp = shown(login.get(), RegisterPwdFragment.class);
        // Changing only the first digit gives a code of the same length that surely differs: 1234
        // becomes 2234, 5678 becomes 1678.
        type(signUp, R.id.check_code, (code.startsWith("1") ? "2" : "1") + code.substring(1));
        type(signUp, R.id.password_input, "password26");
        signUp.findViewById(R.id.login_next).performClick();
        AppHarness.until("the refusal", () -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(KKAccountManager.getInstance().isLoggedIn());

        type(signUp, R.id.check_code, code);
        signUp.findViewById(R.id.login_next).performClick();
        // A successful sign-up moves on to the profile page instead of finishing the activity.
        AppHarness.until("the profile screen", () -> shown(login.get(), NicknameFragment.class) != null);
        assertEquals(main.getString(R.string.supplementary_info), title(login.get()));
        assertTrue(AppHarness.call(HostConfigs.accountHost, "user/me", null).contains("\"phone\":\"" + phone + "\""));
    }

    @Test
    public void forgottenPasswordIsSetAnewWithAnSmsCodeAndLogsIn() throws IOException {
        MainActivity main = AppHarness.main(3);
        String phone = "13900002700";
        AppHarness.logIn(phone);
        KKAccountManager.getInstance().logout(main);
        StandInServer server = AppHarness.server();
        // The code sent during logIn's sign-up is kept so that the reset's fresh code can be told
        // apart from it.
        String signUpCode = server.smsCode(phone);
        ActivityController<KKAccountActivity> login = openLogin(main);
        type(shown(login.get(), LoginFragment.class), R.id.phone_number, phone);
        shown(login.get(), LoginFragment.class).findViewById(R.id.login_next).performClick();
        AppHarness.until("the password screen", () -> shown(login.get(), LoginPwdFragment.class) != null);
        shown(login.get(), LoginPwdFragment.class).findViewById(R.id.login_forget_pwd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View reset = shown(login.get(), SetPwdFragment.class);
        assertEquals(main.getString(R.string.login_forget_pwd), title(login.get()));
        // Waits until the server holds a code that differs from the sign-up one, that is, the code
        // sent for the reset.
        AppHarness.until("the SMS code", () -> !signUpCode.equals(server.smsCode(phone)));
        type(reset, R.id.check_code, server.smsCode(phone));
        // "short" has five characters, too few to enable login_next.
        type(reset, R.id.password_input, "short");
        assertFalse(reset.findViewById(R.id.login_next).isEnabled());

        type(reset, R.id.password_input, "password27");
        reset.findViewById(R.id.login_next).performClick();
        AppHarness.until("the login with the new password", () -> login.get().isFinishing());
        assertTrue(KKAccountManager.getInstance().isLoggedIn());
        // Finishing the login starts MainActivity; next asserts that and builds it.
        AppHarness.next(MainActivity.class);
        assertTrue(AppHarness.call(HostConfigs.accountHost, "user/me", null).contains("\"phone\":\"" + phone + "\""));
    }

    @Test
    public void qqSignInOnceTheClientIsInstalledMakesANewUser() throws IOException {
        MainActivity main = AppHarness.main(3);
        ActivityController<KKAccountActivity> login = openLogin(main);
        View page = shown(login.get(), LoginFragment.class);
        page.findViewById(R.id.login_way_qq).performClick();
        // With no client package installed, the tap only shows a toast and leaves the user logged
        // out.
        assertEquals(main.getString(R.string.qq_client_not_load), ShadowToast.getTextOfLatestToast());
        assertFalse(KKAccountManager.getInstance().isLoggedIn());

        // Once the package is registered, the same tap goes on to sign-in with no further input.
        installQq();
        page.findViewById(R.id.login_way_qq).performClick();
        AppHarness.until("the profile screen", () -> shown(login.get(), NicknameFragment.class) != null);
        assertTrue(KKAccountManager.getInstance().isLoggedIn());
        assertEquals("qq", DeviceManager.getInstance().getLastSignIn().getSource());
        // Checked on the server's copy of the user, not only in the app's state.
        assertTrue(AppHarness.call(HostConfigs.accountHost, "user/me", null).contains("\"reg_type\":1"));
    }

    @Test
    public void theSignUpPageOpensTheAgreementPages() throws IOException {
        MainActivity main = AppHarness.main(3);
        ActivityController<KKAccountActivity> login = openLogin(main);
        type(shown(login.get(), LoginFragment.class), R.id.phone_number, "13900003000");
        shown(login.get(), LoginFragment.class).findViewById(R.id.login_next).performClick();
        AppHarness.until("the sign-up screen", () -> shown(login.get(), RegisterPwdFragment.class) != null);
        TextView agreement = shown(login.get(), RegisterPwdFragment.class).findViewById(R.id.user_protocol);
        String[] pages = {"service_agreement", "privacy_policy", "children_using_terms"};
        // The clickable spans are the agreement's links; their count must equal the three page
        // names, which are paired with them by order.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        assertEquals(pages.length, links.length);
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(agreement);
            // Peeking leaves the intent queued, so the call to next below still finds it.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            LaunchHybrid launch = started.getParcelableExtra("_intent_extra_param_");
            // The URL is h5Host, then page/agreement/, then the name and .html; for example, the
            // second link gives page/agreement/privacy_policy.html.
            String url = HostConfigs.h5Host + "page/agreement/" + pages[i] + ".html";
            assertEquals(url, launch.getPage());
            AppHarness.next(CommonHybridActivity.class);
            HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
            // A plain request without the session confirms that the server serves the page.
            assertEquals(200, page.getResponseCode());
        }
    }

    @Test
    public void profileAfterQqSignUpSavesNicknameGenderAndTheTakenPhotoAfterABlankNicknameIsRefused() throws Exception {
        // Mounted storage and granted permissions let the app's photo flow go ahead without
        // prompts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers outside activities that resolve the capture and crop intents, so the app has
        // somewhere to send them.
        outsideApp(MediaStore.ACTION_IMAGE_CAPTURE, null);
        outsideApp("com.android.camera.action.CROP", "image/*");
        installQq();
        MainActivity main = AppHarness.main(3);
        ActivityController<KKAccountActivity> login = openLogin(main);
        shown(login.get(), LoginFragment.class).findViewById(R.id.login_way_qq).performClick();
        AppHarness.until("the profile screen", () -> shown(login.get(), NicknameFragment.class) != null);
        View profile = shown(login.get(), NicknameFragment.class);
        type(profile, R.id.nickname_edit, "  ");
        assertFalse(profile.findViewById(R.id.login_next).isEnabled());

        type(profile, R.id.nickname_edit, "Reader29");
        profile.findViewById(R.id.sex).performClick();
        // item_first in the gender dialog; the server later reports gender 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.item_first).performClick();
        profile.findViewById(R.id.portrait).performClick();
        // item_first in the portrait dialog starts CameraActivity for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.item_first).performClick();
        Intent toCamera = shadowOf(login.get()).getNextStartedActivityForResult().intent;
        // CameraActivity is built by hand from the intent that the account screen started for a
        // result.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        // Each result is delivered only after develop has filled the empty .jpg, as the outside
        // app would.
        develop();
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(camera).getNextStartedActivityForResult().intent;
        develop();
        shadowOf(camera).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // CameraActivity's own result is passed back to the account screen, as the system would do
        // when the camera returns.
        shadowOf(login.get()).receiveResult(toCamera, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        profile.findViewById(R.id.login_next).performClick();
        AppHarness.until("the saved profile", () -> login.get().isFinishing());

        JsonObject user = AppHarness.data(HostConfigs.accountHost, "user/me");
        assertEquals("Reader29", user.get("nick_name").getAsString());
        assertEquals(1, user.get("gender").getAsInt());
        // The avatar URL points into the server's upload path, which shows that the picture was
        // uploaded.
        assertTrue(user.get("avatar_url").getAsString().contains("/img/upload/"));
        AppHarness.until("the coins of tasks 101 and 102", () -> AppHarness.coins() == 15);
    }

    /** A camera or cropping app on the device, as the outside app that answers this action. */
    private static void outsideApp(String action, String type) throws Exception {
        // A package name of the test's own choosing, with one activity named after the action.
        ComponentName app = new ComponentName("com.example.outside", action);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents passed to startActivity carry the DEFAULT category, so a filter without
        // it would not match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) {
            filter.addDataType(type);
        }
        packages.addIntentFilterForActivity(app, filter);
    }

    /** The outside camera or cropper writes its picture into the empty file that the app made for it. */
    private static void develop() throws IOException {
        // Only zero-length .jpg files in the SD root are filled; files that were already written
        // stay as they are.
        for (File file : new File(FileUtils.getSdRootDir()).listFiles()) {
            if (file.getName().endsWith(".jpg") && file.length() == 0) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // An 8 by 8 JPEG followed by the file's name, so the captured and cropped
                    // files differ in their bytes.
                    Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.write(file.getName().getBytes(StandardCharsets.UTF_8));
                }
            }
        }
    }

    private static void installQq() {
        // A minimal package entry that carries only its name, for a lookup by package name to
        // find.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
    }

    /** Taps the Me tab's nickname, logged out, and follows it to the account screen. */
    private static ActivityController<KKAccountActivity> openLogin(MainActivity main) {
        // While logged out, the nickname tap starts KKAccountActivity; the assertion fails if any
        // other activity was started.
        main.findViewById(R.id.nickname).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KKAccountActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<KKAccountActivity> controller = Robolectric.buildActivity(KKAccountActivity.class, intent).setup();
        // Idling commits the activity's first page, so shown can find it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The view of the account screen's page that shows now, if it is of this type. */
    private static View shown(KKAccountActivity account, Class<? extends Fragment> type) {
        // Several pages can be attached at once; only a page that isn't hidden counts, so a hidden
        // page of this type gives null.
        for (Fragment fragment : account.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden() && type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    static boolean shows(Activity activity, String text) {
        // Matches text inside any one view's text, with the texts joined by newlines.
        return String.join("\n", AppHarness.texts(activity)).contains(text);
    }

    /**
     * Sets the text directly, which fires the field's text watchers, as typing does, but sends no
     * key events.
     */
    private static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    /**
     * The toolbar's center title names the page the account screen shows.
     */
    private static String title(KKAccountActivity account) {
        return ((TextView) account.findViewById(R.id.toolbar_center_title)).getText().toString();
    }
}
