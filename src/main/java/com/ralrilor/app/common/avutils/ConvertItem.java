package com.ralrilor.app.common.avutils;

/**
 * One overlay image (a PNG file) placed at x, y with the given size in the input clip's pixels.
 */
public class ConvertItem {
    public final String imagePath;
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public ConvertItem(String imagePath, int x, int y, int width, int height) {
        this.imagePath = imagePath;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
