/*
 * Mutable width and height pair that CameraStore serialises to and from JSON with Gson, so the
 * field names width and height become the stored keys.
 */
package com.ralrilor.app.common.av.effects;

public class PreviewSize {
    private int width;
    private int height;

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "GsonSize{" +
                "mWidth=" + width +
                ", mHeight=" + height +
                '}';
    }
}
