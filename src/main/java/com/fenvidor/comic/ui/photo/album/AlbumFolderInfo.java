/*
 * Holds one album folder: its cover file, its name and the images it contains, and can be
 * serialized. Two instances are equal when name, image list and cover all match, with null
 * matching only null. hashCode combines the same three fields, so equal folders hash alike.
 */
package com.fenvidor.comic.ui.photo.album;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class AlbumFolderInfo implements Serializable{
	private File cover;
	private String name;
	private List<ImageInfo> images;

	public File getCover() {
		return cover;
	}

	public void setCover(File cover) {
		this.cover = cover;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ImageInfo> getImages() {
		return images;
	}

	public void setImages(List<ImageInfo> images) {
		this.images = images;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		AlbumFolderInfo that = (AlbumFolderInfo) o;

		if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null)
			return false;
		if (getImages() != null ? !getImages().equals(that.getImages()) : that.getImages() != null)
			return false;
		return getCover() != null ? getCover().equals(that.getCover()) : that.getCover() == null;

	}

	@Override
	public int hashCode() {
		// Example: with all three fields null the result is 0, because each null contributes 0 and
		// 31 * 0 + 0 stays 0.
		int result = getName() != null ? getName().hashCode() : 0;
		result = 31 * result + (getImages() != null ? getImages().hashCode() : 0);
		result = 31 * result + (getCover() != null ? getCover().hashCode() : 0);
		return result;
	}
}
