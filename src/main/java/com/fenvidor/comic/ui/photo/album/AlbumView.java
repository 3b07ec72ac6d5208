/*
 * Receives folder picks, image picks and the loaded folder list.
 */
package com.fenvidor.comic.ui.photo.album;

public interface AlbumView {
	void onFolderSelected(AlbumFolderInfo folderInfo);
	void onImageSelected(ImageInfo imageInfo);
	void onFoldersLoaded(AlbumViewData albumViewData);
}
