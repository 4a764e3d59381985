package com.ralrilor.app.common.ve.filter;

import com.ralrilor.app.common.ve.motion.Curve;

/**
 * Draws the segment's first photo over the frame, moved, turned and scaled by the keyframe curves
 * set on it (FullScreenFilter). This plain form stores the lattice layout without using it.
 */
public class LatticeMoveFilter extends FullScreenFilter {
    private final int partition;
    private final boolean horizontal;
    private final boolean staggered;
    private final Curve curve;

    public LatticeMoveFilter(int partition, boolean horizontal, boolean staggered, Curve curve) {
        super(true);
        this.partition = partition;
        this.horizontal = horizontal;
        this.staggered = staggered;
        this.curve = curve;
    }
}
