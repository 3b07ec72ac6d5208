/*
 * Manages APK and file downloads through the FileDownloader library, keeping one DownloadInfo
 * record per app id and relaying status changes to weakly held TaskListener objects. Control calls
 * such as arrange, pause, cancel and install post their work to one background worker thread, so
 * that work runs in the order it was posted. Listener notifications go to a second background
 * thread, and service and dialog starts go to the main thread. Library callbacks arrive in
 * DefaultFileDownloadListener, which maps each one to a record status and a listener status. On
 * completion it hands the file to openOrInstall, which may queue an MD5 check before opening the
 * installer.
 */
package com.fenvidor.library.downloader.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fenvidor.library.downloader.AlertActivity;
import com.fenvidor.library.downloader.DownloaderAgent;
import com.fenvidor.library.downloader.model.DownloadInfo;
import com.fenvidor.library.downloader.util.Algorithms;
import com.fenvidor.library.downloader.util.Coder;
import com.fenvidor.library.downloader.util.FileUtil;
import com.fenvidor.library.downloader.util.NetWorkUtil;
import com.fenvidor.library.downloader.util.Utility;
import com.fenvidor.library.util.log.Log;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.OkHttpClient;

/**
 * Process-wide singleton obtained through getManager. init must be called once the context is
 * available: it sets up the download library, registers the package monitor and reloads saved
 * records.
 */
public class DownloaderManager {
	private static final String TAG = DownloaderManager.class.getSimpleName();

	/**
	 * volatile so that the double-checked locking in getManager never hands out a partly
	 * constructed instance.
	 */
	private static volatile DownloaderManager sDownloaderManager;

	/**
	 * Listener-facing codes, carried in TaskStatus.status. They are separate from the numeric
	 * values stored on DownloadInfo through updateStatus and setStatus, so the two sets must not
	 * be mixed.
	 */
	public static final int TASK_STATUS_DOWNLOADED = 3; // 下载完成状态
	private static final int TASK_STATUS_PAUSED = 2; // 暂停状态
	private static final int TASK_STATUS_DOWNLOADING = 1; // 下载中状态
	private static final int TASK_STATUS_INSTALLING = 4; // 安装中状态
	private static final int TASK_STATUS_INSTALLED = 5; // 安装完成状态
	public static final int TASK_STATUS_FAILED = 6; // 失败状态
	private static final int TASK_STATUS_FAILED_HASH = 7; // 安装前hash校验失败
	private static final int TASK_STATUS_ABOLISHED = 9; // 废弃清理
	private static final int TASK_STATUS_WAIT_WIFI = 8; // WiFi下等待下载
	private static final int TASK_STATUS_NETWORK_DISABLE = 10; // 无网络等待下载
	/**
	 * Static, but assigned by the constructor; it becomes the library's default save root for
	 * tasks that have no explicit path.
	 */
	private static String DEFAULT_APK_STORAGE_PATH;

	// 默认10次自动重试下载次数
	private static final int DEFAULT_AUTO_RETRY_CNT = 10;

	/**
	 * Passed to setCallbackProgressMinInterval, so the library throttles progress callbacks, and
	 * the listener notifications they cause, to at most one per 200 milliseconds.
	 */
	private static final int CALLBACK_PROGRESS_TIMES = 200;

	/**
	 * Single worker looper. Besides running posted Runnables, it carries install-check messages
	 * whose what is the download id, which checkAndInstallPackage(DownloadInfo) uses to drop
	 * duplicates.
	 */
	private Handler mWorkerHandler;

	/**
	 * Marker stored in arg1. Every Message reaching the worker is routed to
	 * checkAndInstallPackage(Message), which rejects messages without this marker.
	 */
	private static final int MSG_TYPE_CHECKANDINSTALL = 1001;

	/**
	 * Shared listener, attached to every task whose DownloadInfo has no listener of its own.
	 */
	private DefaultFileDownloadListener mFileDownloadListener = new DefaultFileDownloadListener();

	/**
	 * Turns system package events into record updates. An added package and a finished update are
	 * handled the same way, as an install.
	 */
	private class MyPackageMonitor extends PackageMonitor {
		@Override
		public void onPackageAdded(String packageName, int uid) {
			if (Log.isEnabled()) {
				Log.print(TAG, new Object[] { "onPackageAdded: ", packageName });
			}
			onPackageChanged(false, packageName);
		}

		@Override
		public void onPackageUpdateFinished(String packageName, int uid) {
			if (Log.isEnabled()) {
				Log.print(TAG, new Object[] { "onPackageUpdateFinished: ",
						packageName });
			}
			onPackageChanged(false, packageName);
		}

		@Override
		public void onPackageRemoved(String packageName, int uid) {
			if (Log.isEnabled()) {
				Log.print(TAG,
						new Object[] { "onPackageRemoved: ", packageName });
			}
			onPackageChanged(true, packageName);
		}

		/**
		 * Walks every record whose package name matches, so more than one record can be updated by
		 * a single event. On removal, a record whose APK is still readable gets stored status 2,
		 * the value completed() stores, and listeners hear DOWNLOADED so the APK can be installed
		 * again. Otherwise the record is abolished and deleted. On install, listeners hear
		 * INSTALLED and the record gets status 5, which tryReloadAndStartAllTasks later uses to
		 * drop game-update records.
		 */
		private void onPackageChanged(boolean isRemoved, String packageName) {
			if (TextUtils.isEmpty(packageName)) {
				return;
			}
			for (final DownloadInfo info : DownloadInfo.getAll()) {
				if (info == null) {
					continue;
				}
				if (!packageName.equals(info.getPName())) {
					// 排除不是当前的包名
					continue;
				}

				if (isRemoved) {
					// 是删除回调
					if (info.canRead()) {
						// 文件存在
						info.updateStatus(2);
						notifyTaskListener(null, info,
								DownloaderManager.TASK_STATUS_DOWNLOADED);
						if (Log.isEnabled()) {
							Log.print(TAG, new Object[] {
									"onPackageChanged, onPackageRemoved: ",
									packageName, ", apk exist." });
						}
					} else {
						info.setStatus(-2);
						notifyTaskListener(null, info,
								DownloaderManager.TASK_STATUS_ABOLISHED);
						// Forced removal deletes the record and, if a path is set, pauses the
						// library task and deletes the file.
						removeTask(info, true);
						if (Log.isEnabled()) {
							Log.print(TAG, new Object[] {
									"onPackageChanged, onPackageRemoved: ",
									packageName, ", apk not exist." });
						}
					}
				} else {
					// 添加回调
					if (Log.isEnabled()) {
						Log.print(TAG, new Object[] {
								"onPackageChanged, onPackageAdded: ",
								packageName });
					}
					notifyTaskListener(null, info,
							DownloaderManager.TASK_STATUS_INSTALLED);
					info.setRemoveFromNotification(true);
					info.updateStatus(5);
					// Started after setRemoveFromNotification(true), so the service sees the flag
					// on this record.
					DownloaderService.startService(DownloaderAgent
							.getInstance().getContext(), info);
					DownloaderAgent.getInstance().getDownloadTrackerInterface()
							.onTrackGameInstallSuccess(info);
					DownloaderAgent
							.getInstance()
							.getUmengAnalyticsHelperInterface()
							.onTrackDistributionEvent(
									"distribution_installed",
									info);
				}
			}
		}
	}

	private DownloaderManager() {
		if (mTriggerInfo != null) {
			mTriggerInfo.clear();
			mTriggerInfo = null;
		}
		mTriggerInfo = new HashMap<Integer, String>();
		DEFAULT_APK_STORAGE_PATH = FileUtil.getDefaultApkStoragePath();
		// Set before any task is created, so tasks built later without setPath save under this
		// directory.
		FileDownloadUtils.setDefaultSaveRootPath(DEFAULT_APK_STORAGE_PATH);
		if (Log.isEnabled()) {
			Log.print(TAG, new Object[] { "will set default save root path to : ",
					DEFAULT_APK_STORAGE_PATH });
		}
		// Two background threads are started here: one runs download control work and install
		// checks, the other delivers listener callbacks. mUIHandler is for work that must run on
		// the main thread.
		HandlerThread handlerThread = new HandlerThread("DownloadWorkerThread",
				android.os.Process.THREAD_PRIORITY_BACKGROUND);
		handlerThread.start();
		// Every Message sent to this handler goes to the install check. Posted Runnables bypass
		// handleMessage and run directly.
		mWorkerHandler = new Handler(handlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				checkAndInstallPackage(msg);
			}
		};
		HandlerThread handlerThreadShow = new HandlerThread(
				"TaskStatusNotifyThread",
				android.os.Process.THREAD_PRIORITY_BACKGROUND);
		handlerThreadShow.start();
		mTaskStatusNotifyHandler = new Handler(handlerThreadShow.getLooper());
		mUIHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * A readable file is marked with stored status 3 and reported to listeners as INSTALLING. It
	 * is then verified against the server hash if one exists, and only handed to the installer on
	 * a match or when there is no hash. An unreadable file is reported FAILED, and its record and
	 * file are removed.
	 */
	private void checkAndInstallPackage(Message msg) {
		if (msg.arg1 == MSG_TYPE_CHECKANDINSTALL) {
			if (msg.obj instanceof DownloadInfo) {
				final DownloadInfo info = (DownloadInfo) msg.obj;
				if (!info.canRead()) {
					Log.e(TAG, new Object[] {
							"[checkAndInstallPackage failed : path is empty or file not exists, "
									+ info });
					notifyTaskListener(null, info, TASK_STATUS_FAILED);
					removeTask(info, true);
				} else {
					info.setStatus(3);
					DownloaderAgent
							.getInstance()
							.getUmengAnalyticsHelperInterface()
							.onTrackDistributionEvent(
									"distribution_install_start",
									info);
					notifyTaskListener(null, info, TASK_STATUS_INSTALLING);
					if (!TextUtils.isEmpty(info.getHash())) {
						// Hashes the whole file on the worker thread, so any other queued work
						// waits until this finishes.
						String hash = Coder.encodeMD5(new File(info.getPath()));
						if (!TextUtils.equals(hash, info.getHash())) {
							Log.e(TAG,
									new Object[] {
											"[checkAndInstallPackage] failed, real hash: "
													+ hash
													+ ", not match server hash: "
													+ info.getHash() });
							// A hash mismatch takes the task out of the notification through the
							// service, reports FAILED_HASH, and deletes the record and file, so
							// the next attempt starts a fresh download.
							info.setRemoveFromNotification(true);
							DownloaderService.startService(DownloaderAgent
									.getInstance().getContext(), info);
							notifyTaskListener(null, info,
									TASK_STATUS_FAILED_HASH);
							removeTask(info, true);
							return;
						}
					} else {
						Log.d(TAG, "[checkAndInstallPackage] : escape hash check cause server hash is empty");
					}
					Utility.openApk(DownloaderAgent.getInstance().getContext(),
							info.getPath());
				}
			} else {
				if (Log.isEnabled()) {
					Log.print(TAG,
							new Object[] { "checkAndInstallPackage, msg.obj is null." });
				}
			}
		} else {
			Log.e(TAG,
					new Object[] { "checkAndInstallPackage, no check and install task." });
		}
	}

	/**
	 * Lazy double-checked creation. The constructor, and with it the two background threads, runs
	 * at most once per process.
	 */
	public static DownloaderManager getManager() {
		if (sDownloaderManager == null) {
			synchronized (DownloaderManager.class) {
				if (sDownloaderManager == null) {
					sDownloaderManager = new DownloaderManager();
				}
			}
		}
		return sDownloaderManager;
	}

	public void init(Context context) {
		// Sets up the library before initData queues the reload, because the reload may start
		// tasks through it.
		FileDownloader.setup(context);
		initData();
	}

	public void initData() {
		MyPackageMonitor pm = new MyPackageMonitor();
		pm.register(DownloaderAgent.getInstance().getContext(), true);
		// The reload runs on the worker, so it stays off the caller's thread and is serialized
		// with later arrange, pause and cancel calls.
		mWorkerHandler.post(new Runnable() {
			@Override
			public void run() {
				tryReloadAndStartAllTasks();
			}
		});
	}

	/**
	 * Decides per saved record whether to remove it, resume it, only show it, or mark it as
	 * waiting for network, based on the current connection. Records to remove are collected and
	 * deleted only after the scan finishes. Work that starts services is posted to the main
	 * thread.
	 */
	private void tryReloadAndStartAllTasks() {
		ArrayList<DownloadInfo> removes = new ArrayList<DownloadInfo>();
		for (final DownloadInfo info : DownloadInfo.getAll()) {
			if (Log.isEnabled()) {
				Log.print(TAG, new Object[] { "tryReloadAndStartAllTasks, info: ",
						info == null ? "is null." : info.toString() });
			}
			// Game-update records are never restarted here. They are removed only once their
			// stored status is 5, which onPackageChanged sets after an install.
			if (info.isGameUpdate()) {
				if (info.getStatus() == 5) {
					removes.add(info);
				}
				continue;
			}
			if (info.canRemove()) {
				if (Log.isEnabled()) {
					Log.print(TAG,
							new Object[] {
									"tryReloadAndStartAllTasks, invalid download status for app id : ",
									info.getAppId(), ", will remove this" });
				}
				removes.add(info);
			} else if (NetWorkUtil.isInWifiNetWork()) {
				if (info.canResume()) {
					if (Log.isEnabled()) {
						Log.print(TAG, new Object[] {
								"tryReloadAndStartAllTasks, will resume download for app id : ",
								info.getAppId() });
					}
					mUIHandler.post(new Runnable() {

						@Override
						public void run() {
							// An unset download type (-1) is resolved before the service starts.
							// With both a package name and a hash it becomes 1, which makes
							// openOrInstall always go through the queued install check; otherwise
							// it becomes 0.
							if (info.getDownloadType() == -1) {
								if (!TextUtils.isEmpty(info.getPName()) && !TextUtils.isEmpty(info.getHash())) {
									info.setDownloadType(1);
								} else {
									info.setDownloadType(0);
								}
							}
							info.setTaskType(1);
							DownloaderService.startService(DownloaderAgent.getInstance().getContext(), info);
						}
					});
				} else if (info.isPausedStatus()) {
					mUIHandler.post(new Runnable() {

						@Override
						public void run() {
							info.setShowInNotification(info.isManualPaused());
							DownloaderService.startService(DownloaderAgent
									.getInstance().getContext(), info);
						}
					});
				}
			} else if (NetWorkUtil.isInMobileNetWork()) {
				if (info.isPausedStatus()) {
					mUIHandler.post(new Runnable() {

						@Override
						public void run() {
							info.setShowInNotification(true);
							DownloaderService.startService(DownloaderAgent
									.getInstance().getContext(), info);
						}
					});
				}
			} else if (info.getStatus() == 0) {
				if (Log.isEnabled()) {
					Log.print(TAG, new Object[] {
							"tryReloadAndStartAllTasks, will set status : ",
							info.toString() });
				}
				mUIHandler.post(new Runnable() {

					@Override
					public void run() {
						info.updateStatus(4);
					}
				});
			}
		}

		for (DownloadInfo info : removes) {
			removeTask(info, true);
			if (Log.isEnabled()) {
				Log.print(TAG,
						new Object[] { "tryReloadAndStartAllTasks, remove info: ",
								info == null ? "is null" : info.toString() });
			}
		}
	}

	/**
	 * Treats the call as a fresh download: the existing file is deleted and the download forced to
	 * start again.
	 */
	public void arrange(DownloadInfo downloadInfo) {
		arrange(downloadInfo, false);
	}

	/**
	 * Routes by connection. Wi-Fi starts at once. Mobile data opens AlertActivity on the main
	 * thread with the same flag, so that activity decides whether to continue. No network stores
	 * status 4 and reports NETWORK_DISABLE without creating a task.
	 */
	public void arrange(final DownloadInfo info,
			final boolean isRefreshStorePath) {
		if (info == null) {
			return;
		}
		if (NetWorkUtil.isInWifiNetWork()) {
			arrange(info, isRefreshStorePath, false);
		} else if (NetWorkUtil.isInMobileNetWork()) {
			mUIHandler.post(new Runnable() {

				@Override
				public void run() {
					AlertActivity.startActivity(DownloaderAgent.getInstance()
							.getContext(), info, isRefreshStorePath);
				}
			});
		} else {
			mUIHandler.post(new Runnable() {

				@Override
				public void run() {
					info.updateStatus(4);
					notifyTaskListener(null, info,
							TASK_STATUS_NETWORK_DISABLE);
				}
			});
		}
	}

	/**
	 * isRefreshStorePath false means a new download: the old record and file are removed first,
	 * re-download is forced and tracking events are sent. With true, the existing file and record
	 * are kept and re-download is not forced, which leaves it to the library to continue from what
	 * was saved. isEnqueue queues the task instead of starting it and reports WAIT_WIFI.
	 */
	public void arrange(final DownloadInfo info,
			final boolean isRefreshStorePath, final boolean isEnqueue) {
		mWorkerHandler.post(new Runnable() {
			public void run() {
				try {
					BaseDownloadTask downloadTask = FileDownloader.getImpl()
							.create(info.getUrl());
					if (!isRefreshStorePath) {
						removeTask(info, true);
					}

					downloadTask
							.setCallbackProgressMinInterval(CALLBACK_PROGRESS_TIMES);
					// A forced re-download makes the library ignore any file already at the target
					// path.
					downloadTask.setForceReDownload(!isRefreshStorePath);
					if (info.getFileDownloadListener() == null) {
						downloadTask.setListener(mFileDownloadListener);
					} else {
						downloadTask.setListener(info.getFileDownloadListener());
					}
					if (!TextUtils.isEmpty(info.getPath())) {
						downloadTask.setPath(info.getPath());
					}
					downloadTask.setAutoRetryTimes(DEFAULT_AUTO_RETRY_CNT);
					int downloadId = 0;
					if (isEnqueue) {
						downloadId = downloadTask.asInQueueTask().enqueue();
						notifyTaskListener(downloadTask, info,
								TASK_STATUS_WAIT_WIFI);
					} else {
						downloadId = downloadTask.start();
						notifyTaskListener(downloadTask, info,
								TASK_STATUS_DOWNLOADING);
					}
					// An id of 0 is not stored, so the record keeps its previous download id.
					if (downloadId != 0) {
						info.setDownloadId(downloadId);
					}
					// The library may resolve a path when none was set, so it is read back after
					// start and saved before updateCache persists the record.
					String path = downloadTask.getPath();
					if (!TextUtils.isEmpty(path)) {
						info.setPath(path);
					}
					info.updateCache();
					if (!isRefreshStorePath) {
						DownloaderAgent.getInstance()
								.getDownloadTrackerInterface()
								.onTrackDownloadAdsContent(info);
						DownloaderAgent
								.getInstance()
								.getUmengAnalyticsHelperInterface()
								.onTrackDistributionEvent(
										"distribution_download",
										info);
					}
				} catch (Throwable e) {
					Log.e(TAG, new Object[] { "arrange failed : " + e.toString() });
				}
			}
		});
	}

	/**
	 * Continues a task by keeping its file and record. It still goes through the network routing,
	 * so on mobile data it shows the confirmation activity.
	 */
	public void resume(final DownloadInfo info) {
		arrange(info, true);
	}

	/**
	 * Runs on the worker. Unfinished records are reset to stored status 0 and re-routed by network
	 * through arrange. Paused ones are only reposted to the service, with task type 1, appearing
	 * in the notification when paused by the user.
	 */
	public void resumeAllWaitWiFiStatus() {
		mWorkerHandler.post(new Runnable() {

			@Override
			public void run() {
				for (DownloadInfo info : DownloadInfo.getAll()) {
					if (info != null) {
						if (Log.isEnabled()) {
							Log.print(TAG,
									new Object[] {
											"resumeAllWaitWiFiStatus, DownloadInfo: ",
											info });
						}
						if (info.canResume()) {
							// 只恢复目前还未下载完成的
							info.setStatus(0);
							arrange(info, true);
						} else if (info.isPausedStatus()) {
							info.setShowInNotification(info.isManualPaused());
							info.setTaskType(1);
							DownloaderService.startService(DownloaderAgent
									.getInstance().getContext(), info);
						}
					}
				}
			}
		});
	}

	/**
	 * An unknown app id gives a null record, which pause ignores.
	 */
	public void pause(int appId) {
		DownloadInfo info = DownloadInfo.get(appId);
		pause(info);
	}

	public void pause(final DownloadInfo downloadInfo) {
		if (downloadInfo != null) {
			mWorkerHandler.post(new Runnable() {

				@Override
				public void run() {
					// After asking the library to pause, stores status 1 right away. The library's
					// paused callback, if it fires, stores the same value again through onUpdate.
					FileDownloader.getImpl().pause(downloadInfo.getDownloadId());
					downloadInfo.updateStatus(1);
				}
			});
		}
	}

	public void pauseAllWaitWiFiStatus() {
		mWorkerHandler.post(new Runnable() {
			@Override
			public void run() {
				// Pauses every library task, then stores status 1 on every record except those in
				// an open or install state, so their state is not lost.
				FileDownloader.getImpl().pauseAll();
				for (DownloadInfo info : DownloadInfo.getAll()) {
					if (info != null) {
						if (info.isOpenOrInstall()) {
							// 排除打开和安装状态
							continue;
						}
						info.updateStatus(1);
					}
				}
			}
		});
	}

	/**
	 * Pauses the library task and drops the record. Unlike removeTask, it leaves any downloaded
	 * file on disk.
	 */
	public void cancel(final int appId) {
		mWorkerHandler.post(new Runnable() {

			@Override
			public void run() {
				DownloadInfo info = DownloadInfo.get(appId);
				if (info != null) {
					FileDownloader.getImpl().pause(info.getDownloadId());
				}
				DownloadInfo.remove(appId);
			}
		});
	}

	/**
	 * The record is looked up on the worker; a missing record is ignored by
	 * checkAndInstallPackage.
	 */
	public void install(final int appId) {
		mWorkerHandler.post(new Runnable() {

			@Override
			public void run() {
				DownloadInfo info = DownloadInfo.get(appId);
				checkAndInstallPackage(info);
			}
		});
	}

	public void open(Context context, String packageName) {
		// Does nothing when no launch intent is found for the package.
		Intent intentApk = LocalAppManager.getManager().getLaunchIntent(
				context, packageName);
		if (intentApk != null) {
			context.startActivity(intentApk);
		}
	}

	/**
	 * A request is dropped while another message with the same download id is still waiting in the
	 * worker queue; once that message has been handled, a new request is accepted. For example, if
	 * both completed() and install() ask to check download id 42 before the worker reaches it,
	 * only one check runs.
	 */
	public void checkAndInstallPackage(final DownloadInfo downloadInfo) {
		if (downloadInfo == null) {
			return;
		}
		if (mWorkerHandler.hasMessages(downloadInfo.getDownloadId())) {
			if (Log.isEnabled()) {
				Log.print(TAG,
						new Object[] {
								"checkAndInstallPackage(DownloadInfo downloadInfo), repeated task, downloadInfo: ",
								downloadInfo });
			}
		} else {
			Message msg = new Message();
			msg.what = downloadInfo.getDownloadId();
			msg.arg1 = MSG_TYPE_CHECKANDINSTALL;
			msg.obj = downloadInfo;
			mWorkerHandler.sendMessage(msg);
		}
	}

	/**
	 * Created lazily on the first add. Weak references let listeners be garbage collected without
	 * removal. The copy-on-write set lets the notify thread iterate while listeners are added or
	 * removed.
	 */
	private CopyOnWriteArraySet<WeakReference<TaskListener>> mTaskListener;
	private Handler mTaskStatusNotifyHandler;
	private Handler mUIHandler;

	/**
	 * 添加本地安装apk列表变更监听
	 * 
	 * @param taskListener
	 */
	public synchronized void addLocalAppListener(TaskListener taskListener) {
		if (taskListener == null) {
			return;
		}
		if (mTaskListener == null) {
			mTaskListener = new CopyOnWriteArraySet<WeakReference<TaskListener>>();
		}
		// Each call wraps the listener in a new WeakReference, so adding the same listener twice
		// gives two entries and two callbacks per update.
		mTaskListener.add(new WeakReference<TaskListener>(taskListener));
	}

	/**
	 * 移除本地安装apk列表变更监听
	 * 
	 * @param taskListener
	 */
	public synchronized void removeLocalAppListener(TaskListener taskListener) {
		if (taskListener == null) {
			return;
		}
		Algorithms.removeWeakReference(mTaskListener, taskListener);
	}

	/**
	 * Snapshot delivered to listeners. The byte counts stay 0 when no library task is involved.
	 */
	public class TaskStatus {
		public int appId;
		public int status;
		public long currBytes;
		public long totalBytes;
		public String pName;
	}

	public interface TaskListener {
		void onTaskStatusUpdated(TaskStatus status);
	}

	/**
	 * Returns without doing anything when there are no listeners. Otherwise listeners are called
	 * on the notify thread, not the caller's. Byte counts are read when the Runnable runs, so they
	 * may be ahead of the event that triggered the call.
	 */
	private void notifyTaskListener(final BaseDownloadTask task,
			final DownloadInfo info, final int status) {
		if (info == null || mTaskListener == null || mTaskListener.size() == 0) {
			return;
		}
		mTaskStatusNotifyHandler.post(new Runnable() {

			@Override
			public void run() {
				TaskStatus taskStatus = new TaskStatus();
				taskStatus.appId = info.getAppId();
				taskStatus.pName = info.getPName();
				taskStatus.status = status;
				if (task != null) {
					taskStatus.currBytes = task.getSoFarBytes();
					taskStatus.totalBytes = task.getTotalBytes();
				}
				TaskListener taskListener;
				for (WeakReference<TaskListener> wr : mTaskListener) {
					taskListener = wr.get();
					if (taskListener != null) {
						taskListener.onTaskStatusUpdated(taskStatus);
					}
				}
			}
		});

	}

	/**
	 * Without force, game-update records are always kept. A record is removed when its stored
	 * status is -1 or 1, or when it is an APK with no path. For example, an APK record with status
	 * 2 and a path set is kept.
	 */
	public void removeTask(DownloadInfo downloadInfo, boolean force) {
		if (downloadInfo != null) {
			if (force) {
				removeTask(downloadInfo);
			} else {
				if (downloadInfo.isGameUpdate()) {
					return;
				}
				int status = downloadInfo.getStatus();
				if (status == -1
						|| status == 1) {
					removeTask(downloadInfo);
				} else if (downloadInfo.isApk()
						&& TextUtils.isEmpty(downloadInfo.getPath())) {
					removeTask(downloadInfo);
				}
			}
		}
	}

	/**
	 * The library task is paused and the file deleted only when a path is set. The record is
	 * removed by app id in every case.
	 */
	private void removeTask(DownloadInfo downloadInfo) {
		if (!TextUtils.isEmpty(downloadInfo.getPath())) {
			FileDownloader.getImpl().pause(downloadInfo.getDownloadId());
			File file = new File(downloadInfo.getPath());
			if (file.exists()) {
				file.delete();
			}
		}
		DownloadInfo.remove(downloadInfo.getAppId());
		if (Log.isEnabled()) {
			Log.print(TAG, new Object[] { "removeTask, inf: ",
					downloadInfo.toString() });
		}
	}

	private Map<Integer, String> mTriggerInfo;

	/**
	 * Maps library callbacks to record status and listener code. pending, progress, blockComplete
	 * and warn store 0 and report DOWNLOADING. paused stores 1 and reports PAUSED. completed
	 * stores 2 and reports DOWNLOADED. error stores 4 and reports NETWORK_DISABLE, or stores -1
	 * and reports FAILED.
	 */
	public class DefaultFileDownloadListener extends FileDownloadListener {

		@Override
		public void pending(BaseDownloadTask task, int soFarBytes,
				int totalBytes) {
			if (Log.isEnabled()) {
				Log.print(TAG, new Object[] { "pending : ", task.toString(),
						", soFarBytes : ", soFarBytes, ", totalBytes : ",
						totalBytes });
			}
			onUpdate(task, 0, TASK_STATUS_DOWNLOADING);
		}

		@Override
		public void progress(BaseDownloadTask task, int soFarBytes,
				int totalBytes) {
			if (Log.isEnabled()) {
				Log.print(TAG, new Object[] { "progress : ", task.toString(),
						", soFarBytes : ", soFarBytes, ", totalBytes : ",
						totalBytes });
			}
			onUpdate(task, 0, TASK_STATUS_DOWNLOADING);
		}

		@Override
		public void blockComplete(BaseDownloadTask task) {
			if (Log.isEnabled()) {
				Log.print(TAG,
						new Object[] { "blockComplete : ", task.toString() });
			}
			onUpdate(task, 0, TASK_STATUS_DOWNLOADING);
		}

		@Override
		public void completed(BaseDownloadTask task) {
			DownloadInfo info = DownloadInfo.getByDownloadId(task.getId());
			if (Log.isEnabled()) {
				Log.print(TAG, new Object[] { "completed, taskId: ",
						task.getId(), ", totalBytes: ",
						task.getTotalBytes(), ", soFarBytes: ",
						task.getSoFarBytes(), ", info: ", info });
			}
			// The record's path is updated when the library saved the file somewhere else, so
			// openOrInstall works on the real file.
			if (info != null && !TextUtils.equals(task.getPath(), info.getPath())) {
				info.update(task.getPath());
			}
			onUpdate(task, 2, TASK_STATUS_DOWNLOADED);
			if (info != null) {
				openOrInstall(info);
			}
			// Tracking calls are made even when no record matched, in which case they receive
			// null.
			DownloaderAgent.getInstance().getDownloadTrackerInterface()
					.onTrackDownloadSuccessAds(info);
			DownloaderAgent.getInstance().getDownloadTrackerInterface()
					.onTrackGameDownloadSuccess(info);
			DownloaderAgent
					.getInstance()
					.getUmengAnalyticsHelperInterface()
					.onTrackDistributionEvent(
							"distribution_download_complete", info);
		}

		@Override
		public void paused(BaseDownloadTask task, int soFarBytes,
				int totalBytes) {
			if (Log.isEnabled()) {
				Log.print(TAG, new Object[] { "paused : ", task.toString(),
						", soFarBytes : ", soFarBytes, ", totalBytes : ",
						totalBytes });
			}
			onUpdate(task, 1, TASK_STATUS_PAUSED);
		}

		@Override
		public void error(BaseDownloadTask task, Throwable e) {
			if (Log.isEnabled()) {
				Log.print(TAG, new Object[] { "error : ", task.toString(),
						", error : ", e.toString() });
			}

			// A failure counts as a network outage only if it is an UnknownHostException or
			// ConnectException and no network is available. A lookup failure while connected is
			// still treated as a failure.
			boolean checkNetWork = false;
			if (e instanceof UnknownHostException
					|| e instanceof ConnectException) {
				if (!NetWorkUtil.isNetworkAvailable(DownloaderAgent.getInstance().getContext())) {
					checkNetWork = true;
				}
			}
			if (checkNetWork) {
				onUpdate(task, 4,
						TASK_STATUS_NETWORK_DISABLE);
			} else {
				DownloadInfo downloadInfo = DownloadInfo.getByDownloadId(task
						.getId());
				// Out-of-space failures mark the record and restart the service with it, in
				// addition to the normal failure reporting.
				if (e instanceof FileDownloadOutOfSpaceException
						&& downloadInfo != null) {
					downloadInfo.setOutOfSpace(true);
					DownloaderService.startService(DownloaderAgent
							.getInstance().getContext(), downloadInfo);
				}
				DownloaderAgent.getInstance().getDownloadTrackerInterface().onTrackGameDownloadFailed(downloadInfo);
				onUpdate(task, -1, TASK_STATUS_FAILED);
			}
		}

		@Override
		public void warn(BaseDownloadTask task) {
			if (Log.isEnabled()) {
				Log.print(TAG, new Object[] { "warn : ", task.toString() });
			}
			onUpdate(task, 0, TASK_STATUS_DOWNLOADING);
		}

		/**
		 * Matches the task to its record by download id. Tasks with no matching record are only
		 * logged: no status is stored and no listener is told.
		 */
		public void onUpdate(BaseDownloadTask task, int status, int taskStatus) {
			DownloadInfo downloadInfo = DownloadInfo.getByDownloadId(task
					.getId());
			if (downloadInfo == null) {
				Log.e(TAG, new Object[] {
						"Warn Invalid !!! : find download info by download id failed : "
								+ task });
			} else {
				if (Log.isEnabled()) {
					Log.print(TAG, new Object[] { "onUpdate, downloadStatus:",
							status, ", info: ", downloadInfo });
				}
				downloadInfo.updateStatus(status);
				notifyTaskListener(task, downloadInfo, taskStatus);
			}
		}

	}

	public DefaultFileDownloadListener getDefaultFileDownloadListener() {
		return mFileDownloadListener;
	}

	/**
	 * Download type 1 always goes through the queued install check, which verifies the hash only
	 * when one is present. Other APKs are checked only when they carry a hash; without one, they
	 * are opened directly if readable, or reported FAILED and removed. Non-APK files are opened
	 * with openLocalFile and no readability check.
	 */
	public void openOrInstall(DownloadInfo downloadInfo) {
		if (downloadInfo.getDownloadType() == 1) {
			checkAndInstallPackage(downloadInfo);
		} else {
			if (downloadInfo.isApk()) {
				if (!TextUtils.isEmpty(downloadInfo.getHash())) {
					// 依赖手端是否提供的Hash
					checkAndInstallPackage(downloadInfo);
				} else {
					if (downloadInfo.canRead()) {
						Utility.openApk(DownloaderAgent.getInstance()
								.getContext(), downloadInfo.getPath());
					} else {
						Log.e(TAG, new Object[] {
								"openOrInstall, failed : path is empty or file not exists, "
										+ downloadInfo });
						notifyTaskListener(null, downloadInfo,
								TASK_STATUS_FAILED);
						removeTask(downloadInfo, true);
					}
				}
			} else {
				Utility.openLocalFile(DownloaderAgent.getInstance()
						.getContext(), downloadInfo.getPath());
			}
		}
	}
}
