/*
 * Plays one image through two filters in turn: a HorizontalCutFilter2 before splitPoint and a
 * FourCellRotateFilter from splitPoint on. draw rescales the segment progress into each filter's
 * own 0 to 1 range. prepare initializes and bounds both filters only when the bounds are
 * non-empty.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.FourCellRotateFilter;
import com.ralrilor.app.common.ve.filter.HorizontalCutFilter2;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class SplitSegment extends ImageSegment2 {
    private HorizontalCutFilter2 firstRenderer;
    /**
     * Span of progress that the rotate filter's 0 to 1 covers. If splitPoint plus secondScale is
     * below 1, the filter gets values above 1 near the end, for example 1.2 at progress 1 with 0.4
     * and 0.5.
     */
    private float secondScale;
    private FourCellRotateFilter secondRenderer;
    /**
     * Progress at which draw moves from the cut filter to the rotate filter.
     */
    private float splitPoint;

    public SplitSegment(int duration, float splitPoint, int firstInterpolator, float secondScale, int secondInterpolator, int mode) {
        super(duration, mode);
        this.splitPoint = splitPoint;
        this.firstRenderer = new HorizontalCutFilter2(getInterpolator(firstInterpolator));
        this.secondScale = secondScale;
        this.secondRenderer = new FourCellRotateFilter(getInterpolator(secondInterpolator));
    }

    @Override
    public void draw(RenderContext renderContext, float progress, boolean isLooping) {
        renderContext.beginDraw();
        // With splitPoint 0.4 and secondScale 0.6, progress=0.2 gives the cut filter 0.5. At
        // progress exactly 0.4 the rotate filter starts at 0.
        if (progress < this.splitPoint) {
            // progress / splitPoint stretches the range 0 to splitPoint onto 0 to 1.
            this.firstRenderer.draw(this.frameOutput.source.getTexture(), this.frameOutput.bounds, this.frameOutput.target, this.bounds, progress / this.splitPoint);
        } else {
            // secondScale divides the span after splitPoint. With splitPoint 0.4 and secondScale
            // 0.6, progress=0.7 gives 0.5.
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
            // Both filters are set up here, so either branch can run on any frame.
            this.secondRenderer.initialize();
            this.secondRenderer.setBounds((int) this.bounds.left, (int) this.bounds.top, (int) this.bounds.right, (int) this.bounds.bottom);
        }
        return true;
    }
}
