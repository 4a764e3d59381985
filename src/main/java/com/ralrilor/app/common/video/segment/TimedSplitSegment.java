/*
 * Plays one image through a TweenRotateFilter, set up with a start and end rotation, up to
 * splitPoint, and then through a HorizontalCutFilter2. draw rescales progress for whichever filter
 * applies. prepare initializes and bounds both filters only for non-empty bounds.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.HorizontalCutFilter2;
import com.ralrilor.app.common.ve.filter.TweenRotateFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class TimedSplitSegment extends ImageSegment2 {
    private TweenRotateFilter firstRenderer;
    /**
     * Span of progress that maps onto the cut filter's 0 to 1. With splitPoint 0.5, a secondScale
     * of 0.5 ends it exactly at progress 1.
     */
    private final float secondScale;
    private HorizontalCutFilter2 secondRenderer;
    private final float splitPoint;

    public TimedSplitSegment(int duration, float splitPoint, float rotateStart, float rotateEnd, int firstInterpolator, float secondScale, int secondInterpolator, int mode) {
        super(duration, mode);
        this.splitPoint = splitPoint;
        this.firstRenderer = new TweenRotateFilter(rotateStart, rotateEnd, getInterpolator(firstInterpolator));
        this.secondScale = secondScale;
        this.secondRenderer = new HorizontalCutFilter2(getInterpolator(secondInterpolator));
    }

    @Override
    public void draw(RenderContext renderContext, float progress, boolean isLooping) {
        renderContext.beginDraw();
        // The comparison is inclusive, so at progress equal to splitPoint the rotate filter gets
        // its full progress 1.
        if (progress <= this.splitPoint) {
            // With splitPoint 0.5, progress 0.25 gives the rotate filter 0.5. If splitPoint is 0,
            // progress 0 still takes this branch, and the float division 0 / 0 gives NaN.
            this.firstRenderer.draw(this.frameOutput.source.getTexture(), this.frameOutput.bounds, this.frameOutput.target, this.bounds, progress / this.splitPoint);
        } else {
            // With splitPoint 0.5 and secondScale 0.5, progress=0.75 gives the cut filter 0.5.
            progress = (progress - this.splitPoint) / this.secondScale;
            this.secondRenderer.draw(this.frameOutput.source.getTexture(), this.frameOutput.bounds, this.frameOutput.target, this.bounds, progress);
        }
        renderContext.endDraw();
    }

    @Override
    public boolean prepare() {
        if (!this.bounds.isEmpty()) {
            this.firstRenderer.initialize();
            this.firstRenderer.setBounds((int) this.bounds.left, (int) this.bounds.top, (int) this.bounds.right, (int) this.bounds.bottom);
            this.secondRenderer.initialize();
            this.secondRenderer.setBounds((int) this.bounds.left, (int) this.bounds.top, (int) this.bounds.right, (int) this.bounds.bottom);
        }
        return true;
    }
}
