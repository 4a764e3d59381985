/*
 * Builds a MatrixFilter on the simple fragment shader whose drawSegments hook is empty, so this
 * override issues no draw calls itself.
 */
package com.ralrilor.app.common.ve.filter;

import com.ralrilor.app.common.video.segment.SegmentItem;

import java.util.List;

public class PassThroughSegmentFilter extends MatrixFilter {

    public PassThroughSegmentFilter() {
        super("simple.fsh", true);
    }

    @Override
    protected void drawSegments(List<SegmentItem> segments, float[] verticeCoords) { }
}
