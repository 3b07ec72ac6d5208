/*
 * Helpers for files on external storage: shortening file names for display, recognising APK files,
 * and resolving named storage folders, with app-private directories used when external storage is
 * not mounted.
 */
package com.fenvidor.library.downloader.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.fenvidor.library.downloader.DownloaderAgent;
import com.fenvidor.library.util.log.Log;

import java.io.File;

/**
 * @类名 FileUtil.java
 * @描述 操作SDcard文件的工具类
 */
public final class FileUtil {
	private FileUtil() {
	}

	private static final String KK_STORAGE_FILE_PATH = "/WX";

	// 文件根目录
	public static String SD_ROOT_PATH = Environment
			.getExternalStorageDirectory() + KK_STORAGE_FILE_PATH;
	// 正常情况下的sd卡
	public static String SDPATH;

	/**
	 * 判断SDCard是否挂载上
	 */
	private static boolean isSDCardMounted() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @函数 getAbbreviationsName 
	 * @参数 filePath 文件绝对路径
	 * @返回 String
	 * @描述 将长文件名称缩略显示（限制文件名称的显示长度）
	 */
	public static String getAbbreviationsName(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return "";
		}
		final int index = filePath.lastIndexOf("/");
		if (index < 0) {
			return "";
		}
		String result = "";
		try {
			result = filePath.substring(index + 1);
			// 将长文件名称缩略显示
			if (result.length() > 20) {
				int dotPos = result.lastIndexOf(".");
				if (dotPos < 0) {
					dotPos = result.length();
				}
				result = result.substring(0, 15) + "..."
						+ result.substring(dotPos - 5);
			}
			return result;
		} catch (Exception e) {
			if (Log.isDebug()) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * @函数 isApk 
	 * @param filePath 文件绝对路径
	 * @返回 boolean
	 * @描述 是否是APK文件
	 */
	public static boolean isApk(final String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return false;
		}
		int index = filePath.lastIndexOf(".");
		if (index < 0) {
			return false;
		}
		// Compares the lowercased suffix from the last dot, so "a.APK" matches but "a.apk.tmp"
		// does not.
		String post = filePath.substring(index);
		post = post.toLowerCase();
		return ".apk".equals(post);
	}
	
	/**
	 * Unlike the String overload, this also requires that the file exists and is a regular file.
	 */
	public static boolean isApk(File file) {
		return file != null && file.exists() && file.isFile()
				&& file.getName().toLowerCase().endsWith(".apk");
	}

	/**
	 * 获取默认的下载目录
	 */
	public static String getCommonPath() {
		return getStoragePath("Download");
	}

	/**
	 * 获取默认APK存放路径
	 * 
	 * @return String
	 */
	public static String getDefaultApkStoragePath() {
		return getStoragePath("Apks");
	}
	
	/**
	 * Builds SDPATH/name when external storage is mounted, otherwise asks the context for a
	 * private directory of that name; getCommonPath passes "Download" and getDefaultApkStoragePath
	 * passes "Apks".
	 */
	private static String getStoragePath(String name) {
		File file = null;
		if (isSDCardMounted()) {
			file = new File(SDPATH + File.separator + name);
		} else {
			file = DownloaderAgent.getInstance().getContext()
					.getDir(name, Context.MODE_PRIVATE);
		}
		// The result of mkdirs is ignored and a SecurityException is not rethrown, so the path is
		// returned either way.
		if (!file.exists()) {
			try {
				file.mkdirs();
			} catch (SecurityException e) {
				if (Log.isDebug()) {
					e.printStackTrace();
				}
			}
		}

		return file.getAbsolutePath();
	}

}
