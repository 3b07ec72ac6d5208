/*
 * Starts an image scan through a LoaderManager, reports the ImageScanResult to a listener, and
 * turns a result into folder data for the screen.
 */
package com.fenvidor.comic.ui.photo.album;

import android.content.Context;
import android.support.v4.app.LoaderManager;

public interface ImageScanner {
	public interface OnScanImageFinish {
		public void onScanFinish(ImageScanResult result);
	}
	void startScan(Context ctx, LoaderManager lm, OnScanImageFinish listener);
	AlbumViewData toViewData(Context ctx, ImageScanResult result);
}
