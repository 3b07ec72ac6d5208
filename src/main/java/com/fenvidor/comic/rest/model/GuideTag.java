/*
 * Holds a tag string with a checked flag. The constructor sets both, and the setters can change
 * either later.
 */
package com.fenvidor.comic.rest.model;

public class GuideTag {

    private String tag;
    private boolean isChecked;

    public GuideTag(String tag, boolean isChecked) {
        this.tag = tag;
        this.isChecked = isChecked;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getTag() {
        return tag;
    }

    public boolean isChecked() {
        return isChecked;
    }
}
