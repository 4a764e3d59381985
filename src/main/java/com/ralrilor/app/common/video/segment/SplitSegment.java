package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.FourCellRotateFilter;
import com.ralrilor.app.common.ve.filter.HorizontalCutFilter2;

/**
 * Draws one frame with a horizontal cut before splitPoint and a four-cell rotate from splitPoint
 * on.
 */
public class SplitSegment extends ImageSegment2 {
    private HorizontalCutFilter2 firstRenderer;
    private float secondScale;
    private FourCellRotateFilter secondRenderer;
    private float splitPoint;

    public SplitSegment(int i, float f, int i2, float f2, int i3, int i4) {
        super(i, i4);
        this.splitPoint = f;
        this.firstRenderer = new HorizontalCutFilter2(getInterpolator(i2));
        this.secondScale = f2;
        this.secondRenderer = new FourCellRotateFilter(getInterpolator(i3));
    }

    @Override
    public void draw(com.ralrilor.app.common.ve.shader.RenderContext renderContext, float f, boolean z) {
        renderContext.beginDraw();
        // With splitPoint 0.4 and secondScale 0.6, f=0.2 gives the cut filter 0.5. At f exactly
        // 0.4 the rotate filter starts at 0.
        if (f < this.splitPoint) {
            this.firstRenderer.draw(this.frameOutput.source.getTexture(), this.frameOutput.bounds, this.frameOutput.target, this.bounds, f / this.splitPoint);
        } else {
            // secondScale divides the span after splitPoint. With splitPoint 0.4 and secondScale
            // 0.6, f=0.7 gives 0.5.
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
