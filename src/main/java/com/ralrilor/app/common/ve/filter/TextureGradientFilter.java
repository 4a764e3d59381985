package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.video.segment.SegmentItem;

import java.util.List;

/**
 * Clears the frame to the given colour (RGBA, 0..1), then draws the segment's first photo over it,
 * moved, turned and scaled by the keyframe curves set on it (FullScreenFilter).
 */
public class TextureGradientFilter extends FullScreenFilter {
    private final float[] color;

    public TextureGradientFilter(float[] color) {
        super(true);
        this.color = color;
    }

    @Override
    public void onDraw(List<SegmentItem> items, float... params) {
        if (color != null && color.length == 4) {
            GLES20.glClearColor(color[0], color[1], color[2], color[3]);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        super.onDraw(items, params);
    }
}
