/*
 * Connects an AlbumView to an ImageScannerImpl: scanImages starts the scan, and when it finishes
 * the result is turned into album folders and handed to the view, which receives null when nothing
 * was found.
 */
package com.fenvidor.comic.ui.photo.album;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import java.util.ArrayList;

/**
 * 文件搜索操作policy实现
 */
public class ImageScannerPresenterImpl implements ImageScannerPresenter {
	
	private ImageScanner scanner;
	private AlbumView view;
	
	public ImageScannerPresenterImpl(AlbumView view,ArrayList<ImageInfo> images) {
		this.scanner = new ImageScannerImpl(images);
		this.view = view;
	};
	
	@Override
	public void scanImages(final Context context,
			LoaderManager loaderManager) {
		ImageScanner.OnScanImageFinish listener = new ImageScanner.OnScanImageFinish() {
			@Override
			public void onScanFinish(ImageScanResult result) {
				if(view!=null){
					AlbumViewData data = scanner.toViewData(context,result);
					view.onFoldersLoaded(data);
				}
			}
		};
		scanner.startScan(context,loaderManager, listener);
	}
}
