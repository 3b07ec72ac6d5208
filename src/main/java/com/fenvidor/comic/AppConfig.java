/*
 * Runs the app's one-time startup: storage, logging, hosts, crash handling, images, database
 * integrity, web view and downloads are set up on the calling thread, default pull-to-refresh
 * styles are installed, and tracking and share-SDK setup go to a single background thread. Order
 * matters where a step reads an earlier result: the debug flag is read through FileUtils after its
 * storage is initialized, and HostConfigs picks its hosts from the staging flag. Timers bracket
 * the work: "AppInit" ends inside init, "AppConfig" ends on the background thread, and "AppStart"
 * is begun here and left open.
 */
package com.fenvidor.comic;

import android.content.Context;

import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.crash.CrashHandleManager;
import com.fenvidor.comic.db.XMDatabaseManager;
import com.fenvidor.comic.downloader.KKDownloaderManager;
import com.fenvidor.comic.features.tracker.TrackRouterManger;
import com.fenvidor.comic.fresco.ImageLoadManager;
import com.fenvidor.comic.manager.ActivateManager;
import com.fenvidor.comic.manager.ChannelManager;
import com.fenvidor.comic.manager.Client;
import com.fenvidor.comic.thread.ThreadPoolUtils;
import com.fenvidor.comic.ui.view.DefaultRefreshFooter;
import com.fenvidor.comic.ui.view.DefaultRefreshHeader;
import com.fenvidor.comic.util.FileUtils;
import com.fenvidor.comic.util.NetworkUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.web.hybrid.X5WebFragment;
import com.fenvidor.library.tracker.manager.KKTrackAgent;
import com.fenvidor.library.util.log.Log;
import com.fenvidor.library.util.log.TimeLogger;
import com.mob.MobSDK;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public final class AppConfig {

    public static final String tag = AppConfig.class.getSimpleName();

    private AppConfig() {
    }

    /**
     * 同步初始化，随后启动异步初始化
     */
    public static void init(Context context) {
        TimeLogger.begin("AppInit");
        TimeLogger.begin("AppConfig");

        FileUtils.initStorage(context);

        Log.setDebug(FileUtils.isDebugMode());
        HostConfigs.init();
        Client.init(context);
        CrashHandleManager.getInstance().init();

        // The return value is dropped, so this call matters only for what getInstance does when it
        // is first called.
        TrackRouterManger.getInstance();
        ImageLoadManager.getInstance().init(context);
        XMDatabaseManager.getInstance().checkDatabaseIntegrity();

        X5WebFragment.initX5(context.getApplicationContext());
        // As above, the instance is obtained and discarded here.
        KKDownloaderManager.getInstance(context);

        // Must run before any SmartRefreshLayout is built, since the library applies its default
        // creators to layouts created afterward that have no header or footer of their own.
        initRefreshStyles();
        // 异步初始化
        initAsync(context);

        //上报设备激活
        ActivateManager.getInstance().reportActivate();

        TimeLogger.begin("AppStart");
        TimeLogger.end("AppInit");
    }

    private static void initAsync(final Context context) {

        // Tracking and the share SDK start on a single background thread so they do not delay
        // startup; the "AppConfig" timer ends there, after init has returned.
        ThreadPoolUtils.executeSingle(new Runnable() {
            @Override
            public void run() {
                // The user id is passed only when an account is logged in; with no login, tracking
                // starts with null.
                KKTrackAgent.getInstance().init(
                        context,
                        NetworkUtils.isStaging,
                        true,
                        Client.identity,
                        KKAccountManager.getInstance().isLoggedIn() ? KKAccountManager.getInstance().getCurrentUserIdString() : null,
                        ChannelManager.readChannel(context));
                MobSDK.init(context);
                TimeLogger.end("AppConfig");
                if (Log.isDebug()) {
                    Log.info(tag, "AppConfig#asyncInit............, done!");
                }
            }
        });
    }

    /**
     * 设置下拉刷新样式
     */
    private static void initRefreshStyles() {
        // Resolved once here and captured by both creators, so every header and footer shares the
        // same accent color.
        final int accentColor = UIUtils.getColor(R.color.color_c7c7c7);
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.color_f5f5f5, android.R.color.white);
                return new DefaultRefreshHeader(context)
                        .setAccentColor(accentColor);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new DefaultRefreshFooter(context)
                        .setAccentColor(accentColor)
                        .setTextSize(20f);
            }
        });
    }

}
