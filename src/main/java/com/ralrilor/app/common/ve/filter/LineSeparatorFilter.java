package com.ralrilor.app.common.ve.filter;

/**
 * Draws the segment's first photo over the frame, moved, turned and scaled by the keyframe curves
 * set on it (FullScreenFilter).
 */
public class LineSeparatorFilter extends FullScreenFilter {

    public LineSeparatorFilter() {
        super(true);
    }
}
