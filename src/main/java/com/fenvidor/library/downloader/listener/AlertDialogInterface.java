/*
 * Factory for a Dialog built for a given activity, download and resume flag.
 */
package com.fenvidor.library.downloader.listener;

import android.app.Activity;
import android.app.Dialog;

import com.fenvidor.library.downloader.model.DownloadInfo;

public interface AlertDialogInterface {
    Dialog getDialog(Activity activity, DownloadInfo downloadInfo, boolean isResume);
}
