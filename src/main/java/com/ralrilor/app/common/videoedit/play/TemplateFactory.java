/*
 * Turns a numeric template id into a SegmentTimeline whose segments and settings are fixed in
 * code. createTemplate narrows the id to int and hands it to one builder method. Each builder
 * fills a new list of segments in list order and may also build a TemplateConfig that points a
 * foreground or background video at a path under the device's external storage. It then passes the
 * list, and the config if there is one, to a SegmentTimeline constructor. fromConfig is the second
 * entry point: it wraps a TemplateConfig supplied by the caller instead of a built-in list. The
 * class has no fields, so calls share no state and each call builds new lists and segments.
 */
package com.ralrilor.app.common.videoedit.play;

import android.graphics.PointF;
import android.os.Environment;

import com.ralrilor.app.common.ve.motion.PolylineCurve;
import com.ralrilor.app.common.ve.motion.StepCurve;
import com.ralrilor.app.common.video.segment.AnimationSegment;
import com.ralrilor.app.common.video.segment.BackdropSegment;
import com.ralrilor.app.common.video.segment.BaseSegment;
import com.ralrilor.app.common.video.segment.BezierSegment;
import com.ralrilor.app.common.video.segment.BlendSegment;
import com.ralrilor.app.common.video.segment.ColorSegment;
import com.ralrilor.app.common.video.segment.ColorSegment2;
import com.ralrilor.app.common.video.segment.ComboSegment;
import com.ralrilor.app.common.video.segment.ComboSegment2;
import com.ralrilor.app.common.video.segment.CurveSegment2;
import com.ralrilor.app.common.video.segment.CurveTextureSegment;
import com.ralrilor.app.common.video.segment.DoubleRingSegment;
import com.ralrilor.app.common.video.segment.DualPhaseSegment;
import com.ralrilor.app.common.video.segment.DualPhaseSegment2;
import com.ralrilor.app.common.video.segment.EaseSegment;
import com.ralrilor.app.common.video.segment.EraseCurveSegment;
import com.ralrilor.app.common.video.segment.EraseOutroSegment;
import com.ralrilor.app.common.video.segment.EraseSegment;
import com.ralrilor.app.common.video.segment.FadeSegment;
import com.ralrilor.app.common.video.segment.FinaleSegment;
import com.ralrilor.app.common.video.segment.FlareSegment;
import com.ralrilor.app.common.video.segment.FlickerSegment;
import com.ralrilor.app.common.video.segment.GapSegment;
import com.ralrilor.app.common.video.segment.GlareSegment;
import com.ralrilor.app.common.video.segment.GlowSegment;
import com.ralrilor.app.common.video.segment.GradientSegment2;
import com.ralrilor.app.common.video.segment.GridFillSegment;
import com.ralrilor.app.common.video.segment.GridSegment;
import com.ralrilor.app.common.video.segment.GridSegment3;
import com.ralrilor.app.common.video.segment.IconSegment;
import com.ralrilor.app.common.video.segment.ImageSegment;
import com.ralrilor.app.common.video.segment.KeyframeSegment;
import com.ralrilor.app.common.video.segment.KeyframeSegment2;
import com.ralrilor.app.common.ve.segment.TileGridSegment;
import com.ralrilor.app.common.video.segment.LeadInSegment;
import com.ralrilor.app.common.video.segment.LineSegment;
import com.ralrilor.app.common.video.segment.LockSegment;
import com.ralrilor.app.common.video.segment.MultiLayerSegment;
import com.ralrilor.app.common.video.segment.MultiPhaseSegment;
import com.ralrilor.app.common.video.segment.MultiTrackSegment;
import com.ralrilor.app.common.video.segment.MultiTrackSegment2;
import com.ralrilor.app.common.video.segment.NineCellSegment;
import com.ralrilor.app.common.video.segment.OverlaySegment;
import com.ralrilor.app.common.video.segment.PairEffectSegment;
import com.ralrilor.app.common.video.segment.PanelSegment;
import com.ralrilor.app.common.video.segment.PathPresets;
import com.ralrilor.app.common.video.segment.PlainSegment;
import com.ralrilor.app.common.video.segment.PresetSegment;
import com.ralrilor.app.common.video.segment.PresetSegment2;
import com.ralrilor.app.common.video.segment.PresetSegment3;
import com.ralrilor.app.common.video.segment.ProgramSegment;
import com.ralrilor.app.common.video.segment.PulseSegment4;
import com.ralrilor.app.common.video.segment.QuadRingSegment;
import com.ralrilor.app.common.video.segment.RevealSegment;
import com.ralrilor.app.common.video.segment.RippleSegment2;
import com.ralrilor.app.common.video.segment.RotatingSegment;
import com.ralrilor.app.common.video.segment.SegmentPathView;
import com.ralrilor.app.common.video.segment.ShapeSegment;
import com.ralrilor.app.common.video.segment.ShapeSegment2;
import com.ralrilor.app.common.video.segment.ShimmerSegment;
import com.ralrilor.app.common.video.segment.SimpleSegment;
import com.ralrilor.app.common.video.segment.SingleGridSegment;
import com.ralrilor.app.common.video.segment.SolidColorSegment;
import com.ralrilor.app.common.video.segment.SolidColorSegment2;
import com.ralrilor.app.common.video.segment.SparkSegment;
import com.ralrilor.app.common.video.segment.SpeedCurveSegment;
import com.ralrilor.app.common.video.segment.SpinSegment;
import com.ralrilor.app.common.video.segment.SpinSegment2;
import com.ralrilor.app.common.video.segment.SplitSegment;
import com.ralrilor.app.common.video.segment.SplitSlideSegment;
import com.ralrilor.app.common.video.segment.SplitSweepSegment;
import com.ralrilor.app.common.video.segment.StillSegment;
import com.ralrilor.app.common.video.segment.SwirlSegment;
import com.ralrilor.app.common.video.segment.TailSegment;
import com.ralrilor.app.common.video.segment.ThreePhaseSegment;
import com.ralrilor.app.common.video.segment.ThreePhaseSegment2;
import com.ralrilor.app.common.video.segment.ThreeValueSegment;
import com.ralrilor.app.common.video.segment.TimedSegment;
import com.ralrilor.app.common.video.segment.TimedSplitSegment;
import com.ralrilor.app.common.video.segment.TintSegment;
import com.ralrilor.app.common.video.segment.TripleRingSegment;
import com.ralrilor.app.common.video.segment.TripleTrackSegment;
import com.ralrilor.app.common.video.segment.TwoPhaseSegment;
import com.ralrilor.app.common.video.segment.TwoPhaseSegment2;
import com.ralrilor.app.common.video.segment.VideoSegment;
import com.ralrilor.app.common.video.segment.WaveSegment;
import com.ralrilor.app.common.video.segment.WaveSegment2;
import com.ralrilor.app.common.video.segment.WipeSegment;
import com.ralrilor.app.common.ve.segment.filter.FilterA;
import com.ralrilor.app.common.ve.segment.filter.FilterB;
import com.ralrilor.app.common.ve.segment.filter.FilterC;
import com.ralrilor.app.common.ve.segment.filter.FilterD;
import com.ralrilor.app.common.ve.segment.filter.FilterE2;
import com.ralrilor.app.common.ve.segment.filter.FilterF2;
import com.ralrilor.app.common.ve.segment.filter.FilterG2;
import com.ralrilor.app.common.ve.segment.filter.FilterH2;
import com.ralrilor.app.common.ve.segment.filter.FilterI2;
import com.ralrilor.app.common.ve.segment.filter.FilterJ2;
import com.ralrilor.app.common.ve.segment.filter.FilterK2;
import com.ralrilor.app.common.ve.segment.filter.FilterL2;
import com.ralrilor.app.common.ve.segment.filter.FilterM2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the hard-coded segment timelines of the built-in templates.
 */
public class TemplateFactory {
    /**
     * Returns the built-in template for the given id; unknown ids get an empty template.
     */
    public static SegmentTimeline createTemplate(List<String> paths, long id) {
        // The long id is cast to int before matching, so only its low 32 bits count. For example
        // 4294967297L (2^32 + 1) becomes 1 and yields the intro phase template. Ids with no case,
        // such as 0, -4, -5, -33, -35, -36, -39, -41 or 11, fall to the default branch. That
        // branch calls the same builder as -3, which returns a timeline with an empty segment
        // list.
        switch ((int) id) {
            // Each case returns at once, so no case falls through to the next. The ids -7, -6, -3
            // and -2 all lead to builders that pass an empty segment list.
            case -42:
                return createLayerOrderTemplate(paths);
            case -40:
                return createTest120708Template(paths);
            case -38:
                return createTest120706Template(paths);
            case -37:
                return createTest120705Template(paths);
            case -34:
                return createTest120702Template(paths);
            case -32:
                return createTest112311Template(paths);
            case -31:
                return createVideo112310Template(paths);
            case -30:
                return createVideo112309Template(paths);
            case -29:
                return createTest112308Template(paths);
            case -28:
                return createStillSpeedCurveTemplate(paths);
            case -27:
                return createVideo112306Template(paths);
            case -26:
                return createTest112305Template(paths);
            case -25:
                return createVideo112304Template(paths);
            case -24:
                return createVideo112303Template(paths);
            case -23:
                return createVideo112302Template(paths);
            case -22:
                return createPresetTailTemplate(paths);
            case -21:
                return createVideo13Template(paths);
            case -20:
                return createVideo12Template(paths);
            case -19:
                return createVideo11Template(paths);
            case -18:
                return createVideo10Template(paths);
            case -17:
                return createVideo9Template(paths);
            case -16:
                return createVideo8Template(paths);
            case -15:
                return createVideo7Template(paths);
            case -14:
                return createVideo6Template(paths);
            case -13:
                return createVideo5Template(paths);
            case -12:
                return createVideo4Template(paths);
            case -11:
                return createVideo3Template(paths);
            case -10:
                return createVideo2Template(paths);
            case -9:
                return createPathProgramTemplate(paths);
            case -8:
                return createMontageTemplate(paths);
            case -7:
                return createBlankTemplate(paths);
            case -6:
                return createEmptyTemplate(paths);
            case -3:
                return createDefaultTemplate(paths);
            case -2:
                return createPlaceholderTemplate(paths);
            case -1:
                return createPresetSequenceTemplate(paths);
            case 1:
                return createIntroPhaseTemplate(paths);
            case 2:
                return createFlashDefaultTemplate(paths);
            case 3:
                return createWaveTemplate(paths);
            case 4:
                return createSpinTemplate(paths);
            case 5:
                return createGridTemplate(paths);
            case 6:
                return createComboTemplate(paths);
            case 7:
                return createEaseTemplate(paths);
            case 8:
                return createEraseTemplate(paths);
            case 9:
                return createIconTemplate(paths);
            case 10:
                return createNineCellTemplate(paths);
            case 10001:
                return createFilterTemplate(paths);
            case 10002:
                return createFlareTemplate(paths);
            case 10003:
                return createRotatingTemplate(paths);
            case 10004:
                return createMultiTrackTemplate(paths);
            case 10005:
                return createWaveSwirlTemplate(paths);
            case 10006:
                return createFilterWaveTemplate(paths);
            case 10007:
                return createFlareBlendTemplate(paths);
            case 10008:
                return createColorLayerTemplate(paths);
            case 10009:
                return createShapeTemplate(paths);
            case 10010:
                return createFilterSwirlTemplate(paths);
            default:
                return createDefaultTemplate(paths);
        }
    }

    public static SegmentTimeline fromConfig(List<String> paths, TemplateConfig config) {
        // alphaRatio is read from config.ratio once and used only as the fallback below. The
        // constructor call reads config.ratio again, so both hold the same value.
        final int alphaRatio = config.ratio;
        // Image ratio: older configs have none, so the video ratio is used
        final int imgRatio = (config.configVersion >= 5) ? config.imgRatio : alphaRatio;
        // Worked case: configVersion 4 with ratio 2 gives imgRatio 2 whatever config.imgRatio
        // holds. configVersion 5 or higher passes config.imgRatio through unchanged.
        return new SegmentTimeline(paths, config, config.ratio, imgRatio);
    }

    /**
     * Passes an empty segment list with 3 as the last argument. The builders for ids -7, -3 and -2
     * do the same.
     */
    private static SegmentTimeline createEmptyTemplate(List<String> configVIPImages) {
        final ArrayList<BaseSegment> segments = new ArrayList<>();
        return new SegmentTimeline(configVIPImages, segments, 3);
    }

    private static SegmentTimeline createBlankTemplate(List<String> configVIPImages) {
        // The list stays empty; nothing is added before it is handed to SegmentTimeline.
        final ArrayList<BaseSegment> segments = new ArrayList<>();
        return new SegmentTimeline(configVIPImages, segments, 3);
    }

    private static SegmentTimeline createDefaultTemplate(List<String> configVIPImages) {
        // The capacity 7 only presizes the backing array and adds no elements. The list is still
        // empty when passed on, so this builder gives no segments, for -3 and for every id that
        // matches no case.
        final ArrayList<BaseSegment> segments = new ArrayList<>(7);
        return new SegmentTimeline(configVIPImages, segments, 3);
    }

    private static SegmentTimeline createPlaceholderTemplate(List<String> configVIPImages) {
        // The capacity 6 here also adds no elements, so this timeline has no segments, the same as
        // those for -7, -6 and -3.
        final ArrayList<BaseSegment> segments = new ArrayList<>(6);
        return new SegmentTimeline(configVIPImages, segments, 3);
    }

    private static SegmentTimeline createNineCellTemplate(List<String> configVIPImages) {
        // One NineCellSegment with first argument 3440 comes first. The six PresetSegment2 entries
        // after it add up to 440 + 4 × 520 + 420 = 2940 in first arguments. Their second arguments
        // run 25, then 26 four times, then 27.
        List<BaseSegment> effects = new ArrayList<>();
        effects.add(new NineCellSegment(3440));
        effects.add(new PresetSegment2(440, 25));
        effects.add(new PresetSegment2(520, 26));
        effects.add(new PresetSegment2(520, 26));
        effects.add(new PresetSegment2(520, 26));
        effects.add(new PresetSegment2(520, 26));
        effects.add(new PresetSegment2(420, 27));
        return new SegmentTimeline(configVIPImages, effects, 3);
    }

    private static SegmentTimeline createIntroPhaseTemplate(List<String> configVIPImages) {
        // Several entries take float arguments that add up to 1. For example RotatingSegment takes
        // 0.5555556 + 0.44444445, SplitSegment takes 9/17 + 8/17, and TwoPhaseSegment takes 10/38
        // + 21/38 + 7/38.
        List<BaseSegment> effects = new ArrayList<>();
        effects.add(new RotatingSegment(600, 0.5555556F, 24, 0.44444445F, 1.0F, 1.3F, 3, 0));
        effects.add(new TimedSplitSegment(600, 0.6111111F, -70.0F, 0.0F, 10, 0.3888889F, 0, 0));
        effects.add(new SplitSegment(600, 0.5294118F, 20, 0.47058824F, 0, 0));
        effects.add(new FadeSegment(600, 0.6111111F, 20, 0.3888889F, 0, 0));
        effects.add(new TwoPhaseSegment(1000, 0.2631579F, 20, 0.55263156F, 10, 0.18421052F, 0));
        // The six float arguments are 9/44, 8/44, 9/44, 7/44, 1/44 and 10/44, which add up to 1.
        // The three int arguments after them are 0, 20 and 10.
        effects.add(new MultiPhaseSegment(1700, 0.20454545F, 0.18181819F, 0.20454545F, 0.1590909F, 0.022727273F,
                0.22727273F, 0, 20, 10, 0));
        effects.add(new SpinSegment(600));
        // The last argument is 1 here and 0 in the SplitSlideSegment of the second half. The
        // DualPhaseSegment2 on the next line follows the same 1-then-0 split.
        effects.add(new SplitSlideSegment(600, 0.44444445F, 0, 0.5555556F, 30, 1));
        effects.add(new DualPhaseSegment2(600, 0.44444445F, 0, 0.6111111F, 20, 1));
        // The floats 0.2 + 0.6 + 0.2 add up to 1 and the last argument is 1. The second half
        // instead uses the one-argument PulseSegment4(1500).
        effects.add(new PulseSegment4(1500, 0.2f, 0, 0.6f, 10, 0.2f, 0, 1));
        // ThreePhaseSegment2 takes only its first argument here, and the second half repeats it
        // unchanged.
        effects.add(new ThreePhaseSegment2(1500));

        // Second half
        effects.add(new SpinSegment(600 + 67));
        effects.add(new SplitSlideSegment(600, 0.44444445F, 0, 0.5555556F, 30, 0));
        effects.add(new DualPhaseSegment2(600, 0.44444445F, 0, 0.6111111F, 20, 0));
        // Uses the one-argument constructor, while the first-half PulseSegment4 passes 0.2, 0,
        // 0.6, 10, 0.2, 0, 1 explicitly.
        effects.add(new PulseSegment4(1500));
        effects.add(new ThreePhaseSegment2(1500));

        // The list holds sixteen segments: eleven before the second-half marker and five after it.
        return new SegmentTimeline(configVIPImages, effects, 3);
    }

    private static SegmentTimeline createIconTemplate(List<String> configVIPImages) {
        // Resolved but not used by this template
        String effect = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "tetris_30070.mp4";
        List<BaseSegment> effects = new ArrayList<>();
        // IconSegment gets 9400 as its first argument, more than the 900 + 3400 = 4300 of the two
        // entries after it together.
        effects.add(new IconSegment(9400));
        effects.add(new FilterL2(900));
        effects.add(new TintSegment(3400, 1.0F, 1.3F, 71));
        // A new TemplateConfig is passed with no fg or bg assigned here, and the last argument is
        // 1 rather than the 3 used by the other builders for ids 1 to 10.
        TemplateConfig config = new TemplateConfig();
        return new SegmentTimeline(configVIPImages, config, effects, 1);
    }

    private static SegmentTimeline createEraseTemplate(List<String> configVIPImages) {
        List<BaseSegment> effects = new ArrayList<>();
        // Ten PresetSegment entries open the list. They use a two-int or a three-int constructor,
        // and every three-int entry here passes 1 as its middle argument.
        effects.add(new PresetSegment(720, 1));
        effects.add(new PresetSegment(560, 1, 2));
        effects.add(new PresetSegment(1120, 1, 3));
        effects.add(new PresetSegment(560, 4));
        effects.add(new PresetSegment(200, 5));
        effects.add(new PresetSegment(680, 6));
        effects.add(new PresetSegment(320, 7));
        effects.add(new PresetSegment(560, 1, 8));
        effects.add(new PresetSegment(440, 9));
        effects.add(new PresetSegment(600, 1, 10));
        // Two EraseSegment entries come next. The first uses the two-argument form and the second
        // adds 2 as a third argument.
        effects.add(new EraseSegment(760, 1));
        effects.add(new EraseSegment(640, 1, 2));
        // In the PolylineCurve, y falls from 1 at x 0 to 0 at x 0.3888889 and stays 0 up to x 1.
        // In the StepCurve, y rises in steps of 0.25 from 0 at x 3/19 to 1 at x 15/19, then holds
        // 1 up to x 1. The StepCurve has six points.
        effects.add(new EraseCurveSegment(1480, 0.4864865F, 2, 3, false, true,
                new PolylineCurve(new PointF(0.0F, 1.0F), new PointF(0.3888889F, 0.0F),
                        new PointF(1.0F, 0.0F)), 0.0F, 0.25F, new float[]{0.49F, 0.9F, 1.0F, 0.5F}, true,
                new StepCurve(new PointF(0.15789473F, 0.0F), new PointF(0.31578946F, 0.25F),
                        new PointF(0.47368422F, 0.5F), new PointF(0.6315789F, 0.75F), new PointF(0.7894737F, 1.0F),
                        new PointF(1.0F, 1.0F)), 1));
        effects.add(new EraseSegment(800, 1, 3));
        effects.add(new EraseSegment(680, 1, 4));
        // Differs from the first EraseCurveSegment in its first argument (800 against 1480) and
        // its fraction (0.3 against 0.4864865). The second boolean and the boolean after the float
        // array are both false. The PolylineCurve reaches 0 at x 0.5, and the StepCurve falls from
        // 0.75 at x 0.25 to 0 at x 1 instead of rising. The float array is the same.
        effects.add(new EraseCurveSegment(800, 0.3F, 2, 3, false, false,
                new PolylineCurve(new PointF(0.0F, 1.0F), new PointF(0.5F, 0.0F),
                        new PointF(1.0F, 0.0F)), 0.0F, 0.25F, new float[]{0.49F, 0.9F, 1.0F, 0.5F}, false,
                new StepCurve(new PointF(0.25F, 0.75F), new PointF(0.5F, 0.5F),
                        new PointF(0.75F, 0.25F), new PointF(1.0F, 0.0F)), 1));
        // EraseOutroSegment closes the list and has the largest first argument in it, 2840.
        effects.add(new EraseOutroSegment(2840, 1));
        return new SegmentTimeline(configVIPImages, effects, 3);
    }

    private static SegmentTimeline createEaseTemplate(List<String> configVIPImages) {
        List<BaseSegment> effects = new ArrayList<>();
        // The first EaseSegment uses the two-argument form. The six after it pass the third values
        // 2, 1, 3, 4, 5 and 6 in that order.
        effects.add(new EaseSegment(350, 1));
        effects.add(new EaseSegment(150, 1, 2));
        effects.add(new EaseSegment(100, 1, 1));
        effects.add(new EaseSegment(100, 1, 3));
        effects.add(new EaseSegment(200, 1, 4));
        effects.add(new EaseSegment(200, 1, 5));
        effects.add(new EaseSegment(700, 1, 6));
        effects.add(new SimpleSegment(600, 1));
        effects.add(new BezierSegment(600));
        // The third argument of the AnimationSegment entries runs 1, 2, 3, 4, 5, 7 and 8, so the
        // value 6 is not used. The 1200 entry with value 3 is the longest of them.
        effects.add(new AnimationSegment(600, 1, 1));
        effects.add(new AnimationSegment(600, 1, 2));
        effects.add(new AnimationSegment(1200, 1, 3));
        effects.add(new AnimationSegment(350, 1, 4));
        effects.add(new AnimationSegment(350, 1, 5));
        effects.add(new AnimationSegment(400, 1, 7));
        effects.add(new AnimationSegment(400, 1, 8));
        return new SegmentTimeline(configVIPImages, effects, 3);
    }

    private static SegmentTimeline createFlashTemplate(List<String> configVIPImages, int ratio) {
        // Every segment and the SegmentTimeline get the same ratio value, so this one parameter
        // sets all of them. The first run has FlickerSegment to SparkSegment, seven entries
        // totalling 7400. The second run repeats Flicker to Blend with the same arguments and ends
        // with FinaleSegment instead of Shimmer and Spark, totalling 7900.
        List<BaseSegment> effects = new ArrayList<>();
        effects.add(new FlickerSegment(600, ratio));
        effects.add(new FlareSegment(1100, ratio));
        effects.add(new TimedSegment(1500, ratio));
        effects.add(new GlareSegment(1600, ratio));
        effects.add(new BlendSegment(1100, ratio));
        effects.add(new ShimmerSegment(1000, ratio));
        effects.add(new SparkSegment(500, ratio));
        effects.add(new FlickerSegment(600, ratio));
        effects.add(new FlareSegment(1100, ratio));
        effects.add(new TimedSegment(1500, ratio));
        effects.add(new GlareSegment(1600, ratio));
        effects.add(new BlendSegment(1100, ratio));
        effects.add(new FinaleSegment(2000, ratio));
        return new SegmentTimeline(configVIPImages, effects, ratio);
    }

    private static SegmentTimeline createFlashDefaultTemplate(List<String> configVIPImages) {
        // This is the only caller of createFlashTemplate in this file, and it fixes ratio at 3.
        // Every other builder for ids 1 to 10 also passes 3, except id 9, which passes 1.
        return createFlashTemplate(configVIPImages, 3);
    }

    private static SegmentTimeline createComboTemplate(List<String> configVIPImages) {
        List<BaseSegment> effects = new ArrayList<BaseSegment>();
        // The four ComboSegment entries add up to 100 + 3 × 500 = 1600 in first arguments. The
        // first entry passes 1, -1, -1, while the other three repeat 2, -1, 13.
        effects.add(new ComboSegment(100, 1, -1, -1));
        effects.add(new ComboSegment(500, 2, -1, 13));
        effects.add(new ComboSegment(500, 2, -1, 13));
        effects.add(new ComboSegment(500, 2, -1, 13));

        // Seventeen identical DualPhaseSegment(100) entries run to the PlainSegment, 1700 in first
        // arguments together.
        effects.add(new DualPhaseSegment(100));
        effects.add(new DualPhaseSegment(100));
        effects.add(new DualPhaseSegment(100));
        effects.add(new DualPhaseSegment(100));
        effects.add(new DualPhaseSegment(100));
        effects.add(new DualPhaseSegment(100));
        effects.add(new DualPhaseSegment(100));
        effects.add(new DualPhaseSegment(100));
        effects.add(new DualPhaseSegment(100));
        effects.add(new DualPhaseSegment(100));
        effects.add(new DualPhaseSegment(100));
        effects.add(new DualPhaseSegment(100));
        effects.add(new DualPhaseSegment(100));
        effects.add(new DualPhaseSegment(100));
        effects.add(new DualPhaseSegment(100));
        effects.add(new DualPhaseSegment(100));
        effects.add(new DualPhaseSegment(100));

        effects.add(new PlainSegment(500));

        // The run that follows mixes PresetSegment3, SegmentPathView and PresetSegment2, and
        // several index values repeat. PresetSegment3 uses 1 and 2 three times each and 4 to 7
        // twice each. SegmentPathView uses 3, 4 and 6 twice each, and PresetSegment2 uses 2 twice.
        effects.add(new PresetSegment3(400, 1));
        effects.add(new PresetSegment3(400, 2));
        effects.add(new PresetSegment3(400, 1));
        effects.add(new PresetSegment3(500, 2));
        effects.add(new SegmentPathView(450, 1));
        effects.add(new SegmentPathView(450, 2));
        effects.add(new PresetSegment2(400, 1));
        effects.add(new PresetSegment3(450, 2));
        effects.add(new PresetSegment3(450, 1));
        effects.add(new PresetSegment3(500, 3));
        effects.add(new PresetSegment3(400, 4));
        effects.add(new SegmentPathView(400, 3));
        effects.add(new SegmentPathView(400, 4));
        effects.add(new PresetSegment3(450, 5));
        effects.add(new PresetSegment3(450, 6));
        effects.add(new PresetSegment2(400, 2));
        effects.add(new PresetSegment3(450, 7));
        effects.add(new SegmentPathView(450, 5));
        effects.add(new SegmentPathView(500, 6));
        effects.add(new PresetSegment3(400, 4));
        effects.add(new SegmentPathView(500, 3));
        effects.add(new SegmentPathView(400, 4));
        effects.add(new PresetSegment3(400, 5));
        effects.add(new PresetSegment3(400, 6));
        effects.add(new PresetSegment2(400, 2));
        effects.add(new PresetSegment3(400, 7));
        effects.add(new SegmentPathView(400, 7));
        effects.add(new SegmentPathView(500, 6));
        // PresetSegment3 with 8 is the only use of that value and ends the list.
        effects.add(new PresetSegment3(500, 8));

        return new SegmentTimeline(configVIPImages, effects, 3);
    }

    private static SegmentTimeline createSpinTemplate(List<String> configVIPImages) {
        List<BaseSegment> effects = new ArrayList<BaseSegment>();
        // There are two passes over the same order, SpinSegment2 through WipeSegment, with
        // different first arguments. Only the first pass starts with a SwirlSegment. It ends with
        // MultiTrackSegment(2200) and ShapeSegment(400), while the second pass ends with
        // MultiLayerSegment(2400) alone.
        effects.add(new SwirlSegment(700));
        effects.add(new SpinSegment2(400));
        effects.add(new PairEffectSegment(500));
        effects.add(new ColorSegment(800));
        effects.add(new ThreeValueSegment(900));
        effects.add(new GradientSegment2(900));
        effects.add(new ShapeSegment2(600));
        effects.add(new WipeSegment(400));
        effects.add(new MultiTrackSegment(2200));
        effects.add(new ShapeSegment(400));

        // The second pass starts here. Its first arguments are 400, 500, 700, 1000, 800, 500 and
        // 300, against 400, 500, 800, 900, 900, 600 and 400 in the first pass.
        effects.add(new SpinSegment2(400));
        effects.add(new PairEffectSegment(500));
        effects.add(new ColorSegment(700));
        effects.add(new ThreeValueSegment(1000));
        effects.add(new GradientSegment2(800));
        effects.add(new ShapeSegment2(500));
        effects.add(new WipeSegment(300));
        effects.add(new MultiLayerSegment(2400));
        return new SegmentTimeline(configVIPImages, effects, 3);
    }

    private static SegmentTimeline createWaveTemplate(List<String> configVIPImages) {
        List<BaseSegment> effects = new ArrayList<BaseSegment>();
        // Seven WaveSegment entries add up to 200 + 600 + 600 + 500 + 500 + 600 + 500 = 3500.
        effects.add(new WaveSegment(200));
        effects.add(new WaveSegment(600));
        effects.add(new WaveSegment(600));
        effects.add(new WaveSegment(500));
        effects.add(new WaveSegment(500));
        effects.add(new WaveSegment(600));
        effects.add(new WaveSegment(500));
        // Eighteen WaveSegment2 entries follow, alternating (500, 0) and (600, 1) and starting
        // with 0. That makes nine pairs of 1100 each, 9900 in all.
        effects.add(new WaveSegment2(500, 0));
        effects.add(new WaveSegment2(600, 1));
        effects.add(new WaveSegment2(500, 0));
        effects.add(new WaveSegment2(600, 1));
        effects.add(new WaveSegment2(500, 0));
        effects.add(new WaveSegment2(600, 1));
        effects.add(new WaveSegment2(500, 0));
        effects.add(new WaveSegment2(600, 1));
        effects.add(new WaveSegment2(500, 0));
        effects.add(new WaveSegment2(600, 1));
        effects.add(new WaveSegment2(500, 0));
        effects.add(new WaveSegment2(600, 1));
        effects.add(new WaveSegment2(500, 0));
        effects.add(new WaveSegment2(600, 1));
        effects.add(new WaveSegment2(500, 0));
        effects.add(new WaveSegment2(600, 1));
        effects.add(new WaveSegment2(500, 0));
        effects.add(new WaveSegment2(600, 1));
        return new SegmentTimeline(configVIPImages, effects, 3);
    }

    static SegmentTimeline createFilterTemplate(List<String> configVIPImages) {
        List<BaseSegment> effects = new ArrayList<BaseSegment>();
        // FilterA gets 1500 and the twelve filters from FilterB to FilterM2 each get 800, 9600
        // together. Each filter class appears once, in this order.
        effects.add(new FilterA(1500));
        effects.add(new FilterB(800));
        effects.add(new FilterC(800));
        effects.add(new FilterD(800));
        effects.add(new FilterE2(800));
        effects.add(new FilterF2(800));
        effects.add(new FilterG2(800));
        effects.add(new FilterH2(800));
        effects.add(new FilterI2(800));
        effects.add(new FilterJ2(800));
        effects.add(new FilterK2(800));
        effects.add(new FilterL2(800));
        effects.add(new FilterM2(800));

        // FilterA appears a second time, now with 800, before the five multi-value segments.
        effects.add(new FilterA(800));
        effects.add(new SplitSegment(800, 0.5f, 20, .5f, 0, 0));
        // 3/8 + 5/8 = 1. The values 0 and 0 follow, and the last argument is 1.
        effects.add(new TwoPhaseSegment(800, 3 / 8f, 10, 5 / 8f, 0, 0, 1));
        // The floats are 7/32 + 7/32 + 7/32 + 11/32 = 1, followed by 0, 20 and 1.
        effects.add(new ThreePhaseSegment(1600, 7 / 32f, 7 / 32f, 7 / 32f, 11 / 32f, 0, 20, 1));
        // 0.3325 + 0.1675 + 0.5 = 1. The -1 sits between the second and third floats.
        effects.add(new TwoPhaseSegment2(800, 0.3325f, 0, 0.1675f, -1, 0.5f, 10, 1));
        // The five float arguments, 0.18976215 + 0.120475695 + 2 × 0.13805585 + 0.41365045, add up
        // to 1 within float rounding.
        effects.add(new ThreePhaseSegment2(1934, 0.18976215F, 10, 0.120475695F, 0.13805585F, 10, 0.13805585F, 0.41365045F, 50, 0));
        return new SegmentTimeline(configVIPImages, effects, 3);
    }

    static SegmentTimeline createFlareTemplate(List<String> configVIPImages) {
        List<BaseSegment> effects = new ArrayList<BaseSegment>();
        // FlareSegment, TimedSegment and BlendSegment each receive 3, the same value this builder
        // passes as the last SegmentTimeline argument.
        effects.add(new FlareSegment(1800, 3));
        effects.add(new FilterB(1000));
        effects.add(new TimedSegment(1400, 3));
        effects.add(new FilterD(1000));
        effects.add(new FilterC(1400));
        effects.add(new BlendSegment(1600, 3));

        effects.add(new FilterG2(800));
        effects.add(new FilterH2(1600));
        effects.add(new FilterI2(1800));

        // 0.1875 + 0.625 + 0.1875 = 1 for PulseSegment4, and the SplitSegment below takes 1/3 +
        // 2/3 = 1.
        effects.add(new PulseSegment4(1600, .1875f, 0, .625f, 10, 0.1875f, 0, 0));
        effects.add(new SplitSegment(1200, 1 / 3f, 20, 2 / 3f, 0, 0));
        // Six WaveSegment2 entries alternate 0 and 1 in pairs that share a first argument: 600,
        // then 700, then 600.
        effects.add(new WaveSegment2(600, 0));
        effects.add(new WaveSegment2(600, 1));
        effects.add(new WaveSegment2(700, 0));
        effects.add(new WaveSegment2(700, 1));
        effects.add(new WaveSegment2(600, 0));
        effects.add(new WaveSegment2(600, 1));
        effects.add(new WaveSegment(1600));
        return new SegmentTimeline(configVIPImages, effects, 3);
    }

    static SegmentTimeline createRotatingTemplate(List<String> configVIPImages) {
        List<BaseSegment> effects = new ArrayList<BaseSegment>();
        // Follows the same order of segment kinds as the first half of createIntroPhaseTemplate.
        // The difference is that its MultiPhaseSegment is replaced by a ThreePhaseSegment and a
        // TwoPhaseSegment2. Here every group of float arguments adds up to 1.
        effects.add(new RotatingSegment(1500, 0.4f, 20, 0.6f, 1f, 1.3f, 0, 0));
        // 0.6116667 + 0.38833332 = 1 within float rounding.
        effects.add(new TimedSplitSegment(1200, 0.6116667F, -70.0F,
                0.0F, 10, 0.38833332F, 0, 0));
        effects.add(new SplitSegment(1200, 0.53f, 20, 0.47f, 0, 0));
        effects.add(new FadeSegment(1200, 2 / 3f, 20, 1 / 3f, 0, 0));
        // 0.41666666 + 7/12 = 1, and 0.0 is passed for the third float.
        effects.add(new TwoPhaseSegment(1200, 0.41666666f, 20, 7 / 12f, 10, 0.0f, 0));
        // Uses the form without a trailing int: it ends at 0, 20, while createFilterTemplate
        // passes 0, 20, 1. 3 × 0.2 + 0.4 = 1.
        effects.add(new ThreePhaseSegment(1100, 0.2f, 0.2f, 0.2f, 0.4f, 0, 20));
        // 0.38898164 + 0.05509182 + 0.55592656 = 1 within float rounding.
        effects.add(new TwoPhaseSegment2(600, 0.38898164F, 0, 0.05509182F, -1, 0.55592656F, 10, 0));
        effects.add(new SpinSegment(600));
        effects.add(new SplitSlideSegment(600, 4 / 9f, 0, 5 / 9f, 20, 1));
        effects.add(new DualPhaseSegment2(1200, 0.5F, 0, 0.5F, 20, 0));
        effects.add(new PulseSegment4(2400, 0.16666667F, 0, 0.6666667F, 10, 0.16666667F, 0, 0));
        // 2 × 0.16666667 + 2 × 0.23333333 + 0.2 = 1. The int arguments are 0, 10, 50 and 0.
        effects.add(new ThreePhaseSegment2(3000, 0.16666667F, 0, 0.16666667F, 0.23333333F, 10, 0.23333333F, 0.2F, 50, 0));
        return new SegmentTimeline(configVIPImages, effects, 3);
    }

    static SegmentTimeline createMultiTrackTemplate(List<String> configVIPImages) {
        List<BaseSegment> effects = new ArrayList<BaseSegment>();

        effects.add(new FilterG2(3900));
        // 0.33333334 + 0.6666667 = 1 within float rounding, with 20 and a last argument of 0.
        effects.add(new SplitSlideSegment(450, 0.33333334F, 0, 0.6666667F, 20, 0));
        effects.add(new MultiTrackSegment(2350));
        effects.add(new ShapeSegment(600));
        effects.add(new ShapeSegment2(550));

        effects.add(new WipeSegment(400));
        effects.add(new TimedSegment(1200,
                3));
        // Uses the three-argument FilterM2 constructor with 10. createColorLayerTemplate passes 15
        // in the same position, and createFilterTemplate uses the one-argument form.
        effects.add(new FilterM2(1600, 10, 0));
        return new SegmentTimeline(configVIPImages, effects, 3);
    }

    static SegmentTimeline createWaveSwirlTemplate(List<String> configVIPImages) {
        List<BaseSegment> effects = new ArrayList<BaseSegment>();
        effects.add(new FilterF2(2000));
        // Eight WaveSegment2(600) entries alternate starting with 1, the opposite start from
        // createWaveTemplate, which begins with 0.
        effects.add(new WaveSegment2(600, 1));
        effects.add(new WaveSegment2(600, 0));
        effects.add(new WaveSegment2(600, 1));
        effects.add(new WaveSegment2(600, 0));
        effects.add(new WaveSegment2(600, 1));
        effects.add(new WaveSegment2(600, 0));
        effects.add(new WaveSegment2(600, 1));
        effects.add(new WaveSegment2(600, 0));

        // Three SwirlSegment entries use the five-argument form with 0, 41, 5, 0.
        // createFilterSwirlTemplate passes 5, 45, 0, 0, and createSpinTemplate uses the
        // one-argument form.
        effects.add(new SwirlSegment(1100, 0, 41, 5, 0));
        effects.add(new SwirlSegment(1200, 0, 41, 5, 0));
        effects.add(new SwirlSegment(1200, 0, 41, 5, 0));
        effects.add(new FilterG2(1000));
        // Four WaveSegment(1200) entries add up to 4800 before the closing FilterB(2400, 10, 0).
        effects.add(new WaveSegment(1200));
        effects.add(new WaveSegment(1200));
        effects.add(new WaveSegment(1200));
        effects.add(new WaveSegment(1200));
        effects.add(new FilterB(2400, 10, 0));
        return new SegmentTimeline(configVIPImages, effects, 3);
    }

    static SegmentTimeline createFilterWaveTemplate(List<String> configVIPImages) {
        List<BaseSegment> effects = new ArrayList<BaseSegment>();
        effects.add(new FilterF2(4300));
        // Five WaveSegment entries with 28 as the second argument, 6250 in first arguments. The
        // fifth differs from the four before it only in its third argument, 10 instead of 8.
        effects.add(new WaveSegment(1250, 28, 8, 0));
        effects.add(new WaveSegment(1250, 28, 8, 0));
        effects.add(new WaveSegment(1250, 28, 8, 0));
        effects.add(new WaveSegment(1250, 28, 8, 0));
        effects.add(new WaveSegment(1250, 28, 10, 0));
        return new SegmentTimeline(configVIPImages, effects, 3);
    }

    static SegmentTimeline createFlareBlendTemplate(List<String> configVIPImages) {
        List<BaseSegment> effects = new ArrayList<BaseSegment>();
        // FilterF2 appears twice in a row, first 3300 with 20, then 600 with 5. Both use the
        // three-argument form with a trailing 0.
        effects.add(new FilterF2(3300, 20, 0));
        effects.add(new FilterF2(600, 5, 0));
        effects.add(new FlareSegment(1200, 3));
        effects.add(new BlendSegment(1200, 3));

        // The first WaveSegment passes 20 as its second argument and the two after it pass 25. All
        // three share 1200, 8 and 0.
        effects.add(new WaveSegment(1200, 20, 8, 0));
        effects.add(new WaveSegment(1200, 25, 8, 0));
        effects.add(new WaveSegment(1200, 25, 8, 0));
        effects.add(new FilterH2(1200, 18, 0));
        return new SegmentTimeline(configVIPImages, effects, 3);
    }

    static SegmentTimeline createColorLayerTemplate(List<String> configVIPImages) {
        List<BaseSegment> effects = new ArrayList<BaseSegment>();
        effects.add(new WaveSegment(3400));
        effects.add(new MultiLayerSegment(4800));
        // Four identical ColorSegment(900, 13, 0, 5, 0) entries, 3600 together. Each of these
        // lines adds one more entry.
        effects.add(new ColorSegment(900, 13, 0, 5, 0));
        effects.add(new ColorSegment(900, 13, 0, 5, 0));
        effects.add(new ColorSegment(900, 13, 0, 5, 0));
        effects.add(new ColorSegment(900, 13, 0, 5, 0));
        // The two WaveSegment2(1000) entries take 1 and then 0.
        effects.add(new WaveSegment2(1000, 1));
        effects.add(new WaveSegment2(1000, 0));
        effects.add(new FilterM2(1600, 15, 0));
        return new SegmentTimeline(configVIPImages, effects, 3);
    }

    static SegmentTimeline createShapeTemplate(List<String> configVIPImages) {
        List<BaseSegment> effects = new ArrayList<BaseSegment>();
        // ShapeSegment entries in three groups: eight at 375 (3000), seven at 180 (1260) and
        // fourteen at 100 (1400). After them come four WaveSegment(1500) entries (6000), so the
        // first arguments add up to 11660.
        effects.add(new ShapeSegment(375));
        effects.add(new ShapeSegment(375));
        effects.add(new ShapeSegment(375));
        effects.add(new ShapeSegment(375));
        effects.add(new ShapeSegment(375));
        effects.add(new ShapeSegment(375));
        effects.add(new ShapeSegment(375));
        effects.add(new ShapeSegment(375));
        effects.add(new ShapeSegment(180));
        effects.add(new ShapeSegment(180));
        effects.add(new ShapeSegment(180));
        effects.add(new ShapeSegment(180));
        effects.add(new ShapeSegment(180));
        effects.add(new ShapeSegment(180));
        effects.add(new ShapeSegment(180));
        effects.add(new ShapeSegment(100));
        effects.add(new ShapeSegment(100));
        effects.add(new ShapeSegment(100));
        effects.add(new ShapeSegment(100));
        effects.add(new ShapeSegment(100));
        effects.add(new ShapeSegment(100));
        effects.add(new ShapeSegment(100));
        effects.add(new ShapeSegment(100));
        effects.add(new ShapeSegment(100));
        effects.add(new ShapeSegment(100));
        effects.add(new ShapeSegment(100));
        effects.add(new ShapeSegment(100));
        effects.add(new ShapeSegment(100));
        effects.add(new ShapeSegment(100));
        effects.add(new WaveSegment(1500));
        effects.add(new WaveSegment(1500));
        effects.add(new WaveSegment(1500));
        effects.add(new WaveSegment(1500));
        return new SegmentTimeline(configVIPImages, effects, 3);
    }

    static SegmentTimeline createFilterSwirlTemplate(List<String> configVIPImages) {
        List<BaseSegment> effects = new ArrayList<BaseSegment>();
        effects.add(new FilterK2(1400));
        effects.add(new FilterG2(700));
        // The eight WaveSegment2(500) entries are grouped, four with 1 followed by four with 0,
        // rather than alternating as in the other wave builders.
        effects.add(new WaveSegment2(500, 1));
        effects.add(new WaveSegment2(500, 1));
        effects.add(new WaveSegment2(500, 1));
        effects.add(new WaveSegment2(500, 1));
        effects.add(new WaveSegment2(500, 0));
        effects.add(new WaveSegment2(500, 0));
        effects.add(new WaveSegment2(500, 0));
        effects.add(new WaveSegment2(500, 0));
        // Four SwirlSegment entries with 5, 45, 0, 0 and first arguments 800 + 900 + 1000 + 1000 =
        // 3700.
        effects.add(new SwirlSegment(800, 5, 45, 0, 0));
        effects.add(new SwirlSegment(900, 5, 45, 0, 0));
        effects.add(new SwirlSegment(1000, 5, 45, 0, 0));
        effects.add(new SwirlSegment(1000, 5, 45, 0, 0));
        return new SegmentTimeline(configVIPImages, effects, 3);
    }

    private static SegmentTimeline createMontageTemplate(List<String> configVIPImages) {
        List<BaseSegment> effects = new ArrayList<BaseSegment>();
        // Montage of path presets and speed-curve segments. createPresetD and
        // createBounceTracks each appear twice, with the same length both times (633 and 1033).
        effects.add(new PathPresets(667, PathPresets.createPresetA()));
        // There are twenty PathPresets entries in all, with six SpeedCurveSegment entries among
        // them, so the list holds twenty-six segments. The last three segments are all
        // SpeedCurveSegment.
        effects.add(new PathPresets(433, PathPresets.createPresetB()));
        effects.add(new PathPresets(600, PathPresets.createPresetC()));
        effects.add(new PathPresets(633, PathPresets.createPresetD()));
        effects.add(new SpeedCurveSegment(1033, SpeedCurveSegment.createBounceTracks()));
        effects.add(new PathPresets(433, PathPresets.createPresetE()));
        effects.add(new PathPresets(467, PathPresets.createPresetF()));
        effects.add(new PathPresets(367, PathPresets.createPresetG()));
        effects.add(new PathPresets(467, PathPresets.createPresetH()));
        effects.add(new PathPresets(600, PathPresets.createPresetI()));
        effects.add(new PathPresets(533, PathPresets.createPresetJ()));
        effects.add(new PathPresets(567, PathPresets.createPresetK()));
        effects.add(new SpeedCurveSegment(533, SpeedCurveSegment.createDriftTracks()));
        effects.add(new PathPresets(600, PathPresets.createPresetL()));
        effects.add(new PathPresets(500, PathPresets.createPresetM()));
        effects.add(new PathPresets(633, PathPresets.createPresetN()));
        effects.add(new PathPresets(633, PathPresets.createPresetD()));
        effects.add(new SpeedCurveSegment(1033, SpeedCurveSegment.createBounceTracks()));
        effects.add(new PathPresets(400, PathPresets.createPresetO()));
        effects.add(new PathPresets(500, PathPresets.createPresetP()));
        effects.add(new PathPresets(367, PathPresets.createPresetQ()));
        effects.add(new PathPresets(467, PathPresets.createPresetR()));
        effects.add(new PathPresets(533, PathPresets.createPresetS()));
        effects.add(new SpeedCurveSegment(533, SpeedCurveSegment.createSettleTracks()));
        effects.add(new SpeedCurveSegment(500, SpeedCurveSegment.createPanTracks()));
        effects.add(new SpeedCurveSegment(900, SpeedCurveSegment.createFinishTracks()));
        // Passes 1 and 3 as the two trailing ints and no TemplateConfig.
        return new SegmentTimeline(configVIPImages, effects, 1, 3);
    }

    private static SegmentTimeline createVideo9Template(List<String> configVIPImages) {
        // The path is built from Environment.getExternalStorageDirectory(), the primary external
        // storage root, plus the folder vibe_video and a file name. The same pattern recurs in
        // every video builder below, and nothing here checks that the file exists.
        String video = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video9.mp4";
        List<BaseSegment> effects = new ArrayList<>();
        effects.add(new VideoSegment(2040L, 1, video));
        effects.add(new SpeedCurveSegment(960, SpeedCurveSegment.createRollTracks()));
        effects.add(new SpeedCurveSegment(1200, SpeedCurveSegment.createSwayTracks()));
        effects.add(new SpeedCurveSegment(1160, SpeedCurveSegment.createZoomInTracks()));
        effects.add(new SpeedCurveSegment(1280, SpeedCurveSegment.createZoomOutTracks()));
        TemplateConfig config = new TemplateConfig();
        TemplateConfig.Video foreground = new TemplateConfig.Video();
        // end 6640 = 2040 + 960 + 1200 + 1160 + 1280, the sum of every segment's first argument.
        // start equals the VideoSegment's 2040. Changing a segment's first argument without
        // updating these two values breaks that match.
        foreground.end = 6640L;
        foreground.start = 2040L;
        foreground.path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video9_pre.mp4";
        config.fg = foreground;
        return new SegmentTimeline(configVIPImages, config, effects, 1, 1);
    }

    private static SegmentTimeline createVideo8Template(List<String> configVIPImages) {
        String video = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video8.mp4";
        List<BaseSegment> effects = new ArrayList<>();
        effects.add(new VideoSegment(3700L, 1, video));
        // Three SwingTracks entries at 480 each add up to 1440.
        effects.add(new SpeedCurveSegment(480, SpeedCurveSegment.createSwingTracks()));
        effects.add(new SpeedCurveSegment(480, SpeedCurveSegment.createSwingTracks()));
        effects.add(new SpeedCurveSegment(480, SpeedCurveSegment.createSwingTracks()));
        // 80 * 5 + 40 = 440, which is 40 more than the 400 given to each of the three PathPresets
        // after it.
        effects.add(new PathPresets(80 * 5 + 40, PathPresets.createTemplateV()));
        effects.add(new PathPresets(80 * 5, PathPresets.createTemplateW()));
        effects.add(new PathPresets(80 * 5, PathPresets.createTemplateX()));
        effects.add(new PathPresets(80 * 5, PathPresets.createTemplateY()));
        return new SegmentTimeline(configVIPImages, effects, 1, 3);
    }

    private static SegmentTimeline createVideo7Template(List<String> configVIPImages) {
        String video = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video7.mp4";
        String preVideo = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video7_pre.mp4";
        List<BaseSegment> effects = new ArrayList<>();
        effects.add(new VideoSegment(6160L, 1, video));
        // 80 * 30 + 40 = 2440, so foreground.end 8600 = 6160 + 2440 and start equals the
        // VideoSegment's 6160.
        effects.add(new PathPresets(80 * 30 + 40, PathPresets.createTemplateU()));
        TemplateConfig config = new TemplateConfig();
        // This is the only builder in the file that assigns configVersion. The others leave the
        // value that TemplateConfig's constructor sets.
        config.configVersion = 3;
        TemplateConfig.Video foreground = new TemplateConfig.Video();
        foreground.end = 8600L;
        foreground.start = 6160L;
        foreground.path = preVideo;
        config.fg = foreground;
        return new SegmentTimeline(configVIPImages, config, effects, 1);
    }

    private static SegmentTimeline createVideo6Template(List<String> configVIPImages) {
        List<BaseSegment> effects = new ArrayList<>();
        String video = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video6.mp4";
        effects.add(new VideoSegment(2600L, 1, video));
        // 32 * 80 = 2560. No TemplateConfig is built, so this timeline has no foreground video.
        effects.add(new ImageSegment(32 * 80));
        return new SegmentTimeline(configVIPImages, effects, 3);
    }

    private static SegmentTimeline createVideo5Template(List<String> configVIPImages) {
        List<BaseSegment> effects = new ArrayList<>();
        String video1 = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video5_1.mp4";
        String video2 = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video5_2.mp4";
        String video3 = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video5_3.mp4";
        effects.add(new VideoSegment(2262L, 1, video1));
        // The three PresetSegment entries all pass 11 and alternate with the three videos, with
        // first arguments 2080, 2000 and 1960.
        effects.add(new PresetSegment(2080, 11));
        // In every template here, a VideoSegment passes 1 as its second argument only when it is
        // the first segment of the list. Later ones, here and in createVideo2Template and
        // createVideo112310Template, pass 2.
        effects.add(new VideoSegment(1408L, 2, video2));
        effects.add(new PresetSegment(2000, 11));
        effects.add(new VideoSegment(1580L, 2, video3));
        effects.add(new PresetSegment(1960, 11));

        return new SegmentTimeline(configVIPImages, effects, 3);
    }

    private static SegmentTimeline createVideo3Template(List<String> configVIPImages) {
        String video = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video3.mp4";
        String preVideo = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video3_pre.mp4";
        List<BaseSegment> effects = new ArrayList<>();
        effects.add(new VideoSegment(3380L, 1, video));
        effects.add(new PathPresets(4440, PathPresets.createTemplateZ()));
        TemplateConfig config = new TemplateConfig();
        TemplateConfig.Video foreground = new TemplateConfig.Video();
        // start 3380 equals the VideoSegment's first argument, as in the other builders that play
        // a foreground after a leading video.
        foreground.start = 3380L;
        foreground.end = 6420L;
        foreground.path = preVideo;
        config.fg = foreground;
        return new SegmentTimeline(configVIPImages, config, effects, 1, 3);
    }

    private static SegmentTimeline createVideo4Template(List<String> configVIPImages) {
        String video = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video4.mp4";
        List<BaseSegment> effects = new ArrayList<>();
        effects.add(new VideoSegment(2200L, 1, video));
        // The PresetSegment2 indices run 4 to 12 in order. A single PresetSegment(960, 12) sits
        // between 8 and 9.
        effects.add(new PresetSegment2(520, 4));
        effects.add(new PresetSegment2(1080, 5));
        effects.add(new PresetSegment2(520, 6));
        effects.add(new PresetSegment2(520, 7));
        effects.add(new PresetSegment2(520, 8));
        effects.add(new PresetSegment(960, 12));
        effects.add(new PresetSegment2(640, 9));
        effects.add(new PresetSegment2(1080, 10));
        effects.add(new PresetSegment2(520, 11));
        effects.add(new PresetSegment2(1680, 12));
        return new SegmentTimeline(configVIPImages, effects, 3);
    }

    static SegmentTimeline createVideo2Template(List<String> configVIPImages) {
        List<BaseSegment> effects = new ArrayList<BaseSegment>();
        String video = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video2.mp4";
        // 80 * 16 + 40 = 1320. This SpeedCurveSegment comes before the video, so the VideoSegment
        // below passes 2.
        effects.add(new SpeedCurveSegment(80 * 16 + 40, SpeedCurveSegment.createSpinTracks()));
        effects.add(new VideoSegment(1480L, 2, video));
        effects.add(new PathPresets(640, PathPresets.createTemplateQ()));
        effects.add(new PathPresets(760, PathPresets.createTemplateR()));
        effects.add(new PathPresets(600, PathPresets.createTemplateS()));
        effects.add(new PathPresets(770, PathPresets.createTemplateT()));
        TemplateConfig config = new TemplateConfig();
        TemplateConfig.Video foreground = new TemplateConfig.Video();
        // start 2800 = 1320 + 1480, the first arguments of the two segments before the
        // PathPresets.
        foreground.start = 2800L;
        foreground.end = 5567L;
        foreground.path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video2_pre.mp4";
        config.fg = foreground;
        return new SegmentTimeline(configVIPImages, config, effects, 1, 3);
    }

    static SegmentTimeline createPathProgramTemplate(List<String> videoPaths) {
        List<BaseSegment> effects = new ArrayList<>();
        // Two segments, PathPresets 3040 and ProgramSegment 5880, with no video path or config.
        effects.add(new PathPresets(3040, PathPresets.createTemplateP()));
        effects.add(new ProgramSegment(5880));
        return new SegmentTimeline(videoPaths, effects, 1, 3);
    }

    static SegmentTimeline createVideo12Template(List<String> videoPaths) {
        String video = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video12.mp4";
        List<BaseSegment> effects = new ArrayList<>();
        effects.add(new VideoSegment(4300L, 1, video));
        // 80 * 49 = 3920, so foreground.end 8220 = 4300 + 3920 and start equals the VideoSegment's
        // 4300.
        effects.add(new PathPresets(80 * 49, PathPresets.createTemplateL()));
        TemplateConfig config = new TemplateConfig();
        TemplateConfig.Video foreground = new TemplateConfig.Video();
        foreground.start = 4300L;
        foreground.end = 8220L;
        foreground.path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video12_pre.mp4";
        config.fg = foreground;
        return new SegmentTimeline(videoPaths, config, effects, 1, 1);
    }

    static SegmentTimeline createVideo13Template(List<String> videoPaths) {
        String video = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video13.mp4";

        final ArrayList<BaseSegment> segments = new ArrayList<>();
        segments.add(new VideoSegment(1760L, 1, video));
        // 75 * 20 = 1500. The five segments after the video add up to 1500 + 1227 + 867 + 973 +
        // 1000 = 5567, so foreground.end 7327 = 1760 + 5567.
        segments.add(new PathPresets(75 * 20, PathPresets.createTemplateM()));
        segments.add(new PathPresets(1227, PathPresets.createTemplateN()));
        segments.add(new PathPresets(867, PathPresets.createTemplateO()));
        segments.add(new KeyframeSegment(973, KeyframeSegment.createFadeSegments()));
        segments.add(new KeyframeSegment(1000, KeyframeSegment.createZoomSegments()));
        TemplateConfig config = new TemplateConfig();
        TemplateConfig.Video foreground = new TemplateConfig.Video();
        foreground.start = 1760L;
        foreground.end = 7327L;
        foreground.path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video13_pre.mp4";
        config.fg = foreground;

        return new SegmentTimeline(videoPaths, config, segments, 1, 1);
    }

    private static SegmentTimeline createPresetSequenceTemplate(List<String> paths) {
        final ArrayList<BaseSegment> segments = new ArrayList<>();
        // Every entry is a PresetSegment2 built from a named factory.
        segments.add(new PresetSegment2(233, PresetSegment2.createFadeSlide()));
        segments.add(new PresetSegment2(300, PresetSegment2.createOvershoot()));
        // 500 + 100 = 600.
        segments.add(new PresetSegment2(500 + 100, PresetSegment2.createBackForth()));
        segments.add(new PresetSegment2(267, PresetSegment2.createNudge()));
        segments.add(new PresetSegment2(300, PresetSegment2.createSwingLight()));
        segments.add(new PresetSegment2(667, PresetSegment2.createSwayBounce()));
        segments.add(new PresetSegment2(667, PresetSegment2.createSmallSway()));
        segments.add(new PresetSegment2(300, PresetSegment2.createSway()));
        segments.add(new PresetSegment2(300, PresetSegment2.createBounceIn()));
        segments.add(new PresetSegment2(1167, PresetSegment2.createShortDip()));
        segments.add(new PresetSegment2(1000, PresetSegment2.createWobble()));
        segments.add(new PresetSegment2(1100, PresetSegment2.createDualSwing()));
        segments.add(new PresetSegment2(600, PresetSegment2.createSmallWobble()));
        // createSwayRight is passed three times in a row after one createSwayLeft, each time with
        // 300.
        segments.add(new PresetSegment2(300, PresetSegment2.createSwayLeft()));
        segments.add(new PresetSegment2(300, PresetSegment2.createSwayRight()));
        segments.add(new PresetSegment2(300, PresetSegment2.createSwayRight()));
        segments.add(new PresetSegment2(300, PresetSegment2.createSwayRight()));
        segments.add(new PresetSegment2(967, PresetSegment2.createDipSway()));
        return new SegmentTimeline(paths, segments, 3);
    }

    static SegmentTimeline createVideo11Template(List<String> videoPaths) {
        String video = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video11.mp4";
        List<BaseSegment> effects = new ArrayList<>();
        effects.add(new VideoSegment(1920L, 1, video));
        // One video followed by a single PresetSegment2(2800, 19), with no foreground config.
        effects.add(new PresetSegment2(2800, 19));
        return new SegmentTimeline(videoPaths, effects, 3);
    }

    private static SegmentTimeline createVideo10Template(List<String> paths) {
        List<BaseSegment> effects = new ArrayList<>();
        String video = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video10.mp4";
        effects.add(new VideoSegment(3520L, 1, video));
        // One video followed by PresetSegment(4240, 16), which is longer than the video's 3520.
        effects.add(new PresetSegment(4240, 16));
        return new SegmentTimeline(paths, effects, 3);
    }

    private static SegmentTimeline createPresetTailTemplate(List<String> paths) {
        List<BaseSegment> effects = new ArrayList<>();
        // The only builder without a video or config that ends in a TailSegment, after two
        // PresetSegment entries with 20 and 21.
        effects.add(new PresetSegment(1680, 20));
        effects.add(new PresetSegment(2320, 21));
        effects.add(new TailSegment(3000));
        return new SegmentTimeline(paths, effects, 3);
    }

    private static SegmentTimeline createVideo112302Template(List<String> paths) {
        List<BaseSegment> effects = new ArrayList<>();
        String video = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video112302.mp4";
        effects.add(new VideoSegment(3214L, 1, video));
        effects.add(new SpeedCurveSegment(4400, SpeedCurveSegment.createSlideTracks()));
        TemplateConfig config = new TemplateConfig();
        String preVideo = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video112302_pre.mp4";
        TemplateConfig.Video foreground = new TemplateConfig.Video();
        // config.fg is assigned before its fields are filled. This still works because config.fg
        // and foreground are the same object, so the values set on the next lines are seen through
        // config.fg. The same order appears in three other builders below.
        config.fg = foreground;
        foreground.start = 3214L;
        // end 7614 = 3214 + 4400, the first arguments of the two segments.
        foreground.end = 7614L;
        foreground.path = preVideo;
        return new SegmentTimeline(paths, config, effects, 1, 1);
    }

    private static SegmentTimeline createVideo112303Template(List<String> paths) {
        List<BaseSegment> effects = new ArrayList<>();
        String video = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video112303.mp4";
        effects.add(new VideoSegment(2834L, 1, video));
        // A single PresetSegment with 24 follows the video and there is no config.
        // createVideo112304Template has the same shape with 23.
        effects.add(new PresetSegment(3000, 24));
        return new SegmentTimeline(paths, effects, 3);
    }

    private static SegmentTimeline createVideo112304Template(List<String> paths) {
        List<BaseSegment> effects = new ArrayList<>();
        String video = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video112304.mp4";
        effects.add(new VideoSegment(6500L, 1, video));
        effects.add(new PresetSegment(3100, 23));
        return new SegmentTimeline(paths, effects, 3);
    }

    private static SegmentTimeline createTest112305Template(List<String> paths) {
        List<BaseSegment> effects = new ArrayList<>();
        String video = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "test112305.mp4";
        effects.add(new VideoSegment(3180L, 1, video));
        // GapSegment(400) separates the video from StillSegment(3267, 2). This StillSegment is not
        // first and passes 2, while the one that opens createStillSpeedCurveTemplate passes 1.
        effects.add(new GapSegment(400));
        effects.add(new StillSegment(3267, 2));
        // Passes 1 and 1 as the trailing ints and no config.
        return new SegmentTimeline(paths, effects, 1, 1);
    }

    private static SegmentTimeline createVideo112306Template(List<String> paths) {
        List<BaseSegment> effects = new ArrayList<>();
        String video = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video112306.mp4";
        effects.add(new VideoSegment(6500L, 1, video));
        // One OverlaySegment follows the video and there is no foreground config.
        effects.add(new OverlaySegment(3600, 1));
        return new SegmentTimeline(paths, effects, 3);
    }

    private static SegmentTimeline createStillSpeedCurveTemplate(List<String> paths) {
        List<BaseSegment> effects = new ArrayList<>();
        // StillSegment opens the list with 1. The two SpeedCurveSegment entries after it add up to
        // 1800 + 3067 = 4867.
        effects.add(new StillSegment(2267, 1));
        effects.add(new SpeedCurveSegment(1800, SpeedCurveSegment.createRiseTracks()));
        effects.add(new SpeedCurveSegment(3067, SpeedCurveSegment.createFallTracks()));
        return new SegmentTimeline(paths, effects, 1, 1);
    }

    private static SegmentTimeline createTest112308Template(List<String> paths) {
        String video = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "test112308.mp4";
        List<BaseSegment> effects = new ArrayList<>();
        effects.add(new VideoSegment(1880L, 1, video));
        effects.add(new SpeedCurveSegment(533, SpeedCurveSegment.createEnterTracks()));
        // createRepeatTracks is passed four times, each at 500, between the enter and exit tracks.
        effects.add(new SpeedCurveSegment(500, SpeedCurveSegment.createRepeatTracks()));
        effects.add(new SpeedCurveSegment(500, SpeedCurveSegment.createRepeatTracks()));
        effects.add(new SpeedCurveSegment(500, SpeedCurveSegment.createRepeatTracks()));
        effects.add(new SpeedCurveSegment(500, SpeedCurveSegment.createRepeatTracks()));
        effects.add(new SpeedCurveSegment(500, SpeedCurveSegment.createExitTracks()));
        TemplateConfig config = new TemplateConfig();
        String preVideo = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video112308_pre.mp4";
        TemplateConfig.Video foreground = new TemplateConfig.Video();
        config.fg = foreground;
        foreground.start = 1870L;
        foreground.end = 4910L;
        foreground.path = preVideo;
        return new SegmentTimeline(paths, config, effects, 1, 1);
    }

    private static SegmentTimeline createVideo112309Template(List<String> paths) {
        List<BaseSegment> effects = new ArrayList<>();
        // No VideoSegment here, and foreground.start is 0. The four PanelSegment entries pass the
        // same value twice, 1 through 4.
        effects.add(new LeadInSegment(1800));
        effects.add(new RevealSegment(967, 1));
        effects.add(new PresetSegment2(900, 28));
        effects.add(new PresetSegment2(900, 29));
        effects.add(new PanelSegment(1100, 1, 1));
        effects.add(new PanelSegment(1100, 2, 2));
        effects.add(new PanelSegment(1100, 3, 3));
        effects.add(new PanelSegment(1100, 4, 4));
        TemplateConfig config = new TemplateConfig();
        String preVideo = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video112309_pre.mp4";
        TemplateConfig.Video foreground = new TemplateConfig.Video();
        config.fg = foreground;
        foreground.start = 0L;
        foreground.end = 6720L;
        foreground.path = preVideo;
        // This is the only builder in the file whose two trailing ints are both 3.
        return new SegmentTimeline(paths, config, effects, 3, 3);
    }

    private static SegmentTimeline createVideo112310Template(List<String> paths) {
        List<BaseSegment> effects = new ArrayList<>();
        String video1 = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video112310_1.mp4";
        String video2 = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video112310_2.mp4";
        String video3 = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video112310_3.mp4";
        String video4 = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "video112310_4.mp4";
        // Four videos, each followed by a PresetSegment; the preset indices run 25 to 28. Only the
        // first VideoSegment passes 1.
        effects.add(new VideoSegment(3767L, 1, video1));
        effects.add(new PresetSegment(1467, 25));
        effects.add(new VideoSegment(500L, 2, video2));
        effects.add(new PresetSegment(1200, 26));
        effects.add(new VideoSegment(634L, 2, video3));
        effects.add(new PresetSegment(1233, 27));
        effects.add(new VideoSegment(467L, 2, video4));
        effects.add(new PresetSegment(2333, 28));
        return new SegmentTimeline(paths, effects, 3);
    }

    private static SegmentTimeline createTest112311Template(List<String> paths) {
        String preVideo = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "test112311_pre.mp4";
        String bgVideo = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "test112311_bg.mp4";
        List<BaseSegment> effects = new ArrayList<>();
        TemplateConfig config = new TemplateConfig();
        TemplateConfig.Video foreground = new TemplateConfig.Video();
        config.fg = foreground;
        foreground.start = 5140L;
        foreground.end = 11300L;
        foreground.path = preVideo;
        // Besides fg, a bg video is set: bg spans 0 to 11300 and fg starts at 5140. Both end at
        // 11300, the same as the single BackdropSegment's first argument.
        TemplateConfig.Video background = new TemplateConfig.Video();
        config.bg = background;
        background.start = 0L;
        background.end = 11300L;
        background.path = bgVideo;
        effects.add(new BackdropSegment(11300));
        return new SegmentTimeline(paths, config, effects, 3);
    }

    static SegmentTimeline createTest120702Template(List<String> videoPaths) {
        List<BaseSegment> effects = new ArrayList<>();
        TemplateConfig config = new TemplateConfig();
        String video = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "test120702.mp4";
        TemplateConfig.Video foreground = new TemplateConfig.Video();
        foreground.start = 0L;
        foreground.end = 10167L;
        foreground.path = video;
        config.fg = foreground;
        // The five first arguments, 1567 + 2367 + 2367 + 2033 + 1833, add up to 10167, the same as
        // foreground.end, with start at 0.
        effects.add(new SegmentPathView(1567, 40));
        effects.add(new SegmentPathView(2367, 41));
        effects.add(new SegmentPathView(2367, 42));
        effects.add(new SegmentPathView(2033, 43));
        effects.add(new PresetSegment(1833, 44));
        return new SegmentTimeline(videoPaths, config, effects, 3);
    }

    static SegmentTimeline createTest120705Template(List<String> videoPaths) {
        TemplateConfig config = new TemplateConfig();
        String video = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "test120705_pre.mp4";
        TemplateConfig.Video foreground = new TemplateConfig.Video();
        foreground.start = 0L;
        foreground.end = 9570L;
        foreground.path = video;
        config.fg = foreground;
        List<BaseSegment> effects = new ArrayList<>();
        // Eleven segments of mixed kinds, totalling 9267 in first arguments, with foreground.end
        // at 9570.
        effects.add(new SolidColorSegment(267));
        // Three PresetSegment entries are built from named groups; only the first uses the
        // three-argument form with 1.
        effects.add(new PresetSegment(867, 1, PresetSegment.buildSlideFadeGroup()));
        effects.add(new PresetSegment(1166, PresetSegment.buildStepGroup()));
        effects.add(new PresetSegment(1167, PresetSegment.buildPanGroup()));
        effects.add(new PresetSegment2(233, PresetSegment2.createScaleSpin()));
        effects.add(new MultiTrackSegment2(300, 1));
        effects.add(new CurveSegment2(533, 1));
        effects.add(new PresetSegment2(1167, PresetSegment2.createThreePhaseFlip()));
        // KeyframeSegment2 takes one argument here. createLayerOrderTemplate uses its six-argument
        // form with three timelines.
        effects.add(new KeyframeSegment2(1167));
        effects.add(new ComboSegment2(1200));
        effects.add(new TripleTrackSegment(1200));
        return new SegmentTimeline(videoPaths, config, effects, 3);
    }

    static SegmentTimeline createTest120706Template(List<String> videoPaths) {
        String video = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "test120706_pre.mp4";
        List<BaseSegment> effects = new ArrayList<>();
        TemplateConfig config = new TemplateConfig();
        TemplateConfig.Video foreground = new TemplateConfig.Video();
        foreground.start = 0L;
        foreground.end = 9700L;
        foreground.path = video;
        config.fg = foreground;
        // The nine first arguments, 1134 + 967 + 900 + 1067 + 1133 + 1034 + 1200 + 900 + 1365, add
        // up to 9700, the same as foreground.end.
        effects.add(new SegmentPathView(1134, SegmentPathView.createRingFade()));
        effects.add(new SegmentPathView(967, SegmentPathView.createFadeDot()));
        effects.add(new SegmentPathView(900, SegmentPathView.createArcFade()));
        effects.add(new SegmentPathView(1067, SegmentPathView.createSweepArc()));
        effects.add(new SegmentPathView(1133, SegmentPathView.createDoubleArc()));
        effects.add(new SegmentPathView(1034, SegmentPathView.createTinyRing()));
        effects.add(new SegmentPathView(1200, SegmentPathView.createHalfRing()));
        effects.add(new SegmentPathView(900, SegmentPathView.createQuarterRing()));
        effects.add(new SegmentPathView(1365, SegmentPathView.createTick()));
        return new SegmentTimeline(videoPaths, config, effects, 3);
    }

    static SegmentTimeline createTest120708Template(List<String> videoPaths) {
        String video = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vibe_video" + File.separator + "test120708_pre.mp4";
        List<BaseSegment> effects = new ArrayList<>();
        TemplateConfig config = new TemplateConfig();
        TemplateConfig.Video foreground = new TemplateConfig.Video();
        foreground.start = 0L;
        foreground.end = 9533L;
        foreground.path = video;
        config.fg = foreground;

        // The nine first arguments add up to 2867 + 1300 + 2000 + 500 + 433 + 967 + 400 + 333 +
        // 733 = 9533, the same as foreground.end.
        effects.add(new ColorSegment2(2867, 4));
        effects.add(new PresetSegment(1300, 1, PresetSegment.buildHighlightGroup()));
        effects.add(new ColorSegment2(2000, 2));
        effects.add(new GlowSegment(500));
        // The two PresetSegment entries with 1 use the three-argument form. The two near the end
        // pass only a length and a group.
        effects.add(new PresetSegment(433, 1, PresetSegment.buildDimGroup()));
        effects.add(new SolidColorSegment2(967));
        effects.add(new PresetSegment(400, PresetSegment.buildGlowPulseGroup()));
        effects.add(new PresetSegment(333, PresetSegment.buildColorFadeGroup()));

        effects.add(new SegmentPathView(733, SegmentPathView.createBackForth0()));
        return new SegmentTimeline(videoPaths, config, effects, 3);
    }

    static SegmentTimeline createGridTemplate(List<String> videoPaths) {
        List<BaseSegment> effects = new ArrayList<>();
        effects.add(new RippleSegment2(1100));
        effects.add(new SingleGridSegment(300));
        effects.add(new GridFillSegment(500));
        effects.add(new DoubleRingSegment(600));
        // Five GridSegment entries, four at 500 and one at 400, 2400 together.
        effects.add(new GridSegment(500));
        effects.add(new GridSegment(500));
        effects.add(new GridSegment(500));
        effects.add(new GridSegment(500));
        effects.add(new GridSegment(400));
        // LockSegment is the only entry here with a second argument, 0.
        effects.add(new LockSegment(600, 0));
        effects.add(new TripleRingSegment(700));
        effects.add(new GridSegment3(400));
        effects.add(new LineSegment(500));
        effects.add(new QuadRingSegment(600));
        effects.add(new SplitSweepSegment(400));
        return new SegmentTimeline(videoPaths, effects, 3);
    }

    static SegmentTimeline createLayerOrderTemplate(List<String> videoPaths) {
        final ArrayList<BaseSegment> segments = new ArrayList<>();
        // KeyframeSegment2 is given three timelines and 0, 0. Its first argument 2233 is the
        // largest in the list, which adds up to 10898.
        segments.add(new KeyframeSegment2(2233, 0, 0,
                KeyframeSegment2.createBounceTimeline(), KeyframeSegment2.createRingTimeline(), KeyframeSegment2.createArcTimeline()));
        // The rise (in) segment and the drop (out) segment below take the tile curves 0 to 8 in
        // the same order (tile pixel values 267, 172, 226, flat, 359, 414, 447, 506, 532), each
        // list followed by null. Edit both lists together so each position keeps its tile.
        segments.add(new TileGridSegment(400, 1, 0,
                TileGridSegment.inTileOrder(),
                TileGridSegment.tile0InCurve(),
                TileGridSegment.tile1InCurve(),
                TileGridSegment.tile2InCurve(),
                TileGridSegment.tile3InCurve(),
                TileGridSegment.tile4InCurve(),
                TileGridSegment.tile5InCurve(),
                TileGridSegment.tile6InCurve(),
                TileGridSegment.tile7InCurve(),
                TileGridSegment.tile8InCurve(),
                null));
        // The drop grid passes 0 as its second argument where the rise grid above passes 1. Its
        // first argument is 600 against 400.
        segments.add(new TileGridSegment(600, 0, 0,
                TileGridSegment.outTileOrder(),
                TileGridSegment.tile0OutCurve(),
                TileGridSegment.tile1OutCurve(),
                TileGridSegment.tile2OutCurve(),
                TileGridSegment.tile3OutCurve(),
                TileGridSegment.tile4OutCurve(),
                TileGridSegment.tile5OutCurve(),
                TileGridSegment.tile6OutCurve(),
                TileGridSegment.tile7OutCurve(),
                TileGridSegment.tile8OutCurve(),
                null));
        // In the following PresetSegment and CurveTextureSegment entries, the second argument is 1
        // only at the 233 entry, the CurveTextureSegment and the 733 RedRise entry. Every other
        // entry passes 0.
        segments.add(new PresetSegment(233, 1, PresetSegment.buildRedDotGroup()));
        segments.add(new PresetSegment(633, 0, PresetSegment.buildRedFlipGroup()));
        segments.add(new PresetSegment(633, 0, PresetSegment.buildRedBlinkGroup()));
        segments.add(new PresetSegment(867, 0, PresetSegment.buildRedBounceGroup()));
        segments.add(new CurveTextureSegment(833, 1, new float[]{1, 0.5529412f, 0.15686275f, 0.18431373f}, CurveTextureSegment.createPulseCurve()));
        segments.add(new PresetSegment(733, 1, PresetSegment.buildRedRiseGroup()));
        segments.add(new PresetSegment(767, 0, PresetSegment.buildRedWobbleGroup()));
        segments.add(new PresetSegment(733, 0, PresetSegment.buildRedTiltGroup()));
        segments.add(new PresetSegment(600, 0, PresetSegment.buildRedPopGroup()));
        segments.add(new PresetSegment(533, 0, PresetSegment.buildRedSlideGroup()));
        // RedSwingGroup closes the list with 1100, the largest preset length in this builder.
        segments.add(new PresetSegment(1100, 0, PresetSegment.buildRedSwingGroup()));
        return new SegmentTimeline(videoPaths, segments, 3);
    }

}
