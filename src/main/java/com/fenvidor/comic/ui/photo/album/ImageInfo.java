/*
 * Describes one picture in the album: its file, whether it is ticked, and a cached flag saying
 * whether it is a dynamic image. fromFiles turns scanned files into ImageInfo objects and carries
 * over earlier picks by matching absolute path. Equality covers the file and the selected flag but
 * not the cached flag.
 */
package com.fenvidor.comic.ui.photo.album;

import com.fenvidor.comic.util.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageInfo implements Serializable {

    private File file;
    private boolean selected;
    /**
     * Null until the background check has run, then true or false.
     */
    private Boolean dynamic = null;

    public ImageInfo() {
        selected = false;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Boolean getDynamic() {
        return dynamic;
    }

    public void setDynamic(Boolean dynamic) {
        this.dynamic = dynamic;
    }

    public String getDisplayName() {
        // Gives an empty string when there is no file or it cannot be read.
        return file != null && file.exists() && file.canRead() ? FileUtils.getDisplayName(file.getName()) : "";
    }

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ImageInfo imageInfo = (ImageInfo) o;

		return isSelected() == imageInfo.isSelected() && getFile().equals(imageInfo.getFile());
	}

	@Override
	public int hashCode() {
		int result = getFile().hashCode();
		result = 31 * result + (isSelected() ? 1 : 0);
		return result;
	}

    public static List<ImageInfo> fromFiles(List<File> files, ArrayList<ImageInfo> selectedImages) {
        List<ImageInfo> result;
        if (files != null) {
            result = new ArrayList<>();
            for (File f : files) {
                ImageInfo info = new ImageInfo();
                info.setFile(f);
				info.setSelected(false);
				// The loop stops at the first matching path, so the flag ends true when any
				// earlier pick has the same absolute path and false otherwise. Picks without a
				// file are skipped.
				if (selectedImages != null) {
					for (ImageInfo s : selectedImages) {
						if (s.getFile() != null) {
							String name = s.getFile().getAbsolutePath();
							boolean selected = name != null && name.equals(f.getAbsolutePath());
							info.setSelected(selected);
							if (selected) {
								break;
							}
						}
					}
				}
                result.add(info);
            }
        } else {
            // A null file list yields null, not an empty list.
            result = null;
        }
        return result;
    }
}
