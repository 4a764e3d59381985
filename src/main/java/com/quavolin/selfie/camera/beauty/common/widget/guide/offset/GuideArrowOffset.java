package com.quavolin.selfie.camera.beauty.common.widget.guide.offset;

/** The offset of a tip that points at its anchor with an arrow. */
public class GuideArrowOffset extends GuideOffset {

    public GuideArrowOffset(int arrowOffsetX) {
        this(arrowOffsetX, 0);
    }

    public GuideArrowOffset(int arrowOffsetX, int offsetY) {
        super(arrowOffsetX, offsetY);
    }
}
