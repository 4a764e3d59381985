/*
 * Animates the segment in two phases split at a fraction s: a lattice move over the items up to s,
 * then a mask move on the second item alone. getItemCount reports the layer count given to the
 * constructor. Prepare sizes both filters to the bounds, and draw picks one filter and rescales
 * progress to run from 0 to 1 within that phase.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.LatticeMoveFilter;
import com.ralrilor.app.common.ve.filter.MaskMoveFilter;
import com.ralrilor.app.common.ve.motion.Curve;
import com.ralrilor.app.common.ve.shader.RenderContext;

import java.util.List;

public class DualLayerSegment extends MediaSegment {
    private int l = 1;
    private float s = 0.5f;
    private LatticeMoveFilter lm;
    private MaskMoveFilter mm;

    public DualLayerSegment(
            int duration,
            float split,
            int layers, int partition, boolean horizontal, boolean staggered,
            Curve curve,
            float bandWidth, float blur,
            float[] color, boolean reverse,
            Curve alphaCurve, int seg) {
        super(duration, seg);
        l = layers;
        s = split;
        lm = new LatticeMoveFilter(partition, horizontal, staggered, curve);
        mm = new MaskMoveFilter(bandWidth, blur, color, reverse, alphaCurve);
    }

    @Override
    public int getItemCount() {
        return l;
    }

    @Override
    public void draw(RenderContext rc, float progress, boolean isLooping) {
        List<SegmentItem> items = getItems();
        if (!allVisibleIn(rc, items)) return;
        rc.begin();
        // Progress before the split runs the lattice move, the rest the mask move on the second item
        if (progress < s) {
            // With s = 0.4, progress 0.2 gives the lattice move 0.2 / 0.4 = 0.5.
            lm.render(items, progress / s);
        } else {
            // Progress 0.7 gives the mask move (0.7 - 0.4) / 0.6 = 0.5. subList(1, 2) needs at
            // least two items, and s must stay below 1 so that the divisor is not zero.
            mm.render(items.subList(1, 2), (progress - s) / (1.0f - s));
        }
        rc.end();
    }

    @Override
    public boolean prepare() {
        // Empty bounds skip filter set-up, yet the method still reports true.
        if (!bounds.isEmpty()) {
            lm.initialize();
            lm.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            mm.initialize();
            mm.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
