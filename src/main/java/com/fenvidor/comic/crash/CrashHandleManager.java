/*
 * Records uncaught exceptions to log files before handing them on. init keeps the process-wide
 * handler that was set before and puts this singleton in its place. On a crash, uncaughtException
 * writes a report under crashDir when storage is mounted, waits three seconds, and then calls the
 * kept handler. The report holds a timestamp, the device fields gathered in init, and the stack
 * traces. LogUploadManager lists the same crashDir to find logs to send, and clearCrashLogs
 * deletes it on a pool thread.
 */
package com.fenvidor.comic.crash;

import android.os.Build;

import com.fenvidor.comic.thread.ThreadPoolUtils;
import com.fenvidor.comic.util.FileUtils;
import com.fenvidor.library.util.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class CrashHandleManager implements Thread.UncaughtExceptionHandler {

    /**
     * Handler that was installed before init; each crash is passed on to it after the report is
     * written.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandleManager instance;
    /**
     * Filled in init with model and OS release; a LinkedHashMap keeps that order in the report.
     */
    private Map<String, String> extraInfo;

    private SimpleDateFormat dateFormat;
    private static final String logTag = CrashHandleManager.class.getSimpleName();

    /**
     * Package-visible so LogUploadManager can list the files written here; clearCrashLogs deletes
     * the whole folder.
     */
    static final String crashDir = FileUtils.rootPath + "/crash";

    private CrashHandleManager() {
    }


    public static synchronized CrashHandleManager getInstance() {
        if (instance == null) {
            synchronized (CrashHandleManager.class) {
                if (instance == null) {
                    instance = new CrashHandleManager();
                }
            }
        }


        return instance;
    }

    /** Start-up step: keeps the previous handler and installs this one for the whole process. */
    public void init() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        extraInfo = new LinkedHashMap<>();
        extraInfo.put("model", Build.MODEL);
        extraInfo.put("systemVersion", Build.VERSION.RELEASE);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
        // Set last, so the fields above are ready before any crash can reach this handler.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // The report is written first and the kept handler runs only afterwards; when none was
        // kept, nothing further happens here.
        handleException(ex);


        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }

    }

    private void handleException(Throwable ex) {

        if (ex == null) {
            return;
        }

        if (canWriteStorage()) {

            saveCrashLog(ex);


            try {
                // Holds the crashing thread three seconds after writing and before the kept
                // handler runs; skipped when storage is not mounted.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    private String saveCrashLog(Throwable ex) {
        if (!canWriteStorage()) {
            return null;
        }
        long timestamp = System.currentTimeMillis();
        String time = dateFormat.format(new Date());


        StringBuilder sb = new StringBuilder();
        // Report layout: the time, three newlines, one key=value line per extraInfo entry, then
        // the traces.
        sb.append(time).append("\n\n\n");

        for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key).append("=").append(value).append("\n");
        }


        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // printStackTrace already prints the cause chain; this loop then appends each cause's own
        // trace after it.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        FileOutputStream fos = null;
        try {
            // Name is crash-<formatted time>-<millis>.log; the millisecond suffix keeps two
            // crashes within the same second in separate files.
            String fileName = "crash-" + time + "-" + timestamp + ".log";
            if (FileUtils.isSdCardMounted()) {
                String path = crashDir;
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                fos = new FileOutputStream(path + File.separator + fileName);
                fos.write(sb.toString().getBytes());
                fos.close();
            }

            return fileName;
        } catch (Exception e) {
            Log.info(logTag, "an error occured while writing file..." + e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }

        return null;
    }

    private boolean canWriteStorage() {
        return FileUtils.isSdCardMounted();
    }


    public void clearCrashLogs() {
        ThreadPoolUtils.executeMultiple(new Runnable() {

            @Override
            public void run() {
                if (canWriteStorage()) {
                    FileUtils.deletePath(crashDir);
                }
            }
        });
    }


}
