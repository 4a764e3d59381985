package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.TranslateFilter;
import com.ralrilor.app.common.ve.motion.PolylineCurve;
import com.ralrilor.app.common.ve.motion.SegmentedCurve;

public class ComboSegment extends ImageSegment2 {
    private TranslateFilter renderer;

    public ComboSegment(int i, int i2, int i3, int i4) {
        // Passes 0 as the superclass argument and 1 as the flag, so the filter flag is true.
        this(i, 0, 1, i2, i3, i4);
    }

    @Override
    public void draw(com.ralrilor.app.common.ve.shader.RenderContext renderContext, float f, boolean z) {
        renderContext.beginDraw();
        this.renderer.draw(this.frameOutput.source.getTexture(), this.frameOutput.bounds, this.frameOutput.target, this.bounds, f);
        renderContext.endDraw();
    }

    @Override
    public boolean isEmpty() {
        // Filter setup is skipped for empty bounds, but prepare still returns true.
        if (!this.bounds.isEmpty()) {
            this.renderer.initialize();
            this.renderer.setBounds((int) this.bounds.left, (int) this.bounds.top, (int) this.bounds.right, (int) this.bounds.bottom);
        }
        return true;
    }

    public ComboSegment(int i, int i2, int i3, int i4, int i5, int i6) {
        super(i, i2);
        // Only i3 == 1 sets the flag, and any other value clears it. i4 builds the polyline, and
        // i5 and i6 pick the interpolators.
        this.renderer = new TranslateFilter(i3 == 1, new SegmentedCurve(), new PolylineCurve(i4), getInterpolator(i5), getInterpolator(i6));
    }
}
