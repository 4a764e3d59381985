/*
 * Draws a segment by feeding progress into a ScaleFadeFilter built from a float array; prepare
 * sizes the filter to the segment bounds, and the one-argument constructor supplies overlay 0 and
 * a default array.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.ScaleFadeFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

/**
 * 用给定颜色数组构建滤镜并绘制的片段
 */
public class SolidColorSegment2 extends MediaSegment {

    ScaleFadeFilter colorPainter;

    public SolidColorSegment2(int duration) {
        this(duration, 0, new float[] {1F, 0.85F, 0.78F, 1F});
    }

    public SolidColorSegment2(int duration, int overlay, float[] color) {
        super(duration, overlay);
        colorPainter = new ScaleFadeFilter(color);
    }

    @Override
    public void draw(RenderContext ctx, float progress, boolean isLooping) {
        // The raw progress goes straight to the filter, with no phase mapping.
        drawAll(ctx, colorPainter, progress);
    }


    @Override
    public boolean prepare() {
        // As in the other segments, empty bounds skip initialization but still report success.
        if(!this.bounds.isEmpty()) {
            colorPainter.initialize();
            colorPainter.setBounds((int)bounds.left, (int) bounds.top, (int) bounds.right, (int)bounds.bottom);
        }
        return true;
    }
}
