/*
 * Crop settings that always give a fixed 1:1 aspect and a 400 by 400 output, since no field can be
 * changed once the object exists.
 */
package com.fenvidor.comic.ui.photo;

public class SimpleCrop implements ICrop {
    private boolean fixedAspect = true;
    private int aspectX = 1;
    private int aspectY = 1;
    private int outputWidth = 400;
    private int outputHeight = 400;

    @Override
    public boolean isFixedAspect() {
        return fixedAspect;
    }

    @Override
    public int getAspectX() {
        return aspectX;
    }

    @Override
    public int getAspectY() {
        return aspectY;
    }

    @Override
    public int getOutputWidth() {
        return outputWidth;
    }

    @Override
    public int getOutputHeight() {
        return outputHeight;
    }
}
