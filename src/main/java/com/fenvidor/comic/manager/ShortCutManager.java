/*
 * Creates home-screen shortcuts that reopen the app at a specific screen, and routes those
 * shortcuts when they come back. installShortcut asks the launcher to add a shortcut, but only
 * after Picasso has loaded its icon. The shortcut's intent targets the launch activity with a type
 * extra that isShortcutIntent detects and handleShortcutIntent dispatches on.
 */
package com.fenvidor.comic.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;

import com.fenvidor.comic.R;
import com.fenvidor.comic.XMApp;
import com.fenvidor.comic.launch.LaunchHybrid;
import com.fenvidor.comic.launch.LaunchTopicDetail;
import com.fenvidor.comic.ui.LaunchActivity;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.library.util.log.Log;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

public class ShortCutManager {
    private static ShortCutManager instance = null;
    // Picasso holds a target only weakly: each icon's target is kept here until its load answers.
    private static final Set<Target> iconTargets = new HashSet<>();

    public ShortCutManager() {
    }

    public static Intent createShortcutIntent(String shortCutType) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // The type extra is what isShortcutIntent and handleShortcutIntent later read. NEW_TASK is
        // needed because the launcher starts the intent from outside any task.
        intent.setClass(XMApp.getInstance(), LaunchActivity.class);
        intent.putExtra("INTENT_SHORTCUT_TYPE", shortCutType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void installShortcut(final String name, String icon, final Intent shortCutIntent,final Target callback) {
        // The icon is fetched at a square size of 100dp converted to pixels.
        int size = UIUtils.getDimensionPixelSize(R.dimen.dimens_100dp);
        final Intent intent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
// 快捷方式名称
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // The app's own launcher icon goes in first, but it is replaced by the downloaded bitmap
        // before the broadcast is sent.
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(XMApp.getInstance(),
                R.drawable.ic_launcher);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconResource);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                shortCutIntent);
// 图标加载成功后发送广播
        Target iconTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                iconTargets.remove(this);
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
                // The broadcast is sent only here, so if the icon fails to load, no shortcut is
                // requested at all.
                XMApp.getInstance().sendBroadcast(intent);
                if (callback!=null){
                    callback.onBitmapLoaded(bitmap,from);
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                iconTargets.remove(this);
                UIUtils.showToast(R.string.share_2_short_cut_create_failed);
                if (callback!=null){
                    callback.onBitmapFailed(errorDrawable);
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                if (callback!=null){
                    callback.onPrepareLoad(placeHolderDrawable);
                }
            }
        };
        // Must be added before into(), because Picasso may answer synchronously from its cache and
        // remove the target within that call.
        iconTargets.add(iconTarget);
        Picasso.with(XMApp.getInstance()).load(icon).priority(Picasso.Priority.HIGH).resize(
                size, size).into(iconTarget);
    }

    public static void handleShortcutIntent(Activity activity, Intent intent) {
        if (intent == null) return;
        String shortCutType = intent.getStringExtra("INTENT_SHORTCUT_TYPE");
        if (shortCutType == null) return;
        switch (shortCutType) {
            case "SHORTCUT_TYPE_HYBRID":
                LaunchHybrid.of(intent.getStringExtra("intent_key_hybrid_url")).launch(activity);
                break;
            case "SHORTCUT_TYPE_TOPIC":
                // A value of -1 stands for a missing topic id, and in that case nothing is
                // launched.
                long topicId = intent.getLongExtra("intent_key_topic_id", -1);
                Log.info("ShortCutManager", "topicId " + topicId);
                if (topicId != -1) {
                    LaunchTopicDetail.of(topicId).launch(activity);
                }
                break;
            default:
                break;
        }
    }

    public static boolean isShortcutIntent(Intent intent) {
        if (intent != null) {
            return intent.hasExtra("INTENT_SHORTCUT_TYPE");
        }
        return false;
    }
}
