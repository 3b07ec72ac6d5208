/*
 * Queries the device's external images through a CursorLoader, groups the image files by parent
 * directory, sorts directories and each directory's files newest first, and posts the result
 * through a Handler to the listener set in startScan. toViewData then builds album folders from
 * that result: a leading all-images folder, then one folder per directory, whose images are also
 * added to the leading folder.
 */
package com.fenvidor.comic.ui.photo.album;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.fenvidor.comic.R;
import com.fenvidor.library.util.log.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 照片搜索实现
 */
public class ImageScannerImpl implements ImageScanner {
	private static final String TAG = ImageScannerImpl.class.getSimpleName();
	private static final String[] PROJECTION = {
		MediaStore.Images.Media.DATA,
		MediaStore.Images.Media.DISPLAY_NAME,
		MediaStore.Images.Media.TITLE
	};
	
	/**
	 * Handler() with no looper binds to the thread that builds this scanner, so onScanFinish runs
	 * there; null results are dropped.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			ImageScanResult result = (ImageScanResult)msg.obj;
			if(listener != null && result != null) {
				listener.onScanFinish(result);
			}
		};
	};
	
	private ImageScanner.OnScanImageFinish listener;
	private ArrayList<ImageInfo> images;

	public ImageScannerImpl(ArrayList<ImageInfo> images) {
		this.images = images;
	}
	
	@Override
	public void startScan(final Context context, LoaderManager loaderManager,
			ImageScanner.OnScanImageFinish listener) {
		this.listener = listener;
		// initLoader with an id that already has a loader reuses that loader and delivers its data
		// again instead of querying anew.
		final int id = 1000;
		loaderManager.initLoader(id, null, new LoaderManager.LoaderCallbacks<Cursor>() {
			@Override
			public Loader<Cursor> onCreateLoader(int id, Bundle data) {
				Log.info(TAG, "-----onCreateLoader-----");
				CursorLoader cursorLoader = new CursorLoader(context,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				return cursorLoader;
			}

			@Override
			public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
				loadFinished(loader,(Cursor)data);
			}
			
			private void loadFinished(Loader<Cursor> loader, Cursor data) {
				Log.info(TAG, "-----onLoadFinished-----");
				// An empty cursor reports null straight to the listener, skipping the handler;
				// toViewData maps null to null.
				if(data.getCount()==0){
					if(listener!=null){
						listener.onScanFinish(null);
					}
					return;
				}
				int columnIndex = data.getColumnIndex(MediaStore.Images.Media.DATA);
				data.moveToPosition(-1);
				ArrayList<File> pf = new ArrayList<File>();
				HashMap<String, ArrayList<File>> imgMap = new HashMap<String, ArrayList<File>>();
				while (data.moveToNext()) {
					String filePath = data.getString(columnIndex);
					File f = new File(filePath);
					File p = f.getParentFile();
					// pf keeps each distinct directory once while imgMap gathers files under that
					// directory's absolute path, which is the key toViewData uses to look folders
					// up.
					if (!pf.contains(p)) {
						pf.add(p);
					}
					String path = p.getAbsolutePath();
					ArrayList<File> ps = imgMap.get(path);
					if (ps == null) {
						ps = new ArrayList<File>();
						imgMap.put(path, ps);
					}
					ps.add(f);
				}
				// This sort replaces the query's bucket-name order; the sort is stable, so equal
				// times keep cursor order.
				sortByModifiedTime(pf);
				for (String key : imgMap.keySet()) {
					ArrayList<File> ps = imgMap.get(key);
					sortByModifiedTime(ps);
				}
				ImageScanResult result = new ImageScanResult();
				result.setFiles(pf);
				result.setFolderFiles(imgMap);
				Message msg = handler.obtainMessage();
				msg.obj = result;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onLoaderReset(Loader loader) {
				Log.info(TAG, "-----onLoaderReset-----");
			}
		});

	}
	private void sortByModifiedTime(List<File> files) {
		Collections.sort(files, new Comparator<File>() {
			public int compare(File f1, File f2) {
				// Newest first: if f1 was modified at 2000 and f2 at 1000, diff is 1000 and f1
				// sorts ahead; using only the sign avoids narrowing the long to an int.
				long diff = f1.lastModified() - f2.lastModified();
				if (diff > 0)
					return -1;
				else if (diff < 0)
					return 1;
				return 0;
			}
		});
	}
	
	@Override
	public AlbumViewData toViewData(Context context, ImageScanResult result) {
		AlbumViewData resultData = null;
		if (result != null) {
			List<File> files = result.getFiles();
			Map<String, ArrayList<File>> folderFiles = result.getFolderFiles();
			if (files != null && files.size() > 0 && folderFiles != null) {
				List<AlbumFolderInfo> allFolders = new ArrayList<AlbumFolderInfo>();
				AlbumFolderInfo allFolder = createAllFolder(context,folderFiles);
				if (allFolder != null) {
					allFolders.add(allFolder);
				}
				int size = files.size();
				for (int i = 0; i < size; i++) {
					File file = files.get(i);
					AlbumFolderInfo folderInfo = new AlbumFolderInfo();
					folderInfo.setName(file.getName());
					// Each entry of files is a directory, so its list's first element, the newest
					// image, becomes the cover.
					List<File> vFiles = folderFiles.get(file.getAbsolutePath());
					folderInfo.setCover(vFiles.get(0));
					List<ImageInfo> imageInfos = ImageInfo.fromFiles(vFiles, images);
					folderInfo.setImages(imageInfos);
					// Images are also appended to the all-images folder in directory order, newest
					// directory first.
					allFolder.getImages().addAll(imageInfos);
					allFolders.add(folderInfo);
				}
				resultData = new AlbumViewData();
				resultData.setFolders(allFolders);
			}
		}
		return resultData;
	}
	
	/**
	 * 获取所有文件夹(所有图片)
	 */
	private AlbumFolderInfo createAllFolder(Context context,Map<String, ArrayList<File>> allFolders) {
		AlbumFolderInfo allFolder = null;
		if (allFolders != null) {
			allFolder = new AlbumFolderInfo();
			allFolder.setName(context.getString(R.string.all_image));
			allFolder.setImages(new ArrayList<ImageInfo>());
			boolean setCover = true;
			// The cover comes from whichever directory the HashMap yields first, not necessarily
			// the newest image.
			for (String key : allFolders.keySet()) {
				List<File> imgs = allFolders.get(key);
				if (setCover) {
					allFolder.setCover(imgs.get(0));
					setCover = false;
				}
			}
		}
		return allFolder;
	}

}
