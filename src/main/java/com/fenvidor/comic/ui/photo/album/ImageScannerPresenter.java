/*
 * Declares the single call a view uses to start an image scan with a loader manager.
 */
package com.fenvidor.comic.ui.photo.album;

import android.content.Context;
import android.support.v4.app.LoaderManager;

/**
 * 文件搜索操作policy
 */
public interface ImageScannerPresenter {
	public abstract void scanImages(final Context context,
			LoaderManager loaderManager);

}
