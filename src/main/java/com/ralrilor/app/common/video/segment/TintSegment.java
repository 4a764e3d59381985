package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.filter.ZoomAnimation;

public class TintSegment extends PlainSegment2 {
    private Easing colorSpec;
    private ZoomAnimation renderer;
    private float startValue;
    private float endValue;

    public TintSegment(int i, float f, float f2, int i2) {
        // 0 fills the superclass argument, and i2 becomes the interpolator id.
        this(i, f, f2, 0, i2);
    }

    @Override
    public void draw(com.ralrilor.app.common.ve.shader.RenderContext renderContext, float f, boolean z) {
        // Relies on the renderer that prepare creates, so prepare has to run before the first
        // draw.
        this.renderer.applyZoom(renderContext, this.frameOutput.source, this.frameOutput.target, this.bounds, f);
    }

    @Override
    public boolean isEmpty() {
        // Built only on the first prepare. Later calls keep that instance and its start, end and
        // easing.
        if (this.renderer == null) {
            this.renderer = new ZoomAnimation(this.startValue, this.endValue, this.colorSpec);
        }
        return true;
    }

    public TintSegment(int i, float f, float f2, int i2, int i3) {
        super(i, i2);
        this.startValue = f;
        this.endValue = f2;
        this.colorSpec = getInterpolator(i3);
    }
}
