package com.talvirio.sdk.export.entity;

public class AdSize {
    private int width;
    private int height;
    private int fixedSize;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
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
