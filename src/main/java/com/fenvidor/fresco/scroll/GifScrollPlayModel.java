/*
 * Groups the GIF players of one list item under a scroll tag and records the item's top on screen,
 * which the scheduler updates while scrolling and tests against the screen center. Players are
 * held weakly, so any entry may resolve to null once its player is collected.
 */
package com.fenvidor.fresco.scroll;

import android.util.Log;
import android.view.View;

import com.fenvidor.fresco.KKGifPlayer;

import java.lang.ref.WeakReference;
import java.util.List;

public class GifScrollPlayModel {
    public String scrollAutoPlayTag;
    public List<WeakReference<KKGifPlayer>> gifPlayers;
    /**
     * Screen y of the first player's view, written by the scheduler's onScrolled; it stays 0 until
     * a matching list scrolls.
     */
    public int yInScreen;

    public static GifScrollPlayModel create(String scrollAutoPlayTag, List<WeakReference<KKGifPlayer>> gifPlayers) {
        GifScrollPlayModel model = new GifScrollPlayModel();
        model.scrollAutoPlayTag = scrollAutoPlayTag;
        model.gifPlayers = gifPlayers;
        return model;
    }

    public View getFirstView() {
        // Needs a non-empty list, because get(0) throws on an empty one; getViewHeight checks size
        // before calling.
        WeakReference<KKGifPlayer> gifPlayer = gifPlayers.get(0);
        if (gifPlayer != null) {
            KKGifPlayer gPlayer = gifPlayer.get();
            if (gPlayer != null) {
                return gPlayer.getPlayerView();
            }
        }
        return null;
    }


    public int getViewHeight() {
        int firstViewHeight = 0;
        if (gifPlayers != null && gifPlayers.size() > 0) {
            View firstView = getFirstView();
            if (firstView == null) {
                Log.d(GifScrollPlayScheduler.TAG, " firstViewHeight " + firstViewHeight);
            } else {
                firstViewHeight = firstView.getHeight();
                Log.d(GifScrollPlayScheduler.TAG, " firstViewHeight " + firstViewHeight);
                // With more than three players the height is doubled, e.g. a 300px first view
                // gives 600, which widens the window that isInScreenCenter accepts.
                if (gifPlayers.size() > 3) {
                    firstViewHeight = 2 * firstViewHeight;
                }
            }

        }
        return firstViewHeight;
    }
}
