/*
 * Shows a full-screen, title-less prompt for one download that lets the user start it now, defer
 * it until Wi-Fi, or close the screen. Callers launch it through the static startActivity helper,
 * which packs the DownloadInfo and a resume flag into the intent. onCreate reads both back and
 * swaps in the stored record with the same download id when one exists. The continue button passes
 * the record to DownloaderManager.arrange, while the Wi-Fi button only changes its status.
 */
package com.fenvidor.library.downloader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenvidor.library.downloader.manager.DownloaderManager;
import com.fenvidor.library.downloader.model.DownloadInfo;

public class AlertActivity extends FragmentActivity {
    private static final String INTENT_DOWNLOAD_INFO = "_intent_download_info_";
    private static final String INTENT_RESUME_TASK = "_intent_resume_task_";
    private DownloadInfo mDownloadInfo;
    private boolean isResume;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called from a non-Activity context such as an
     * application or service. A null context is ignored without error.
     */
    public static void startActivity(Context context, DownloadInfo downloadInfo, boolean isResume) {
        if (context != null) {
            Intent intent = new Intent(context, AlertActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(INTENT_DOWNLOAD_INFO, downloadInfo);
            intent.putExtra(INTENT_RESUME_TASK, isResume);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_alert_layout);
        findViewById(R.id.continue_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both action buttons do nothing and leave the screen open when no DownloadInfo
                // arrived in the intent.
                if (mDownloadInfo != null) {
                    DownloaderManager.getManager().arrange(mDownloadInfo, isResume, false);
                    finish();
                }
            }
        });
        findViewById(R.id.continue_download_wifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDownloadInfo != null) {
                    // status 4: wait for a Wi-Fi connection
                    mDownloadInfo.updateStatus(4);
                    finish();
                }
            }
        });
        findViewById(R.id.window_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            mDownloadInfo = intent.getParcelableExtra(INTENT_DOWNLOAD_INFO);
            if (mDownloadInfo != null) {
                // Prefer the record looked up by download id over the parcelled copy, falling back
                // to the copy when the lookup returns null.
                DownloadInfo info = DownloadInfo.getByDownloadId(mDownloadInfo.getDownloadId());
                if (info != null) {
                    mDownloadInfo = info;
                }
            }
            // Defaults to false when the extra is absent. The value is passed as the second
            // argument to arrange.
            isResume = intent.getBooleanExtra(INTENT_RESUME_TASK, false);
        }
    }

}
