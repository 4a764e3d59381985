package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.HorizontalCutFilter2;
import com.ralrilor.app.common.ve.filter.TweenRotateFilter;

/**
 * Draws one frame with a tween rotate up to splitPoint and a horizontal cut after it.
 */
public class TimedSplitSegment extends ImageSegment2 {
    private TweenRotateFilter firstRenderer;
    private final float secondScale;
    private HorizontalCutFilter2 secondRenderer;
    private final float splitPoint;

    public TimedSplitSegment(int i, float f, float f2, float f3, int i2, float f4, int i3, int i4) {
        super(i, i4);
        this.splitPoint = f;
        // f2 and f3 go to the rotate filter along with the interpolator picked by i2.
        this.firstRenderer = new TweenRotateFilter(f2, f3, getInterpolator(i2));
        this.secondScale = f4;
        this.secondRenderer = new HorizontalCutFilter2(getInterpolator(i3));
    }

    @Override
    public void draw(com.ralrilor.app.common.ve.shader.RenderContext renderContext, float f, boolean z) {
        renderContext.beginDraw();
        // The comparison is inclusive, so at f equal to splitPoint the rotate filter gets its full
        // progress 1.
        if (f <= this.splitPoint) {
            this.firstRenderer.draw(this.frameOutput.source.getTexture(), this.frameOutput.bounds, this.frameOutput.target, this.bounds, f / this.splitPoint);
        } else {
            // With splitPoint 0.5 and secondScale 0.5, f=0.75 gives the cut filter 0.5.
            f = (f - this.splitPoint) / this.secondScale;
            this.secondRenderer.draw(this.frameOutput.source.getTexture(), this.frameOutput.bounds, this.frameOutput.target, this.bounds, f);
        }
        renderContext.endDraw();
    }

    @Override
    public boolean isEmpty() {
        // Both filters are set up together, so either branch of draw can run.
        if (!this.bounds.isEmpty()) {
            this.firstRenderer.initialize();
            this.firstRenderer.setBounds((int) this.bounds.left, (int) this.bounds.top, (int) this.bounds.right, (int) this.bounds.bottom);
            this.secondRenderer.initialize();
            this.secondRenderer.setBounds((int) this.bounds.left, (int) this.bounds.top, (int) this.bounds.right, (int) this.bounds.bottom);
        }
        return true;
    }
}
