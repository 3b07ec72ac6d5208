/*
 * Drives the onboarding guide end to end under Robolectric, against the HTTP server that
 * AppHarness.server() provides for the class. The first test launches LaunchActivity and reaches
 * GuideActivity. It checks that confirming without a tag only shows a hint toast. It then picks a
 * tag and a gender, checks the extras handed to GuideLoadingActivity and the titles the server
 * then puts in the home's Picked for you module, and checks the hand-off to MainActivity. The
 * second test checks that skipping the loading screen starts MainActivity once and finishes that
 * screen.
 */
package com.fenvidor.comic.features.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.HostConfigs;
import com.fenvidor.comic.R;
import com.fenvidor.comic.manager.Client;
import com.fenvidor.comic.ui.LaunchActivity;
import com.fenvidor.comic.ui.MainActivity;
import com.fenvidor.comic.ui.fragment.HomeListsTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
@Config(application = DeviceXMApp.class, qualifiers = "w360dp-h2400dp")
public class GuideTest {

    @BeforeClass
    public static void startServer() throws IOException {
        // The return value is dropped here; stopServer calls server() again and stops whatever it
        // returns.
        AppHarness.server();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        AppHarness.server().stop();
    }

    @Test
    public void guideAsksForATagThenSendsGenderAndTagsAndGoesHome() throws IOException {
        // setup() takes the launch activity through create, start and resume, and the following
        // run(1200) gives it time before GuideActivity is expected as the next activity.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        AppHarness.run(1200);
        GuideActivity guide = AppHarness.next(GuideActivity.class);
        final RecyclerView tags = guide.findViewById(R.id.rv_tag);
        // The tag list fills asynchronously, so the test waits for exactly seven child views
        // before reading their texts; a count other than seven keeps the wait going.
        AppHarness.until("the interest tags", () -> tags.getChildCount() == 7);
        assertTrue(HomeListsTest.texts(tags).containsAll(Arrays.asList("Romance", "Mystery", "Sports")));

        // Confirming with no tag picked must show the hint toast and start no activity at all.
        guide.findViewById(R.id.btn_check).performClick();
        assertEquals(guide.getString(R.string.guide_check_hint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        AppHarness.run(500);

        // The position in texts(tags) is used as the child index, which only holds while every tag
        // row is a laid-out child in adapter order.
        tags.getChildAt(HomeListsTest.texts(tags).indexOf("Mystery")).findViewById(R.id.tv_tag).performClick();
        AppHarness.run(500);
        guide.findViewById(R.id.tv_male).performClick();
        AppHarness.run(500);
        // With one tag and a gender chosen, confirming starts the loading screen, whose intent
        // carries the gender as the string male and the tags as a serializable list equal to
        // [Mystery].
        guide.findViewById(R.id.btn_check).performClick();
        Intent loading = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals("male", loading.getStringExtra("flag_gender"));
        assertEquals(Arrays.asList("Mystery"), loading.getSerializableExtra("flag_tags"));

        // Pausing the Choreographer stops frame callbacks, so animations on the loading screen do
        // not run while time is advanced; the test unpauses it again at its end.
        ShadowChoreographer.setPaused(true);
        AppHarness.next(GuideLoadingActivity.class);
        // The first two titles of Picked for you must become the Mystery results, so the wait is
        // on the server's answer to the submitted choices rather than on the UI.
        AppHarness.until("the interests on the stand-in", () -> picked().subList(0, 2).equals(Arrays.asList("The Quiet Detective", "Last Train Home")));
        AppHarness.run(2000);
        // After the 2000 ms run, the loading screen has started MainActivity and the guide is
        // finishing.
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void skippingTheLoadingScreenGoesHomeOnceAndClosesIt() {
        // The loading screen is launched directly with gender female and the single tag Sports,
        // with no guide before it.
        ShadowChoreographer.setPaused(true);
        GuideLoadingActivity loading = Robolectric.buildActivity(GuideLoadingActivity.class,
                GuideLoadingActivity.newIntent(RuntimeEnvironment.getApplication(), "female", new ArrayList<>(Arrays.asList("Sports")))).setup().get();
        loading.findViewById(R.id.btn_skip).performClick();
        assertTrue(loading.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removed the first intent, so after 4500 ms more, a null means
        // nothing, including the poll, started a second MainActivity.
        AppHarness.run(4500);
        assertNull("the poll opens no second home", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ShadowChoreographer.setPaused(false);
    }

    /** The titles of the home's "Picked for you" module as the stand-in makes it for this device. */
    private static List<String> picked() {
        try {
            // The feed URL is built from the configured comic host, and Client.identity is sent as
            // X-Device so the server answers with this device's feed.
            URLConnection home = new URL(HostConfigs.buildUrl(HostConfigs.comicHost) + "comic/discovery/home").openConnection();
            home.setRequestProperty("X-Device", Client.identity);
            try (InputStreamReader in = new InputStreamReader(home.getInputStream(), "UTF-8")) {
                // Walks data.info_list and returns the topic titles of the first module titled
                // Picked for you; a feed without one falls through to the AssertionError below.
                for (JsonElement module : new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("info_list")) {
                    if (module.getAsJsonObject().get("title").getAsString().equals("Picked for you")) {
                        return HomeListsTest.titles((JsonObject) module, "topics");
                    }
                }
            }
        } catch (IOException e) {
            // I/O failures become AssertionError, so the until lambda that calls picked() needs no
            // checked exception.
            throw new AssertionError(e);
        }
        throw new AssertionError("no Picked for you module");
    }
}
