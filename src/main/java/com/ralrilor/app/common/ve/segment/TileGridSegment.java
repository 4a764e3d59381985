/*
 * Renders a segment as an optional base pass through a GaussianBlurFilter6, followed by nine
 * TileSplitFilter passes, one for each tile index 0 to 8, and all passes are fed the same items
 * from getItems(). Each tile can carry its own KeyframeMap; a tile with a map goes through
 * drawKeyframeItems, and a tile without one goes through drawItems. The order array, filled by
 * setOrder, decides which tile index runs in each of the nine draw slots, and the enabled flag
 * decides whether the base pass runs first. prepare must find non-empty bounds before it
 * initializes all ten filters and gives them those bounds as integers. The static tileNInCurve,
 * tileNOutCurve and order builders return values shaped for the constructors' curve and order
 * parameters.
 */
package com.ralrilor.app.common.ve.segment;

import android.graphics.PointF;

import com.ralrilor.app.common.ve.motion.PolylineCurve;
import com.ralrilor.app.common.ve.filter.GaussianBlurFilter6;
import com.ralrilor.app.common.ve.filter.TileSplitFilter;
import com.ralrilor.app.common.ve.gl.LayoutMath;
import com.ralrilor.app.common.ve.shader.RenderContext;
import com.ralrilor.app.common.video.segment.MediaSegment;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Each tile's filter and curve are kept in separate numbered fields rather than arrays. Adding or
 * renumbering a tile therefore means changing the fields, the fourteen-argument constructor,
 * prepare and the switch in drawTileAt together.
 */
public class TileGridSegment extends MediaSegment {
    /**
     * Filter for the pass that runs before any tile. prepare initializes it and gives it bounds
     * alongside the nine tile filters.
     */
    private GaussianBlurFilter6 baseLayer;
    /**
     * Curve for the base pass; when it is null, draw falls back to drawAll on baseLayer. Both
     * shorter constructors always supply defaultBaseCurve here.
     */
    private KeyframeMap baseCurve;
    /**
     * Optional curve for tile 0; null makes drawTile use drawItems instead of drawKeyframeItems.
     * Each curveN below pairs with layerN in the same way.
     */
    private KeyframeMap curve0;
    /**
     * Built with index 0 in the constructor; the index given to each TileSplitFilter matches its
     * field number and its case in drawTileAt.
     */
    private TileSplitFilter layer0;
    private KeyframeMap curve1;
    private TileSplitFilter layer1;
    private KeyframeMap curve2;
    private TileSplitFilter layer2;
    private KeyframeMap curve3;
    private TileSplitFilter layer3;
    private KeyframeMap curve4;
    private TileSplitFilter layer4;
    private KeyframeMap curve5;
    private TileSplitFilter layer5;
    private KeyframeMap curve6;
    private TileSplitFilter layer6;
    private KeyframeMap curve7;
    private TileSplitFilter layer7;
    private KeyframeMap curve8;
    private TileSplitFilter layer8;
    // Order in which the nine tiles are drawn
    private int[] order = new int[9];
    /**
     * True only when the constructor receives exactly 1, so 0, 2 or any other int turns off the
     * base pass in draw while the tiles still draw.
     */
    private boolean enabled;


    /**
     * Builds a segment with mode 0, the identity order and no tile curves. Through the
     * twelve-argument constructor it also gets the base pass switched on with defaultBaseCurve.
     */
    public TileGridSegment(int duration) {
        this(duration, 0, defaultOrder(), null, null, null, null, null, null, null, null, null);
    }

    /**
     * Tile sequence that starts with 8, then 4, then 0. Passed as the order argument, it makes
     * draw run tile 8 in slot 0 and tile 1 in slot 8. A new array is built on every call.
     */
    public static int[] outTileOrder() {
        return new int[]{8, 4, 0, 2, 3, 5, 6, 7, 1};
    }

    /**
     * Draws one tile from the segment's current items. A non-null curve routes through
     * drawKeyframeItems with the time value, and a null one through drawItems; both receive the
     * same filter, so the curve is the only difference.
     */
    private void drawTile(RenderContext context, float time,
                          TileSplitFilter filter, KeyframeMap curve) {
        if (curve != null) {
            drawKeyframeItems(context, filter, getItems(), curve, time);
        } else {
            drawItems(context, filter, getItems(), time);
        }
    }

    /**
     * Maps a tile index taken from the order array to its fields. Indices outside 0 to 8 match no
     * case, so that slot draws nothing and no exception is raised.
     */
    private void drawTileAt(RenderContext context, float time, int index) {
        switch (index) {
            case 0:
                drawTile(context, time, layer0, curve0);
                break;
            case 1:
                drawTile(context, time, layer1, curve1);
                break;
            case 2:
                drawTile(context, time, layer2, curve2);
                break;
            case 3:
                drawTile(context, time, layer3, curve3);
                break;
            case 4:
                drawTile(context, time, layer4, curve4);
                break;
            case 5:
                drawTile(context, time, layer5, curve5);
                break;
            case 6:
                drawTile(context, time, layer6, curve6);
                break;
            case 7:
                drawTile(context, time, layer7, curve7);
                break;
            case 8:
                drawTile(context, time, layer8, curve8);
                break;
        }
    }

    /**
     * Returns a fresh array with the same tile sequence as outTileOrder, with 8 first and 1 last.
     */
    public static int[] inTileOrder() {
        return new int[]{8, 4, 0, 2, 3, 5, 6, 7, 1};
    }

    /**
     * Builds a one-keyframe map whose pre-curve is a three-point polyline: (0, 0), (0.4175, 0) and
     * (1, v), where v is LayoutMath.normalizeForLayout(506, 7, false). y is 0 at the first two
     * points and only the last point carries v. The keyframe gets the same four values as every
     * other tile curve built here.
     */
    public static KeyframeMap tile7OutCurve() {
        List<SegmentCurveConfig> configList = new ArrayList<>();
        SegmentCurveConfig curveConfig = new SegmentCurveConfig(2);
        PointF point0 = new PointF(0.0f, 0.0f);
        float x = 0.4175f;
        float y = 0.0f;
        PointF point1 = new PointF(x, y);
        PointF point2 = new PointF(1.0f, LayoutMath.normalizeForLayout(506.0f, 7, false));
        PolylineCurve curve = new PolylineCurve(point0, point1, point2);
        curveConfig.setPreCurve(curve);
        configList.add(curveConfig);

        KeyframeMap keyframeMap = new KeyframeMap();
        Keyframe keyframe0 = new Keyframe(0, 0, 1.0f, configList);
        keyframe0.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1.0f});
        keyframeMap.putKeyframe(keyframe0);
        return keyframeMap;
    }

    /**
     * Counterpart of tile7OutCurve: the polyline starts at (0, v) with the same v, reaches y 0 at
     * x 0.38833332 and stays at 0 to x 1. Its middle x differs from the out curve's 0.4175, so the
     * two polylines are not exact mirror images.
     */
    public static KeyframeMap tile7InCurve() {
        List<SegmentCurveConfig> configList = new ArrayList<>();
        SegmentCurveConfig curveConfig = new SegmentCurveConfig(2);
        PointF point0 = new PointF(0.0f, LayoutMath.normalizeForLayout(506.0f, 7, false));
        float x = 0.38833332f;
        float y = 0.0f;
        PointF point1 = new PointF(x, y);
        PointF point2 = new PointF(1.0f, 0.0f);
        PolylineCurve curve = new PolylineCurve(point0, point1, point2);
        curveConfig.setPreCurve(curve);
        configList.add(curveConfig);

        KeyframeMap keyframeMap = new KeyframeMap();
        Keyframe keyframe0 = new Keyframe(0, 0, 1.0f, configList);
        keyframe0.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1.0f});
        keyframeMap.putKeyframe(keyframe0);
        return keyframeMap;
    }

    /**
     * Same shape as tile7OutCurve, with v from normalizeForLayout(359, 4, false). In every builder
     * here that calls normalizeForLayout, the second argument equals the tile number.
     */
    public static KeyframeMap tile4OutCurve() {
        List<SegmentCurveConfig> configList = new ArrayList<>();
        SegmentCurveConfig curveConfig = new SegmentCurveConfig(2);
        PointF point0 = new PointF(0.0f, 0.0f);
        float x = 0.4175f;
        float y = 0.0f;
        PointF point1 = new PointF(x, y);
        PointF point2 = new PointF(1.0f, LayoutMath.normalizeForLayout(359.0f, 4, false));
        PolylineCurve curve = new PolylineCurve(point0, point1, point2);
        curveConfig.setPreCurve(curve);
        configList.add(curveConfig);

        KeyframeMap keyframeMap = new KeyframeMap();
        Keyframe keyframe0 = new Keyframe(0, 0, 1.0f, configList);
        keyframe0.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1.0f});
        keyframeMap.putKeyframe(keyframe0);
        return keyframeMap;
    }

    /**
     * Same shape as tile7InCurve, starting from the same v as tile4OutCurve, so the out curve's
     * end point and the in curve's start point share one y value.
     */
    public static KeyframeMap tile4InCurve() {
        List<SegmentCurveConfig> configList = new ArrayList<>();
        SegmentCurveConfig curveConfig = new SegmentCurveConfig(2);
        PointF point0 = new PointF(0.0f, LayoutMath.normalizeForLayout(359.0f, 4, false));
        float x = 0.38833332f;
        float y = 0.0f;
        PointF point1 = new PointF(x, y);
        PointF point2 = new PointF(1.0f, 0.0f);
        PolylineCurve curve = new PolylineCurve(point0, point1, point2);
        curveConfig.setPreCurve(curve);
        configList.add(curveConfig);

        KeyframeMap keyframeMap = new KeyframeMap();
        Keyframe keyframe0 = new Keyframe(0, 0, 1.0f, configList);
        keyframe0.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1.0f});
        keyframeMap.putKeyframe(keyframe0);
        return keyframeMap;
    }

    /**
     * Out curve for tile 1, with v from normalizeForLayout(172, 1, false); its points are
     * otherwise the same as in the other polyline out builders.
     */
    public static KeyframeMap tile1OutCurve() {
        List<SegmentCurveConfig> configList = new ArrayList<>();
        SegmentCurveConfig curveConfig = new SegmentCurveConfig(2);
        PointF point0 = new PointF(0.0f, 0.0f);
        float x = 0.4175f;
        float y = 0.0f;
        PointF point1 = new PointF(x, y);
        PointF point2 = new PointF(1.0f, LayoutMath.normalizeForLayout(172.0f, 1, false));
        PolylineCurve curve = new PolylineCurve(point0, point1, point2);
        curveConfig.setPreCurve(curve);
        configList.add(curveConfig);

        KeyframeMap keyframeMap = new KeyframeMap();
        Keyframe keyframe0 = new Keyframe(0, 0, 1.0f, configList);
        keyframe0.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1.0f});
        keyframeMap.putKeyframe(keyframe0);
        return keyframeMap;
    }

    /**
     * In curve for tile 1, starting at the v used by tile1OutCurve and reaching 0 at x 0.38833332.
     */
    public static KeyframeMap tile1InCurve() {
        List<SegmentCurveConfig> configList = new ArrayList<>();
        SegmentCurveConfig curveConfig = new SegmentCurveConfig(2);
        PointF point0 = new PointF(0.0f, LayoutMath.normalizeForLayout(172.0f, 1, false));
        float x = 0.38833332f;
        float y = 0.0f;
        PointF point1 = new PointF(x, y);
        PointF point2 = new PointF(1.0f, 0.0f);
        PolylineCurve curve = new PolylineCurve(point0, point1, point2);
        curveConfig.setPreCurve(curve);
        configList.add(curveConfig);

        KeyframeMap keyframeMap = new KeyframeMap();
        Keyframe keyframe0 = new Keyframe(0, 0, 1.0f, configList);
        keyframe0.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1.0f});
        keyframeMap.putKeyframe(keyframe0);
        return keyframeMap;
    }

    /**
     * One-keyframe map for the base pass. Its only config is created with 9 and holds the constant
     * 2.0 instead of a polyline. Both shorter constructors use it, so only the fourteen-argument
     * constructor can pass a different or null base curve.
     */
    private static KeyframeMap defaultBaseCurve() {
        List<SegmentCurveConfig> configList = new ArrayList<>();
        SegmentCurveConfig curveConfig0 = new SegmentCurveConfig(9);
        curveConfig0.setConstantCurve(2.0f);
        configList.add(curveConfig0);
        Keyframe keyframe0 = new Keyframe(0, 0, 1.0f, configList);
        KeyframeMap keyframeMap = new KeyframeMap();
        keyframeMap.putKeyframe(keyframe0);
        return keyframeMap;
    }

    /**
     * Identity order, so slot i draws tile i. The one-argument constructor uses it, and resetOrder
     * falls back to it when setOrder receives an array of the wrong length.
     */
    public static int[] defaultOrder() {
        return new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8};
    }

    /**
     * Out curve for tile 6, with v from normalizeForLayout(447, 6, false) as the last point's y.
     */
    public static KeyframeMap tile6OutCurve() {
        List<SegmentCurveConfig> configList = new ArrayList<>();
        SegmentCurveConfig curveConfig = new SegmentCurveConfig(2);
        PointF point0 = new PointF(0.0f, 0.0f);
        float x = 0.4175f;
        float y = 0.0f;
        PointF point1 = new PointF(x, y);
        PointF point2 = new PointF(1.0f, LayoutMath.normalizeForLayout(447.0f, 6, false));
        PolylineCurve curve = new PolylineCurve(point0, point1, point2);
        curveConfig.setPreCurve(curve);
        configList.add(curveConfig);

        KeyframeMap keyframeMap = new KeyframeMap();
        Keyframe keyframe0 = new Keyframe(0, 0, 1.0f, configList);
        keyframe0.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1.0f});
        keyframeMap.putKeyframe(keyframe0);
        return keyframeMap;
    }

    /**
     * In curve for tile 6, starting at the v used by tile6OutCurve.
     */
    public static KeyframeMap tile6InCurve() {
        List<SegmentCurveConfig> configList = new ArrayList<>();
        SegmentCurveConfig curveConfig = new SegmentCurveConfig(2);
        PointF point0 = new PointF(0.0f, LayoutMath.normalizeForLayout(447.0f, 6, false));
        float x = 0.38833332f;
        float y = 0.0f;
        PointF point1 = new PointF(x, y);
        PointF point2 = new PointF(1.0f, 0.0f);
        PolylineCurve curve = new PolylineCurve(point0, point1, point2);
        curveConfig.setPreCurve(curve);
        configList.add(curveConfig);

        KeyframeMap keyframeMap = new KeyframeMap();
        Keyframe keyframe0 = new Keyframe(0, 0, 1.0f, configList);
        keyframe0.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1.0f});
        keyframeMap.putKeyframe(keyframe0);
        return keyframeMap;
    }

    /**
     * Unlike the other tiles, tile 3 gets a constant 0 instead of a polyline. Its in and out
     * builders therefore produce maps with the same content.
     */
    public static KeyframeMap tile3OutCurve() {
        List<SegmentCurveConfig> configList = new ArrayList<>();
        SegmentCurveConfig curveConfig = new SegmentCurveConfig(2);
        float constantValue = 0.0f;
        curveConfig.setConstantCurve(constantValue);
        configList.add(curveConfig);

        KeyframeMap keyframeMap = new KeyframeMap();
        Keyframe keyframe0 = new Keyframe(0, 0, 1.0f, configList);
        keyframe0.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1.0f});
        keyframeMap.putKeyframe(keyframe0);
        return keyframeMap;
    }

    /**
     * Same content as tile3OutCurve: one keyframe, one config with the constant 0 and the shared
     * four values.
     */
    public static KeyframeMap tile3InCurve() {
        List<SegmentCurveConfig> configList = new ArrayList<>();
        SegmentCurveConfig curveConfig = new SegmentCurveConfig(2);
        float constantValue = 0.0f;
        curveConfig.setConstantCurve(constantValue);
        configList.add(curveConfig);

        KeyframeMap keyframeMap = new KeyframeMap();
        Keyframe keyframe0 = new Keyframe(0, 0, 1.0f, configList);
        keyframe0.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1.0f});
        keyframeMap.putKeyframe(keyframe0);
        return keyframeMap;
    }

    /**
     * Out curve for tile 0, with v from normalizeForLayout(267, 0, false) as the last point's y.
     */
    public static KeyframeMap tile0OutCurve() {
        List<SegmentCurveConfig> configList = new ArrayList<>();
        SegmentCurveConfig curveConfig = new SegmentCurveConfig(2);
        PointF point0 = new PointF(0.0f, 0.0f);
        float x = 0.4175f;
        float y = 0.0f;
        PointF point1 = new PointF(x, y);
        PointF point2 = new PointF(1.0f, LayoutMath.normalizeForLayout(267.0f, 0, false));
        PolylineCurve curve = new PolylineCurve(point0, point1, point2);
        curveConfig.setPreCurve(curve);
        configList.add(curveConfig);

        KeyframeMap keyframeMap = new KeyframeMap();
        Keyframe keyframe0 = new Keyframe(0, 0, 1.0f, configList);
        keyframe0.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1.0f});
        keyframeMap.putKeyframe(keyframe0);
        return keyframeMap;
    }

    /**
     * In curve for tile 0, starting at the v used by tile0OutCurve.
     */
    public static KeyframeMap tile0InCurve() {
        List<SegmentCurveConfig> configList = new ArrayList<>();
        SegmentCurveConfig curveConfig = new SegmentCurveConfig(2);
        PointF point0 = new PointF(0.0f, LayoutMath.normalizeForLayout(267.0f, 0, false));
        float x = 0.38833332f;
        float y = 0.0f;
        PointF point1 = new PointF(x, y);
        // The local y is 0, so this end point is (1, 0), the same as the literal used in the tile
        // 7, 4, 1 and 6 in curves.
        PointF point2 = new PointF(1.0f, y);
        PolylineCurve curve = new PolylineCurve(point0, point1, point2);
        curveConfig.setPreCurve(curve);
        configList.add(curveConfig);

        KeyframeMap keyframeMap = new KeyframeMap();
        Keyframe keyframe0 = new Keyframe(0, 0, 1.0f, configList);
        keyframe0.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1.0f});
        keyframeMap.putKeyframe(keyframe0);
        return keyframeMap;
    }

    /**
     * Out curve for tile 8, with v from normalizeForLayout(532, 8, false) as the last point's y.
     */
    public static KeyframeMap tile8OutCurve() {
        List<SegmentCurveConfig> configList = new ArrayList<>();
        SegmentCurveConfig curveConfig = new SegmentCurveConfig(2);
        PointF point0 = new PointF(0.0f, 0.0f);
        float x = 0.4175f;
        float y = 0.0f;
        PointF point1 = new PointF(x, y);
        PointF point2 = new PointF(1.0f, LayoutMath.normalizeForLayout(532.0f, 8, false));
        PolylineCurve curve = new PolylineCurve(point0, point1, point2);
        curveConfig.setPreCurve(curve);
        configList.add(curveConfig);

        KeyframeMap keyframeMap = new KeyframeMap();
        Keyframe keyframe0 = new Keyframe(0, 0, 1.0f, configList);
        keyframe0.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1.0f});
        keyframeMap.putKeyframe(keyframe0);
        return keyframeMap;
    }

    /**
     * In curve for tile 8, starting at the v used by tile8OutCurve and ending at (1, 0) through
     * the local y.
     */
    public static KeyframeMap tile8InCurve() {
        List<SegmentCurveConfig> configList = new ArrayList<>();
        SegmentCurveConfig curveConfig = new SegmentCurveConfig(2);
        PointF point0 = new PointF(0.0f, LayoutMath.normalizeForLayout(532.0f, 8, false));
        float x = 0.38833332f;
        float y = 0.0f;
        PointF point1 = new PointF(x, y);
        PointF point2 = new PointF(1.0f, y);
        PolylineCurve curve = new PolylineCurve(point0, point1, point2);
        curveConfig.setPreCurve(curve);
        configList.add(curveConfig);

        KeyframeMap keyframeMap = new KeyframeMap();
        Keyframe keyframe0 = new Keyframe(0, 0, 1.0f, configList);
        keyframe0.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1.0f});
        keyframeMap.putKeyframe(keyframe0);
        return keyframeMap;
    }

    /**
     * Out curve for tile 5, with v from normalizeForLayout(414, 5, false) as the last point's y.
     */
    public static KeyframeMap tile5OutCurve() {
        List<SegmentCurveConfig> configList = new ArrayList<>();
        SegmentCurveConfig curveConfig = new SegmentCurveConfig(2);
        PointF point0 = new PointF(0.0f, 0.0f);
        float x = 0.4175f;
        float y = 0.0f;
        PointF point1 = new PointF(x, y);
        PointF point2 = new PointF(1.0f, LayoutMath.normalizeForLayout(414.0f, 5, false));
        PolylineCurve curve = new PolylineCurve(point0, point1, point2);
        curveConfig.setPreCurve(curve);
        configList.add(curveConfig);

        KeyframeMap keyframeMap = new KeyframeMap();
        Keyframe keyframe0 = new Keyframe(0, 0, 1.0f, configList);
        keyframe0.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1.0f});
        keyframeMap.putKeyframe(keyframe0);
        return keyframeMap;
    }

    /**
     * In curve for tile 5, starting at the v used by tile5OutCurve.
     */
    public static KeyframeMap tile5InCurve() {
        List<SegmentCurveConfig> configList = new ArrayList<>();
        SegmentCurveConfig curveConfig = new SegmentCurveConfig(2);
        PointF point0 = new PointF(0.0f, LayoutMath.normalizeForLayout(414.0f, 5, false));
        float x = 0.38833332f;
        float y = 0.0f;
        PointF point1 = new PointF(x, y);
        PointF point2 = new PointF(1.0f, y);
        PolylineCurve curve = new PolylineCurve(point0, point1, point2);
        curveConfig.setPreCurve(curve);
        configList.add(curveConfig);

        KeyframeMap keyframeMap = new KeyframeMap();
        Keyframe keyframe0 = new Keyframe(0, 0, 1.0f, configList);
        keyframe0.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1.0f});
        keyframeMap.putKeyframe(keyframe0);
        return keyframeMap;
    }

    /**
     * Out curve for tile 2, with v from normalizeForLayout(226, 2, false) as the last point's y.
     */
    public static KeyframeMap tile2OutCurve() {
        List<SegmentCurveConfig> configList = new ArrayList<>();
        SegmentCurveConfig curveConfig = new SegmentCurveConfig(2);
        PointF point0 = new PointF(0.0f, 0.0f);
        float x = 0.4175f;
        float y = 0.0f;
        PointF point1 = new PointF(x, y);
        PointF point2 = new PointF(1.0f, LayoutMath.normalizeForLayout(226.0f, 2, false));
        PolylineCurve curve = new PolylineCurve(point0, point1, point2);
        curveConfig.setPreCurve(curve);
        configList.add(curveConfig);

        KeyframeMap keyframeMap = new KeyframeMap();
        Keyframe keyframe0 = new Keyframe(0, 0, 1.0f, configList);
        keyframe0.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1.0f});
        keyframeMap.putKeyframe(keyframe0);
        return keyframeMap;
    }

    /**
     * In curve for tile 2, starting at the v used by tile2OutCurve.
     */
    public static KeyframeMap tile2InCurve() {
        List<SegmentCurveConfig> configList = new ArrayList<>();
        SegmentCurveConfig curveConfig = new SegmentCurveConfig(2);
        PointF point0 = new PointF(0.0f, LayoutMath.normalizeForLayout(226.0f, 2, false));
        float x = 0.38833332f;
        float y = 0.0f;
        PointF point1 = new PointF(x, y);
        PointF point2 = new PointF(1.0f, y);
        PolylineCurve curve = new PolylineCurve(point0, point1, point2);
        curveConfig.setPreCurve(curve);
        configList.add(curveConfig);

        KeyframeMap keyframeMap = new KeyframeMap();
        Keyframe keyframe0 = new Keyframe(0, 0, 1.0f, configList);
        keyframe0.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1.0f});
        keyframeMap.putKeyframe(keyframe0);
        return keyframeMap;
    }

    /**
     * Goes through setOrder, so the nine identity values are copied into the existing array rather
     * than replacing it.
     */
    private void resetOrder() {
        setOrder(defaultOrder());
    }

    // Anything other than exactly nine indices falls back to the default order
    public void setOrder(int[] order) {
        // A null array throws NullPointerException here. Values are not range checked: an index
        // below 0 or above 8 leaves its slot empty in draw, and a repeated index draws that tile
        // twice while at least one other tile is never drawn.
        if (order.length != 9) {
            resetOrder();
        } else {
            // Copies the values into the array allocated at field initialization, so later changes
            // to the caller's array do not reach draw.
            System.arraycopy(order, 0, this.order, 0, order.length);
        }
    }

    /**
     * Initializes the base filter and all nine tile filters and gives each the segment bounds,
     * truncated to int by the casts; a left of 10.7, for example, becomes 10. A false result means
     * no filter was initialized or bounded.
     */
    @Override
    public boolean prepare() {
        // bounds is inherited. When it is empty, the method returns before any filter is touched.
        if (!this.bounds.isEmpty()) {
            this.baseLayer.initialize();
            this.baseLayer.setBounds((int) this.bounds.left, (int) this.bounds.top,
                    (int) this.bounds.right, (int) this.bounds.bottom);
            this.layer0.initialize();
            this.layer0.setBounds((int) this.bounds.left, (int) this.bounds.top,
                    (int) this.bounds.right, (int) this.bounds.bottom);
            this.layer1.initialize();
            this.layer1.setBounds((int) this.bounds.left, (int) this.bounds.top,
                    (int) this.bounds.right, (int) this.bounds.bottom);
            this.layer2.initialize();
            this.layer2.setBounds((int) this.bounds.left, (int) this.bounds.top,
                    (int) this.bounds.right, (int) this.bounds.bottom);
            this.layer3.initialize();
            this.layer3.setBounds((int) this.bounds.left, (int) this.bounds.top,
                    (int) this.bounds.right, (int) this.bounds.bottom);
            this.layer4.initialize();
            this.layer4.setBounds((int) this.bounds.left, (int) this.bounds.top,
                    (int) this.bounds.right, (int) this.bounds.bottom);
            this.layer5.initialize();
            this.layer5.setBounds((int) this.bounds.left, (int) this.bounds.top,
                    (int) this.bounds.right, (int) this.bounds.bottom);
            this.layer6.initialize();
            this.layer6.setBounds((int) this.bounds.left, (int) this.bounds.top,
                    (int) this.bounds.right, (int) this.bounds.bottom);
            this.layer7.initialize();
            this.layer7.setBounds((int) this.bounds.left, (int) this.bounds.top,
                    (int) this.bounds.right, (int) this.bounds.bottom);
            this.layer8.initialize();
            this.layer8.setBounds((int) this.bounds.left, (int) this.bounds.top,
                    (int) this.bounds.right, (int) this.bounds.bottom);
            return true;
        } else {
            return false;
        }

    }

    /**
     * Forwards with enabled set to 1 and defaultBaseCurve, so segments built this way always run
     * the base pass. Null tile curves are accepted and mean plain drawItems for that tile.
     */
    public TileGridSegment(int duration,
                           int mode,
                           final int[] order,
                           final KeyframeMap curve0,
                           final KeyframeMap curve1,
                           final KeyframeMap curve2,
                           final KeyframeMap curve3,
                           final KeyframeMap curve4,
                           final KeyframeMap curve5,
                           final KeyframeMap curve6,
                           final KeyframeMap curve7,
                           final KeyframeMap curve8) {
        this(duration, mode, 1, order, curve0, curve1, curve2, curve3, curve4, curve5, curve6, curve7, curve8,
                defaultBaseCurve());
    }

    /**
     * Full constructor. enabled is compared with 1 rather than read as a flag. Filters are only
     * created here; prepare is where they are initialized and bounded.
     */
    public TileGridSegment(int duration,
                           int mode,
                           int enabled,
                           final int[] order,
                           final KeyframeMap curve0,
                           final KeyframeMap curve1,
                           final KeyframeMap curve2,
                           final KeyframeMap curve3,
                           final KeyframeMap curve4,
                           final KeyframeMap curve5,
                           final KeyframeMap curve6,
                           final KeyframeMap curve7,
                           final KeyframeMap curve8,
                           final KeyframeMap baseCurve) {
        super(duration, mode);
        this.enabled = enabled == 1;
        this.baseLayer = new GaussianBlurFilter6();
        this.layer0 = new TileSplitFilter(0);
        this.layer1 = new TileSplitFilter(1);
        this.layer2 = new TileSplitFilter(2);
        this.layer3 = new TileSplitFilter(3);
        this.layer4 = new TileSplitFilter(4);
        this.layer5 = new TileSplitFilter(5);
        this.layer6 = new TileSplitFilter(6);
        this.layer7 = new TileSplitFilter(7);
        this.layer8 = new TileSplitFilter(8);
        this.baseCurve = baseCurve;
        this.curve0 = curve0;
        this.curve1 = curve1;
        this.curve2 = curve2;
        this.curve3 = curve3;
        this.curve4 = curve4;
        this.curve5 = curve5;
        this.curve6 = curve6;
        this.curve7 = curve7;
        this.curve8 = curve8;
        // Runs last and goes through setOrder, so an order of the wrong length falls back to the
        // identity order and the field array keeps its nine slots.
        setOrder(order);
    }

    /**
     * Draws one frame: the optional base pass first, then nine tile passes in slot order 0 to 8.
     * With the order from inTileOrder, the calls reach tiles 8, 4, 0, 2, 3, 5, 6, 7 and 1 in that
     * sequence. progress is passed unchanged as the time to every pass, and isLooping is not read.
     */
    @Override
    public void draw(RenderContext context, float progress, boolean isLooping) {
        if (enabled) {
            // baseCurve can be null only through the fourteen-argument constructor, and then
            // drawAll is used instead of keyframe drawing.
            if (baseCurve != null) {
                drawKeyframeItems(context, baseLayer, getItems(), baseCurve, progress);
            } else {
                drawAll(context, baseLayer, progress);
            }
        }
        // The tile calls sit outside the enabled check, so switching the base pass off never stops
        // the tiles from drawing.
        drawTileAt(context, progress, order[0]);
        drawTileAt(context, progress, order[1]);
        drawTileAt(context, progress, order[2]);
        drawTileAt(context, progress, order[3]);
        drawTileAt(context, progress, order[4]);
        drawTileAt(context, progress, order[5]);
        drawTileAt(context, progress, order[6]);
        drawTileAt(context, progress, order[7]);
        drawTileAt(context, progress, order[8]);
    }
}
