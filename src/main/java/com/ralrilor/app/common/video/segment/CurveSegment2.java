/*
 * Renders the segment's items in two passes: first a glow filter over all items, then a trail
 * filter driven by a two-keyframe path. The constructor builds both filters and the path. Prepare
 * sets up both filters for the segment bounds, and draw uses them on each frame, so prepare must
 * succeed before draw has initialized filters to work with.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.AlphaFilter2;
import com.ralrilor.app.common.ve.filter.FullScreenFilter;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;
import com.ralrilor.app.common.ve.shader.RenderContext;

import java.util.ArrayList;
import java.util.List;

public class CurveSegment2 extends MediaSegment {
    private FullScreenFilter glow;
    private AlphaFilter2 trail;
    private KeyframeMap path;

    public CurveSegment2(int duration) {
        this(duration, 0);
    }

    public CurveSegment2(int duration, int mode) {
        super(duration, mode);
        glow = new FullScreenFilter(true);
        trail = new AlphaFilter2();

        // The first keyframe, spanning 0 to 0.3752345, carries two curve configs of types 8 and
        // 12, each set with a linear curve. The second keyframe gets an empty list, so it holds no
        // configs.
        List<SegmentCurveConfig> ca = new ArrayList<>();
        SegmentCurveConfig c0 = new SegmentCurveConfig(8);
        c0.setLinearCurve(1f, 1.83f);
        ca.add(c0);

        c0 = new SegmentCurveConfig(12);
        c0.setLinearCurve(0.45f, 0f);
        ca.add(c0);
        Keyframe first = new Keyframe(0, 0, 0.3752345f, ca);

        Keyframe second = new Keyframe(1, 0.3752345f, 1f, new ArrayList<SegmentCurveConfig>());

        KeyframeMap kx = new KeyframeMap();
        kx.putKeyframe(first);
        kx.putKeyframe(second);
        this.path = kx;
    }

    @Override
    public void draw(RenderContext rc, float progress, boolean isLooping) {
        // Glow runs first and the keyframe-driven trail pass second, both over the same item list,
        // so within each frame the trail is issued after the glow.
        drawItems(rc, glow, getItems(), progress);
        drawKeyframeItems(rc, trail, getItems(), path, progress);
    }

    @Override
    public boolean prepare() {
        // Unlike the sibling segments, this returns false for empty bounds and leaves both filters
        // uninitialized. Casts truncate toward zero, so 10.9 becomes 10.
        if (bounds.isEmpty()) return false;
        trail.initialize();
        trail.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        glow.initialize();
        glow.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        return true;
    }
}
