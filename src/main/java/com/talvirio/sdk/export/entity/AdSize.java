package com.talvirio.sdk.export.entity;

public class AdSize {
    private int width;
    private int height;
    private int fixedSize;

    /**
     * In dp. A fixed size (TelnonoAdFetcher.bannerSize(fixedSize)) stands for a standard one: 1 a
     * 320x50 banner, 3 a 300x250 medium rectangle; a size set by width and height is itself.
     */
    public int getWidth() {
        if (width <= 0 && fixedSize == 1) {
            return 320;
        }
        if (width <= 0 && fixedSize == 3) {
            return 300;
        }
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        if (height <= 0 && fixedSize == 1) {
            return 50;
        }
        if (height <= 0 && fixedSize == 3) {
            return 250;
        }
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFixedSize(int fixedSize) {
        this.fixedSize = fixedSize;
    }

    public boolean isEmpty() {
        return width <= 0 && height <= 0 && fixedSize <= 0;
    }
}
