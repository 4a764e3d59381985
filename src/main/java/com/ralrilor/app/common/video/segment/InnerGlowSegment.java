/*
 * Draws one glow frame through an inner glow filter, driven by a keyframe map of five curve
 * configs: three per-channel color curves in one entry, curves named hue and sat, an offset curve
 * and a stepped mix curve. Both constructors store a map and call initLayers, which registers the
 * glow drawable and creates the filter. loadFrames then appends that drawable as an item, prepare
 * sizes the filter, and draw applies the map at the given progress. The map is either built here
 * or supplied by the caller.
 */
package com.ralrilor.app.common.video.segment;

import android.graphics.PointF;

import com.ralrilor.app.common.ve.R;
import com.ralrilor.app.common.ve.filter.InnerGlowFilter;
import com.ralrilor.app.common.ve.gl.LayoutMath;
import com.ralrilor.app.common.ve.motion.CompositeCurve;
import com.ralrilor.app.common.ve.motion.DampedSineCurve;
import com.ralrilor.app.common.ve.motion.PolylineCurve;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;
import com.ralrilor.app.common.ve.shader.RenderContext;

import java.util.ArrayList;
import java.util.List;

public class InnerGlowSegment extends MediaSegment {

    /**
     * Created in initLayers and sized in prepare. draw passes it to drawWithKeyframes with the
     * curve map.
     */
    private InnerGlowFilter cache;
    /**
     * Final, so it is set exactly once by a constructor: either the map chooseCurves returns or
     * the caller's map, used as is.
     */
    private final KeyframeMap curves;

    /**
     * The superclass always receives 0 here. preset is only passed to chooseCurves.
     */
    public InnerGlowSegment(int duration, int preset) {
        super(duration, 0);
        curves = chooseCurves(preset);
        initLayers();
    }

    /**
     * Each call creates new curve objects, configs and a new map, so separate segments never share
     * one built here.
     */
    public static KeyframeMap buildGlowCurves() {
        // All three color curves share the same thirteen time points. rc repeats 197, 255, 253, 65
        // starting at 0, 0.3147222 and 0.6666667, then holds 65 at 1.0.
        PolylineCurve rc = new PolylineCurve(
                new PointF(0.0f, LayoutMath.normalizeColor(197)),
                new PointF(0.07416666f, LayoutMath.normalizeColor(255)),
                new PointF(0.14805555f, LayoutMath.normalizeColor(253)),
                new PointF(0.23138888f, LayoutMath.normalizeColor(65)),
                new PointF(0.3147222f, LayoutMath.normalizeColor(197)),
                new PointF(0.39805555f, LayoutMath.normalizeColor(255)),
                new PointF(0.49083334f, LayoutMath.normalizeColor(253)),
                new PointF(0.5833333f, LayoutMath.normalizeColor(65)),
                new PointF(0.6666667f, LayoutMath.normalizeColor(197)),
                new PointF(0.75f, LayoutMath.normalizeColor(255)),
                new PointF(0.8425f, LayoutMath.normalizeColor(253)),
                new PointF(0.93527776f, LayoutMath.normalizeColor(65)),
                new PointF(1.0f, LayoutMath.normalizeColor(65)));
        // gc repeats 65, 97, 253, 141 over its first two cycles, but its third cycle reads 65, 97,
        // 141, 141 before ending at 65.
        PolylineCurve gc = new PolylineCurve(
                new PointF(0.0f, LayoutMath.normalizeColor(65)),
                new PointF(0.07416666f, LayoutMath.normalizeColor(97)),
                new PointF(0.14805555f, LayoutMath.normalizeColor(253)),
                new PointF(0.23138888f, LayoutMath.normalizeColor(141)),
                new PointF(0.3147222f, LayoutMath.normalizeColor(65)),
                new PointF(0.39805555f, LayoutMath.normalizeColor(97)),
                new PointF(0.49083334f, LayoutMath.normalizeColor(253)),
                new PointF(0.5833333f, LayoutMath.normalizeColor(141)),
                new PointF(0.6666667f, LayoutMath.normalizeColor(65)),
                new PointF(0.75f, LayoutMath.normalizeColor(97)),
                new PointF(0.8425f, LayoutMath.normalizeColor(141)),
                new PointF(0.93527776f, LayoutMath.normalizeColor(141)),
                new PointF(1.0f, LayoutMath.normalizeColor(65)));
        // bc alternates pairs of 255 and 65, opening with a single 255 at 0 and closing with a
        // pair of 255 at the end.
        PolylineCurve bc = new PolylineCurve(
                new PointF(0.0f, LayoutMath.normalizeColor(255)),
                new PointF(0.07416666f, LayoutMath.normalizeColor(65)),
                new PointF(0.14805555f, LayoutMath.normalizeColor(65)),
                new PointF(0.23138888f, LayoutMath.normalizeColor(255)),
                new PointF(0.3147222f, LayoutMath.normalizeColor(255)),
                new PointF(0.39805555f, LayoutMath.normalizeColor(65)),
                new PointF(0.49083334f, LayoutMath.normalizeColor(65)),
                new PointF(0.5833333f, LayoutMath.normalizeColor(255)),
                new PointF(0.6666667f, LayoutMath.normalizeColor(255)),
                new PointF(0.75f, LayoutMath.normalizeColor(65)),
                new PointF(0.8425f, LayoutMath.normalizeColor(65)),
                new PointF(0.93527776f, LayoutMath.normalizeColor(255)),
                new PointF(1.0f, LayoutMath.normalizeColor(255)));

        List<SegmentCurveConfig> configs = new ArrayList<>();
        // Config type 19 carries all three channel curves together as one entry.
        SegmentCurveConfig config = new SegmentCurveConfig(19);
        config.setChannelCurves(rc, gc, bc);
        configs.add(config);

        List<CompositeCurve.CurveSegment> segments = new ArrayList<>();
        // The hue curve splits at 0.07416666, the first color time point. Before it, a straight
        // ramp runs from normalizeHalfCircle(48) to normalizeHalfCircle(360); after it, a damped
        // sine covers the rest of the span.
        segments.add(new CompositeCurve.CurveSegment(
                0, 0.07416666f,
                new PolylineCurve(new PointF(0f, LayoutMath.normalizeHalfCircle(48)), new PointF(1f, LayoutMath.normalizeHalfCircle(360)))));
        segments.add(new CompositeCurve.CurveSegment(
                0.07416666f, 1,
                new DampedSineCurve(0.2f, 8, 20f)));
        CompositeCurve hue = new CompositeCurve(segments);
        config = new SegmentCurveConfig(1);
        config.setPreCurve(hue);
        configs.add(config);

        segments = new ArrayList<>();
        // Uses the same split as hue but ramps from normalizeHalfCircle(435) to
        // normalizeHalfCircle(360). It then switches to a damped sine with a smaller first
        // argument and a negated third.
        segments.add(new CompositeCurve.CurveSegment(
                0, 0.07416666f,
                new PolylineCurve(new PointF(0f, LayoutMath.normalizeHalfCircle(435)), new PointF(1f, LayoutMath.normalizeHalfCircle(360)))));
        segments.add(new CompositeCurve.CurveSegment(
                0.07416666f, 1,
                new DampedSineCurve(0.025f, 8, -20f)));
        CompositeCurve sat = new CompositeCurve(segments);
        config = new SegmentCurveConfig(2);
        config.setPreCurve(sat);
        configs.add(config);

        // Starts at -12, reaches 0 at the same 0.07416666 split, and stays at 0 to the end.
        PolylineCurve dx = new PolylineCurve(new PointF(0, -12), new PointF(0.07416666f, 0), new PointF(1f, 0));
        config = new SegmentCurveConfig(5);
        config.setPreCurve(dx);
        configs.add(config);

        // Steps between 1 and 0 over the early span. For example, it holds 1 until 0.009166666, is
        // 0 from 0.012222222 to 0.05, and stays 0 from 0.21305555 until 1.
        PolylineCurve mix = new PolylineCurve(
                new PointF(0, 1),
                new PointF(0.009166666f, 1),
                new PointF(0.012222222f, 0),
                new PointF(0.05f, 0),
                new PointF(0.055555556f, 1),
                new PointF(0.0925f, 0),
                new PointF(0.1175f, 1),
                new PointF(0.12027778f, 1),
                new PointF(0.1575f, 0),
                new PointF(0.17027777f, 1),
                new PointF(0.17583333f, 1),
                new PointF(0.21305555f, 0),
                new PointF(1f, 0));
        config = new SegmentCurveConfig(18);
        config.setWeights(new float[]{1, 1, 1});
        config.setPreCurve(mix);
        configs.add(config);

        // Runs over all five configs, types 19, 1, 2, 5 and 18, so each one is marked to use its
        // composite curve.
        for (SegmentCurveConfig c : configs) {
            c.setUseCompositeCurve(true);
        }
        // One keyframe spanning the whole segment
        Keyframe keyframe = new Keyframe(0, 0, 1, configs);

        KeyframeMap map = new KeyframeMap();
        map.putKeyframe(keyframe);
        return map;
    }

    /**
     * Each call returns a freshly built map from buildGlowCurves.
     */
    private KeyframeMap chooseCurves(int preset) {
        if (preset != 1) {
            return buildGlowCurves();
        }
        return buildGlowCurves();
    }

    /**
     * Called by both constructors after curves is assigned. It registers R.drawable.innerglow
     * under page 2 with putPageRes, and loadFrames later looks up the same drawable with getFrame.
     */
    private void initLayers() {
        putPageRes(2, R.drawable.innerglow);
        cache = new InnerGlowFilter();
    }

    @Override
    public void loadFrames() {
        // The glow item is appended after whatever items super.loadFrames() produced.
        super.loadFrames();
        // Nothing is added when getFrame returns null. The items stay as super.loadFrames() left them.
        SegmentItem item = getFrame(R.drawable.innerglow);
        if (item != null) addItem(item);
    }

    @Override
    public void draw(RenderContext rc, float progress, boolean isLooping) {
        // The whole effect comes from the curve map applied at this progress, and isLooping is not
        // used.
        drawWithKeyframes(rc, cache, curves, progress);
    }

    @Override
    public boolean prepare() {
        // Empty bounds skip filter set-up but still return true. The float bounds are truncated
        // toward zero by the casts.
        if (!bounds.isEmpty()) {
            cache.initialize();
            cache.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }

    /**
     * Uses the caller's map instead of building one, and passes mode to the superclass.
     */
    public InnerGlowSegment(int duration, int mode, KeyframeMap curves) {
        // Unlike the preset constructor, mode reaches the superclass, and the caller's map is
        // stored without a copy.
        super(duration, mode);
        this.curves = curves;
        initLayers();
    }
}
