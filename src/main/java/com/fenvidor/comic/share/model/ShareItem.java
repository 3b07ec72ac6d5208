package com.fenvidor.comic.share.model;

/**
 * One platform entry of the share dialog: its icon, its label and the share SDK platform name.
 */
public class ShareItem {

    public final int iconRes;
    public final int titleRes;
    public final String platformName;
    private boolean disabled;

    public ShareItem(int iconRes, int titleRes, String platformName) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.platformName = platformName;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
