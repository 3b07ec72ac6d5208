/*
 * Accepts download requests and notification commands as service intents and routes each one by an
 * action code to a handler. The handlers arrange, resume, pause, cancel, open or install downloads
 * through DownloaderManager, or post and remove system notifications. Notifications built here
 * carry PendingIntents that start this service again with a click or remove action, an event code,
 * and either a parcelled DownloadInfo or an integer download id, so each tap comes back through
 * onStartCommand. Non-silent downloads get a NotificationListener that mirrors task state into a
 * NotificationItem and passes most callbacks on to the manager's default listener.
 */
package com.fenvidor.library.downloader.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.fenvidor.library.downloader.DownloaderAgent;
import com.fenvidor.library.downloader.R;
import com.fenvidor.library.downloader.model.DownloadInfo;
import com.fenvidor.library.downloader.model.NotificationInfo;
import com.fenvidor.library.downloader.util.FileUtil;
import com.fenvidor.library.downloader.util.UIUtil;
import com.fenvidor.library.downloader.util.Utility;
import com.fenvidor.library.util.log.Log;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;

public class DownloaderService extends Service {

    /**
     * TAG also prefixes the extra keys below, so those keys follow the class's simple name.
     */
    private static final String TAG = "KKMH-" + DownloaderService.class.getSimpleName();

    /**
     * Notification 中 Action 的事件
     */
    private static final int EVENT_NOTIFICATION_CLICK_DOWNLOAD_TASK = 0;
    private static final int EVENT_NOTIFICATION_CLICK_GAME_UPDATE = 1;
    public static final int EVENT_NOTIFICATION_CLICK_GAME_APPOINTMENT = 2;
    /**
     * This shares the value 0 with the download-task click event; they never clash because the
     * event is read only inside the branch already picked by the action code.
     */
    private static final int EVENT_NOTIFICATION_REMOVE_DOWNLOAD_TASK = 0;

    /**
     * 对service的不同操作
     */
    private static final int ACTION_EXTERNAL_CALL = 0;
    /**
     * Action codes travel in EXTRA_ACTION_CALL and onStartCommand switches on them; -1 is the
     * default for a missing extra, so it must stay unused as a code.
     */
    public static final int ACTION_NOTIFICATION_CLICK = 1;
    private static final int ACTION_NOTIFICATION_REMOVE = 2;
    private static final int ACTION_NOTIFICATION_SHOW = 3;

    /**
     * Every intent built in this class sets this action, and onStartCommand ignores any intent
     * whose action differs.
     */
    private static final String SERVICE_INTENT_FILTER = "com.fenvidor.comic.DownloaderService";
    /**
     * Depending on the path that built the intent, this extra holds a parcelled DownloadInfo, a
     * parcelled NotificationInfo, or an int download id, so each reader must use the matching
     * getter.
     */
    private static final String EXTRA_ACTION_DATA = TAG + "#EXTRA_ACTION_DATA";
    private static final String EXTRA_ACTION_CALL = TAG + "#EXTRA_ACTION_CALL";
    private static final String EXTRA_ACTION_CALL_EVENT = TAG + "#EXTRA_ACTION_CALL_EVENT";
    private static final String EXTRA_NOTIFICATION_ID = TAG + "#EXTRA_NOTIFICATION_ID";

    /**
     * 启动下载服务
     */
    public static void startService(Context context, DownloadInfo info) {
        // A null context or info is dropped silently and nothing is started.
        if (context == null || info == null) {
            return;
        }
        Intent intent = new Intent(context, DownloaderService.class);
        intent.setAction(SERVICE_INTENT_FILTER);
        intent.putExtra(EXTRA_ACTION_CALL, ACTION_EXTERNAL_CALL);
        // The cast selects the Parcelable overload of putExtra, which handleExternalTask reads
        // back with getParcelableExtra.
        intent.putExtra(EXTRA_ACTION_DATA, (Parcelable) info);
        context.startService(intent);
    }

    /**
     * 关闭下载服务
     */
    public static void stopService(Context context) {
        if (context == null) {
            return;
        }
        // Stopping needs no action or extras, only the explicit component.
        context.stopService(new Intent(context, DownloaderService.class));
    }

    /**
     * 启动通用下载服务，通知栏显示默认图标
     *
     * @param context
     * @param url       下载链接
     * @param title     通知栏标题，显示文件名
     */
    public static void startCommonDownloadService(Context context, String url, String title) {
        // Delegates with a null package name and hash, a zero file size and check type 0.
        startCommonDownloadService(context, url, title, null, null, 0L, 0);
    }

    /**
     * 启动通用下载服务，通知栏显示默认图标
     *
     * @param context
     * @param url         下载链接
     * @param title       通知栏标题，显示文件名
     * @param packageName 包名
     * @param hash        文件校验值
     * @param fileSize    文件大小
     * @param checkType   校验类型
     */
    public static void startCommonDownloadService(Context context, String url, String title, String packageName, String hash,
                                                  long fileSize, int checkType) {
        // A null or empty url returns before any DownloadInfo is created; a null context is
        // dropped later, in startService.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The fields set below travel inside the parcel, and handleExternalTask matches them
        // against stored tasks.
        DownloadInfo downloadInfo = DownloadInfo.createCommonDownload(url, checkType, fileSize);
        downloadInfo.setPackageName(packageName);
        downloadInfo.setTitle(title);
        downloadInfo.setHash(hash);

        startService(context, downloadInfo);
    }

    /**
     * 展示通知
     */
    public static void showNotification(Context context, NotificationInfo info) {
        if (context == null || info == null) {
            return;
        }
        Intent intent = new Intent(context, DownloaderService.class);
        intent.setAction(SERVICE_INTENT_FILTER);
        // Posting goes through the service so that it happens in onNotificationShow, which builds
        // the PendingIntents against this service.
        intent.putExtra(EXTRA_ACTION_CALL, ACTION_NOTIFICATION_SHOW);
        intent.putExtra(EXTRA_ACTION_DATA, (Parcelable) info);
        context.startService(intent);
    }

    /**
     * Static so that registrations outlive service instances; it is created lazily by the first
     * add and is keyed by notification id.
     */
    private static SparseArray<Runnable> sNotificationClickCallbacks;

    public static synchronized void addNotificationClickCallback(int notifyId, Runnable callback) {
        if (callback == null) {
            return;
        }
        if (sNotificationClickCallbacks == null) {
            sNotificationClickCallbacks = new SparseArray<>();
        }
        // A second callback registered for the same id replaces the first.
        sNotificationClickCallbacks.put(notifyId, callback);
    }

    public static synchronized void removeNotificationClickCallback(int notifyId) {
        if (sNotificationClickCallbacks == null) {
            return;
        }
        sNotificationClickCallbacks.remove(notifyId);
    }

    private Runnable getNotificationClickCallback(int notifyId) {
        // Returns null when the map was never created or when the id has no callback.
        return sNotificationClickCallbacks == null ? null : sNotificationClickCallbacks.get(notifyId);
    }

    /**
     * One helper per service instance, shared by every NotificationListener this service creates.
     */
    private final FileDownloadNotificationHelper<NotificationItem> NOTIFICATION_HELPER = new FileDownloadNotificationHelper<>();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by startService intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Log.isDebug()) {
            Log.debug(TAG, "onStartCommand------");
        }

        if (intent != null) {
            String action = intent.getAction();
            if (SERVICE_INTENT_FILTER.equals(action)) {
                // A missing extra gives -1, which matches no case, so that intent is ignored.
                int actionCall = intent.getIntExtra(EXTRA_ACTION_CALL, -1);
                switch (actionCall) {
                    case ACTION_EXTERNAL_CALL:
                        handleExternalTask(intent);
                        break;
                    case ACTION_NOTIFICATION_CLICK:
                        onNotificationClicked(intent);
                        break;
                    case ACTION_NOTIFICATION_REMOVE:
                        onNotificationRemove(intent);
                        break;
                    case ACTION_NOTIFICATION_SHOW:
                        onNotificationShow(intent);
                        break;
                    default:
                }
            }
        }
        // With START_NOT_STICKY the system does not restart the service after its process is
        // killed until a new start arrives; the null check above still handles a null intent.
        return Service.START_NOT_STICKY;
    }

    private void handleExternalTask(Intent intent) {
        // The parcel comes from startService, either through an external caller or through
        // onGameUpdateClick.
        DownloadInfo srcDownloadInfo = intent.getParcelableExtra(EXTRA_ACTION_DATA);
        if (srcDownloadInfo == null) {
            return;
        }
        // When a stored task matches, it takes the incoming fields and is used from here on, so
        // the caller's flags act on the stored object; otherwise the incoming object is used as
        // is.
        DownloadInfo localDownloadInfo = DownloadInfo.getTheSameTask(srcDownloadInfo);
        boolean hasTheSameTask = localDownloadInfo != null;
        if (hasTheSameTask) {
            localDownloadInfo.update(srcDownloadInfo);
            if (Log.isDebug()) {
                Log.debug(TAG, "有相同的任务：", localDownloadInfo);
            }
        } else {
            localDownloadInfo = srcDownloadInfo;
        }

        // about notification
        if (localDownloadInfo.isGameUpdate()) {
            // The four notice flags are checked in the order game update, remove, show, out of
            // space. Only the first one set is handled, then the method returns, and that flag is
            // cleared so a later pass over the same object does not repeat the notice.
            localDownloadInfo.setGameUpdate(false);
            showGameUpdateNotice(localDownloadInfo);

            if (Log.isDebug()) {
                Log.debug(TAG, "展示游戏更新通知栏：", localDownloadInfo);
            }
            return;
        }
        if (localDownloadInfo.isRemoveFromNotification()) {
            removeNotification(localDownloadInfo.getDownloadId());
            localDownloadInfo.setRemoveFromNotification(false);

            if (Log.isDebug()) {
                Log.debug(TAG, "移除通知栏：", localDownloadInfo);
            }
            return;
        }
        if (localDownloadInfo.isShowInNotification()) {
            // The item uses the download id, so it replaces any progress notification already
            // posted for this task.
            NotificationItem notificationItem = new NotificationItem(localDownloadInfo.getDownloadId(),
                    localDownloadInfo.getTitle(), "");
            notificationItem.setAutoCancel(true);
            // Status -2 turns ongoing off and shows the paused text; with auto-cancel on, a tap on
            // the notification also dismisses it.
            notificationItem.show(true, -2, false);
            localDownloadInfo.setShowInNotification(false);
            if (Log.isDebug()) {
                Log.debug(TAG, "显示取消通知栏：", localDownloadInfo);
            }
            return;
        }
        if (localDownloadInfo.isOutOfSpace()) {
            // The flag is cleared before showing; STATUS_OUT_OF_SPACE selects the out-of-space
            // text and makes the notification dismissible.
            NotificationItem notificationItem = new NotificationItem(localDownloadInfo.getDownloadId(),
                    localDownloadInfo.getTitle(), "");
            localDownloadInfo.setOutOfSpace(false);
            notificationItem.show(true, NotificationItem.STATUS_OUT_OF_SPACE, false);
            if (Log.isDebug()) {
                Log.debug(TAG, "磁盘溢出：", localDownloadInfo);
            }
            return;
        }

        // internal
        if (Log.isDebug()) {
            Log.debug(TAG, "handleExternalTask, info: ", localDownloadInfo.toString());

        }
        // 防止重复下载
        if (hasTheSameTask && localDownloadInfo.cannotDownload()) {
            // This branch runs only for a stored matching task that reports cannotDownload and
            // whose file is readable. An apk with no hash is opened directly, an apk with a hash
            // goes through checkAndInstallPackage, and any other file is opened. An unreadable
            // file falls through to a normal download below.
            if (localDownloadInfo.isApk()) {
                if (localDownloadInfo.canRead()) {
                    if (TextUtils.isEmpty(localDownloadInfo.getHash())) {
                        Utility.openApk(DownloaderAgent.getInstance().getContext(), localDownloadInfo.getPath());
                    } else {
                        DownloaderManager.getManager().checkAndInstallPackage(localDownloadInfo);
                    }
                    if (Log.isDebug()) {
                        Log.debug(TAG, "防止重复下载， 打开或安装apk：", localDownloadInfo);
                    }
                    return;
                }
            } else {
                if (localDownloadInfo.canRead()) {
                    Utility.openLocalFile(this, localDownloadInfo.getPath());
                    if (Log.isDebug()) {
                        Log.debug(TAG, "防止重复下载， 打开未知类型文件：", localDownloadInfo);
                    }
                    return;
                }
            }
        }
        // none background
        if (localDownloadInfo.isSilentDownload()) {
            // A silent download has its listener cleared so this service posts no notification or
            // toast for it. Other downloads keep an existing listener or get a new
            // NotificationListener.
            localDownloadInfo.setFileDownloadListener(null);
        } else if (localDownloadInfo.getFileDownloadListener() == null) {
            localDownloadInfo.setFileDownloadListener(new NotificationListener());
        }

        // The task type picks the operation: 0 arrange, 1 resume, 2 pause, 3 install by app id, 4
        // open, 5 cancel. Any other value does nothing.
        switch (localDownloadInfo.getTaskType()) {
            case 0:
                // onDownloadTaskClick answers status 0 by pausing, so a task already in that state
                // is not arranged a second time.
                if (localDownloadInfo.getStatus() != 0) {
                    DownloaderManager.getManager().arrange(localDownloadInfo);
                    if (Log.isDebug()) {
                        Log.debug(TAG, "开始下载：", localDownloadInfo);
                    }
                }
                break;
            case 1:
                DownloaderManager.getManager().resume(localDownloadInfo);
                if (Log.isDebug()) {
                    Log.debug(TAG, "恢复下载：", localDownloadInfo);
                }
                break;
            case 2:
                DownloaderManager.getManager().pause(localDownloadInfo);
                if (Log.isDebug()) {
                    Log.debug(TAG, "暂停下载：", localDownloadInfo);
                }
                break;
            case 3:
                DownloaderManager.getManager().install(localDownloadInfo.getAppId());
                if (Log.isDebug()) {
                    Log.debug(TAG, "安装APK：", localDownloadInfo);
                }
                break;
            case 4:
                // Download type 1 is opened by package name through the manager. Otherwise an apk
                // goes to openApk and any other file to openLocalFile; the breaks keep the three
                // paths exclusive.
                if (localDownloadInfo.getDownloadType() == 1) {
                    DownloaderManager.getManager().open(this, localDownloadInfo.getPName());
                    if (Log.isDebug()) {
                        Log.debug(TAG, "打开游戏：", localDownloadInfo);
                    }
                    break;
                } else if (localDownloadInfo.isApk()) {
                    Utility.openApk(this, localDownloadInfo.getPath());
                    if (Log.isDebug()) {
                        Log.debug(TAG, "打开APK：", localDownloadInfo);
                    }
                    break;
                }
                Utility.openLocalFile(this, localDownloadInfo.getPath());
                if (Log.isDebug()) {
                    Log.debug(TAG, "打开未知类型文件：", localDownloadInfo);
                }
                break;
            case 5:
                // silent download can not remove from notification
                if (localDownloadInfo.getFileDownloadListener() instanceof NotificationListener) {
                    // The notification is removed before the cancel; a silent task has a null
                    // listener, so nothing is removed for it.
                    NotificationListener notificationListener = (NotificationListener) localDownloadInfo.getFileDownloadListener();
                    notificationListener.removeNotification();
                }
                DownloaderManager.getManager().cancel(localDownloadInfo.getAppId());
                if (Log.isDebug()) {
                    Log.debug(TAG, "取消文件下载：", localDownloadInfo);
                }
                break;
            default:
        }
    }

    private void onDownloadTaskClick(Intent intent) {
        // The int extra is the download id stored as dataId by createPendingIntent; it reads as 0
        // when the extra is missing.
        DownloadInfo downloadInfo = DownloadInfo.getByDownloadId(intent.getIntExtra(EXTRA_ACTION_DATA, 0));
        if (Log.isDebug()) {
            Log.debug(TAG, "onDownloadTaskClick, info: ", downloadInfo == null ? " is null." : downloadInfo.toString());
        }
        if (downloadInfo == null) {
            return;
        }
        // none background
        if (downloadInfo.isSilentDownload()) {
            // The listener is reset here as in handleExternalTask, so a resume started from a
            // notification tap keeps updating that notification.
            downloadInfo.setFileDownloadListener(null);
        } else if (downloadInfo.getFileDownloadListener() == null) {
            downloadInfo.setFileDownloadListener(new NotificationListener());
        }
        // Statuses -2, -1, 1 and 4 clear the manual-pause flag, update the cache and then resume;
        // 0 sets the flag and pauses; 2 and 3 open or install; anything else is ignored. For
        // example, a tap while the status is -2 resumes, and a second tap once the status reads 0
        // pauses again.
        switch (downloadInfo.getStatus()) {
            case -2:
            case -1:
            case 1:
            case 4:
                downloadInfo.setManualPaused(false);
                downloadInfo.updateCache();
                DownloaderManager.getManager().resume(downloadInfo);
                if (Log.isDebug()) {
                    Log.debug(TAG, "通知栏点击恢复：", downloadInfo);
                }
                return;
            case 0:
                downloadInfo.setManualPaused(true);
                downloadInfo.updateCache();
                DownloaderManager.getManager().pause(downloadInfo);
                if (Log.isDebug()) {
                    Log.debug(TAG, "通知栏点击暂停：", downloadInfo);
                }
                return;
            case 2:
            case 3:
                DownloaderManager.getManager().openOrInstall(downloadInfo);
                if (Log.isDebug()) {
                    Log.debug(TAG, "通知栏点击打开或安装：", downloadInfo);
                }
                return;
            default:
                return;
        }
    }

    private void onGameUpdateClick(Intent intent) {
        // Game-update notifications carry the whole DownloadInfo (setClickData in
        // showGameUpdateNotice), unlike download notifications, which carry only the id.
        DownloadInfo downloadInfo = intent.getParcelableExtra(EXTRA_ACTION_DATA);
        if (downloadInfo != null) {
            // The notice was posted under the download id, so this id dismisses it.
            removeNotification(downloadInfo.getDownloadId());
            DownloadInfo localDownloadInfo = DownloadInfo.getTheSameTask(downloadInfo);
            if (localDownloadInfo != null) {
                // Only a stored task paused or failed with status -2, -1 or 1 is resumed in place;
                // every other case starts the download afresh.
                switch (localDownloadInfo.getStatus()) {
                    case -2:
                    case -1:
                    case 1:
                        localDownloadInfo.setManualPaused(false);
                        DownloaderManager.getManager().resume(localDownloadInfo);
                        return;
                    default:
                }
            }
            // handleExternalTask cleared the game-update flag before building the notice, so this
            // parcel goes straight to the download path instead of posting the notice again.
            startService(this, downloadInfo);
        }
    }

    private void onRemoveDownloadTask(Intent intent) {
        // This runs from a download notification's delete intent, which the system fires when the
        // user dismisses the notification; the id comes from dataId.
        DownloadInfo downloadInfo = DownloadInfo.getByDownloadId(intent.getIntExtra(EXTRA_ACTION_DATA, 0));
        if (Log.isDebug()) {
            Log.debug(TAG, "onRemoveDownloadTask, info: ", downloadInfo == null ? " is null." : downloadInfo.toString());
        }
        if (downloadInfo != null) {
            DownloaderManager.getManager().removeTask(downloadInfo, false);
        }
    }

    /**
     * The parcel is the NotificationInfo put by showNotification(Context, NotificationInfo).
     */
    private void onNotificationShow(Intent intent) {
        NotificationInfo notificationInfo = intent.getParcelableExtra(EXTRA_ACTION_DATA);
        showNotification(notificationInfo);
    }


    private void onNotificationClicked(Intent intent) {
        switch (intent.getIntExtra(EXTRA_ACTION_CALL_EVENT, -1)) {
            case EVENT_NOTIFICATION_CLICK_DOWNLOAD_TASK:
                onDownloadTaskClick(intent);
                break;
            case EVENT_NOTIFICATION_CLICK_GAME_UPDATE:
                onGameUpdateClick(intent);
                break;
            // This event and ACTION_NOTIFICATION_CLICK are public so callers can set them on a
            // NotificationInfo and pair them with a callback from addNotificationClickCallback.
            case EVENT_NOTIFICATION_CLICK_GAME_APPOINTMENT: {
                int notifyId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1);
                Runnable callback = getNotificationClickCallback(notifyId);
                if (callback != null) {
                    callback.run();
                }
                // After the callback runs, the notification and its callback are both dropped, so
                // one registration answers a single click.
                removeNotification(notifyId);
                removeNotificationClickCallback(notifyId);
                break;
            }
            default:
                break;
        }
    }

    private void onNotificationRemove(Intent intent) {
        switch (intent.getIntExtra(EXTRA_ACTION_CALL_EVENT, -1)) {
            case EVENT_NOTIFICATION_REMOVE_DOWNLOAD_TASK:
                onRemoveDownloadTask(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private PendingIntent createPendingIntent(int notifyId, int actionCall, int event, DownloadInfo downloadInfo, int dataId) {
        Intent intent = new Intent(this, DownloaderService.class);
        intent.setAction(SERVICE_INTENT_FILTER);
        intent.putExtra(EXTRA_NOTIFICATION_ID, notifyId);
        intent.putExtra(EXTRA_ACTION_CALL, actionCall);
        intent.putExtra(EXTRA_ACTION_CALL_EVENT, event);
        // A non-null downloadInfo takes precedence over dataId; onGameUpdateClick reads the
        // parcel, while onDownloadTaskClick and onRemoveDownloadTask read the int.
        if (downloadInfo != null) {
            intent.putExtra(EXTRA_ACTION_DATA, (Parcelable) downloadInfo);
        } else {
            intent.putExtra(EXTRA_ACTION_DATA, dataId);
        }
        // The request code comes from nanoTime, so each PendingIntent is distinct. With a fixed
        // code, intents that differ only in extras would share one PendingIntent, and
        // FLAG_UPDATE_CURRENT would overwrite the extras of another notification.
        return PendingIntent.getService(this, (int) System.nanoTime(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private NotificationCompat.Builder createNotifyBuilder(PendingIntent contentIntent, PendingIntent deleteIntent,
                                                           String title, String content, boolean hasProgress) {
        // Ongoing follows hasProgress: true for download items and false for notices from
        // showNotification. Auto-cancel starts off, and NotificationItem.setAutoCancel can change
        // it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setOngoing(hasProgress)
                .setContentTitle(title)
                .setContentText(content)
                .setShowWhen(false)
                .setAutoCancel(false)
                .setTicker(title == null ? "" : title)
                .setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis());
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        if (deleteIntent != null) {
            builder.setDeleteIntent(deleteIntent);
        }
        return builder;
    }

    private void showGameUpdateNotice(DownloadInfo downloadInfo) {
        NotificationInfo notificationInfo = new NotificationInfo();
        // The notice uses the download id as its notification id, which lets
        // removeNotification(downloadId) dismiss it later.
        notificationInfo.setNotifyId(downloadInfo.getDownloadId());
        notificationInfo.setTitle(downloadInfo.getTitle());
        notificationInfo.setContent(downloadInfo.getContent());
        // A click routes back through onNotificationClicked to onGameUpdateClick, carrying this
        // DownloadInfo.
        notificationInfo.setClickAction(ACTION_NOTIFICATION_CLICK);
        notificationInfo.setClickEvent(EVENT_NOTIFICATION_CLICK_GAME_UPDATE);
        notificationInfo.setClickData(downloadInfo);

        showNotification(notificationInfo);
    }

    /**
     * Click and delete PendingIntents are built only when the NotificationInfo reports those
     * actions, and hasProgress false keeps the notice dismissible.
     */
    private void showNotification(NotificationInfo notificationInfo) {
        PendingIntent clickIntent = notificationInfo.hasClickAction() ?
                createPendingIntent(notificationInfo.getNotifyId(), notificationInfo.getClickAction(),
                        notificationInfo.getClickEvent(), notificationInfo.getClickData(), notificationInfo.getClickDataId()) : null;
        PendingIntent deleteIntent = notificationInfo.hasRemoveAction() ?
                createPendingIntent(notificationInfo.getNotifyId(), notificationInfo.getRemoveAction(),
                        notificationInfo.getRemoveEvent(), notificationInfo.getRemoveData(), notificationInfo.getRemoveDataId()) : null;
        NotificationCompat.Builder builder = createNotifyBuilder(clickIntent, deleteIntent, notificationInfo.getTitle(), notificationInfo.getContent(), false);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Posting with an id already in use replaces that notification.
        manager.notify(notificationInfo.getNotifyId(), builder.build());
    }

    private void removeNotification(int notifyId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(notifyId);
    }

    /**
     * An inner class so it can use this service's createNotifyBuilder and createPendingIntent;
     * each item owns one builder that later show calls keep editing.
     */
    public class NotificationItem extends BaseNotificationItem {

        /**
         * 外部状态
         */
        private static final int STATUS_OUT_OF_SPACE = 100001;

        private NotificationCompat.Builder builder;

        private NotificationItem(int id, String title, String desc) {
            super(id, title, desc);

            // The click intent carries the download-task event and the delete intent carries the
            // remove event, both with the item id as dataId; hasProgress true keeps the
            // notification ongoing until show changes it.
            builder = createNotifyBuilder(createPendingIntent(id, ACTION_NOTIFICATION_CLICK,
                    EVENT_NOTIFICATION_CLICK_DOWNLOAD_TASK, null, id),
                    createPendingIntent(id, ACTION_NOTIFICATION_REMOVE, EVENT_NOTIFICATION_REMOVE_DOWNLOAD_TASK, null, id),
                    getTitle(), desc, true);
        }

        public void setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
        }

        @Override
        public void show(boolean statusChanged, int status, boolean isUpdate) {
            // Byte counts come from the base item as ints and drive the progress bar below.
            int totalBytes = getTotal();
            int soFarBytes = getSofar();
            // The text starts with a space, and status 1 leaves only that space.
            String desc = " ";
            switch (status) {
                case -4:
                    builder.setOngoing(false);
                    desc += NotificationText.getText(NotificationText.WARN);
                    break;
                case -3:
                    builder.setOngoing(false);
                    desc += NotificationText.getText(NotificationText.COMPLETED);
                    // Make 100%
                    soFarBytes = totalBytes;
                    break;
                case -2:
                    builder.setOngoing(false);
                    desc += NotificationText.getText(NotificationText.PAUSED);
                    break;
                case -1:
                    builder.setOngoing(false);
                    desc += NotificationText.getText(NotificationText.ERROR);
                    break;
                case 1:
                    builder.setOngoing(true);
                    break;
                case 3:
                    builder.setOngoing(true);
                    desc += NotificationText.getText(NotificationText.DOWNLOADING);
                    break;
                case 6:
                    builder.setOngoing(false);
                    desc += NotificationText.getText(NotificationText.DOWNLOADING);
                    break;
                case STATUS_OUT_OF_SPACE:
                    builder.setOngoing(false);
                    desc += NotificationText.getText(NotificationText.OUT_OF_SPACE);
                    break;
                default:
            }
            // The title is reread on each call, so a title set later through setTitle in started
            // shows on the next update.
            builder.setContentTitle(getTitle()).setContentText(desc);
            // The ticker changes only when the status changed, so plain progress updates do not
            // replay it.
            if (statusChanged) {
                builder.setTicker(desc);
            }

            if (Log.isDebug()) {
                Log.debug(TAG, "NotificationItem.show, sofar: ", soFarBytes, ", total: ", totalBytes);
            }

            // The bar is set only when some bytes arrived and the count does not exceed the total.
            // The percentage is computed in long: 30,000,000 of 60,000,000 bytes gives
            // 3,000,000,000 / 60,000,000 = 50, shown as "50%", whereas 100 * 30,000,000 would
            // overflow an int.
            if (soFarBytes > 0 && totalBytes >= soFarBytes) {
                builder.setContentInfo(100L * soFarBytes / totalBytes + "%");
                builder.setProgress(totalBytes, soFarBytes, false);
            }

            // The same id each time, so every call replaces the previous notification instead of
            // adding one.
            getManager().notify(getId(), builder.build());
        }

        @Override
        public void cancel() {
            // This removes only the posted notification; it does not touch the download.
            getManager().cancel(getId());
        }

    }

    /**
     * Each instance serves the task it is attached to and keeps the last item it created, so
     * removeNotification in handleExternalTask reaches the right notification.
     */
    private class NotificationListener extends FileDownloadNotificationListener {

        /**
         * Null until create runs; every use below checks for null first.
         */
        private NotificationItem mNotificationItem;

        public NotificationListener() {
            super(NOTIFICATION_HELPER);
        }

        @Override
        protected BaseNotificationItem create(BaseDownloadTask task) {
            // The item's id is the task's getId() value, the same id getByDownloadId uses, so clicks
            // on the notification find this task.
            mNotificationItem = new NotificationItem(task.getId(), getTitle(task), "");
            return mNotificationItem;
        }

        /**
         * Falls back to an abbreviation of the url when the stored title is empty, and returns ""
         * when no stored task has this id.
         */
        private String getTitle(BaseDownloadTask task) {
            if (task == null) {
                return "";
            }
            String title = "";
            DownloadInfo downloadInfo = DownloadInfo.getByDownloadId(task.getId());

            if (downloadInfo != null) {
                title = downloadInfo.getTitle();
                if (TextUtils.isEmpty(title)) {
                    title = FileUtil.getAbbreviationsName(downloadInfo.getUrl());
                }
            }
            return title;
        }

        public void removeNotification() {
            if (mNotificationItem != null) {
                mNotificationItem.cancel();
            }
        }

        /**
         * Returns true for every task and item; the overrides below post the final completed,
         * paused and error states on the item themselves.
         */
        @Override
        protected boolean interceptCancel(BaseDownloadTask task, BaseNotificationItem baseNotificationItem) {
            return true;
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);
            // The base class updates the notification first, then the manager's default listener
            // gets the same callback.
            DownloaderManager.getManager().getDefaultFileDownloadListener().pending(task, soFarBytes, totalBytes);
        }

        @Override
        protected void started(BaseDownloadTask downloadTask) {
            super.started(downloadTask);
            // A title that was empty at creation is filled in now that the task has started.
            if (mNotificationItem != null && TextUtils.isEmpty(mNotificationItem.getTitle())) {
                mNotificationItem.setTitle(getTitle(downloadTask));
            }
            String title = mNotificationItem == null ? getTitle(downloadTask) : mNotificationItem.getTitle();
            if (title == null) {
                title = "";
            }
            // A null title is replaced by "" so the started message always formats.
            Toast.makeText(DownloaderService.this, UIUtil.getString(R.string.downloader_started, title), Toast.LENGTH_LONG).show();
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            DownloaderManager.getManager().getDefaultFileDownloadListener().progress(task, soFarBytes, totalBytes);

            if (Log.isDebug()) {
                Log.debug(TAG, "NotificationListener.progress, taskId: ", task.getId() + ", soFarBytes: ", soFarBytes,
                        ", totalBytes: ", totalBytes);
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed(task);
            DownloadInfo downloadInfo = DownloadInfo.getByDownloadId(task.getId());

            // Only a task still known by its download id is passed on and marked done.
            if (downloadInfo != null) {
                DownloaderManager.getManager().getDefaultFileDownloadListener().completed(task);

                if (mNotificationItem != null) {
                    // Status -3 sets the progress to the total, so the bar shows 100%.
                    mNotificationItem.show(true, -3, true);
                }

                if (Log.isDebug()) {
                    Log.debug(TAG, "NotificationListener.completed, path: ", task.getUrl());
                }
            }
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
            super.blockComplete(task);
            DownloaderManager.getManager().getDefaultFileDownloadListener().blockComplete(task);

            if (Log.isDebug()) {
                Log.debug(TAG, "NotificationListener.blockComplete, url: ", task.getUrl());
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Unlike pending and progress, there is no super call here; the item is set to status
            // -2 directly, then the manager's listener is told.
            if (mNotificationItem != null) {
                mNotificationItem.show(true, -2, true);
            }

            DownloaderManager.getManager().getDefaultFileDownloadListener().paused(task, soFarBytes, totalBytes);

            if (Log.isDebug()) {
                Log.debug(TAG, "NotificationListener.paused, soFarBytes: ", soFarBytes, ", totalBytes: ", totalBytes,
                        ", url: ", task.getUrl());
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // As in paused, there is no super call; the item shows status -1 before the manager's
            // listener gets the error.
            if (mNotificationItem != null) {
                mNotificationItem.show(true, -1, true);
            }

            DownloaderManager.getManager().getDefaultFileDownloadListener().error(task, e);

            if (Log.isDebug()) {
                Log.debug(TAG, "NotificationListener.error, url: ", task.getUrl(), ", exception: ", e.getMessage());
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            // The base class handles the warning first, then the manager's listener gets it.
            super.warn(task);
            DownloaderManager.getManager().getDefaultFileDownloadListener().warn(task);

            if (Log.isDebug()) {
                Log.debug(TAG, "NotificationListener.warn, url: ", task.getUrl());
            }
        }
    }

    /**
     * Each constant's ordinal indexes the string array resource, so the constant order must match
     * the array order.
     */
    enum NotificationText {
        DOWNLOADING,
        PAUSED,
        COMPLETED,
        WARN,
        ERROR,
        OUT_OF_SPACE;

        /**
         * The array is loaded once, when the enum class is first initialised.
         */
        private final static String[] TEXT_ARRAY = UIUtil.getStringArray(R.array.download_notification_text_array);

        public static String getText(NotificationText textIndex) {
            return Utility.getSafely(TEXT_ARRAY, textIndex.ordinal());
        }
    }
}
