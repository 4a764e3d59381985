/*
 * Draws a single image source through a TranslateFilter built from a segmented curve, a polyline
 * curve preset and two interpolators. The constructor builds the filter once. prepare initializes
 * it and sets its bounds only when the segment bounds are non-empty. draw passes the frame output
 * and progress to it between beginDraw and endDraw.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.TranslateFilter;
import com.ralrilor.app.common.ve.motion.PolylineCurve;
import com.ralrilor.app.common.ve.motion.SegmentedCurve;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class ComboSegment extends ImageSegment2 {
    private TranslateFilter renderer;

    /**
     * Delegates with mode 0 and mirror 1, so this short form always sets the filter's flag.
     */
    public ComboSegment(int duration, int curvePreset, int firstInterpolator, int secondInterpolator) {
        this(duration, 0, 1, curvePreset, firstInterpolator, secondInterpolator);
    }

    @Override
    public void draw(RenderContext renderContext, float progress, boolean isLooping) {
        renderContext.beginDraw();
        this.renderer.draw(this.frameOutput.source.getTexture(), this.frameOutput.bounds, this.frameOutput.target, this.bounds, progress);
        renderContext.endDraw();
    }

    @Override
    public boolean prepare() {
        if (!this.bounds.isEmpty()) {
            this.renderer.initialize();
            this.renderer.setBounds((int) this.bounds.left, (int) this.bounds.top, (int) this.bounds.right, (int) this.bounds.bottom);
        }
        return true;
    }

    public ComboSegment(int duration, int mode, int mirror, int curvePreset, int firstInterpolator, int secondInterpolator) {
        super(duration, mode);
        // Only mirror == 1 sets the flag, and any other value clears it.
        this.renderer = new TranslateFilter(mirror == 1, new SegmentedCurve(), new PolylineCurve(curvePreset), getInterpolator(firstInterpolator), getInterpolator(secondInterpolator));
    }
}
