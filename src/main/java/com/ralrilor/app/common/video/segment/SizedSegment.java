package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.MatrixMaskTransition;

public class SizedSegment extends MediaSegment {
    private final MatrixMaskTransition effect;

    public SizedSegment(int i, int i2) {
        // The third argument defaults to 0.
        this(i, i2, 0);
    }

    @Override
    public void draw(com.ralrilor.app.common.ve.shader.RenderContext renderContext, float f, boolean z) {
        drawAll(renderContext, this.effect, f);
    }

    @Override
    public boolean isEmpty() {
        if (!this.bounds.isEmpty()) {
            // The output size is set before initialize and setBounds are called.
            this.effect.setOutputSize(getDefaultRate(), getFrameRate());
            this.effect.initialize();
            this.effect.setBounds((int) this.bounds.left, (int) this.bounds.top, (int) this.bounds.right, (int) this.bounds.bottom);
        }
        return true;
    }

    public SizedSegment(int i, int i2, int i3) {
        super(i, i3);
        // i goes both to the superclass and to the transition, and i2 only to the transition.
        this.effect = new MatrixMaskTransition(i, i2);
    }
}
