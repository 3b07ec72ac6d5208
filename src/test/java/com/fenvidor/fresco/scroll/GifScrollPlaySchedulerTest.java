/*
 * Shows that GifScrollPlayScheduler starts only the GIF near the middle of the screen after a
 * scroll. It also shows that it ignores a list whose scroll tag does not match the tag of the
 * scheduled models. A 30-item RecyclerView of 100-pixel SimpleDraweeViews is built in a plain
 * activity, and each bind creates a KKGifPlayer that reports to the scheduler's callback and is
 * scheduled under the PostDetail tag. Scrolls are run on the paused main looper, and the players
 * that report isPlaying are then counted.
 */
package com.fenvidor.fresco.scroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.fresco.KKGifPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GifScrollPlaySchedulerTest {

    /**
     * The same height sets each item's layout size and the tolerance of the centre check below.
     */
    private static final int ITEM_HEIGHT = 100;

    @Test
    public void afterAScrollTheItemAtTheScreenCentrePlays() {
        Application app = RuntimeEnvironment.getApplication();
        // Test mode must be set before Fresco.initialize, which would otherwise try to load native
        // libraries.
        com.facebook.soloader.SoLoader.setInTestMode();
        Fresco.initialize(app);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made the active one, so that network state does not stop
        // the players under their chosen play policy.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // instance returns the scheduler for this application, and the adapter below uses it both
        // for each player's callback and for scheduling.
        final GifScrollPlayScheduler scheduler = GifScrollPlayScheduler.instance(app);
        final Map<Integer, KKGifPlayer> players = new HashMap<Integer, KKGifPlayer>();
        AutoScrollPlayRecyclerView list = new AutoScrollPlayRecyclerView(activity);
        list.initScrollTag(AutoScrollPlayTag.PostDetail.name());
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                SimpleDraweeView view = new SimpleDraweeView(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ITEM_HEIGHT));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Each position gets its own URI, so every player is separate and is tracked by
                // its position.
                KKGifPlayer player = KKGifPlayer.with(holder.itemView.getContext())
                        .load("file:///missing/" + position + ".gif")
                        .playPolicy(KKGifPlayer.PlayPolicy.Auto_WifiAndScrollCenter)
                        .callback(scheduler.getPlayCallback())
                        .into((SimpleDraweeView) holder.itemView);
                // A rebound position replaces its older player, so the map holds only the newest
                // player for each item.
                players.put(position, player);
                // Only weak references are passed, so the scheduler does not keep players alive;
                // the players map here holds them for the test.
                scheduler.schedule(GifScrollPlayModel.create(AutoScrollPlayTag.PostDetail.name(),
                        Collections.singletonList(new WeakReference<KKGifPlayer>(player))));
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        scheduler.bindScheduler(list);
        activity.setContentView(list);
        // Idling the main looper lets layout and the first binds run before any scroll.
        shadowOf(Looper.getMainLooper()).idle();

        // a list under another tag plays nothing
        list.initScrollTag(AutoScrollPlayTag.GroupDetail.name());
        list.smoothScrollBy(0, 120);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, playing(players).size());

        list.initScrollTag(AutoScrollPlayTag.PostDetail.name());
        // Together with the earlier 120 pixels, the list is now 250 pixels down, which spreads out
        // over 2.5 items.
        list.smoothScrollBy(0, 130);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        List<Integer> playing = playing(players);
        assertEquals(1, playing.size());
        // the one whose top lies within an item's height above the centre of the visible screen
        int[] location = new int[2];
        players.get(playing.get(0)).getPlayerView().getLocationOnScreen(location);
        Resources resources = app.getResources();
        // The centre is taken within the screen below the status bar. For example, a height of 800
        // and a bar of 50 give 375, so the playing item's top must lie in the range from 276 to
        // 375.
        int statusBar = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
        int centre = (resources.getDisplayMetrics().heightPixels - statusBar) / 2;
        assertTrue(location[1] > centre - ITEM_HEIGHT && location[1] <= centre);

        // the next item in the centre plays, and the one before it stops
        list.smoothScrollBy(0, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<Integer> next = playing(players);
        assertEquals(1, next.size());
        assertTrue(next.get(0) > playing.get(0));
    }

    /**
     * Positions come out in HashMap order, which is unspecified, so callers use only the count or
     * a single entry.
     */
    private static List<Integer> playing(Map<Integer, KKGifPlayer> players) {
        List<Integer> playing = new ArrayList<Integer>();
        for (Map.Entry<Integer, KKGifPlayer> entry : players.entrySet()) {
            if (entry.getValue().isPlaying()) {
                playing.add(entry.getKey());
            }
        }
        return playing;
    }
}
