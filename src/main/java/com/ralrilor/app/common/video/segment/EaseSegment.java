/*
 * Turns an int type into a KeyframeMap of curve settings and draws the segment's items through an
 * AlphaFilter3 driven by that map. The constructor picks the map once through createCurveFor. Each
 * draw passes the map and the current progress to drawWithKeyframes, and prepare initializes and
 * sizes the filter for non-empty bounds. Every factory builds one keyframe at index 0 spanning 0
 * to 1. It holds a config with id 2 set by setLinearCurve(0, -1) and a config with id 12 whose
 * piecewise curve gives the shape. The factories are static and return a new map on each call.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.AlphaFilter3;
import com.ralrilor.app.common.ve.curve.PowerInEasing;
import com.ralrilor.app.common.ve.motion.SegmentedCurve;
import com.ralrilor.app.common.ve.shader.RenderContext;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;

import java.util.ArrayList;
import java.util.List;

public class EaseSegment extends MediaSegment {
    /**
     * One filter instance serves every draw of this segment; prepare initializes it.
     */
    AlphaFilter3 stage = new AlphaFilter3();
    private KeyframeMap curve;

    public EaseSegment(int duration, int type) {
        this(duration, 0, type);
    }

    public EaseSegment(int duration, int totalDuration, int type) {
        super(duration, totalDuration);
        curve = createCurveFor(type);
    }

    /**
     * This is the only variant with a post curve, a PowerInEasing of 3 on config 2. Its config 12
     * is a single constant of 1.
     */
    public static KeyframeMap createLinear() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(2);
        config.setLinearCurve(0f, -1f);
        config.setPostCurve(new PowerInEasing(3f));
        configs.add(config);

        config = new SegmentCurveConfig(12);
        config.setPreCurve(new SegmentedCurve(1f));
        configs.add(config);

        Keyframe kf = new Keyframe(0, 0f, 1f, configs);
        KeyframeMap map = new KeyframeMap();
        map.putKeyframe(kf);
        return map;
    }

    public static KeyframeMap createBounce() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(2);
        config.setLinearCurve(0f, -1f);
        configs.add(config);

        // Config 12 holds 1 for the first half of progress and 0.6 for the second half.
        SegmentedCurve.Segment sg1 = new SegmentedCurve.Segment(0f, 0.5f, 1f);
        SegmentedCurve.Segment sg2 = new SegmentedCurve.Segment(0.5f, 1f, 0.6f);

        config = new SegmentCurveConfig(12);
        config.setPreCurve(new SegmentedCurve(sg1, sg2));
        configs.add(config);

        Keyframe kf = new Keyframe(0, 0f, 1f, configs);
        KeyframeMap map = new KeyframeMap();
        map.putKeyframe(kf);
        return map;
    }

    public static KeyframeMap createEaseIn() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(2);
        config.setLinearCurve(0f, -1f);
        configs.add(config);

        // Holds 0.6 for the first third, then 1 to the end.
        SegmentedCurve.Segment sg1 = new SegmentedCurve.Segment(0f, 1f / 3f, 0.6f);
        SegmentedCurve.Segment sg2 = new SegmentedCurve.Segment(1f / 3f, 1f, 1f);

        config = new SegmentCurveConfig(12);
        config.setPreCurve(new SegmentedCurve(sg1, sg2));
        configs.add(config);

        Keyframe kf = new Keyframe(0, 0f, 1f, configs);
        KeyframeMap map = new KeyframeMap();
        map.putKeyframe(kf);
        return map;
    }

    public static KeyframeMap createEaseOut() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(2);
        config.setLinearCurve(0f, -1f);
        configs.add(config);

        // Holds 0.6 up to 0.5, then 1 from 0.5 to 2/3, then 0.6 again to the end.
        SegmentedCurve.Segment sg1 = new SegmentedCurve.Segment(0f, 0.5f, 0.6f);
        SegmentedCurve.Segment sg2 = new SegmentedCurve.Segment(0.5f, 2f / 3f, 1f);
        SegmentedCurve.Segment sg3 = new SegmentedCurve.Segment(2f / 3f, 1f, 0.6f);

        config = new SegmentCurveConfig(12);
        config.setPreCurve(new SegmentedCurve(sg1, sg2, sg3));
        configs.add(config);

        Keyframe kf = new Keyframe(0, 0f, 1f, configs);
        KeyframeMap map = new KeyframeMap();
        map.putKeyframe(kf);
        return map;
    }

    public static KeyframeMap createEaseInOut() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(2);
        config.setLinearCurve(0f, -1f);
        configs.add(config);

        // Holds 1 up to 2/3, dips to 0.6 from 2/3 to 5/6, then returns to 1 until the end.
        SegmentedCurve.Segment sg1 = new SegmentedCurve.Segment(0f, 2f / 3f, 1f);
        SegmentedCurve.Segment sg2 = new SegmentedCurve.Segment(2f / 3f, 5f / 6f, 0.6f);
        SegmentedCurve.Segment sg3 = new SegmentedCurve.Segment(5f / 6f, 1f, 1f);

        config = new SegmentCurveConfig(12);
        config.setPreCurve(new SegmentedCurve(sg1, sg2, sg3));
        configs.add(config);

        Keyframe kf = new Keyframe(0, 0f, 1f, configs);
        KeyframeMap map = new KeyframeMap();
        map.putKeyframe(kf);
        return map;
    }

    public static KeyframeMap createStepped() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(2);
        config.setLinearCurve(0f, -1f);
        configs.add(config);

        // The boundaries are multiples of 1/21 (0.04761905 = 1/21, 0.1904762 = 4/21 and so on).
        // There are five 0.6 windows, each 1/21 wide, starting at 0, 4/21, 7/21, 10/21 and 13/21.
        // The 1 windows between them are 3/21 wide for the first and 2/21 for the rest, and 1
        // holds from 14/21 to the end.
        SegmentedCurve.Segment sg1 = new SegmentedCurve.Segment(0f, 0.04761905f, 0.6f);
        SegmentedCurve.Segment sg2 = new SegmentedCurve.Segment(0.04761905f, 0.1904762f, 1f);
        SegmentedCurve.Segment sg3 = new SegmentedCurve.Segment(0.1904762f, 0.23809524f, 0.6f);
        SegmentedCurve.Segment sg4 = new SegmentedCurve.Segment(0.23809524f, 0.33333334f, 1f);
        SegmentedCurve.Segment sg5 = new SegmentedCurve.Segment(0.33333334f, 0.3809524f, 0.6f);
        SegmentedCurve.Segment sg6 = new SegmentedCurve.Segment(0.3809524f, 0.47619048f, 1f);
        SegmentedCurve.Segment sg7 = new SegmentedCurve.Segment(0.47619048f, 0.52380955f, 0.6f);
        SegmentedCurve.Segment sg8 = new SegmentedCurve.Segment(0.52380955f, 0.61904764f, 1f);
        SegmentedCurve.Segment sg9 = new SegmentedCurve.Segment(0.61904764f, 0.6666667f, 0.6f);
        SegmentedCurve.Segment sg10 = new SegmentedCurve.Segment(0.6666667f, 1f, 1f);

        config = new SegmentCurveConfig(12);
        config.setPreCurve(new SegmentedCurve(sg1, sg2, sg3, sg4, sg5, sg6, sg7, sg8, sg9, sg10));
        configs.add(config);

        Keyframe kf = new Keyframe(0, 0f, 1f, configs);
        KeyframeMap map = new KeyframeMap();
        map.putKeyframe(kf);
        return map;
    }

    /**
     * Ids 1 to 6 each pick a factory. Any other id, including 0 or a negative number, falls back
     * to the linear map, the same as id 1.
     */
    private KeyframeMap createCurveFor(int type) {
        switch (type) {
            case 1:
                return createLinear();
            case 2:
                return createBounce();
            case 3:
                return createEaseIn();
            case 4:
                return createEaseOut();
            case 5:
                return createEaseInOut();
            case 6:
                return createStepped();
        }
        return createLinear();
    }

    @Override
    public void draw(RenderContext renderContext, float progress, boolean isLooping) {
        // isLooping is ignored here; only the keyframe map and progress reach the filter.
        drawWithKeyframes(renderContext, stage, curve, progress);
    }

    @Override
    public boolean prepare() {
        // Initializes before setting bounds. With empty bounds the filter is left untouched, but
        // true is still returned.
        if (!bounds.isEmpty()) {
            stage.initialize();
            stage.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }

    @Override
    public int getItemCount() {
        // Reports two items whatever type was chosen.
        return 2;
    }
}
