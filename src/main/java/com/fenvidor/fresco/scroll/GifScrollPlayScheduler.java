/*
 * Auto-plays GIFs in RecyclerViews on Wi-Fi. Items register a GifScrollPlayModel through schedule
 * and drop it through recycleView. A bound scroll listener records the screen position of each
 * matching model while the list scrolls; when scrolling stops it starts the first GIF of each
 * model near the screen center, stopping the previously current player first. The player callback
 * keeps the current player in a weak reference, and when a GIF ends successfully it plays the next
 * player of the same model if that model is still centered. All state lives in one process-wide
 * instance holding a copy-on-write list, so the listener can iterate while items are added or
 * removed.
 */
package com.fenvidor.fresco.scroll;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.facebook.fresco.animation.backend.AnimationInformation;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fenvidor.fresco.KKGifPlayer;
import com.fenvidor.library.downloader.util.NetWorkUtil;
import com.fenvidor.fresco.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * gif scroll play scheduler
 * <p/>
 * Note:
 * 1. gifs only auto play on wifi
 * 2. image views in same list view could auto play by the scrolling,but can not play two or more image in same time
 */
public class GifScrollPlayScheduler {
    /**
     * Weak reference to the player last started by scheduleScrollPlay or reported by onStart, so
     * the player is never kept alive.
     */
    private WeakReference<KKGifPlayer> mPlayer;
    private Context context;
    private List<GifScrollPlayModel> gifScrollPlayModels;
    /**
     * Screen height in pixels, read once at construction and combined with statusbarHeight to find
     * the visible center.
     */
    private int screenY;
    private int statusbarHeight;
    public static final String TAG = "GifScrollPlayScheduler";
    private static GifScrollPlayScheduler sInstance;

    private GifScrollPlayScheduler(Context context) {
        this.context = context;
        gifScrollPlayModels = new CopyOnWriteArrayList<GifScrollPlayModel>();
        screenY = ScreenUtil.getScreenHeight(context);
        statusbarHeight = ScreenUtil.getStatusBarHeight(context);
    }

    /**
     * The first call fixes the context for the life of the process; later calls ignore their
     * argument.
     */
    public static synchronized GifScrollPlayScheduler instance(Context context) {
        if (sInstance == null) {
            sInstance = new GifScrollPlayScheduler(context);
        }
        return sInstance;
    }

    /**
     * add current {@link KKGifPlayer}
     */
    private void setCurrentGifPlayer(KKGifPlayer player) {
        mPlayer = new WeakReference<KKGifPlayer>(player);
    }

    /**
     * get current {@link KKGifPlayer}
     */
    private KKGifPlayer getCurrentGifPlayer() {
        return mPlayer == null ? null : mPlayer.get();
    }

    /**
     * release current {@link KKGifPlayer}
     */
    private void releaseGifPlayer() {
        if (mPlayer == null) {
            return;
        }

        // The field is cleared only while its player is alive. A collected player's empty
        // reference stays, which getCurrentGifPlayer already reports as null.
        if (mPlayer.get() != null) {
            mPlayer = null;
        }
    }


    /**
     * recycle view
     */
    public void recycleView(View view) {
        if (view == null || gifScrollPlayModels == null) {
            return;
        }

        GifScrollPlayModel scrollPlayModel = null;
        // Matching uses equals on each model's first player view, so passing any other view of the
        // item removes nothing.
        for (GifScrollPlayModel scrollModel : gifScrollPlayModels) {
            if (scrollModel != null && scrollModel.getFirstView() != null) {
                if (scrollModel.getFirstView().equals(view)) {
                    scrollPlayModel = scrollModel;
                    break;
                }
            }
        }

        if (scrollPlayModel != null) {
            gifScrollPlayModels.remove(scrollPlayModel);
        }

    }

    /**
     * add the {@link GifScrollPlayModel} to scheduler
     */
    public void schedule(GifScrollPlayModel model) {
        // Models without a live first view are ignored and never registered.
        if (model == null || model.getFirstView() == null || gifScrollPlayModels == null) {
            return;
        }

        // An existing model with the same first view is replaced, so a rebound item is held once;
        // the new model starts with yInScreen 0 until the next scroll.
        GifScrollPlayModel scrollPlayModel = null;
        for (GifScrollPlayModel scrollModel : gifScrollPlayModels) {
            if (scrollModel != null && scrollModel.getFirstView() != null) {
                if (scrollModel.getFirstView().equals(model.getFirstView())) {
                    scrollPlayModel = scrollModel;
                    break;
                }
            }
        }

        if (scrollPlayModel != null) {
            gifScrollPlayModels.remove(scrollPlayModel);
        }

        gifScrollPlayModels.add(model);
    }

    private boolean canAutoPlay(RecyclerView recyclerView, GifScrollPlayModel model) {

        if (recyclerView instanceof AutoScrollPlayRecyclerView && model != null) {
            String scrollTag = ((AutoScrollPlayRecyclerView) recyclerView).videoScrollTag();
            // The list's tag and the model's tag must be equal, and an empty or null list tag
            // turns auto-play off for that list.
            return !TextUtils.isEmpty(scrollTag) && scrollTag.equals(model.scrollAutoPlayTag);
        }
        return false;
    }

    /**
     * bind {@link RecyclerView} scroll listener for schedule
     */
    public void bindScheduler(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * unbind {@link RecyclerView} scroll listener for schedule
     */
    public void unBindScheduler(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    /**
     * scheduler entry point
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Runs only when scrolling settles, using the yInScreen each model got from the last
            // onScrolled. Wi-Fi is checked again for every centered model.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                for (GifScrollPlayModel model : gifScrollPlayModels) {
                    if (canAutoPlay(recyclerView, model)) {
                        if (isInScreenCenter(model.getViewHeight(), model.yInScreen) && NetWorkUtil.isInWifiNetWork(context)) {
                            scheduleScrollPlay(model);
                        }

                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Every scroll step re-reads the top of each matching model's first view; models of
            // other lists keep their last value.
            for (GifScrollPlayModel model : gifScrollPlayModels) {
                if (model != null) {
                    View firstView = model.getFirstView();
                    if (canAutoPlay(recyclerView, model) && firstView != null) {
                        int[] location = new int[2];
                        // location[1] is the view's top edge in absolute screen coordinates.
                        firstView.getLocationOnScreen(location);
                        model.yInScreen = location[1];
                    }
                }
            }
        }
    };

    /**
     * whether the view's top lies within one view height above the center of the visible screen
     */
    private boolean isInScreenCenter(int viewHeight, int y) {
        // E.g. screenY 1920 and status bar 60 give a center of 930; with viewHeight 300 a top in
        // (630, 930] passes, so 930 passes and 630 fails. With height 0 the range is empty, so a
        // model without a live first view never counts as centered.
        int realScreenCenter = (screenY - statusbarHeight) / 2;
        return y > realScreenCenter - viewHeight && y <= realScreenCenter;
    }

    /**
     * The onStart and onEnd handlers below only run for players that were given this callback.
     */
    public KKGifPlayer.Callback getPlayCallback() {
        return gifPlayCallback;
    }


    private KKGifPlayer.Callback gifPlayCallback = new KKGifPlayer.CallbackAdapter() {

        @Override
        public void onImageSet(boolean fromCache, ImageInfo imageInfo, AnimationInformation animationInformation) {
        }

        @Override
        public void onStart(boolean fromCache, KKGifPlayer player) {
            // The current player is replaced unless the same player restarts from cache; a null
            // player leaves an empty reference.
            if (!fromCache || player == null || !player.equals(getCurrentGifPlayer())) {
                releaseGifPlayer();
                setCurrentGifPlayer(player);
            }
        }

        @Override
        public void onEnd(boolean success, KKGifPlayer curGifPlayer) {

            // Only a successful end moves on to the next player.
            if (gifScrollPlayModels == null || curGifPlayer == null || !success) {
                return;
            }

            GifScrollPlayModel model = null;
            KKGifPlayer nextGifPlayer = null;

            // Takes the first model that holds the ended player with another entry after it. E.g.
            // with players [A, B, C], A ending selects B, and C ending selects nothing.
            for (GifScrollPlayModel playModel : gifScrollPlayModels) {
                if (playModel != null && playModel.gifPlayers != null) {
                    List<WeakReference<KKGifPlayer>> gifPlayers = playModel.gifPlayers;
                    int curGifPlayerPos = -1;
                    for (int i = 0; i < gifPlayers.size(); i++) {
                        WeakReference<KKGifPlayer> gr = gifPlayers.get(i);
                        if (gr != null && gr.get() != null && curGifPlayer.equals(gr.get())) {
                            curGifPlayerPos = i;
                            break;
                        }
                    }

                    if (curGifPlayerPos > -1 && curGifPlayerPos + 1 < gifPlayers.size()) {
                        WeakReference<KKGifPlayer> nextGifPlayerRef = gifPlayers.get(curGifPlayerPos + 1);
                        // The loop stops at the first non-null next reference even if its player
                        // was collected, and then nothing plays.
                        if (nextGifPlayerRef != null) {
                            nextGifPlayer = nextGifPlayerRef.get();
                            model = playModel;
                            break;
                        }
                    }
                }
            }

            if (nextGifPlayer != null) {
                // The chain continues only while the model is centered by its last recorded
                // position; Wi-Fi is not checked here.
                if (model != null && isInScreenCenter(model.getViewHeight(), model.yInScreen)) {
                    Log.d(TAG + " ", " nextGifPlayer play " + nextGifPlayer.actualImageUri);
                    nextGifPlayer.play();
                }
            }
        }

    };

    /**
     * schedule the {@link GifScrollPlayModel}
     */
    private void scheduleScrollPlay(GifScrollPlayModel model) {

        if (model == null || model.gifPlayers == null) {
            return;
        }

        boolean canNotPlay = false;
        // Any live player of this model that is already playing blocks the start, so settling on
        // an item mid-chain leaves that chain running.
        for (WeakReference<KKGifPlayer> gr : model.gifPlayers) {
            if (gr == null || gr.get() == null) {
                continue;
            }
            KKGifPlayer player = gr.get();
            if (player != null && player.isPlaying()) {
                canNotPlay = true;
                Log.d(TAG, " schedule-scroll-play:  scroll tag " + model.scrollAutoPlayTag +
                        " can not play, utl is playing " + player.actualImageUri);
                break;
            }
        }

        if (!canNotPlay) {
            List<WeakReference<KKGifPlayer>> gifPlayers = model.gifPlayers;
            // Playback always starts again from the first player, not from where an earlier chain
            // stopped.
            if (gifPlayers.size() > 0 && gifPlayers.get(0) != null) {
                KKGifPlayer gifPlayer = gifPlayers.get(0).get();
                if (gifPlayer != null) {
                    // Stops another item's GIF first, so two items never play at once.
                    KKGifPlayer currentPlayer = getCurrentGifPlayer();
                    if (currentPlayer != null && currentPlayer != gifPlayer) {
                        currentPlayer.stop();
                    }
                    setCurrentGifPlayer(gifPlayer);
                    Log.d(TAG, " schedule-scroll-play:  scroll tag " + model.scrollAutoPlayTag +
                            " url " + gifPlayer.actualImageUri);
                    gifPlayer.play();
                }
            }
        }

    }


}
