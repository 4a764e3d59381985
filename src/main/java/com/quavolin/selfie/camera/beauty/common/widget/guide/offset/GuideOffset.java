package com.quavolin.selfie.camera.beauty.common.widget.guide.offset;

/** How far a guide tip is moved from its place next to the anchor, in pixels. */
public class GuideOffset {

    public final int offsetX;
    public final int offsetY;

    public GuideOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
