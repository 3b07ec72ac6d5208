/*
 * Holds the outcome of an image scan: the flat list of image files, plus a map from a string key
 * to the files grouped under that key.
 */
package com.fenvidor.comic.ui.photo.album;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageScanResult {
	private List<File> files;
	private Map<String, ArrayList<File>> folderFiles;

	public List<File> getFiles() {
		return files;
	}

	public void setFiles(List<File> files) {
		this.files = files;
	}

	public Map<String, ArrayList<File>> getFolderFiles() {
		return folderFiles;
	}

	public void setFolderFiles(Map<String, ArrayList<File>> folderFiles) {
		this.folderFiles = folderFiles;
	}
}
