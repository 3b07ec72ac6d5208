/*
 * Carries the folder list that ImageScanner.toViewData returns for the album screen.
 */
package com.fenvidor.comic.ui.photo.album;

import java.util.List;

public class AlbumViewData {
	private List<AlbumFolderInfo> folders;

	public List<AlbumFolderInfo> getFolders() {
		return folders;
	}

	public void setFolders(List<AlbumFolderInfo> folders) {
		this.folders = folders;
	}
}
