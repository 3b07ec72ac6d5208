package com.lorvonor;

/**
 * Where the highlighted view stands: its top-left corner and its size, in the overlay's pixels.
 */
public class ViewInfo {
    public int x;
    public int y;
    public int width;
    public int height;
}
