package com.quavolin.selfie.camera.beauty.render;

import java.nio.ByteBuffer;

/**
 * RGBA pixels read back from a texture, top row first, width * height * 4 bytes.
 */
public class PixelFrame {
    private final ByteBuffer buffer;
    private final int width;
    private final int height;

    public PixelFrame(ByteBuffer buffer, int width, int height) {
        this.buffer = buffer;
        this.width = width;
        this.height = height;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
