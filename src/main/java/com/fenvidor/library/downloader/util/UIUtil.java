/*
 * Resource and dialog helpers for the downloader UI. The string lookups resolve through the
 * context held by DownloaderAgent, so they work without a Context from the caller, while
 * createAlertDialog builds a confirm and cancel dialog that forwards button presses to an optional
 * listener.
 */
package com.fenvidor.library.downloader.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fenvidor.library.downloader.DownloaderAgent;
import com.fenvidor.library.downloader.R;
import com.fenvidor.library.downloader.listener.AlertDialogClickListener;

public final class UIUtil {
	private UIUtil(){
	}
	public static String getString(int resId){
		return DownloaderAgent.getInstance().getContext().getString(
				resId);
	}
	/**
	 * args are passed to Context.getString as format arguments that fill the string resource's
	 * placeholders.
	 */
	public static String getString(int resId, Object ... args){
		return DownloaderAgent.getInstance().getContext().getString(
				resId, args);
	}
	public static String[] getStringArray(int resId){
		return DownloaderAgent.getInstance().getContext().getResources()
				.getStringArray(resId);
	}
	
	/**
	 * Returns the dialog without showing it, so the caller must call show(). A null listener is
	 * allowed, and both buttons then only dismiss.
	 */
	public static AlertDialog createAlertDialog(Context context, String msg, final AlertDialogClickListener listener){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg)
				.setPositiveButton(getString(R.string.fav_delete_submit), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if(listener != null){
							listener.onPositiveButtonClick();
						}
					}
				})
				.setNegativeButton(getString(R.string.fav_delete_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if(listener != null){
							listener.onNegativeButtonClick();
						}
					}
				}).create();
		return builder.create();
	}
}
