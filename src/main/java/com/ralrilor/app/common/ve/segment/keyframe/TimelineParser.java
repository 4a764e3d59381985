/*
 * Decodes flat float arrays into timeline objects: keyframe groups, keyframes, segment configs,
 * tracks, layers, easings and effect curves. Most records are tagged blocks laid out as tag,
 * length, then that many payload floats, and each parser checks its own negative tag before
 * reading. List parsers walk consecutive blocks and hand each one to the matching single-record
 * parser, which reads its fixed fields and then the nested blocks placed after them. parseFrame,
 * parseHeader and parseDocument read untagged headers before their nested blocks. valueAt and
 * copyRange turn reads past the end into zeros or empty arrays, which the tag and length checks
 * then turn into null results, empty lists or defaults.
 */
package com.ralrilor.app.common.ve.segment.keyframe;

import android.graphics.PointF;

import com.ralrilor.app.common.ve.curve.BackOutEasing;
import com.ralrilor.app.common.ve.curve.BezierEasing;
import com.ralrilor.app.common.ve.curve.CircularInOutEasing;
import com.ralrilor.app.common.ve.curve.ConstantEasing;
import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.curve.InversePowerEasing;
import com.ralrilor.app.common.ve.curve.LinearEasing;
import com.ralrilor.app.common.ve.curve.PathEasing;
import com.ralrilor.app.common.ve.curve.PowerInEasing;
import com.ralrilor.app.common.ve.curve.PowerOutEasing;
import com.ralrilor.app.common.ve.curve.ReversePowerInEasing;
import com.ralrilor.app.common.ve.curve.SineInOutEasing;
import com.ralrilor.app.common.ve.motion.CompositeCurve;
import com.ralrilor.app.common.ve.motion.Curve;
import com.ralrilor.app.common.ve.motion.DampedSineCurve;
import com.ralrilor.app.common.ve.motion.DecayCurve;
import com.ralrilor.app.common.ve.motion.DecayingCosineCurve;
import com.ralrilor.app.common.ve.motion.ElasticOutCurve;
import com.ralrilor.app.common.ve.motion.PolylineCurve;
import com.ralrilor.app.common.ve.motion.RandomCurve;
import com.ralrilor.app.common.ve.motion.SegmentedCurve;
import com.ralrilor.app.common.ve.motion.SignedSineCurve;
import com.ralrilor.app.common.ve.motion.StepCurve;
import com.ralrilor.app.common.video.segment.KeyframeSegment2;
import com.ralrilor.app.common.video.segment.ShaderSegment;
import com.ralrilor.app.common.ve.segment.TileGridSegment;
import com.ralrilor.app.common.video.segment.curve.kind.AnchorKeyframe;
import com.ralrilor.app.common.video.segment.curve.kind.ArrayEffect;
import com.ralrilor.app.common.video.segment.curve.kind.BezierKeyframe;
import com.ralrilor.app.common.video.segment.curve.kind.ConstantSegment;
import com.ralrilor.app.common.video.segment.curve.kind.ScaledArrayEffect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TimelineParser {

    /**
     * Reads a -1005 block. The payload holds 17 fixed fields (type, mode, three flags, the
     * composite flag, strength, centre x and y, offset, four samples, three weights), then five
     * nested blocks back to back: points, whose tag and length sit at 17 and 18, the post easing,
     * the pre effect, and red, green and blue effects.
     */
    public static SegmentCurveConfig parseSegment(float[] params) {
        SegmentCurveConfig config = null;
        if (params == null || params.length <= 2 || (int) params[0] != -1005) {
            return null;
        }
        int length = (int) params[1];
        // Nineteen payload floats cover the fixed fields plus the points header, so dst[18] is in
        // range; floats beyond the stated length are dropped.
        if (length < 19 || length > params.length - 2) {
            return null;
        }
        float[] dst = Arrays.copyOfRange(params, 2, length + 2);
        //解析曲线配置
        //曲线段类型
        int type = (int) dst[0];
        //模式
        int mode = (int) dst[1];
        //是否开启
        boolean enabled = (int) dst[2] == 1;
        boolean reversed = (int) dst[3] == 1;
        boolean clamped = (int) dst[4] == 1;
        //使用合成曲线
        boolean useCompositeCurve = (int) dst[5] == 1;
        //效果强度
        float strength = dst[6];
        //中心点
        PointF center = new PointF(dst[7], dst[8]);
        //进度偏移
        float offset = dst[9];
        float[] samples = new float[]{dst[10], dst[11], dst[12], dst[13]};
        float[] weights = new float[]{dst[14], dst[15], dst[16]};
        //折线控制点
        int linePointLength = (int) dst[18];
        // Index of the points block's last float. With a points length of 0 this is 18, so an
        // empty points header still takes two slots and the post easing starts at 19.
        int linePointEnd = 18 + linePointLength;
        PointF[] linePoints = null;
        if (linePointLength > 0) {
            // Copies from the tag at 17 through linePointEnd so parsePoints sees the whole block;
            // a length of 4 copies 17..22 and yields two points.
            linePoints = parsePoints(copyRange(dst, 17, linePointEnd + 1));
        }
        //后置曲线
        int postCurveStart = linePointEnd + 1;
        // Each nested block ends at its start plus one plus the length read just after its tag.
        // Example: a post easing starting at 19 with length 3 ends at 23, so the pre effect begins
        // at 24 and its length is read at 25.
        int postCurveEnd = postCurveStart + 1 + (int) valueAt(dst, linePointEnd + 2);
        Easing postCurve = parseCurve(copyRange(dst, postCurveStart, postCurveEnd + 1));
        //前缀效果
        int preCurveStart = postCurveEnd + 1;
        int preCurveEnd = preCurveStart + 1 + (int) valueAt(dst, postCurveEnd + 2);
        Curve preCurve = parseEffect(copyRange(dst, preCurveStart, preCurveEnd + 1));
        //RGB三通道效果
        int redCurveStart = preCurveEnd + 1;
        int redCurveEnd = redCurveStart + 1 + (int) valueAt(dst, preCurveEnd + 2);
        Curve redCurve = parseEffect(copyRange(dst, redCurveStart, redCurveEnd + 1));
        int greenCurveStart = redCurveEnd + 1;
        int greenCurveEnd = greenCurveStart + 1 + (int) valueAt(dst, redCurveEnd + 2);
        Curve greenCurve = parseEffect(copyRange(dst, greenCurveStart, greenCurveEnd + 1));
        int blueCurveStart = greenCurveEnd + 1;
        // Past the payload end valueAt gives 0 and copyRange a short or empty array, so a missing
        // trailing block leaves that curve null.
        Curve blueCurve = parseEffect(copyRange(dst, blueCurveStart, blueCurveStart + 1 + (int) valueAt(dst, greenCurveEnd + 2) + 1));
        config = new SegmentCurveConfig(type);
        config.setMode(mode);
        config.setEnabled(enabled);
        config.setReversed(reversed);
        config.setClamped(clamped);
        config.setStrength(strength);
        config.setUseCompositeCurve(useCompositeCurve);
        config.setCenter(center);
        config.setOffset(offset);
        config.setSamples(samples);
        config.setWeights(weights);
        config.setPoints(linePoints);
        config.setPostCurve(postCurve);
        config.setPreCurve(preCurve);
        config.setChannelCurves(redCurve, greenCurve, blueCurve);
        return config;
    }

    /**
     * Splits a -1004 block into consecutive sub-blocks. Each pass reads the length at startIndex +
     * 1, and the block spans startIndex through startIndex + length + 1. Example: a first
     * sub-block with length 20 spans 0..21 and the next starts at 22.
     */
    public static List<SegmentCurveConfig> parseSegments(float[] params) {
        List<SegmentCurveConfig> segments = new ArrayList<>();
        if (params == null || params.length <= 2 || (int) params[0] != -1004) {
            return segments;
        }
        int length = (int) params[1];
        if (length <= 0 || length > params.length - 2) {
            return segments;
        }
        float[] dst = Arrays.copyOfRange(params, 2, length + 2);
        int lastEndIndex = -1;
        while (true) {
            if (lastEndIndex + 1 >= dst.length) {
                break;
            }
            int startIndex = lastEndIndex + 1;
            int dataLength = (int) valueAt(dst, startIndex + 1) + 1;
            // Stops on a negative length or a block that would run past the payload. The inner tag
            // is checked only by parseSegment, so a block it rejects is skipped by its length and
            // the walk goes on.
            if (dataLength < 0 || dataLength >= dst.length - startIndex) {
                break;
            }
            int endIndex = startIndex + dataLength;
            float[] segmentTextStr = Arrays.copyOfRange(dst, startIndex, endIndex + 1);
            SegmentCurveConfig segment = parseSegment(segmentTextStr);
            if (segment != null) {
                segments.add(segment);
            }
            lastEndIndex = endIndex;
        }
        return segments;
    }

    /**
     * Reads a -1003 block: the first payload float picks the curve class and the remaining length
     * - 1 floats go to its constructor. Kinds other than the ten listed, such as 15, give null.
     */
    public static Curve parseEffect(float[] params) {
        if (params == null || params.length <= 2 || (int) params[0] != -1003) {
            return null;
        }
        Curve effect = null;
        int length = (int) params[1];
        if (length <= 0 || length > params.length - 2) {
            return effect;
        }

        //解析曲线配置
        //曲线段类型
        int type = (int) params[2];
        // Starts after the kind at index 2 and stops at length + 2, so a length of 1 gives an
        // empty parameter array.
        float[] dst = Arrays.copyOfRange(params, 3, length + 2);
        if (type == 0) {
            effect = new SegmentedCurve(dst);
        } else if (type == 10) {
            effect = new DecayingCosineCurve(dst);
        } else if (type == 20) {
            effect = new StepCurve(dst);
        } else if (type == 30) {
            effect = new CompositeCurve(dst);
        } else if (type == 40) {
            effect = new PolylineCurve(dst);
        } else if (type == 50) {
            effect = new DampedSineCurve(dst);
        } else if (type == 60) {
            effect = new SignedSineCurve(dst);
        } else if (type == 70) {
            effect = new ElasticOutCurve(dst);
        } else if (type == 80) {
            effect = new DecayCurve(dst);
        } else if (type == 90) {
            effect = new RandomCurve(dst);
        }
        return effect;
    }

    /**
     * Same layout as parseEffect, for -1002 blocks that build Easing objects; kinds are matched
     * exactly, so 60 or 80 give null.
     */
    public static Easing parseCurve(float[] params) {
        if (params == null || params.length <= 2 || (int) params[0] != -1002) {
            return null;
        }
        Easing easing = null;
        int length = (int) params[1];
        if (length <= 0 || length > params.length - 2) {
            return easing;
        }

        //解析曲线配置
        //曲线段类型
        int type = (int) params[2];
        float[] dst = Arrays.copyOfRange(params, 3, length + 2);
        if (type == 0) {
            easing = new PowerInEasing(dst);
        } else if (type == 10) {
            easing = new PowerOutEasing(dst);
        } else if (type == 20) {
            easing = new ReversePowerInEasing(dst);
        } else if (type == 30) {
            easing = new InversePowerEasing(dst);
        } else if (type == 40) {
            easing = new BezierEasing(dst);
        } else if (type == 70) {
            easing = new BackOutEasing(dst);
        } else if (type == 90) {
            easing = new SineInOutEasing(dst);
        } else if (type == 100) {
            easing = new CircularInOutEasing(dst);
        } else if (type == 50) {
            easing = new ConstantEasing(dst);
        } else if (type == 51) {
            easing = new PathEasing(dst);
        } else if (type == 52) {
            easing = new LinearEasing(dst);
        }
        return easing;
    }

    /**
     * Reads a -1009 block: payload 0 kind, 1 blend mode, 2 mask, 3 flipY, then a -1008 track list
     * whose tag sits at 4 and length at 5. Six payload floats are required so that header can be
     * read.
     */
    public static SegmentTimeline parseLayer(float[] params, int version) {
        if (params == null || params.length <= 2 || (int) params[0] != -1009) {
            return null;
        }
        int length = (int) params[1];
        if (length < 6 || length > params.length - 2) {
            return null;
        }

        float[] dst = Arrays.copyOfRange(params, 2, length + 2);

        int layerKind = (int) dst[0];
        int blendMode = (int) dst[1];
        int mask = (int) dst[2];
        // Compared as a float, so only exactly 1 counts, unlike the int casts used for flags in
        // the other parsers.
        boolean flipY = dst[3] == 1;
        List<Segment> tracks = new ArrayList<>();
        int trackLength = (int) dst[5];
        if (trackLength > 0) {
            // Copies 4 through 5 + trackLength; with a track length of 0 or less the layer keeps
            // an empty list.
            tracks = parseTracks(copyRange(dst, 4, 5 + trackLength + 1));
        }
        SegmentTimeline timeline = new SegmentTimeline(layerKind, blendMode);
        timeline.mask = mask;
        timeline.flipY = flipY;
        timeline.segments = tracks;
        return timeline;
    }

    /**
     * Same block walk as parseSegments over a -1010 block, passing each sub-block and the version
     * to parseLayer.
     */
    public static List<SegmentTimeline> parseLayers(float[] params, int version) {
        List<SegmentTimeline> layers = new ArrayList<>();
        if (params == null || params.length <= 2 || (int) params[0] != -1010) {
            return layers;
        }
        int length = (int) params[1];
        if (length <= 0 || length > params.length - 2) {
            return layers;
        }

        float[] dst = Arrays.copyOfRange(params, 2, length + 2);
        int lastEndIndex = -1;
        while (true) {
            if (lastEndIndex + 1 >= dst.length) {
                break;
            }
            int startIndex = lastEndIndex + 1;
            int dataLength = (int) valueAt(dst, startIndex + 1) + 1;
            if (dataLength < 0 || dataLength >= dst.length - startIndex) {
                break;
            }
            int endIndex = startIndex + dataLength;
            float[] layerTextStr = Arrays.copyOfRange(dst, startIndex, endIndex + 1);
            SegmentTimeline layer = parseLayer(layerTextStr, version);
            if (layer != null) {
                layers.add(layer);
            }
            lastEndIndex = endIndex;
        }
        return layers;
    }

    /**
     * Reads a -1007 block: type, start and end, then values that depend on the type, then a post
     * easing block and an effect block. lastValueIndex marks the last fixed value so the nested
     * blocks can be found right after it.
     */
    public static Segment parseTrack(float[] params) {
        if (params == null || params.length <= 2 || (int) params[0] != -1007) {
            return null;
        }
        int length = (int) params[1];
        if (length < 3 || length > params.length - 2) {
            return null;
        }

        float[] dst = Arrays.copyOfRange(params, 2, length + 2);

        int type = (int) dst[0];
        float start = dst[1];
        float end = dst[2];
        //最后一个参数值的下标，后面紧跟曲线数据
        int lastValueIndex = 2;
        //解析效果
        Segment segment = null;
        // Types 5 and 8 take a point from 3 and 4, 15 a scale at 3, 18 three values at 3..5, and
        // 17 a strength at 3 plus four samples at 4..7; valueAt returns 0 for any of these past
        // the payload.
        if (type == 5) {
            //锚点
            lastValueIndex = 4;
            PointF pointF = new PointF(valueAt(dst, 3), valueAt(dst, 4));
            segment = new AnchorKeyframe(start, end);
            ((AnchorKeyframe) segment).setPoint(pointF);
        } else if (type == 8) {
            //固定值
            lastValueIndex = 4;
            PointF pointF = new PointF(valueAt(dst, 3), valueAt(dst, 4));
            segment = new ConstantSegment(start, end);
            ((ConstantSegment) segment).setPoint(pointF);
        } else if (type == 15) {
            //贝塞尔
            lastValueIndex = 3;
            float t = valueAt(dst, 3);
            segment = new BezierKeyframe(start, end);
            ((BezierKeyframe) segment).setScale(t);
        } else if (type == 18) {
            //数组输出
            lastValueIndex = 5;
            float[] xys = new float[]{valueAt(dst, 3), valueAt(dst, 4), valueAt(dst, 5)};
            segment = new ArrayEffect(start, end);
            ((ArrayEffect) segment).setValues(xys);
        } else if (type == 17) {
            //数组参与
            lastValueIndex = 7;
            float strength = valueAt(dst, 3);
            float[] samples = new float[]{valueAt(dst, 4), valueAt(dst, 5), valueAt(dst, 6), valueAt(dst, 7)};

            segment = new ScaledArrayEffect(start, end);
            ((ScaledArrayEffect) segment).setScale(strength);
            ((ScaledArrayEffect) segment).setValues(samples);
        }
        if (segment == null) {
            // Any other type keeps lastValueIndex 2, so its post easing starts right after end, at
            // index 3.
            segment = new Segment(type, start, end);
        }
        //后置曲线
        int postCurveStart = lastValueIndex + 1;
        // Example for type 15: the post easing starts at 4 with its length at 5; a length of 2
        // ends it at 7 and the effect block begins at 8.
        int postCurveEnd = postCurveStart + 1 + (int) valueAt(dst, lastValueIndex + 2);
        Easing postCurve = parseCurve(copyRange(dst, postCurveStart, postCurveEnd + 1));
        //效果
        int effectStart = postCurveEnd + 1;
        Curve effect = parseEffect(copyRange(dst, effectStart, effectStart + 1 + (int) valueAt(dst, postCurveEnd + 2) + 1));
        // The effect curve goes to setCurve and the post easing to setRemap.
        segment.setCurve(effect);
        segment.setRemap(postCurve);
        return segment;
    }

    /**
     * Same block walk over a -1008 block, handing each sub-block to parseTrack.
     */
    public static List<Segment> parseTracks(float[] params) {
        List<Segment> tracks = new ArrayList<>();
        if (params == null || params.length <= 2 || (int) params[0] != -1008) {
            return tracks;
        }
        int length = (int) params[1];
        if (length <= 0 || length > params.length - 2) {
            return tracks;
        }

        float[] dst = Arrays.copyOfRange(params, 2, length + 2);

        int lastEndIndex = -1;
        while (true) {
            if (lastEndIndex + 1 >= dst.length) {
                break;
            }
            int startIndex = lastEndIndex + 1;
            int dataLength = (int) valueAt(dst, startIndex + 1) + 1;
            if (dataLength < 0 || dataLength >= dst.length - startIndex) {
                break;
            }
            int endIndex = startIndex + dataLength;
            float[] trackTextStr = Arrays.copyOfRange(dst, startIndex, endIndex + 1);
            Segment track = parseTrack(trackTextStr);
            if (track != null) {
                tracks.add(track);
            }
            lastEndIndex = endIndex;
        }
        return tracks;
    }

    /**
     * Header layout: 0 begin, 1 end, 2 resolution, 3-11 nine track values. From index 12, up to
     * ten -1000 keyframe groups follow back to back. Fewer than 13 values give a default
     * TileGridSegment. Slots for absent groups are passed as null.
     */
    public static TileGridSegment parseFrame(float[] frameData, int projectVersion) {
        if (frameData == null || frameData.length <= 12) {
            return new TileGridSegment(267);
        }

        // Begin and end are truncated to int.
        int frameBegin = (int) frameData[0];
        int frameEnd = (int) frameData[1];
        int resolution = (int) frameData[2];
        int[] tracks = new int[9];
        for (int i = 0; i < 9; i++) {
            tracks[i] = (int) frameData[i + 3];
        }
        // 11 is the last header index, so the first group's tag is expected at 12.
        int lastEndIndex = 11;
        KeyframeMap[] mapList = new KeyframeMap[10];
        int tracksCount = 0;
        while (true) {
            if (tracksCount >= 10) {
                break;
            }
            // The walk stops at the first float that is not the -1000 tag, including a read past
            // the end, which valueAt turns into 0.
            if (valueAt(frameData, lastEndIndex + 1) != -1000) {
                break;
            }
            int startIndex = lastEndIndex + 1;
            int dataLength = (int) valueAt(frameData, startIndex + 1) + 1;
            // A group whose stated length runs past the array ends the walk; groups already read
            // are kept.
            if (dataLength < 0 || dataLength >= frameData.length - startIndex) {
                break;
            }
            int endIndex = startIndex + dataLength;
            float[] trackTextStr = Arrays.copyOfRange(frameData, startIndex, endIndex + 1);
            KeyframeMap map = parseKeyframeGroup(trackTextStr, projectVersion);
            // parseKeyframeGroup never returns null, so every slot below tracksCount holds a map
            // and the rest stay null.
            mapList[tracksCount] = map;
            tracksCount++;
            lastEndIndex = endIndex;
        }
        TileGridSegment timeSegment = new TileGridSegment(
                frameBegin, frameEnd, resolution, tracks,
                mapList[0],
                mapList[1],
                mapList[2],
                mapList[3],
                mapList[4],
                mapList[5],
                mapList[6],
                mapList[7],
                mapList[8],
                mapList[9]
        );
        return timeSegment;
    }

    /**
     * Reads a -1006 block of x, y pairs, rejecting an odd length. Example: length 4 with payload
     * 1, 2, 3, 4 gives the points (1, 2) and (3, 4).
     */
    public static PointF[] parsePoints(float[] params) {
        if (params == null || params.length <= 2 || (int) params[0] != -1006) {
            return null;
        }
        int length = (int) params[1];
        if (length <= 0 || length > params.length - 2 || length % 2 != 0) {
            return null;
        }

        float[] dst = Arrays.copyOfRange(params, 2, length + 2);
        PointF pointF[] = new PointF[dst.length / 2];
        for (int i = 0; i < dst.length; i += 2) {
            pointF[i / 2] = new PointF(dst[i], dst[i + 1]);
        }
        return pointF;
    }

    /**
     * Reads an untagged header: 0 type, 1 mode, 2 strength, 3 enabled, 4-7 colour, then an
     * optional -1003 effect at 8 and an optional -1002 easing right after it, or at 8 when no
     * effect is there. Fewer than eight floats give a ShaderSegment with fixed defaults.
     */
    public static ShaderSegment parseHeader(float[] params) {
        if (params == null || params.length <= 7) {
            return new ShaderSegment(
                    267,
                    1,
                    8,
                    true,
                    new float[]{1f, 0.12f, 0.23f, 1},
                    new PolylineCurve(0f, 1f),
                    new CircularInOutEasing(new float[]{1f, 0f, 0.83f, 0.83f})
            );
        }
        int type = (int) params[0];
        //模式
        int mode = (int) params[1];
        //强度
        float strength = params[2];
        //启用
        boolean enabled = params[3] == 1f;
        //底色
        float[] color = new float[]{params[4], params[5], params[6], params[7]};
        int lastEndIndex = 8;
        Curve curve = null;

        if (params.length >= 9 && params[8] == -1003) {
            int dataLength = (int) valueAt(params, 9) + 1;
            int endIndex = 8 + dataLength;
            float[] curveTextStr = copyRange(params, 8, endIndex + 1);
            curve = parseEffect(curveTextStr);
            // Points one past the effect block. Example: an effect of length 3 at 8 spans 8..12,
            // so the easing tag is looked for at 13.
            lastEndIndex = endIndex + 1;
        }
        Easing easing = null;
        // The easing is read only when its tag is found at lastEndIndex; anything else there
        // leaves it null.
        if (params.length >= lastEndIndex + 1 && valueAt(params, lastEndIndex) == -1002) {
            int dataLength = (int) valueAt(params, lastEndIndex + 1) + 1;
            int endIndex = lastEndIndex + dataLength;
            float[] curveTextStr = copyRange(params, lastEndIndex, endIndex + 1);
            easing = parseCurve(curveTextStr);
        }
        return new ShaderSegment(type, mode, strength, enabled, color, curve, easing);
    }

    /**
     * Reads a -1001 block: payload 0 id, 1 start, 2 end, 3 reversed, 4 index, 5-8 four values,
     * then fields that depend on the project version, an easing block and a -1004 segment list.
     */
    public static Keyframe parseKeyframe(float[] params, int projectVersion) {
        Keyframe keyframe = null;
        if (params == null || params.length <= 2 || (int) params[0] != -1001) {
            return null;
        }

        int length = (int) params[1];
        if (length < 9 || length > params.length - 2) {
            return keyframe;
        }
        float[] dst = Arrays.copyOfRange(params, 2, length + 2);
        //短键名
        int shortKey = (int) dst[0];
        //开始时间
        float startTime = dst[1];
        //结束时间
        float endTime = dst[2];
        //键向
        boolean reversed = (int) dst[3] == 1;
        //序位
        int index = (int) dst[4];
        float[] values = new float[]{dst[5], dst[6], dst[7], dst[8]};
        float offset = 0;
        //关键帧曲线数据的起始下标，随版本不同
        int curveStart = 10;
        boolean mirrored = false;
        if (projectVersion >= 21) {
            mirrored = (int) valueAt(dst, 9) == 1;
            offset = valueAt(dst, 10);
            curveStart = 11;
        } else if (projectVersion >= 19) {
            mirrored = (int) valueAt(dst, 9) == 1;
        } else {
            curveStart = 9;
        }
        //关键帧曲线
        Easing easing = null;
        int lengthEasing = (int) valueAt(dst, curveStart + 1);
        // curveEnd counts the easing header even when its length is 0, so an empty easing still
        // takes two slots before the segment list.
        int curveEnd = curveStart + 1 + lengthEasing;
        if (lengthEasing > 0) {
            easing = parseCurve(copyRange(dst, curveStart, curveEnd + 1));
        }
        List<SegmentCurveConfig> segments = new ArrayList<>();
        // Example for version 21: easing tag at 11 with length 4 at 12 gives curveEnd 16, so the
        // segment list has its tag at 17 and its length at 18.
        int configLength = (int) valueAt(dst, curveEnd + 2);
        int configStart = curveEnd + 1;
        if (configLength > 0) {
            // Without a positive list length the keyframe gets an empty list, not null, and both
            // end checks then return false.
            segments = parseSegments(copyRange(dst, configStart, configStart + 1 + configLength + 1));
        }
        keyframe = new Keyframe(shortKey, startTime, endTime, segments);
        keyframe.setReversed(reversed);
        keyframe.setOffset(offset);
        keyframe.setMirrored(mirrored);
        keyframe.setIndex(index);
        keyframe.setValues(values);
        keyframe.setCurve(easing);
        return keyframe;
    }

    /**
     * Walks the blocks inside a -1000 block, parses each with parseKeyframe and puts the results
     * into a new KeyframeMap. Bad input gives an empty map, never null; keyframes sharing an id
     * keep only the last one read.
     */
    public static KeyframeMap parseKeyframeGroup(float[] params, int projectVersion) {
        List<Keyframe> keyframes = new ArrayList<>();
        if (params == null || params.length <= 2 || (int) params[0] != -1000) {
            return new KeyframeMap();
        }
        int length = (int) params[1];
        if (length <= 0 || length > params.length - 2) {
            return new KeyframeMap();
        }
        Keyframe keyframe;
        int lastEndIndex = -1;
        float[] dst = Arrays.copyOfRange(params, 2, length + 2);
        while (true) {
            if (lastEndIndex + 1 >= dst.length) {
                break;
            }
            int startIndex = lastEndIndex + 1;
            int dataLength = (int) valueAt(dst, startIndex + 1) + 1;
            if (dataLength < 0 || dataLength >= dst.length - startIndex) {
                break;
            }
            int endIndex = startIndex + dataLength;
            float[] textStr = Arrays.copyOfRange(dst, startIndex, endIndex + 1);
            keyframe = parseKeyframe(textStr, projectVersion);
            if (keyframe != null) {
                keyframes.add(keyframe);
            }
            lastEndIndex = endIndex;
        }
        KeyframeMap map = new KeyframeMap();
        if (keyframes.size() > 0) {
            for (Keyframe keyframeItem : keyframes) {
                if (keyframeItem != null) {
                    map.putKeyframe(keyframeItem);
                }
            }
        }
        return map;
    }

    /**
     * Reads an untagged header of short key, blend mode and resolution, then up to three -1000
     * groups back to back from index 3. Fewer than five floats give a default KeyframeSegment2,
     * and the walk stops at the first missing or overrunning group, leaving later slots null.
     */
    public static KeyframeSegment2 parseDocument(float[] params, int projectVersion) {
        if (params == null || params.length <= 4) {
            return new KeyframeSegment2(267);
        }

        //短键名
        int shortKey = (int) params[0];
        //混合模式
        int blendMode = (int) params[1];
        //分辩率
        int resolution = (int) params[2];
        //关键帧组
        KeyframeMap[] mapList = new KeyframeMap[3];
        int lastEndIndex = 2;
        for (int i = 0; i < 3; i++) {
            if (valueAt(params, 1 + lastEndIndex) != -1000) {
                break;
            }
            // One past the previous block's end; lastEndIndex starts at 2, the resolution index,
            // so the first group begins at 3.
            int startIndex = 1 + lastEndIndex;
            int dataLength = (int) valueAt(params, startIndex + 1) + 1;
            if (dataLength < 0 || dataLength >= params.length - startIndex) {
                break;
            }
            int endIndex = startIndex + dataLength;
            float[] groupTextStr = Arrays.copyOfRange(params, startIndex, endIndex + 1);
            KeyframeMap map = parseKeyframeGroup(groupTextStr, projectVersion);
            mapList[i] = map;
            lastEndIndex = endIndex;
        }
        //组织时间段实体
        KeyframeSegment2 timeSegment = new KeyframeSegment2(
                shortKey, blendMode, resolution,
                mapList[0],
                mapList[1],
                mapList[2]
        );
        return timeSegment;
    }

    /**
     * Any index out of range, negative included, reads as 0, so a missing length reads as an empty
     * block and a missing tag fails its check.
     */
    private static float valueAt(float[] data, int index) {
        return index >= 0 && index < data.length ? data[index] : 0f;
    }

    /**
     * Copies from up to to, cutting to at the array end; a negative from, or to before from, gives
     * an empty array, which the tagged parsers reject by their length check.
     */
    private static float[] copyRange(float[] data, int from, int to) {
        if (from < 0 || from > data.length || to < from) {
            return new float[0];
        }
        return Arrays.copyOfRange(data, from, Math.min(to, data.length));
    }
}
