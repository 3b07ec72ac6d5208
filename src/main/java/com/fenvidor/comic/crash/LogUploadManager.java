/*
 * Uploads either the five newest crash logs or a freshly made network test log to Qiniu storage,
 * one run at a time, and reports the result through ThreadUtils.runOnUiThread. upload starts a
 * HandlerThread and posts the first step; each step runs in TaskHandler and posts the next, from
 * reading files to fetching a token to uploading one file per message, until UPLOAD_SUCCESS or
 * UPLOAD_FAILED arrives. notifyResult then calls the listener, and reset stops the thread and
 * clears the shared state. Callbacks from an earlier run compare their captured handler with
 * taskHandler and are dropped when it has changed.
 */
package com.fenvidor.comic.crash;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fenvidor.comic.HostConfigs;
import com.fenvidor.comic.R;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.controller.QiniuController;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.api.QiniuKeyResponse;
import com.fenvidor.comic.thread.ThreadUtils;
import com.fenvidor.comic.util.FileUtils;
import com.fenvidor.comic.util.NetworkUtils;
import com.fenvidor.comic.util.RetrofitErrorUtil;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.util.log.Log;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class LogUploadManager {

    private static LogUploadManager instance;
    /**
     * True from the start of a run until reset; an upload call made during a run gets
     * CODE_ALREADY_UPLOADING.
     */
    private boolean uploading = false;
    private HandlerThread handlerThread;
    /**
     * Also identifies the current run: async callbacks compare it with the handler they captured.
     */
    private TaskHandler taskHandler;
    private LogUploadListener listener;

    private String qiniuToken;


    private UploadManager uploadManager = new UploadManager(HostConfigs.uploadConfiguration(false));

    /**
     * Files still to send, taken from the front one at a time; both lists are synchronized because
     * reset clears them from the UI-thread runnable while steps use them on the handler thread.
     */
    private final List<File> pendingFiles = Collections.synchronizedList(new ArrayList<File>());
    /**
     * Keys read from each upload response and handed to the listener as the run's result.
     */
    private final List<String> uploadedKeys = Collections.synchronizedList(new ArrayList<String>());

    private static final String logTag = LogUploadManager.class.getSimpleName();

    private LogUploadManager() {

    }

    public static synchronized LogUploadManager getInstance() {
        if (instance == null) {
            synchronized (LogUploadManager.class) {
                if (instance == null) {
                    instance = new LogUploadManager();
                }
            }
        }


        return instance;
    }

    public boolean upload(LogType type, LogUploadListener listener) {
        // With no thread or handler but still flagged as uploading, the singleton is dropped and
        // the call repeated on a fresh instance, whose flag starts false.
        if (taskHandler == null || handlerThread == null) {
            if (uploading) {
                instance = null;
                return getInstance().upload(type, listener);
            }
        }


        ensureThread();
        // A null listener never starts a run; when idle it still posts a generic failure, which
        // ends in reset and stops the thread just created.
        if (listener == null) {
            if (!uploading) {
                sendDefaultFailure();
            }
            return false;
        }
        if (uploading) {
            notifyAlreadyUploading(listener);
            return false;
        }

        // Timeout: an empty UPLOAD_FAILED message in two minutes, which handleMessage turns into
        // ERROR_UNKNOW; when the run ends sooner, quitting the thread in reset drops it.
        taskHandler.sendEmptyMessageDelayed(Msg.UPLOAD_TIMEOUT, 2 * 60 * 1000);
        clearState();

        uploading = true;
        this.listener = listener;
        switch (type) {
            case CrashLog:
                sendStep(Msg.STEP_READ_CRASH_LOG);
                return true;
            case NetworkTestLog:
                sendStep(Msg.STEP_READ_NETWORK_TEST_LOG);
                return true;
        }
        // Reached only for a type with no case above.
        sendDefaultFailure();


        return false;
    }

    private void reset() {
        uploading = false;
        clearState();
        releaseThread();
    }

    /**
     * Used both at the start of a run and by reset; an empty token makes requestQiniuToken fetch a
     * new one.
     */
    private void clearState() {
        listener = null;
        qiniuToken = "";

        Utility.clear(pendingFiles);

        Utility.clear(uploadedKeys);
    }


    /**
     * Creates each part only when missing; the handler is bound to the thread's looper, so every
     * step runs on that thread.
     */
    private void ensureThread() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("CrashLogUploadManagerThread");
            handlerThread.start();
        }

        if (taskHandler == null) {
            taskHandler = new TaskHandler(handlerThread.getLooper());
        }
    }

    private void releaseThread() {

        if (handlerThread != null) {
            // Quitting the looper also discards messages still queued, such as the pending
            // timeout.
            handlerThread.quit();
            handlerThread = null;
        }


        if (taskHandler != null) {
            taskHandler = null;
        }
    }


    /**
     * Reads the listener inside the posted runnable and ends the run with reset for every code but
     * CODE_ALREADY_UPLOADING.
     */
    private void notifyResult(final int code, final String msg) {
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    // uploadedKeys is the manager's own list, and reset passes it to Utility.clear
                    // right after this call returns, so a listener that keeps the keys should copy
                    // them.
                    listener.onUploadResult(code, uploadedKeys, msg);
                }
                if (code != Msg.CODE_ALREADY_UPLOADING) {
                    reset();
                }
            }
        });
    }

    /**
     * Answers a second caller with its own listener; the running upload, its listener and its
     * state are left untouched.
     */
    private void notifyAlreadyUploading(final LogUploadListener listener) {
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    listener.onUploadResult(Msg.CODE_ALREADY_UPLOADING, uploadedKeys, UIUtils.getString(R.string.logs_error_already_uploading));
                }
            }
        });
    }



    /**
     * Maps an error code to a message string; any code not listed, ERROR_UNKNOW included, gets the
     * generic failure text. Example: code 1002 gives the network message.
     */
    private void notifyError(int code) {
        String msg;
        switch (code) {
            case Msg.ERROR_REQUEST_QINIU_TOKEN_FAILED:
                msg = UIUtils.getString(R.string.logs_error_request_token_failed);
                break;
            case Msg.CODE_ALREADY_UPLOADING:
                msg = UIUtils.getString(R.string.logs_error_already_uploading);
                break;
            case Msg.ERROR_NETWORK_NOT_AVAILABLE:
                msg = UIUtils.getString(R.string.logs_error_network_not_available);
                break;
            case Msg.ERROR_OPERATION_FREQUENTLY:
                msg = UIUtils.getString(R.string.logs_error_upload_operation_frequently);
                break;
            case Msg.ERROR_LOG_FILE_NOT_EXIST:
                msg = UIUtils.getString(R.string.logs_error_no_exist);
                break;
            default:
                msg = UIUtils.getString(R.string.logs_upload_failure);
                break;
        }
        notifyResult(code, msg);
    }

    private void sendDefaultFailure() {
        sendFailureCode(Msg.ERROR_UNKNOW);
    }

    /**
     * arg1 carries the error code; taskHandler is read once into a local, so a reset in between
     * still leaves the null check valid.
     */
    private void sendFailureCode(int errorCode) {
        Message msg = new Message();
        msg.what = Msg.UPLOAD_FAILED;
        msg.arg1 = errorCode;
        TaskHandler handler = taskHandler;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    private void sendStep(int step) {
        TaskHandler handler = taskHandler;
        if (handler != null) {
            handler.sendEmptyMessage(step);
        }
    }

    /**
     * Fetches the upload token as QiniuController does (a blocking call, here on the handler's
     * thread) when none is held, then moves to the upload step; a failed fetch ends the run.
     */
    private void requestQiniuToken() {
        if (TextUtils.isEmpty(qiniuToken)) {
            QiniuKeyResponse keyResponse = APIRestClient.getInstance().getQiniuKey(QiniuController.Type.USER, KKAccountManager.getInstance().getCurrentUserIdString());
            // A failed request or an empty token ends the run with
            // ERROR_REQUEST_QINIU_TOKEN_FAILED; a held token is reused for every file and cleared
            // only on a 401.
            if (RetrofitErrorUtil.hasError(keyResponse) || TextUtils.isEmpty(keyResponse.getToken())) {
                sendFailureCode(Msg.ERROR_REQUEST_QINIU_TOKEN_FAILED);
                return;
            }
            qiniuToken = keyResponse.getToken();
        }
        sendStep(Msg.STEP_UPLOAD_LOG);
    }

    private void readCrashLogs() {
        File[] files = listRecentCrashLogs();
        setUploadFiles(files);
    }

    private void prepareNetworkTestLog() {
        final TaskHandler runHandler = taskHandler;
        NetworkTestLogCreater.getInstance().startTest(new NetworkTestLogCreater.LogCreateListener() {

            @Override
            public void onComplete(int status, String path) {
                // The test may finish after this run has ended or another has begun; taskHandler
                // then differs and the result is ignored.
                if (runHandler != taskHandler) {
                    return;
                }
                switch (status) {
                    // Status 0 means a log was written at path; CODE_ALREADY_UPLOADING posts
                    // nothing, so the run waits for the timeout; any other status becomes the
                    // error code, e.g. 600014 gives the too-frequent message.
                    case 0:
                        File file = new File(path);
                        if (FileUtils.fileExists(file)) {
                            setUploadFiles(new File[]{file});
                        } else {
                            sendDefaultFailure();
                        }
                        break;
                    case Msg.CODE_ALREADY_UPLOADING:
                        break;
                    default:
                        sendFailureCode(status);
                        break;
                }
            }
        });

    }

    private void setUploadFiles(File[] files) {
        // A null array (the folder has no files) or an empty one ends the run with
        // ERROR_LOG_FILE_NOT_EXIST.
        if (files == null || files.length == 0) {
            sendFailureCode(Msg.ERROR_LOG_FILE_NOT_EXIST);

            return;
        }


        Utility.clear(pendingFiles);
        Utility.addAllSafely(pendingFiles, files);

        // If nothing was added the run fails generically; otherwise the token step comes next.
        if (Utility.isEmpty(pendingFiles)) {
            sendDefaultFailure();
        } else {
            sendStep(Msg.STEP_REQUEST_QINIU_TOKEN);
        }
    }


    private void uploadPendingLog() {
        // End of the queue: success when at least one key came back, even if some files gave none;
        // a generic failure when none did.
        if (Utility.isEmpty(pendingFiles)) {
            if (Utility.isEmpty(uploadedKeys)) {
                sendDefaultFailure();
            } else {
                sendStep(Msg.UPLOAD_SUCCESS);
            }

            return;
        }


        // One file per message; each completion posts STEP_UPLOAD_LOG again, so files go out one
        // after another in list order.
        final File file = Utility.removeFirst(pendingFiles);
        if (file == null) {
            sendStep(Msg.STEP_UPLOAD_LOG);
            return;
        }

        if (uploadManager == null) {
            uploadManager = new UploadManager(HostConfigs.uploadConfiguration(false));
        }

        if (TextUtils.isEmpty(qiniuToken)) {
            sendDefaultFailure();
        } else {
            final TaskHandler runHandler = taskHandler;
            // The key argument is null; the key kept comes from the key field of the response
            // JSON.
            uploadManager.put(file.getPath(), null, qiniuToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (runHandler != taskHandler) {
                        return;
                    }
                    // Logs only whether a token is held, not the token itself.
                    Log.info(logTag, "QiniuToken present: " + !TextUtils.isEmpty(qiniuToken));
                    Log.info(logTag, "key: " + (response != null ? response.optString("key") : key));
                    Log.info(logTag, "response: " + (response == null ? "null" : response.toString()));
                    Log.info(logTag, "info: " + (info == null ? "null" : info.toString()));


                    // On 401 the token is cleared and the file put back at the front, so the token
                    // step fetches a new token and the same file is tried again.
                    if (info != null && info.statusCode == 401) {
                        qiniuToken = "";
                        pendingFiles.add(0, file);
                        sendStep(Msg.STEP_REQUEST_QINIU_TOKEN);
                    } else {
                        // Any other result, success or not, moves on to the next file; only a
                        // non-empty key counts as uploaded.
                        String uploadedKey = response == null ? null : response.optString("key");
                        if (!TextUtils.isEmpty(uploadedKey)) {
                            uploadedKeys.add(uploadedKey);
                        }
                        sendStep(Msg.STEP_UPLOAD_LOG);
                    }
                }
            }, null);
        }
    }


    /**
     * 仅获取最新的5条日志文件
     */
    private File[] listRecentCrashLogs() {

        File dir = new File(CrashHandleManager.crashDir);
        if (!FileUtils.hasFiles(dir)) {
            return null;
        }
        File[] mFiles = dir.listFiles(logFileFilter());
        // Five or fewer files come back unsorted, in listFiles order; with more, they are sorted
        // newest first by lastModified and the first five kept.
        if (mFiles.length > 5) {
            Arrays.sort(mFiles, new Comparator() {

                @Override
                public int compare(Object obj1, Object obj2) {
                    return compareFiles((File) obj1, (File) obj2);
                }

                public int compareFiles(File file1, File file2) {
                    // Newer sorts first: modified times 30, 10 and 20 end up as 30, 20, 10.
                    long m1 = file1.lastModified();
                    long m2 = file2.lastModified();
                    long delta = m1 - m2;
                    if (delta > 0) {
                        return -1;
                    } else if (delta == 0) {
                        return 0;
                    } else {
                        return 1;
                    }
                }

                @Override
                public boolean equals(Object obj) {
                    if (obj instanceof File) {
                        return equals(obj);
                    }
                    return false;
                }
            });
            File[] targetFiles = new File[5];
            System.arraycopy(mFiles, 0, targetFiles, 0, 5);

            mFiles = targetFiles;
        }
        return mFiles;
    }

    private FilenameFilter logFileFilter() {
        return new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                // Accepts only names ending in .log, as the crash-…log files written by
                // CrashHandleManager do.
                return filename.endsWith(".log");
            }
        };
    }

    /**
     * Runs on the HandlerThread, so the blocking token request and the file listing stay off the
     * UI thread.
     */
    private class TaskHandler extends Handler {

        TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Checked before every message, failures and the timeout included, so with no network
            // each one ends the run as ERROR_NETWORK_NOT_AVAILABLE.
            if (!NetworkUtils.isNetworkAvailable()) {
                notifyError(Msg.ERROR_NETWORK_NOT_AVAILABLE);

                return;
            }

            switch (msg.what) {
                case Msg.UPLOAD_FAILED:
                    int errorCode = msg.arg1;
                    Log.info(logTag, "Log upload failed, code = " + errorCode);
                    // arg1 0 comes from the delayed timeout message, which carries no code.
                    if (errorCode == 0) {
                        errorCode = Msg.ERROR_UNKNOW;
                    }
                    notifyError(errorCode);
                    break;
                case Msg.UPLOAD_SUCCESS:
                    Log.info(logTag, "Log upload success");
                    notifyResult(Msg.CODE_SUCCESS, UIUtils.getString(R.string.logs_upload_success));
                    break;
                case Msg.STEP_READ_CRASH_LOG:
                    Log.info(logTag, "Read crash logs");
                    readCrashLogs();
                    break;
                case Msg.STEP_READ_NETWORK_TEST_LOG:
                    Log.info(logTag, "Prepare network test log");
                    prepareNetworkTestLog();
                    break;
                case Msg.STEP_REQUEST_QINIU_TOKEN:
                    Log.info(logTag, "Prepare to request Qiniu token");
                    requestQiniuToken();
                    break;
                case Msg.STEP_UPLOAD_LOG:
                    Log.info(logTag, "Prepare to upload logs");
                    uploadPendingLog();
                    break;
            }

        }

    }

    public static enum LogType {
        CrashLog,
        NetworkTestLog
    }

    /**
     * msg.what values (steps, UPLOAD_SUCCESS, UPLOAD_FAILED) and result codes (arg1 and listener
     * codes) are separate spaces, so STEP_READ_CRASH_LOG and ERROR_REQUEST_QINIU_TOKEN_FAILED can
     * both be 1001.
     */
    interface Msg {

        static final int CODE_ALREADY_UPLOADING = 2005;
        static final int UPLOAD_SUCCESS = 2000;
        static final int UPLOAD_FAILED = 2001;
        // A timeout arrives as a failure message with arg1 0
        static final int UPLOAD_TIMEOUT = UPLOAD_FAILED;
        static final int ERROR_NETWORK_NOT_AVAILABLE = 1002;
        static final int ERROR_REQUEST_QINIU_TOKEN_FAILED = 1001;
        static final int ERROR_LOG_FILE_NOT_EXIST = 404;
        static final int ERROR_OPERATION_FREQUENTLY = 600014;
        static final int ERROR_UNKNOW = 400;
        static final int STEP_REQUEST_QINIU_TOKEN = 1010;
        static final int STEP_UPLOAD_LOG = 1011;
        static final int STEP_READ_CRASH_LOG = 1001;
        static final int STEP_READ_NETWORK_TEST_LOG = 1002;

        /**
         * Code passed to the listener on success.
         */
        static final int CODE_SUCCESS = 0;
    }

    public interface LogUploadListener {
        /**
         * Called through ThreadUtils.runOnUiThread; code is CODE_SUCCESS, CODE_ALREADY_UPLOADING
         * or an error code, and msg is the matching string.
         */
        void onUploadResult(int code, List<String> keys, String msg);
    }
}
