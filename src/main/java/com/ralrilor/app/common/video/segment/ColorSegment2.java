/*
 * Fills the segment's bounds with one color: a RoundRectRenderer built from the color and a float
 * array is handed to the base class's drawAll on each frame, and prepare initializes and sizes
 * that renderer only when bounds are non-empty.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.RoundRectRenderer;
import com.ralrilor.app.common.ve.shader.RenderContext;

/**
 * Segment that fills its bounds with a single color.
 */
public class ColorSegment2 extends MediaSegment {
    private int color;
    RoundRectRenderer colorRenderer;

    public int getColor() {
        return color;
    }

    public ColorSegment2(int duration, int color) {
        this(duration, 0, new float[]{1, 0.85f, 0.78f, 1f}, color);
    }

    public ColorSegment2(int duration, int mode, float[] data, int color) {
        super(duration, mode);
        this.color = color;
        colorRenderer = new RoundRectRenderer(data, color);
    }

    @Override
    public void draw(RenderContext renderContext, float progress, boolean isLooping) {
        drawAll(renderContext, colorRenderer, progress);
    }

    @Override
    public boolean prepare() {
        if (!bounds.isEmpty()) {
            colorRenderer.initialize();
            // Float bounds are truncated to int, so a left of 10.7 becomes 10; with empty bounds
            // nothing is initialized, yet true is still returned.
            colorRenderer.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
