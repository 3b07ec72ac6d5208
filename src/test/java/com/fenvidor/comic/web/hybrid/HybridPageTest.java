package com.fenvidor.comic.web.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.HostConfigs;
import com.fenvidor.comic.R;
import com.fenvidor.comic.features.setting.SettingActivity;
import com.fenvidor.comic.launch.LaunchHybrid;
import com.fenvidor.comic.launch.LaunchParam;
import com.fenvidor.comic.launch.LaunchTopicDetail;
import com.fenvidor.comic.manager.Client;
import com.fenvidor.comic.storage.DefaultSharePrefUtils;
import com.fenvidor.comic.storage.PreferencesStorageUtils;
import com.fenvidor.comic.ui.LaunchActivity;
import com.fenvidor.comic.ui.MainActivity;
import com.fenvidor.comic.features.topic.detail.TopicDetailActivity;
import com.fenvidor.comic.web.WebEvent;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

/** Web pages: the page's calls are handed to the app's own WebViewClient. */
@RunWith(AppTestRunner.class)
@Config(application = DeviceXMApp.class)
public class HybridPageTest {

    /**
     * The call is made for its side effect of starting the shared server, so that every test can
     * use AppHarness.server().baseUrl().
     */
    @BeforeClass
    public static void startServer() throws IOException {
        AppHarness.server();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        // The same AppHarness.server() instance is stopped once, after the last test of the class.
        AppHarness.server().stop();
    }

    /**
     * A share request without needShare is refused with errno 1 and adds no button. With needShare
     * 1 and the share fields it answers errno 0 and a Share label appears, and a click opens a
     * dialog holding the favourite item.
     */
    @Test
    public void aPageThatAsksForSharingShowsTheShareButtonThatOpensTheSharePanel() throws Exception {
        CommonHybridActivity screen = openAPage();
        WebView page = webView(screen.getWindow().getDecorView());

        // the page forgets to say whether it wants sharing: refused, no button
        assertEquals(1, ask(page, "set_action_bar_share", new JSONObject().put("shareTitle", "Read")).getInt("errno"));
        assertFalse(AppHarness.texts(screen).contains("Share"));

        JSONObject share = new JSONObject().put("needShare", 1).put("shareTitle", "Read").put("shareDesc", "A comic")
                .put("shareImgUrl", AppHarness.server().baseUrl() + "img/cover.png").put("shareLink", "https://example.org/");
        assertEquals(0, ask(page, "set_action_bar_share", share).getInt("errno"));
        // textView fails with a ClassCastException-free null only if find returns null, so the
        // label must exist here before the text list is checked.
        TextView button = textView(screen.getWindow().getDecorView(), "Share");
        assertTrue(AppHarness.texts(screen).contains("Share"));

        ((View) button.getParent()).performClick();
        // getLatestDialog returns the most recently created dialog, which is the one the click on
        // the label's parent view opened.
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        assertNotNull(panel.findViewById(R.id.share_items_fav));
    }

    /**
     * Each requestapi answer carries the JSON served for the requested URL, so topic 101 and topic
     * 102 must come back with different titles.
     */
    @Test
    public void aPageRequestsAnApiThroughTheAppAndGetsItsAnswer() throws Exception {
        WebView page = webView(openAPage().getWindow().getDecorView());

        // no url given: refused
        assertEquals(1, ask(page, "requestapi", new JSONObject().put("type", "GET").put("param", new JSONObject())).getInt("errno"));

        JSONObject request = new JSONObject().put("url", HostConfigs.buildUrl(HostConfigs.comicHost) + "comic/topic/101")
                .put("type", "GET").put("param", new JSONObject());
        JSONObject topic = ask(page, "requestapi", request);
        assertEquals("Harbour Lights", topic.getJSONObject("data").getJSONObject("topic_basic_info").getString("title"));
        // Dropping param entirely shows that the field is optional, while a missing url is
        // refused.
        request.remove("param");
        request.put("url", HostConfigs.buildUrl(HostConfigs.comicHost) + "comic/topic/102");
        assertEquals("Iron Orchard", ask(page, "requestapi", request).getJSONObject("data").getJSONObject("topic_basic_info").getString("title"));
    }

    /**
     * An unknown topage is answered with errno 1 and starts nothing, while loadtopic/0 with todata
     * id 101 starts the topic screen for topic 101.
     */
    @Test
    public void aPageForwardsToATopicScreen() throws Exception {
        WebView page = webView(openAPage().getWindow().getDecorView());

        // a target the app does not know: refused, nothing opens
        JSONObject unknown = ask(page, "forward", new JSONObject().put("topage", "nowhere").put("totype", "native").put("todata", new JSONObject()));
        assertEquals(1, unknown.getInt("errno"));
        assertNull(shadowOf(app()).peekNextStartedActivity());

        // hand rather than ask is used here, because the check is on the started intent and not on
        // a cb answer.
        hand(page, "hybrid://forward/cb?" + params(new JSONObject().put("topage", "loadtopic/0").put("totype", "native")
                .put("todata", new JSONObject().put("id", 101))));
        Intent topic = shadowOf(app()).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(101, ((LaunchTopicDetail) LaunchParam.fromIntent(topic)).getTopicId());
    }

    /**
     * The first start unpacks the bundled package into files/hybrid, and a hybrid forward then
     * opens a page from there. A page the package lacks opens a screen that loads no URL at all.
     */
    @Test
    public void theFirstStartUnpacksTheBundledWebPackageAndItsPagesOpen() throws Exception {
        // Without this mark the launch screen would be started as on a first install, not as on a
        // normal start.
        PreferencesStorageUtils.markFirstInstallDone(app());
        Robolectric.buildActivity(LaunchActivity.class).setup();
        File page = new File(app().getFilesDir(), "hybrid/hybrid_11008/index.html");
        // The unpacking does not finish inside setup, so the test polls until index.html exists as
        // a file.
        AppHarness.until("the bundled web package", page::isFile);
        assertTrue(new File(page.getParentFile(), "config.json").isFile());
        assertTrue(HybridResourceManager.getInstance().existLocalPage("index.html"));
        // the stand-in offers no update, so no newer version is recorded
        assertEquals(0, DefaultSharePrefUtils.getInt("key_hybrid_resource_version"));
        AppHarness.run(1200); // the launch screen's own delay, after which it opens home
        // This empties the started-activity queue of the home screen opened by the launch, so that
        // the following AppHarness.next calls see only the screens the forwards open.
        shadowOf(app()).clearNextStartedActivities();

        WebView from = webView(openAPage().getWindow().getDecorView());
        // a page that the package lacks, with no fallback: nothing loads
        hand(from, "hybrid://forward/cb?" + params(new JSONObject().put("topage", "missing.html").put("totype", "hybrid").put("todata", new JSONObject())));
        assertNull(shadowOf(webView(AppHarness.next(CommonHybridActivity.class).getWindow().getDecorView())).getLastLoadedUrl());

        hand(from, "hybrid://forward/cb?" + params(new JSONObject().put("topage", "index.html").put("totype", "hybrid").put("todata", new JSONObject())));
        WebView offline = webView(AppHarness.next(CommonHybridActivity.class).getWindow().getDecorView());
        assertEquals("file://" + page.getAbsolutePath(), shadowOf(offline).getLastLoadedUrl());
    }

    @Test
    public void theOldBridgeAnswersTheAppVersionAndTheKkmhInterfaceShowsSharing() throws Exception {
        CommonHybridActivity screen = openAPage();
        WebView page = webView(screen.getWindow().getDecorView());

        // the login cookie goes to the app's own page, started as the web view starts it, and not to one on another host
        shadowOf(page).getWebViewClient().onPageStarted(page, page.getUrl(), null);
        hand(page, "kkaction://getLoginInfo?callBack=onLogin");
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:onLogin('"));
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://example.org/", null);
        hand(page, "kkaction://getLoginInfo?callBack=onLeak");
        assertFalse(shadowOf(page).getLastLoadedUrl().startsWith("javascript:onLeak('"));

        hand(page, "kkaction://getAppVersion?callBack=onVersion");
        String last = shadowOf(page).getLastLoadedUrl();
        assertTrue(last, last.startsWith("javascript:onVersion('"));
        // The callback text is javascript:onVersion('{...}'), so the JSON lies between the prefix
        // and the last two characters, the closing quote and parenthesis.
        JSONObject version = new JSONObject(last.substring("javascript:onVersion('".length(), last.length() - 2));
        assertEquals(Client.versionCode, version.getInt("versionCode"));
        // optString with a null fallback makes a missing versionName compare as null rather than
        // as an empty string.
        assertEquals(Client.versionName, version.optString("versionName", null));

        // getJavascriptInterface returns the object the app registered under the name kkmh, cast
        // here to WebEvent.
        WebEvent kkmh = (WebEvent) shadowOf(page).getJavascriptInterface("kkmh");
        // a file that is no app package: not taken
        assertEquals(0, kkmh.downloadFile("https://example.org/file.zip"));
        kkmh.setNeedShare(true);
        // The button is checked only after AppHarness.run has given the main thread time to update
        // the screen.
        AppHarness.run(100);
        assertTrue(AppHarness.texts(screen).contains("Share"));
    }

    /**
     * A linkDesk call broadcasts the launcher's INSTALL_SHORTCUT intent. The intent inside it,
     * started through LaunchActivity, opens home and then a hybrid screen for the given link.
     */
    @Test
    public void aPagePutsAShortcutOnTheHomeScreenThatOpensItLater() throws Exception {
        WebView page = webView(openAPage().getWindow().getDecorView());
        String link = AppHarness.server().baseUrl() + "page/shortcut.html";
        JSONObject shortcut = new JSONObject().put("name", "Harbour Lights").put("icon", AppHarness.server().baseUrl() + "img/icon.png");

        // no link: refused
        assertEquals("Shortcut link can not be empty!", ask(page, "linkDesk", shortcut).getString("msg"));

        // JSONObject.put returns the same object, so shortcut itself now holds the link, and the
        // call is made with name, icon and link.
        assertEquals(0, ask(page, "linkDesk", shortcut.put("link", link)).getInt("errno"));
        // The newest broadcast is the last entry in the list, which is the one the successful call
        // sent.
        Intent broadcast = shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcast.getAction());
        assertEquals("Harbour Lights", broadcast.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

        PreferencesStorageUtils.markFirstInstallDone(app());
        Intent launch = broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        Robolectric.buildActivity(LaunchActivity.class, launch).setup();
        AppHarness.run(1200);
        AppHarness.next(MainActivity.class);
        // AppHarness.next is called in start order: home first, then the web screen the shortcut
        // asked for.
        CommonHybridActivity opened = AppHarness.next(CommonHybridActivity.class);
        assertEquals(link, ((LaunchHybrid) LaunchParam.fromIntent(opened.getIntent())).getPage());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Me tab -> settings -> the user agreement, a web page. */
    /** The user agreement, a hybrid page, opened from the Me tab's settings. */
    public static CommonHybridActivity openAPage() {
        // Home is opened on a given tab, and then settings and the user agreement are reached by
        // clicks, as a user would reach them.
        MainActivity main = AppHarness.main(3);
        main.findViewById(R.id.my_setting).performClick();
        AppHarness.next(SettingActivity.class).findViewById(R.id.user_protocol).performClick();
        return AppHarness.next(CommonHybridActivity.class);
    }

    /**
     * The JSON is URL-encoded as UTF-8 so that braces, quotes and spaces survive as the query
     * string after "cb?".
     */
    public static String params(JSONObject json) throws IOException {
        return URLEncoder.encode(json.toString(), "UTF-8");
    }

    /** Hands the page's URL to the app's WebViewClient and lets the main thread answer. */
    public static void hand(WebView page, String url) {
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        AppHarness.run(100);
    }

    /** The page's hybrid call; returns what the app calls back. */
    public static JSONObject ask(WebView page, String action, JSONObject params) throws Exception {
        // The URL loaded before the call is kept, so that an older cb answer already on the page
        // is not taken for this one.
        String before = shadowOf(page).getLastLoadedUrl();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "hybrid://" + action + "/cb?" + params(params));
        // The wait ends only on a new URL that starts with javascript:cb(, which is how the app
        // answers a hybrid call named with callback cb.
        AppHarness.until("the page's callback", () -> {
            String last = shadowOf(page).getLastLoadedUrl();
            return last != null && last.startsWith("javascript:cb(") && !last.equals(before);
        });
        String last = shadowOf(page).getLastLoadedUrl();
        // The text inside cb(...) is a JavaScript string literal holding the answer. Placing it as
        // the value of key "a" lets the JSON parser undo its escapes, and the unescaped text is
        // then parsed as the answer object, such as {"errno":0}.
        return new JSONObject(new JSONObject("{\"a\":" + last.substring("javascript:cb(".length(), last.length() - 1) + "}").getString("a"));
    }

    public static WebView webView(View view) {
        // AppHarness.find is given a test that matches any WebView in the view tree under view.
        return (WebView) AppHarness.find(view, each -> each instanceof WebView);
    }

    private static TextView textView(View view, String text) {
        // contentEquals compares the label's CharSequence by its characters, so a styled text
        // equal to "Share" also matches.
        return (TextView) AppHarness.find(view, each -> each instanceof TextView && text.contentEquals(((TextView) each).getText()));
    }
}
