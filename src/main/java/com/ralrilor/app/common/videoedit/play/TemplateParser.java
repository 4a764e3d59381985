/*
 * Turns a template folder's JSON config into a list of playable segment objects. parseConfig reads
 * the file, deserializes it with Gson into a TemplateConfig, and prefixes relative asset paths
 * with the config's folder, resolving more fields as configVersion rises. createSegments then
 * walks the config's segment entries in order, drops native ids for non-CDD templates, and hands
 * each entry to createSegment. createSegment maps a numeric constructor id plus a flat list of
 * float params onto one segment constructor or one TimelineParser call. createSegments uses the
 * paths exactly as parseConfig left them: video entries are built only when segment.path names an
 * existing file, and extImgs lists are attached to segments as they stand. isUnsupportedVersion
 * compares the config's app, config and CDD version fields against fixed ceilings and the CDD
 * version reported by CddUtils.
 */
package com.ralrilor.app.common.videoedit.play;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ralrilor.app.common.cdd.CddUtils;
import com.ralrilor.app.common.video.segment.BaseSegment;
import com.ralrilor.app.common.video.segment.ClipSegment;
import com.ralrilor.app.common.video.segment.ColorSegment;
import com.ralrilor.app.common.video.segment.ColorSegment2;
import com.ralrilor.app.common.video.segment.ComboSegment;
import com.ralrilor.app.common.video.segment.ComboSegment2;
import com.ralrilor.app.common.video.segment.CurveSegment;
import com.ralrilor.app.common.video.segment.CurveSegment2;
import com.ralrilor.app.common.video.segment.CurveTextureSegment;
import com.ralrilor.app.common.video.segment.DoubleRingSegment;
import com.ralrilor.app.common.video.segment.DualPhaseSegment;
import com.ralrilor.app.common.video.segment.DualPhaseSegment2;
import com.ralrilor.app.common.video.segment.EffectListSegment;
import com.ralrilor.app.common.video.segment.FadeOutSegment;
import com.ralrilor.app.common.video.segment.FadeSegment;
import com.ralrilor.app.common.video.segment.FadeSegment2;
import com.ralrilor.app.common.video.segment.FadeTrailSegment;
import com.ralrilor.app.common.video.segment.FlareSegment;
import com.ralrilor.app.common.video.segment.GlowSegment;
import com.ralrilor.app.common.video.segment.GradientSegment;
import com.ralrilor.app.common.video.segment.GradientSegment2;
import com.ralrilor.app.common.video.segment.GridFillSegment;
import com.ralrilor.app.common.video.segment.GridSegment;
import com.ralrilor.app.common.video.segment.ImageSegment;
import com.ralrilor.app.common.video.segment.InnerGlowSegment;
import com.ralrilor.app.common.video.segment.KeyframeSegment;
import com.ralrilor.app.common.video.segment.KeyframeSegment2;
import com.ralrilor.app.common.video.segment.LevelIconSegment;
import com.ralrilor.app.common.video.segment.LineSegment;
import com.ralrilor.app.common.video.segment.MultiLayerSegment;
import com.ralrilor.app.common.video.segment.MultiPhaseSegment;
import com.ralrilor.app.common.video.segment.MultiTrackSegment;
import com.ralrilor.app.common.video.segment.NativeSegment;
import com.ralrilor.app.common.video.segment.PairEffectSegment;
import com.ralrilor.app.common.video.segment.PathPresets;
import com.ralrilor.app.common.video.segment.PlainSegment;
import com.ralrilor.app.common.video.segment.PlainSegment2;
import com.ralrilor.app.common.video.segment.PresetSegment;
import com.ralrilor.app.common.video.segment.PresetSegment2;
import com.ralrilor.app.common.video.segment.PresetSegment3;
import com.ralrilor.app.common.video.segment.ProgramSegment;
import com.ralrilor.app.common.video.segment.PulseSegment;
import com.ralrilor.app.common.video.segment.PulseSegment3;
import com.ralrilor.app.common.video.segment.PulseSegment4;
import com.ralrilor.app.common.video.segment.QuadRingSegment;
import com.ralrilor.app.common.video.segment.RippleSegment;
import com.ralrilor.app.common.video.segment.RippleSegment2;
import com.ralrilor.app.common.video.segment.RotatingSegment;
import com.ralrilor.app.common.video.segment.RoundRectSegment;
import com.ralrilor.app.common.video.segment.Segment180;
import com.ralrilor.app.common.video.segment.Segment240;
import com.ralrilor.app.common.video.segment.Segment390;
import com.ralrilor.app.common.video.segment.Segment540;
import com.ralrilor.app.common.video.segment.Segment710;
import com.ralrilor.app.common.video.segment.Segment800;
import com.ralrilor.app.common.video.segment.Segment850;
import com.ralrilor.app.common.video.segment.SegmentPathView;
import com.ralrilor.app.common.video.segment.ShapeSegment;
import com.ralrilor.app.common.video.segment.ShapeSegment2;
import com.ralrilor.app.common.video.segment.ShapeSegment3;
import com.ralrilor.app.common.video.segment.SingleGridSegment;
import com.ralrilor.app.common.video.segment.SizedSegment;
import com.ralrilor.app.common.video.segment.SolidColorSegment;
import com.ralrilor.app.common.video.segment.SolidColorSegment2;
import com.ralrilor.app.common.video.segment.SparkleSegment;
import com.ralrilor.app.common.video.segment.SpeedCurveSegment;
import com.ralrilor.app.common.video.segment.SpinSegment;
import com.ralrilor.app.common.video.segment.SpinSegment2;
import com.ralrilor.app.common.video.segment.SplitSegment;
import com.ralrilor.app.common.video.segment.SplitSlideSegment;
import com.ralrilor.app.common.video.segment.SplitSweepSegment;
import com.ralrilor.app.common.video.segment.StreakSegment;
import com.ralrilor.app.common.video.segment.ThreePhaseSegment;
import com.ralrilor.app.common.video.segment.ThreePhaseSegment2;
import com.ralrilor.app.common.video.segment.ThreeValueSegment;
import com.ralrilor.app.common.video.segment.TiledSegment;
import com.ralrilor.app.common.video.segment.TimedSegment;
import com.ralrilor.app.common.video.segment.TimedSplitSegment;
import com.ralrilor.app.common.video.segment.TripleRingSegment;
import com.ralrilor.app.common.video.segment.TripleTrackSegment;
import com.ralrilor.app.common.video.segment.TwoPhaseSegment;
import com.ralrilor.app.common.video.segment.TwoPhaseSegment2;
import com.ralrilor.app.common.video.segment.VideoSegment;
import com.ralrilor.app.common.video.segment.WaveSegment;
import com.ralrilor.app.common.video.segment.WaveSegment2;
import com.ralrilor.app.common.video.segment.WipeSegment;
import com.ralrilor.app.common.video.segment.ZoomSegment;
import com.ralrilor.app.common.ve.segment.basic.BasicSegment0;
import com.ralrilor.app.common.ve.segment.basic.BasicSegment10;
import com.ralrilor.app.common.ve.segment.basic.BasicSegment100;
import com.ralrilor.app.common.ve.segment.basic.BasicSegment110;
import com.ralrilor.app.common.ve.segment.basic.BasicSegment120;
import com.ralrilor.app.common.ve.segment.basic.BasicSegment20;
import com.ralrilor.app.common.ve.segment.basic.BasicSegment30;
import com.ralrilor.app.common.ve.segment.basic.BasicSegment40;
import com.ralrilor.app.common.ve.segment.basic.BasicSegment50;
import com.ralrilor.app.common.ve.segment.basic.BasicSegment60;
import com.ralrilor.app.common.ve.segment.basic.BasicSegment70;
import com.ralrilor.app.common.ve.segment.basic.BasicSegment80;
import com.ralrilor.app.common.ve.segment.basic.BasicSegment90;
import com.ralrilor.app.common.ve.segment.TileGridSegment;
import com.ralrilor.app.common.ve.segment.keyframe.TimelineParser;
import com.ralrilor.app.common.ve.gl.ErrorReporter;
import com.ralrilor.app.common.ve.gl.ModeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields and every method is static. The only objects it changes are the TemplateConfig
 * that parseConfig builds and the segments that createSegments returns.
 */
public class TemplateParser {

    // Builds the segment for the template's constructor id; returns null for unknown ids or on error.
    public static BaseSegment createSegment(TemplateConfig.Segment segment, int templateAppVersionCode) {
        // The try covers the whole switch. A params list that is too short
        // (IndexOutOfBoundsException), a null params list, or an exception thrown by a segment
        // constructor or TimelineParser is recorded and turned into a null result, so a bad entry
        // never reaches the caller as an exception.
        try {
            // Ids come in small families, a multiple of ten plus variants ending in 1, 2 and so
            // on, and each variant in a family takes a different number of params. A new id must
            // get its own case; any id without a case falls to default and yields null.
            int constructor = segment.constructor;
            // params arrive as boxed Floats from the JSON. Every argument taken with intValue() is
            // truncated toward zero, so 2.9 becomes 2 and -2.9 becomes -2. Arguments taken with
            // floatValue(), or passed as the Float itself, keep their fraction.
            List<Float> params = segment.params;
            switch (constructor) {
                // The thirteen BasicSegment classes, from 0 through 120 in steps of ten, follow
                // one pattern. The id ending in 0 passes only params[0], and the id ending in 1
                // passes params[0..2]. Extra trailing params are ignored rather than rejected.
                case 0:
                    return new BasicSegment0(params.get(0).intValue());
                case 1:
                    // Needs at least three params. With params [4, 7] the get(2) call throws, the
                    // catch records it and the method returns null.
                    return new BasicSegment0(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue());
                case 10:
                    return new BasicSegment10(params.get(0).intValue());
                case 11:
                    return new BasicSegment10(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue());
                case 20:
                    return new BasicSegment20(params.get(0).intValue());
                case 21:
                    return new BasicSegment20(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue());
                case 30:
                    return new BasicSegment30(params.get(0).intValue());
                case 31:
                    return new BasicSegment30(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue());
                case 40:
                    return new BasicSegment40(params.get(0).intValue());
                case 41:
                    return new BasicSegment40(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue());
                case 50:
                    return new BasicSegment50(params.get(0).intValue());
                case 51:
                    return new BasicSegment50(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue());
                case 60:
                    return new BasicSegment60(params.get(0).intValue());
                case 61:
                    return new BasicSegment60(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue());
                case 70:
                    return new BasicSegment70(params.get(0).intValue());
                case 71:
                    return new BasicSegment70(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue());
                case 80:
                    return new BasicSegment80(params.get(0).intValue());
                case 81:
                    return new BasicSegment80(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue());
                case 90:
                    return new BasicSegment90(params.get(0).intValue());
                case 91:
                    return new BasicSegment90(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue());
                case 100:
                    return new BasicSegment100(params.get(0).intValue());
                case 101:
                    return new BasicSegment100(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue());
                case 110:
                    return new BasicSegment110(params.get(0).intValue());
                case 111:
                    return new BasicSegment110(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue());
                case 120:
                    return new BasicSegment120(params.get(0).intValue());
                case 121:
                    return new BasicSegment120(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue());
                case 130:
                    // The 130/131 and 140/141 families take five int params in their long form, so
                    // params must hold at least five entries for the ids ending in 1.
                    return new ColorSegment(params.get(0).intValue());
                case 131:
                    return new ColorSegment(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue(), params.get(3).intValue(), params.get(4).intValue());
                case 140:
                    return new ThreeValueSegment(params.get(0).intValue());
                case 141:
                    return new ThreeValueSegment(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue(), params.get(3).intValue(), params.get(4).intValue());
                case 150:
                    return new GradientSegment2(params.get(0).intValue());
                case 151:
                    return new GradientSegment2(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue(), params.get(3).intValue(), params.get(4).intValue());
                case 160:
                    return new MultiTrackSegment(params.get(0).intValue());
                case 161:
                    // The 160/161 and 170/171 long forms take four ints rather than five, which
                    // sets them apart from the families just above.
                    return new MultiTrackSegment(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue(), params.get(3).intValue());
                case 170:
                    return new MultiLayerSegment(params.get(0).intValue());
                case 171:
                    return new MultiLayerSegment(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue(), params.get(3).intValue());
                case 180:
                    // Even the short form of Segment180 needs two params, unlike the one-param
                    // short forms around it.
                    return new Segment180(params.get(0).intValue(), params.get(1).intValue());
                case 181:
                    return new Segment180(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue(), params.get(3).intValue(), params.get(4).intValue());
                case 190:
                    return new PulseSegment4(params.get(0).intValue());
                case 191:
                    // Mixes conversions: indexes 1, 3 and 5 go through floatValue(), so fractions
                    // survive, while 0, 2, 4, 6 and 7 are truncated to int. Eight params are
                    // required.
                    return new PulseSegment4(params.get(0).intValue(), params.get(1).floatValue(),params.get(2).intValue(),params.get(3).floatValue(),params.get(4).intValue(),
                            params.get(5).floatValue(),params.get(6).intValue(),params.get(7).intValue());
                case 210:
                    return new PlainSegment(params.get(0).intValue());
                case 211:
                    return new PlainSegment(params.get(0).intValue(), params.get(1).intValue());
                case 220:
                    // Indexes 1 and 3 are passed without intValue(), so their fractional part
                    // reaches the constructor. The other four of the six params are truncated to
                    // int.
                    return new SplitSegment(params.get(0).intValue(), params.get(1), params.get(2).intValue(), params.get(3), params.get(4).intValue(), params.get(5).intValue());
                case 230:
                    return new DualPhaseSegment2(params.get(0).intValue(), params.get(1), params.get(2).intValue(), params.get(3), params.get(4).intValue(), params.get(5).intValue());
                case 240:
                    return new Segment240(params.get(0).intValue(), params.get(1).intValue());
                case 241:
                    // The long form of Segment240 reads thirteen params, indexes 0 through 12,
                    // alternating between truncated ints and floats as listed, so a shorter list
                    // makes this id return null.
                    return new Segment240(params.get(0).intValue(), params.get(1).floatValue(),
                            params.get(2).floatValue(), params.get(3).intValue(),
                            params.get(4).floatValue(), params.get(5).floatValue(),
                            params.get(6).floatValue(), params.get(7).intValue(),
                            params.get(8).floatValue(), params.get(9).floatValue(),
                            params.get(10).intValue(), params.get(11).intValue(),
                            params.get(12).intValue());
                case 250:
                    return new ZoomSegment(params.get(0).intValue(), params.get(1).intValue());
                case 251:
                    // Indexes 1 and 2 keep their fraction, and indexes 0, 3, 4 and 5 are
                    // truncated, giving six params in all.
                    return new ZoomSegment(params.get(0).intValue(), params.get(1).floatValue(),
                            params.get(2).floatValue(), params.get(3).intValue(),
                            params.get(4).intValue(), params.get(5).intValue());
                case 260:
                    return new FadeSegment(params.get(0).intValue(), params.get(1), params.get(2).intValue(), params.get(3), params.get(4).intValue(), params.get(5).intValue());
                case 270:
                    // Seven params: indexes 1, 3 and 5 are passed as Floats, and the rest are
                    // truncated to int.
                    return new TwoPhaseSegment(params.get(0).intValue(), params.get(1), params.get(2).intValue(), params.get(3), params.get(4).intValue(), params.get(5), params.get(6).intValue());
                case 280:
                    // Eight params, with indexes 1, 2, 3 and 5 passed as Floats and indexes 0, 4,
                    // 6 and 7 truncated.
                    return new TimedSplitSegment(params.get(0).intValue(), params.get(1), params.get(2), params.get(3), params.get(4).intValue(), params.get(5), params.get(6).intValue(), params.get(7).intValue());
                case 290:
                    // Also eight params, but here indexes 1, 3, 4 and 5 keep their fraction and
                    // indexes 0, 2, 6 and 7 are truncated.
                    return new RotatingSegment(params.get(0).intValue(), params.get(1), params.get(2).intValue(), params.get(3), params.get(4), params.get(5), params.get(6).intValue(), params.get(7).intValue());
                case 300:
                    return new SplitSweepSegment(params.get(0).intValue());
                case 301:
                    return new SplitSweepSegment(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue());
                case 310:
                    return new ShapeSegment2(params.get(0).intValue());
                case 311:
                    return new ShapeSegment2(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue(), params.get(3).intValue(), params.get(4).intValue(), params.get(5).intValue());
                case 320:
                    return new WipeSegment(params.get(0).intValue());
                case 321:
                    return new WipeSegment(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue(), params.get(3).intValue());
                case 330:
                    return new RippleSegment2(params.get(0).intValue());
                case 331:
                    return new RippleSegment2(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue(), params.get(3).intValue(), params.get(4).intValue());
                case 340:
                    return new ThreePhaseSegment2(params.get(0).intValue());
                case 341:
                    // Ten params: indexes 1, 3, 4, 6 and 7 are read as floats and the other five
                    // as ints.
                    return new ThreePhaseSegment2(params.get(0).intValue(), params.get(1).floatValue(),params.get(2).intValue(),params.get(3).floatValue(),params.get(4).floatValue(),params.get(5).intValue(),params.get(6).floatValue(),
                            params.get(7).floatValue() ,params.get(8).intValue(),params.get(9).intValue());
                case 350:
                    // Eight params, the same layout as the 270 case plus a trailing int at index
                    // 7.
                    return new TwoPhaseSegment2(params.get(0).intValue(), params.get(1), params.get(2).intValue(), params.get(3), params.get(4).intValue(), params.get(5), params.get(6).intValue(), params.get(7).intValue());
                case 360:
                    return new DualPhaseSegment(params.get(0).intValue());
                case 361:
                    return new DualPhaseSegment(params.get(0).intValue(), params.get(1).intValue());
                case 370:
                    return new PairEffectSegment(params.get(0).intValue());
                case 371:
                    return new PairEffectSegment(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue(), params.get(3).intValue());
                case 380:
                    return new GridSegment(params.get(0).intValue());
                case 381:
                    return new GridSegment(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue(), params.get(3).intValue(), params.get(4).intValue());
                case 390:
                    return new Segment390(params.get(0).intValue());
                case 391:
                    return new Segment390(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue(), params.get(3).intValue(), params.get(4).intValue());
                case 400:
                    return new SingleGridSegment(params.get(0).intValue());
                case 401:
                    return new SingleGridSegment(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue(), params.get(3).intValue());
                case 410:
                    return new DoubleRingSegment(params.get(0).intValue());
                case 411:
                    return new DoubleRingSegment(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue(), params.get(3).intValue(), params.get(4).intValue());
                case 420:
                    return new GridFillSegment(params.get(0).intValue());
                case 421:
                    return new GridFillSegment(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue(), params.get(3).intValue());
                case 430:
                    return new QuadRingSegment(params.get(0).intValue());
                case 431:
                    return new QuadRingSegment(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue(), params.get(3).intValue(), params.get(4).intValue(), params.get(5).intValue());
                case 440:
                    // Both forms of ComboSegment need several params; the short form already reads
                    // four ints and the long form six.
                    return new ComboSegment(params.get(0).intValue(),params.get(1).intValue(),params.get(2).intValue(),params.get(3).intValue());
                case 441:
                    return new ComboSegment(params.get(0).intValue(),params.get(1).intValue(),params.get(2).intValue(),params.get(3).intValue(),params.get(4).intValue(),params.get(5).intValue());
                case 450:
                    // The short forms from here through 540 mostly read two ints instead of one,
                    // so a one-element list yields null for them.
                    return new TimedSegment(params.get(0).intValue(),params.get(1).intValue());
                case 451:
                    return new TimedSegment(params.get(0).intValue(),params.get(1).intValue(),params.get(2).intValue(),params.get(3).intValue(),params.get(4).intValue(),params.get(5).intValue());
                case 460:
                    return new SpinSegment(params.get(0).intValue());
                case 461:
                    return new SpinSegment(params.get(0).intValue(),params.get(1).intValue(),params.get(2).intValue());
                case 470:
                    return new WaveSegment2(params.get(0).intValue(),params.get(1).intValue());
                case 471:
                    return new WaveSegment2(params.get(0).intValue(),params.get(1).intValue(),params.get(2).intValue(),params.get(3).intValue(),params.get(4).intValue());
                case 480:
                    return new StreakSegment(params.get(0).intValue(),params.get(1).intValue());
                case 481:
                    return new StreakSegment(params.get(0).intValue(),params.get(1).intValue(),params.get(2).intValue(),params.get(3).intValue(),params.get(4).intValue());
                case 490:
                    return new FlareSegment(params.get(0).intValue(),params.get(1).intValue());
                case 491:
                    return new FlareSegment(params.get(0).intValue(),params.get(1).intValue(),params.get(2).intValue(),params.get(3).intValue(),params.get(4).intValue());
                case 500:
                    return new ShapeSegment3(params.get(0).intValue(),params.get(1).intValue());
                case 501:
                    return new ShapeSegment3(params.get(0).intValue(),params.get(1).intValue(),params.get(2).intValue(),params.get(3).intValue(),params.get(4).intValue());
                case 510:
                    return new PulseSegment3(params.get(0).intValue(),params.get(1).intValue());
                case 511:
                    return new PulseSegment3(params.get(0).intValue(),params.get(1).intValue(),params.get(2).intValue(),params.get(3).intValue(),params.get(4).intValue());
                case 520:
                    return new SplitSlideSegment(params.get(0).intValue(),params.get(1),params.get(2).intValue(),params.get(3),params.get(4).intValue(),params.get(5).intValue());
                case 530:
                    return new SpinSegment2(params.get(0).intValue());
                case 531:
                    return new SpinSegment2(params.get(0).intValue(),params.get(1).intValue(),params.get(2).intValue(),params.get(3).intValue());
                case 540:
                    return new Segment540(params.get(0).intValue(),params.get(1).intValue());
                case 541:
                    return new Segment540(params.get(0).intValue(),params.get(1).intValue(),params.get(2).intValue(),params.get(3).intValue(),params.get(4).intValue());
                case 550:
                    return new LineSegment(params.get(0).intValue());
                case 551:
                    return new LineSegment(params.get(0).intValue(),params.get(1).intValue(),params.get(2).intValue(),params.get(3).intValue());
                case 560:
                    return new TripleRingSegment(params.get(0).intValue());
                case 561:
                    return new TripleRingSegment(params.get(0).intValue(),params.get(1).intValue(),params.get(2).intValue(),params.get(3).intValue(),params.get(4).intValue());
                case 570:
                    return new PresetSegment2(params.get(0).intValue(),params.get(1).intValue());
                case 571:
                    // Keyframe variant: params[0] and params[1] are the leading ints, and
                    // everything from index 2 on is flattened into a float array for
                    // TimelineParser.parseKeyframeGroup. With params [5, 3, 0.1, 0.2] the array is
                    // {0.1, 0.2}. subList throws when the list has fewer than two entries, and the
                    // catch then returns null.
                    List<Float> list571 =  params.subList(2,params.size());
                    // toArray copies the subList view, so the float array does not track later
                    // changes to params. In ArrayUtils.toPrimitive with -1f, null entries become
                    // -1f instead of throwing.
                    float[] array571 = ArrayUtils.toPrimitive(list571.toArray(new Float[0]),-1f);
                    return new PresetSegment2(params.get(0).intValue(),params.get(1).intValue(),
                            TimelineParser.parseKeyframeGroup(array571,templateAppVersionCode));
                case 580:
                    return new SegmentPathView(params.get(0).intValue(),params.get(1).intValue());
                case 581:
                    List<Float> list581 =  params.subList(2,params.size());
                    float[] array581 = ArrayUtils.toPrimitive(list581.toArray(new Float[0]),-1f);
                    return new SegmentPathView(params.get(0).intValue(),params.get(1).intValue(),
                            TimelineParser.parseKeyframeGroup(array581,templateAppVersionCode));
                case 590:
                    return new TiledSegment(params.get(0).intValue());
                case 591:
                    return new TiledSegment(params.get(0).intValue(),params.get(1).intValue(),params.get(2).intValue(),params.get(3).intValue(),params.get(4).intValue());
                case 600:
                    return new PresetSegment3(params.get(0).intValue(),params.get(1).intValue());
                case 601:
                    List<Float> list601 =  params.subList(2,params.size());
                    float[] array601 = ArrayUtils.toPrimitive(list601.toArray(new Float[0]),-1f);
                    return new PresetSegment3(params.get(0).intValue(),params.get(1).intValue(),
                            TimelineParser.parseKeyframeGroup(array601,templateAppVersionCode));
                case 610:
                    // Eleven params: indexes 1 through 6 are passed as Floats with their
                    // fractions, and indexes 0 and 7 through 10 are truncated.
                    return new MultiPhaseSegment(params.get(0).intValue(), params.get(1), params.get(2),
                            params.get(3), params.get(4), params.get(5), params.get(6), params.get(7).intValue(), params.get(8).intValue(), params.get(9).intValue(), params.get(10).intValue());
                case 620:
                    // Seven params, with indexes 1 to 4 read as floats and indexes 0, 5 and 6 as
                    // ints.
                    return new ThreePhaseSegment(params.get(0).intValue(), params.get(1).floatValue(),params.get(2).floatValue(),
                            params.get(3).floatValue(),params.get(4).floatValue(),params.get(5).intValue(),
                            params.get(6).intValue());
                case 630:
                    return new WaveSegment(params.get(0).intValue());
                case 631:
                    return  new WaveSegment(params.get(0).intValue(),params.get(1).intValue(),params.get(2).intValue(),params.get(3).intValue());
                case 640:
                    return new ShapeSegment(params.get(0).intValue());
                case 641:
                    return new ShapeSegment(params.get(0).intValue(),params.get(1).intValue(),
                            params.get(2).intValue(),params.get(3).intValue());
                case 650:
                    // segment.path was prefixed with the config's folder by parseConfig only when
                    // configVersion is at least 2 and ModeUtils accepts segment.type. Otherwise
                    // the existence check below sees the path as written in the JSON.
                    String path = segment.path;
                    // When FileUtils.isFileExists(path) is false, no segment is built. The break leads to return
                    // null without anything being recorded, unlike the exception path.
                    if(FileUtils.isFileExists(path)) {
                        // segment.type is handed to the segment alongside the path, so a video
                        // entry depends on three config fields, not on params alone.
                        return new VideoSegment(params.get(0).intValue(),segment.type,path);
                    }
                    break;
                case 651:
                    String path_651 = segment.path;
                    if(FileUtils.isFileExists(path_651)) {
                        // Same existence gate as 650, with a second truncated int taken from
                        // params[1].
                        return new VideoSegment(params.get(0).intValue(),segment.type,path_651,
                                params.get(1).intValue());
                    }
                    break;
                case 660:
                    // This PresetSegment is the one imported from the video.segment package. Ids
                    // 660 to 662 use it, while 730 and 731 use a different class of the same
                    // simple name.
                    return new PresetSegment(params.get(0).intValue(),
                            params.get(1).intValue());
                case 661:
                    return new PresetSegment(params.get(0).intValue(),
                            params.get(1).intValue(),params.get(2).intValue());
                case 662:
                    // Same layout as 571: two leading ints, then keyframe data from index 2 on,
                    // parsed against templateAppVersionCode.
                    List<Float> list = params.subList(2,params.size());
                    float[] array = ArrayUtils.toPrimitive(list.toArray(new Float[0]),-1f);
                    return new PresetSegment(params.get(0).intValue(),
                            params.get(1).intValue(),TimelineParser.parseKeyframeGroup(array,templateAppVersionCode));
                case 670:
                    return new ImageSegment(params.get(0).intValue());
                case 671:
                    return new ImageSegment(params.get(0).intValue(),
                            params.get(1).intValue());
                case 680:
                    return  new FadeTrailSegment(params.get(0).intValue());
                case 681:
                    return  new FadeTrailSegment(params.get(0).intValue(),
                            params.get(1).intValue());
                case 690:
                    return  new ProgramSegment(params.get(0).intValue());
                case 691:
                    return  new ProgramSegment(params.get(0).intValue(),
                            params.get(1).intValue());
                case 700:
                    return  new InnerGlowSegment(params.get(0).intValue(),
                            params.get(1).intValue());
                case 701:
                    List<Float> list701 = params.subList(2,params.size());
                    float[] array701 = ArrayUtils.toPrimitive(list701.toArray(new Float[0]),-1f);
                    return new InnerGlowSegment(params.get(0).intValue(),params.get(1).intValue(),
                            TimelineParser.parseKeyframeGroup(array701,templateAppVersionCode));
                case 710:
                    return new Segment710(params.get(0).intValue());
                case 711:
                    return new Segment710(params.get(0).intValue(),
                            params.get(1).intValue());
                case 720:
                    return new PulseSegment(params.get(0).intValue(),
                            params.get(1).intValue());
                case 721:
                    return new PulseSegment(params.get(0).intValue(),
                            params.get(1).intValue(),
                            params.get(2).intValue());
                case 722:
                    List<Float> list722 = params.subList(2,params.size());
                    float[] array722 = ArrayUtils.toPrimitive(list722.toArray(new Float[0]),-1f);
                    return new PulseSegment(params.get(0).intValue(),
                            params.get(1).intValue(), TimelineParser.parseKeyframeGroup(array722,templateAppVersionCode));
                case 730:
                    // Fully qualified because the imported PresetSegment name already refers to
                    // the video.segment class. This ve.segment class takes three leading ints.
                    return new com.ralrilor.app.common.ve.segment.PresetSegment(params.get(0).intValue(),
                            params.get(1).intValue(),params.get(2).intValue());
                case 731:
                    // Keyframe data starts at index 3 here because three ints come first. With
                    // params [1, 2, 3, 0.5] the array is {0.5}.
                    List<Float> list731 = params.subList(3,params.size());
                    float[] array731 = ArrayUtils.toPrimitive(list731.toArray(new Float[0]),-1f);
                    return new com.ralrilor.app.common.ve.segment.PresetSegment(params.get(0).intValue(),
                            params.get(1).intValue(),params.get(2).intValue(),
                            TimelineParser.parseKeyframeGroup(array731,templateAppVersionCode));
                case 740:
                    return new SizedSegment(params.get(0).intValue(),
                            params.get(1).intValue());
                case 741:
                    return new SizedSegment(params.get(0).intValue(),
                            params.get(1).intValue(),params.get(2).intValue());
                case 750:
                    return new GradientSegment(params.get(0).intValue());
                case 751:
                    return new GradientSegment(params.get(0).intValue(),
                            params.get(1).intValue());
                case 752:
                    // Unlike 750 and 751, the first two params go through floatValue(), so a
                    // GradientSegment built from 752 keeps fractional values at indexes 0 and 1.
                    return new GradientSegment(params.get(0).floatValue(),
                            params.get(1).floatValue(),params.get(2).intValue(),params.get(3).intValue());
                case 760:
                    return new FadeOutSegment(params.get(0).intValue());
                case 761:
                    return new FadeOutSegment(params.get(0).intValue(),
                            params.get(1).intValue());
                case 770:
                    return new FadeSegment2(params.get(0).intValue());
                case 780:
                    // Unlike the path cases, the whole params list is passed, index 0 included.
                    // TimelineParser.parseHeader therefore sees the first param at array
                    // index 0.
                    float[] array780 = ArrayUtils.toPrimitive(params.toArray(new Float[0]),-1f);
                    // No segment constructor runs here: the result is whatever
                    // TimelineParser.parseHeader returns, including null, which then flows back
                    // unchanged.
                    return TimelineParser.parseHeader(array780);
                case 790:
                    return new SolidColorSegment(params.get(0).intValue());
                case 791:
                    // Indexes 2 to 5 are packed into a four-element float array. With params [7,
                    // 2, 1, 0.5, 0.5, 1] the array is {1, 0.5, 0.5, 1}. Six params are required.
                    return new SolidColorSegment(params.get(0).intValue(),params.get(1).intValue(),
                            new float[]{params.get(2).floatValue(),params.get(3).floatValue(),params.get(4).floatValue(),params.get(5).floatValue()});
                case 792:
                    // The 792 form omits the second int, so the four floats come from indexes 1 to
                    // 4, and five params suffice.
                    return new SolidColorSegment(params.get(0).intValue(),
                            new float[]{params.get(1).floatValue(),params.get(2).floatValue(),params.get(3).floatValue(),params.get(4).floatValue()});
                case 800:
                    return new Segment800(params.get(0).intValue());
                case 801:
                    return new Segment800(params.get(0).intValue(),
                            params.get(1).intValue());
                case 810:
                    return new CurveSegment2(params.get(0).intValue());
                case 811:
                    return new CurveSegment2(params.get(0).intValue(),
                            params.get(1).intValue());
                case 820:
                    return new KeyframeSegment2(params.get(0).intValue());
                case 821:
                    return new KeyframeSegment2(params.get(0).intValue(),
                            params.get(1).intValue());
                case 822:
                    // Like 780, the whole params list, index 0 included, goes to
                    // TimelineParser.parseDocument, this time together with the template's app
                    // version code.
                    float[] array822 = ArrayUtils.toPrimitive(params.toArray(new Float[0]),-1f);
                    return TimelineParser.parseDocument(array822,templateAppVersionCode);
                case 830:
                    return new ComboSegment2(params.get(0).intValue());
                case 840:
                    return new TripleTrackSegment(params.get(0).intValue());
                case 841:
                    return new TripleTrackSegment(params.get(0).intValue(),
                            params.get(1).intValue());
                case 850:
                    return new Segment850(params.get(0).intValue());
                case 851:
                    return new Segment850(params.get(0).intValue(),
                            params.get(1).intValue());
                case 860:
                    return new ClipSegment(params.get(0).intValue());
                case 861:
                    return new ClipSegment(params.get(0).intValue(),
                            params.get(1).intValue());
                case 862:
                    // Five params: two truncated ints followed by three floats at indexes 2, 3 and
                    // 4.
                    return new ClipSegment(params.get(0).intValue(),
                            params.get(1).intValue(),
                            params.get(2).floatValue(),
                            params.get(3).floatValue(),
                            params.get(4).floatValue());
                case 870:
                    return new SparkleSegment(params.get(0).intValue(),
                            params.get(1).intValue());
                case 880:
                    return new RoundRectSegment(params.get(0).intValue(),
                            params.get(1).intValue());
                case 881:
                    return new RoundRectSegment(params.get(0).intValue(),
                            params.get(1).intValue(),
                            params.get(2).floatValue(),
                            params.get(3).floatValue(),
                            params.get(4).floatValue());
                case 890:
                    return new PlainSegment2(params.get(0).intValue());
                case 891:
                    return new PlainSegment2(params.get(0).intValue(),
                            params.get(1).intValue());
                case 900:
                    return new RippleSegment(params.get(0).intValue(),
                            params.get(1).intValue());
                case 901:
                    return new RippleSegment(params.get(0).intValue(),
                            params.get(1).intValue(),params.get(2).floatValue(),
                            params.get(3).floatValue());
                case 910:
                    return new com.ralrilor.app.common.video.segment.PulseSegment2(params.get(0).intValue(),
                            params.get(1).intValue());
                case 911:
                    return new com.ralrilor.app.common.video.segment.PulseSegment2(params.get(0).intValue(),
                            params.get(1).intValue(),
                            params.get(2).intValue());
                case 920:
                    return new com.ralrilor.app.common.video.segment.SoftSegment(params.get(0).intValue(),
                            params.get(1).intValue());
                case 921:
                    return new com.ralrilor.app.common.video.segment.SoftSegment(params.get(0).intValue(),
                            params.get(1).intValue(),
                            params.get(2).floatValue(),
                            params.get(3).floatValue(),
                            params.get(4).floatValue(),
                            params.get(5).floatValue());
                case 930:
                    return new ColorSegment2(params.get(0).intValue(),
                            params.get(1).intValue());
                case 931:
                    // The four-float array comes from indexes 2 to 5, and a further int is read
                    // from index 6, so seven params are needed.
                    return new ColorSegment2(params.get(0).intValue(),
                            params.get(1).intValue(),new float[]{
                            params.get(2).floatValue(),
                            params.get(3).floatValue(),
                            params.get(4).floatValue(),
                            params.get(5).floatValue()},params.get(6).intValue());
                case 940:
                    return new SolidColorSegment2(params.get(0).intValue());
                case 941:
                    return new SolidColorSegment2(params.get(0).intValue(),
                            params.get(1).intValue(),
                            new float[]{
                                    params.get(2).floatValue(),
                                    params.get(3).floatValue(),
                                    params.get(4).floatValue(),
                                    params.get(5).floatValue()});
                case 950:
                    return new TileGridSegment(params.get(0).intValue());
                case 951:
                    // The whole params list goes to TimelineParser.parseFrame, and its result is
                    // returned as is, with no id-specific constructor.
                    return TimelineParser.parseFrame(ArrayUtils.toPrimitive(params.toArray(new Float[0]),-1f),templateAppVersionCode);
                case 960:
                    // Here the four floats follow directly after params[0], at indexes 1 to 4. In
                    // 961 they shift to indexes 2 to 5 because a second int comes first.
                    return new CurveTextureSegment(params.get(0).intValue(),
                            new float[]{
                                    params.get(1).floatValue(),
                                    params.get(2).floatValue(),
                                    params.get(3).floatValue(),
                                    params.get(4).floatValue()});
                case 961:
                    return new CurveTextureSegment(params.get(0).intValue(),
                            params.get(1).intValue(),
                            new float[]{
                                    params.get(2).floatValue(),
                                    params.get(3).floatValue(),
                                    params.get(4).floatValue(),
                                    params.get(5).floatValue()});
                case 962:
                    // Six leading values are consumed (two ints and four floats), so keyframe data
                    // starts at index 6. A list of exactly six params gives an empty array to
                    // parseKeyframeGroup.
                    List<Float> tmp962 = params.subList(6,params.size());
                    float[] array962 = ArrayUtils.toPrimitive(tmp962.toArray(new Float[0]),-1f);
                    return new CurveTextureSegment(params.get(0).intValue(),
                            params.get(1).intValue(),
                            new float[]{
                                    params.get(2).floatValue(),
                                    params.get(3).floatValue(),
                                    params.get(4).floatValue(),
                                    params.get(5).floatValue()},
                            TimelineParser.parseKeyframeGroup(array962,templateAppVersionCode));
                case 970:
                    return new GlowSegment(params.get(0).intValue());
                case 971:
                    return new GlowSegment(params.get(0).intValue(),
                            params.get(1).intValue());
                case 980:
                    // Only params[0] is taken as an int. Layer data for TimelineParser.parseLayers
                    // starts at index 1, so params [3, 0.2, 0.4] pass {0.2, 0.4}.
                    List<Float> tmp = params.subList(1,params.size());
                    float[] array980 = ArrayUtils.toPrimitive(tmp.toArray(new Float[0]),-1f);
                    return new SpeedCurveSegment(params.get(0).intValue(),
                            TimelineParser.parseLayers(array980,templateAppVersionCode));
                case 981:
                    // Index 0 is an int, indexes 1 to 4 form the float array, and layer data
                    // starts at index 5.
                    List<Float> tmp981 = params.subList(5,params.size());
                    float[] array981 = ArrayUtils.toPrimitive(tmp981.toArray(new Float[0]),-1f);
                    return new SpeedCurveSegment(params.get(0).intValue(), new float[]{
                            params.get(1).floatValue(),
                            params.get(2).floatValue(),
                            params.get(3).floatValue(),
                            params.get(4).floatValue()},TimelineParser.parseLayers(array981,templateAppVersionCode));
                case 982:
                    // The extra int at index 1 pushes the float array to indexes 2 to 5 and the
                    // layer data to index 6.
                    List<Float> tmp982 = params.subList(6,params.size());
                    float[] array982 = ArrayUtils.toPrimitive(tmp982.toArray(new Float[0]),-1f);
                    return new SpeedCurveSegment(params.get(0).intValue(), params.get(1).intValue(), new float[]{
                            params.get(2).floatValue(),
                            params.get(3).floatValue(),
                            params.get(4).floatValue(),
                            params.get(5).floatValue()},TimelineParser.parseLayers(array982,templateAppVersionCode));
                case 990:
                    // The EffectListSegment, CurveSegment and PathPresets families repeat the
                    // SpeedCurveSegment offsets: layers start after one, two, five or six leading
                    // params, depending on the form.
                    List<Float> tmp990 = params.subList(1, params.size());
                    float[] array990 = ArrayUtils.toPrimitive(tmp990.toArray(new Float[0]), -1f);
                    return new EffectListSegment(params.get(0).intValue(),
                            TimelineParser.parseLayers(array990, templateAppVersionCode));
                case 991:
                    // Two leading ints, so layer data starts at index 2.
                    List<Float> tmp991 = params.subList(2, params.size());
                    float[] array991 = ArrayUtils.toPrimitive(tmp991.toArray(new Float[0]), -1f);
                    return new EffectListSegment(params.get(0).intValue(), params.get(1).intValue(),
                            TimelineParser.parseLayers(array991, templateAppVersionCode));
                case 1000:
                    List<Float> tmp1000 = params.subList(1, params.size());
                    float[] array1000 = ArrayUtils.toPrimitive(tmp1000.toArray(new Float[0]), -1f);
                    return new CurveSegment(params.get(0).intValue(),
                            TimelineParser.parseLayers(array1000, templateAppVersionCode));
                case 1001:
                    List<Float> tmp1001 = params.subList(2, params.size());
                    float[] array1001 = ArrayUtils.toPrimitive(tmp1001.toArray(new Float[0]), -1f);
                    return new CurveSegment(params.get(0).intValue(), params.get(1).intValue(),
                            TimelineParser.parseLayers(array1001, templateAppVersionCode));
                case 1010:
                    List<Float> tmp1010 = params.subList(1, params.size());
                    float[] array1010 = ArrayUtils.toPrimitive(tmp1010.toArray(new Float[0]), -1f);
                    return new PathPresets(params.get(0).intValue(),
                            TimelineParser.parseLayers(array1010, templateAppVersionCode));
                case 1011:
                    // Same offsets as 981: one int, four floats at indexes 1 to 4, and layers from
                    // index 5.
                    List<Float> tmp1011 = params.subList(5, params.size());
                    float[] array1011 = ArrayUtils.toPrimitive(tmp1011.toArray(new Float[0]), -1f);
                    return new PathPresets(params.get(0).intValue(),
                            new float[]{
                                    params.get(1).floatValue(),
                                    params.get(2).floatValue(),
                                    params.get(3).floatValue(),
                                    params.get(4).floatValue()}, TimelineParser.parseLayers(array1011, templateAppVersionCode));
                case 1012:
                    // Same offsets as 982: two ints, four floats at indexes 2 to 5, and layers
                    // from index 6.
                    List<Float> tmp1012 = params.subList(6, params.size());
                    float[] array1012 = ArrayUtils.toPrimitive(tmp1012.toArray(new Float[0]), -1f);
                    return new PathPresets(params.get(0).intValue(), params.get(1).intValue(),
                            new float[]{
                                    params.get(2).floatValue(),
                                    params.get(3).floatValue(),
                                    params.get(4).floatValue(),
                                    params.get(5).floatValue()}, TimelineParser.parseLayers(array1012, templateAppVersionCode));
                case 1020:
                    // LevelIconSegment always has at least two leading ints, so its layer data
                    // starts at index 2, or at index 3 in the 1021 form, which has three.
                    List<Float> tmp1020 = params.subList(2, params.size());
                    float[] array1020 = ArrayUtils.toPrimitive(tmp1020.toArray(new Float[0]), -1f);
                    return new LevelIconSegment(params.get(0).intValue(), params.get(1).intValue(),
                            TimelineParser.parseLayers(array1020, templateAppVersionCode));
                case 1021:
                    List<Float> tmp1021 = params.subList(3, params.size());
                    float[] array1021 = ArrayUtils.toPrimitive(tmp1021.toArray(new Float[0]), -1f);
                    return new LevelIconSegment(params.get(0).intValue(), params.get(1).intValue(), params.get(2).intValue(),
                            TimelineParser.parseLayers(array1021, templateAppVersionCode));
                case 1030:
                    // KeyframeSegment follows the same one-, five- and six-value prefixes as the
                    // SpeedCurveSegment family before its layer data.
                    List<Float> tmp1030 = params.subList(1, params.size());
                    float[] array1030 = ArrayUtils.toPrimitive(tmp1030.toArray(new Float[0]), -1f);
                    return new KeyframeSegment(params.get(0).intValue(),
                            TimelineParser.parseLayers(array1030, templateAppVersionCode));
                case 1031:
                    List<Float> tmp1031 = params.subList(5, params.size());
                    float[] array1031 = ArrayUtils.toPrimitive(tmp1031.toArray(new Float[0]), -1f);
                    return new KeyframeSegment(params.get(0).intValue(), new float[]{
                            params.get(1).floatValue(),
                            params.get(2).floatValue(),
                            params.get(3).floatValue(),
                            params.get(4).floatValue()}, TimelineParser.parseLayers(array1031, templateAppVersionCode));
                case 1032:
                    List<Float> tmp1032 = params.subList(6, params.size());
                    float[] array1032 = ArrayUtils.toPrimitive(tmp1032.toArray(new Float[0]), -1f);
                    return new KeyframeSegment(params.get(0).intValue(),
                            params.get(1).intValue(),
                            new float[]{
                                    params.get(2).floatValue(),
                                    params.get(3).floatValue(),
                                    params.get(4).floatValue(),
                                    params.get(5).floatValue()},
                            TimelineParser.parseLayers(array1032, templateAppVersionCode));
                case 1040:
                    // params[1] goes through longValue(). Because it was stored as a Float, only
                    // whole numbers up to 2^24 (16,777,216) arrive exact; larger ones come in
                    // rounded to the nearest representable float.
                    return new NativeSegment(params.get(0).intValue(),params.get(1).longValue(),params.get(2).intValue());
                case 1041:
                    // createSegments skips both native ids for non-CDD templates and drops any
                    // NativeSegment whose isInvalid() is true.
                    return new NativeSegment(params.get(0).intValue(),params.get(1).intValue());
                // Unknown ids leave the switch here and reach the final return null without
                // anything being recorded.
                default:
                    break;
            }
        }  catch (Exception e) {
            // Crashlytics records the exception as a non-fatal report, and control then falls
            // through to return null, so a bad entry costs only its own segment.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached from the default branch, from a video case whose file is missing, and after any
        // caught exception.
        return null;
    }

    /**
     * Returns a new list in config order and never null: a null config or a null segment list
     * gives an empty list. An exception thrown outside createSegment ends the loop early, and the
     * segments built before it are still returned.
     */
    public static List<BaseSegment> createSegments(TemplateConfig templateConfig) {
        List<BaseSegment> segments = new ArrayList<>();
        if (templateConfig != null && templateConfig.segments != null) {
            try {
                // Skipped or failed entries leave no placeholder, so a segment's position in the
                // result can be lower than its position in templateConfig.segments.
                for (TemplateConfig.Segment segment : templateConfig.segments) {
                    // Native segments are only built for CDD templates
                    if (!templateConfig.iSCdd && (
                            segment.constructor == 1040 || segment.constructor == 1041
                    )) {
                        // Checked before createSegment, so the native constructors never run for a
                        // non-CDD template.
                        continue;
                    }
                    // The template's appVersionCode is passed so that the TimelineParser calls
                    // inside createSegment parse keyframe and layer data for that template's
                    // version.
                    BaseSegment s = createSegment(segment, templateConfig.appVersionCode);
                    // Keeps any non-null result except a NativeSegment that reports itself
                    // invalid. Null results from unknown ids, missing video files or caught
                    // exceptions are dropped silently.
                    if (s != null && !(s instanceof NativeSegment && ((NativeSegment) s).isInvalid())) {
                        if (segment.extImgs != null && !segment.extImgs.isEmpty()) {
                            // The segment receives the same list object as the config entry,
                            // holding absolute paths when parseConfig resolved them (configVersion
                            // 7 and above). A null or empty extImgs leaves labels as the segment
                            // set it.
                            s.labels = segment.extImgs;
                        }
                        if (segment.cartoon != null && !segment.cartoon.isEmpty()) {
                            // Same rule for cartoon: ids is set only for a non-empty list and
                            // shares that list object with the config entry.
                            s.ids = segment.cartoon;
                        }
                        segments.add(s);
                    }
                }
            } catch (Exception e) {
                // Errors from the loop go to ErrorReporter, while errors from building a single
                // segment are recorded through Crashlytics inside createSegment.
                ErrorReporter.getInstance().recordError(e);
            }
        }
        return segments;
    }

    // Reads the config file and resolves its asset paths against the config's folder.
    public static TemplateConfig parseConfig(String path) {
        // Logged on every call, before any check, so the event count includes parses that fail
        // below.
        ErrorReporter.getInstance().logEvent("template_parse");
        // Each early exit logs its own code: 100 when FileUtils.isFileExists(path) fails, 101 when l_2.d gives null
        // or empty text, 102 when Gson yields no object. All three return null.
        if (!FileUtils.isFileExists(path)) {
            // Code 100 is logged with an empty string, whereas 101 and 102 carry the path.
            ErrorReporter.getInstance().logTemplateError("100", "");
            return null;
        }
        // The whole file is read into one String, and TextUtils.isEmpty below treats a null result
        // and "" alike.
        String str = FileIOUtils.readFile2String(path);
        if (TextUtils.isEmpty(str)) {
            ErrorReporter.getInstance().logTemplateError("101", path);
            return null;
        }
        // A JSON text that is just null, or holds no content, gives a null config here. Gson
        // throws a JsonSyntaxException for malformed JSON, and nothing in this method catches it.
        TemplateConfig config = new Gson().fromJson(str, TemplateConfig.class);
        if (config == null) {
            ErrorReporter.getInstance().logTemplateError("102", path);
            return null;
        }
        // bgm is resolved for every configVersion, relative to the config file's folder, when the
        // config names one (else the maker plays its default song). With path /x/config.json and
        // bgm song.mp3 it becomes /x/song.mp3.
        if (!TextUtils.isEmpty(config.bgm)) config.bgm = new File(path).getParent() + File.separator + config.bgm;
        // The version checks add up: configVersion 4 resolves bgm, segment paths, fg, bg and mask,
        // but leaves tpl and extImgs as written. Version 1 resolves only bgm.
        if (config.configVersion >= 2) {
            // Only segments whose type ModeUtils.isSupportedMode accepts get their path rewritten;
            // the rest keep the value from the JSON.
            for (TemplateConfig.Segment segment : config.segments) {
                if (ModeUtils.isSupportedMode(segment.type)) {
                    // With the config at /t/a/config.json and a segment path of clip.mp4, the
                    // result is /t/a/clip.mp4, the value that the 650 and 651 cases later check
                    // for existence.
                    segment.path = new File(path).getParent() + File.separator + segment.path;
                }
            }
        }
        if (config.configVersion >= 3) {
            // fg and bg are optional; a missing object is skipped instead of being created.
            if (config.fg != null) {
                config.fg.path = new File(path).getParent() + File.separator + config.fg.path;
            }
            if (config.bg != null) {
                config.bg.path = new File(path).getParent() + File.separator + config.bg.path;
            }
        }
        if (config.configVersion >= 4) {
            // mask is resolved only from configVersion 4 on, and only when present.
            if (config.mask != null) {
                config.mask.path = new File(path).getParent() + File.separator + config.mask.path;
            }
        }
        // The non-empty check keeps an empty tpl empty instead of turning it into a bare folder
        // path.
        if (config.configVersion >= 6 && !TextUtils.isEmpty(config.tpl)) {
            config.tpl = new File(path).getParent() + File.separator + config.tpl;
        }

        if (config.configVersion >= 7) {
            for (TemplateConfig.Segment segment : config.segments) {
                List<String> paths = segment.extImgs;
                if(paths != null && !paths.isEmpty()) {
                    // A new list replaces extImgs instead of the old one being edited in place.
                    // With extImgs ["a.png", "b.png"] under /t/a/ the result is ["/t/a/a.png",
                    // "/t/a/b.png"], which createSegments later assigns to labels.
                    List<String> paths2 = new ArrayList<>();
                    for(String p : paths) {
                        paths2.add(new File(path).getParent() + File.separator + p);
                    }
                    segment.extImgs = paths2;
                }
            }
        }
        // The returned config is the object Gson created, with the fields selected above
        // rewritten. Calling this twice on the same file gives two independent configs, each
        // prefixed once.
        return config;
    }

    /**
     * True when any one of three limits is exceeded: appVersionCode above 35, configVersion above
     * 11, or a cddVersion higher than CddUtils.getCddVersion(). A config with appVersionCode 35
     * and configVersion 11 passes the first two checks, and configVersion 12 alone makes the
     * result true. The argument must not be null, because its fields are read directly.
     */
    public static boolean isUnsupportedVersion(@NonNull TemplateConfig templateConfig) {
        return templateConfig.appVersionCode > 35
                || templateConfig.configVersion > 11
                || templateConfig.cddVersion > CddUtils.getCddVersion();
    }
}
