/*
 * Animates a segment by driving a ScaleTranslateBlurFilter through a KeyframeMap holding two
 * keyframes. Eight static builders each assemble such a map from SegmentCurveConfig entries, each
 * config having a numeric type and a two-value range. Caller-supplied easings, when enough are
 * passed, replace the PowerOut/PowerIn defaults. One constructor picks a builder by preset number
 * and the other takes a ready-made map. prepare initializes the filter and sets its bounds when
 * they are non-empty, and draw hands the filter, the map and the frame progress to the base
 * class's drawWithKeyframes.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.curve.PowerInEasing;
import com.ralrilor.app.common.ve.curve.PowerOutEasing;
import com.ralrilor.app.common.ve.filter.ScaleTranslateBlurFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Segment animated by one of eight built-in two-keyframe presets.
 */
public class PresetSegment3 extends MediaSegment {
    /**
     * Set once by either constructor and never replaced afterwards; passed whole to
     * drawWithKeyframes on every frame.
     */
    private KeyframeMap keyframeMap;
    /**
     * Package-private and created in both constructors; prepare sizes it and draw renders through
     * it.
     */
    ScaleTranslateBlurFilter filter;

    /**
     * @param presetType index of the built-in preset (1-8); other values use preset 1
     */
    public PresetSegment3(int duration, int presetType) {
        // Preset segments always use mode 0.
        super(duration, 0);
        // selectPreset gets no easing arguments here, so its varargs array is empty rather than
        // null; length 0 fails both the >= 2 and >= 1 checks, and every builder falls back to its
        // default easings.
        keyframeMap = selectPreset(presetType);
        filter = new ScaleTranslateBlurFilter();
    }

    /**
     * Takes a caller-built map and a mode, skipping the presets entirely; unlike the preset
     * constructor it does not force mode 0.
     */
    public PresetSegment3(int duration, int mode, KeyframeMap keyframeMap) {
        super(duration, mode);
        filter = new ScaleTranslateBlurFilter();
        this.keyframeMap = keyframeMap;
    }

    /**
     * Builds keyframes with bounds (0, 2/3) and (2/3, 1.0); types 1, 8 and 9 appear in both, and
     * each one's first-keyframe end value is its second-keyframe start value, e.g. type 8 goes
     * 1.23 to 0.9 then 0.9 to 0.83, and type 9 goes 6 to 0 then 0 to 3.
     */
    public static KeyframeMap buildPreset1(Easing... easing) {
        Easing easing1;
        Easing easing2;
        // Both easings are taken only when at least two are passed; a single easing is ignored in
        // favour of both defaults, and any beyond the second are ignored.
        if (easing != null && easing.length >= 2) {
            easing1 = easing[0];
            easing2 = easing[1];
        } else {
            easing1 = new PowerOutEasing(3.0f);
            easing2 = new PowerInEasing(3.0f);
        }
        List<SegmentCurveConfig> keyFrame1Configs = new ArrayList<>();
        // Only the type 1 configs get an easing in this preset: easing1 in the first keyframe and
        // easing2 in the second; the type 8 and 9 configs keep whatever SegmentCurveConfig has
        // without setEasing.
        SegmentCurveConfig keyframe12 = new SegmentCurveConfig(1);
        keyframe12.setRange(0.1f, 0.0f);
        keyframe12.setEasing(easing1);
        keyFrame1Configs.add(keyframe12);
        SegmentCurveConfig keyframe13 = new SegmentCurveConfig(8);
        keyframe13.setRange(1.23f, 0.9f);
        keyFrame1Configs.add(keyframe13);
        SegmentCurveConfig keyframe14 = new SegmentCurveConfig(9);
        keyframe14.setRange(6f, 0.0f);
        keyFrame1Configs.add(keyframe14);
        Keyframe keyframe1 = new Keyframe(0, 0, 2.0f / 3.0f, keyFrame1Configs);
        keyframe1.setEnabled(true);

        List<SegmentCurveConfig> keyFrame2Configs = new ArrayList<>();
        SegmentCurveConfig keyframe21 = new SegmentCurveConfig(1);
        keyframe21.setRange(0.0f, 0.45f);
        keyframe21.setEasing(easing2);
        keyFrame2Configs.add(keyframe21);
        SegmentCurveConfig keyframe22 = new SegmentCurveConfig(8);
        keyframe22.setRange(0.9f, 0.83f);
        keyFrame2Configs.add(keyframe22);
        SegmentCurveConfig keyframe23 = new SegmentCurveConfig(9);
        keyframe23.setRange(0, 3f);
        keyFrame2Configs.add(keyframe23);
        // Built with 1 instead of 0 and starting from the same 2/3 value keyframe1 ends at; its
        // type 1 range starts at 0.0, where the first keyframe's type 1 range ends.
        Keyframe keyframe2 = new Keyframe(1, 2.0f / 3.0f, 1.0f, keyFrame2Configs);
        keyframe2.setEnabled(true);
        // Keyframes are added first-to-last, matching their increasing bounds.
        KeyframeMap keyframeMap = new KeyframeMap();
        keyframeMap.addKeyframe(keyframe1);
        keyframeMap.addKeyframe(keyframe2);
        return keyframeMap;
    }

    /**
     * Same layout as preset 1, except that type 1 starts at -0.06 and then falls to -0.47, type 8
     * ends at 0.8 instead of 0.83, and the second keyframe adds a type 2 config, 0 to -0.3.
     */
    public static KeyframeMap buildPreset2(Easing... easing) {
        Easing easing1;
        Easing easing2;
        if (easing != null && easing.length >= 2) {
            easing1 = easing[0];
            easing2 = easing[1];
        } else {
            easing1 = new PowerOutEasing(3.0f);
            easing2 = new PowerInEasing(3.0f);
        }
        List<SegmentCurveConfig> keyFrame1Configs = new ArrayList<>();
        SegmentCurveConfig keyframe12 = new SegmentCurveConfig(1);
        keyframe12.setRange(-0.06f, 0.0f);
        keyframe12.setEasing(easing1);
        keyFrame1Configs.add(keyframe12);
        SegmentCurveConfig keyframe13 = new SegmentCurveConfig(8);
        keyframe13.setRange(1.23f, 0.9f);
        keyFrame1Configs.add(keyframe13);
        SegmentCurveConfig keyframe14 = new SegmentCurveConfig(9);
        keyframe14.setRange(6f, 0.0f);
        keyFrame1Configs.add(keyframe14);
        Keyframe keyframe1 = new Keyframe(0, 0, 2.0f / 3.0f, keyFrame1Configs);
        keyframe1.setEnabled(true);

        List<SegmentCurveConfig> keyFrame2Configs = new ArrayList<>();
        SegmentCurveConfig keyframe21 = new SegmentCurveConfig(1);
        keyframe21.setRange(0.0f, -0.47f);
        keyframe21.setEasing(easing2);
        keyFrame2Configs.add(keyframe21);
        // This type 2 config shares easing2 with the type 1 config above, so both change with the
        // same curve.
        SegmentCurveConfig keyframe22 = new SegmentCurveConfig(2);
        keyframe22.setRange(0.0f, -0.3f);
        keyframe22.setEasing(easing2);
        keyFrame2Configs.add(keyframe22);
        SegmentCurveConfig keyframe23 = new SegmentCurveConfig(8);
        keyframe23.setRange(0.9f, 0.8f);
        keyFrame2Configs.add(keyframe23);
        SegmentCurveConfig keyframe24 = new SegmentCurveConfig(9);
        keyframe24.setRange(0.0f, 3.0f);
        keyFrame2Configs.add(keyframe24);
        Keyframe keyframe2 = new Keyframe(1, 2.0f / 3.0f, 1.0f, keyFrame2Configs);
        keyframe2.setEnabled(true);
        KeyframeMap keyframeMap = new KeyframeMap();
        keyframeMap.addKeyframe(keyframe1);
        keyframeMap.addKeyframe(keyframe2);
        return keyframeMap;
    }

    /**
     * Splits at 0.5 instead of 2/3 and needs only one easing, applied to the type 2 config that
     * exists only in the second keyframe (0 to 0.7); type 8 rises 0.8 to 0.9 then 0.9 to 1.23, and
     * no first-keyframe config has an easing.
     */
    public static KeyframeMap buildPreset3(Easing... easing) {
        Easing easing1;
        // One easing suffices here; if several are passed only the first is used, and the default
        // is PowerInEasing(3).
        if (easing != null && easing.length >= 1) {
            easing1 = easing[0];
        } else {
            easing1 = new PowerInEasing(3f);
        }
        List<SegmentCurveConfig> keyFrame1Configs = new ArrayList<>();
        SegmentCurveConfig keyframe12 = new SegmentCurveConfig(8);
        keyframe12.setRange(0.8f, 0.9f);
        keyFrame1Configs.add(keyframe12);
        SegmentCurveConfig keyframe13 = new SegmentCurveConfig(9);
        keyframe13.setRange(6f, 0.0f);
        keyFrame1Configs.add(keyframe13);
        Keyframe keyframe1 = new Keyframe(0, 0, 0.5f, keyFrame1Configs);
        keyframe1.setEnabled(true);

        List<SegmentCurveConfig> keyFrame2Configs = new ArrayList<>();
        SegmentCurveConfig keyframe21 = new SegmentCurveConfig(8);
        keyframe21.setRange(0.9f, 1.23f);
        keyFrame2Configs.add(keyframe21);
        SegmentCurveConfig keyframe22 = new SegmentCurveConfig(2);
        keyframe22.setRange(0.0f, 0.7f);
        keyframe22.setEasing(easing1);
        keyFrame2Configs.add(keyframe22);
        SegmentCurveConfig keyframe23 = new SegmentCurveConfig(9);
        keyframe23.setRange(0.0f, 3.0f);
        keyFrame2Configs.add(keyframe23);
        Keyframe keyframe2 = new Keyframe(1, 0.5f, 1.0f, keyFrame2Configs);
        keyframe2.setEnabled(true);
        KeyframeMap keyframeMap = new KeyframeMap();
        keyframeMap.addKeyframe(keyframe1);
        keyframeMap.addKeyframe(keyframe2);
        return keyframeMap;
    }

    /**
     * Splits at 0.5 and puts the two easings on different types: easing1 on a type 2 config
     * running -0.165 to 0 in the first keyframe only, and easing2 on a type 1 config running 0 to
     * -0.6 in the second only.
     */
    public static KeyframeMap buildPreset4(Easing... easing) {
        Easing easing1;
        Easing easing2;
        if (easing != null && easing.length >= 2) {
            easing1 = easing[0];
            easing2 = easing[1];
        } else {
            easing1 = new PowerOutEasing(3.0f);
            easing2 = new PowerInEasing(3.0f);
        }
        List<SegmentCurveConfig> keyFrame1Configs = new ArrayList<>();
        SegmentCurveConfig keyframe12 = new SegmentCurveConfig(8);
        keyframe12.setRange(1.23f, 0.9f);
        keyFrame1Configs.add(keyframe12);
        SegmentCurveConfig keyframe13 = new SegmentCurveConfig(9);
        keyframe13.setRange(6f, 0.0f);
        keyFrame1Configs.add(keyframe13);
        SegmentCurveConfig keyframe14 = new SegmentCurveConfig(2);
        keyframe14.setRange(-0.165f, 0.0f);
        keyframe14.setEasing(easing1);
        keyFrame1Configs.add(keyframe14);
        Keyframe keyframe1 = new Keyframe(0, 0, 0.5f, keyFrame1Configs);
        keyframe1.setEnabled(true);

        List<SegmentCurveConfig> keyFrame2Configs = new ArrayList<>();
        SegmentCurveConfig keyframe21 = new SegmentCurveConfig(8);
        keyframe21.setRange(0.9f, 0.8f);
        keyFrame2Configs.add(keyframe21);
        SegmentCurveConfig keyframe22 = new SegmentCurveConfig(1);
        keyframe22.setRange(0.0f, -0.6f);
        keyframe22.setEasing(easing2);
        keyFrame2Configs.add(keyframe22);
        SegmentCurveConfig keyframe23 = new SegmentCurveConfig(9);
        keyframe23.setRange(0.0f, 3.0f);
        keyFrame2Configs.add(keyframe23);
        Keyframe keyframe2 = new Keyframe(1, 0.5f, 1.0f, keyFrame2Configs);
        keyframe2.setEnabled(true);
        KeyframeMap keyframeMap = new KeyframeMap();
        keyframeMap.addKeyframe(keyframe1);
        keyframeMap.addKeyframe(keyframe2);
        return keyframeMap;
    }

    /**
     * Same structure as preset 4; only the eased ranges differ, with type 2 going -0.1 to 0 and
     * type 1 going 0 to -0.4.
     */
    public static KeyframeMap buildPreset5(Easing... easing) {
        Easing easing1;
        Easing easing2;
        if (easing != null && easing.length >= 2) {
            easing1 = easing[0];
            easing2 = easing[1];
        } else {
            easing1 = new PowerOutEasing(3.0f);
            easing2 = new PowerInEasing(3.0f);
        }
        List<SegmentCurveConfig> keyFrame1Configs = new ArrayList<>();
        SegmentCurveConfig keyframe12 = new SegmentCurveConfig(8);
        keyframe12.setRange(1.23f, 0.9f);
        keyFrame1Configs.add(keyframe12);
        SegmentCurveConfig keyframe13 = new SegmentCurveConfig(9);
        keyframe13.setRange(6f, 0.0f);
        keyFrame1Configs.add(keyframe13);
        SegmentCurveConfig keyframe14 = new SegmentCurveConfig(2);
        keyframe14.setRange(-0.1f, 0.0f);
        keyframe14.setEasing(easing1);
        keyFrame1Configs.add(keyframe14);
        Keyframe keyframe1 = new Keyframe(0, 0, 0.5f, keyFrame1Configs);
        keyframe1.setEnabled(true);

        List<SegmentCurveConfig> keyFrame2Configs = new ArrayList<>();
        SegmentCurveConfig keyframe21 = new SegmentCurveConfig(8);
        keyframe21.setRange(0.9f, 0.8f);
        keyFrame2Configs.add(keyframe21);
        SegmentCurveConfig keyframe22 = new SegmentCurveConfig(1);
        keyframe22.setRange(0.0f, -0.4f);
        keyframe22.setEasing(easing2);
        keyFrame2Configs.add(keyframe22);
        SegmentCurveConfig keyframe23 = new SegmentCurveConfig(9);
        keyframe23.setRange(0.0f, 3.0f);
        keyFrame2Configs.add(keyframe23);
        Keyframe keyframe2 = new Keyframe(1, 0.5f, 1.0f, keyFrame2Configs);
        keyframe2.setEnabled(true);
        KeyframeMap keyframeMap = new KeyframeMap();
        keyframeMap.addKeyframe(keyframe1);
        keyframeMap.addKeyframe(keyframe2);
        return keyframeMap;
    }

    /**
     * Takes one easing, but its default is PowerOutEasing(3) rather than PowerIn; it goes on the
     * first keyframe's type 1 config (0.05 to 0), and the second keyframe has neither a type 1 nor
     * a type 2 config.
     */
    public static KeyframeMap buildPreset6(Easing... easing) {
        Easing easing1;
        if (easing != null && easing.length >= 1) {
            easing1 = easing[0];
        } else {
            easing1 = new PowerOutEasing(3f);
        }
        List<SegmentCurveConfig> keyFrame1Configs = new ArrayList<>();
        SegmentCurveConfig keyframe12 = new SegmentCurveConfig(8);
        // Equal ends give type 8 the same start and end value in the first keyframe; its value
        // only differs in the second, 0.8 to 1.0.
        keyframe12.setRange(0.8f, 0.8f);
        keyFrame1Configs.add(keyframe12);
        SegmentCurveConfig keyframe13 = new SegmentCurveConfig(9);
        keyframe13.setRange(6f, 0.0f);
        keyFrame1Configs.add(keyframe13);
        SegmentCurveConfig keyframe14 = new SegmentCurveConfig(1);
        keyframe14.setRange(0.05f, 0.0f);
        keyframe14.setEasing(easing1);
        keyFrame1Configs.add(keyframe14);
        Keyframe keyframe1 = new Keyframe(0, 0, 0.5f, keyFrame1Configs);
        keyframe1.setEnabled(true);

        List<SegmentCurveConfig> keyFrame2Configs = new ArrayList<>();
        SegmentCurveConfig keyframe21 = new SegmentCurveConfig(8);
        keyframe21.setRange(0.8f, 1.0f);
        keyFrame2Configs.add(keyframe21);
        SegmentCurveConfig keyframe22 = new SegmentCurveConfig(9);
        keyframe22.setRange(0.0f, 3.0f);
        keyFrame2Configs.add(keyframe22);
        Keyframe keyframe2 = new Keyframe(1, 0.5f, 1.0f, keyFrame2Configs);
        keyframe2.setEnabled(true);
        KeyframeMap keyframeMap = new KeyframeMap();
        keyframeMap.addKeyframe(keyframe1);
        keyframeMap.addKeyframe(keyframe2);
        return keyframeMap;
    }

    /**
     * Unlike presets 1 to 6, the easing is set on the first Keyframe itself through setEasing, and
     * no config in either keyframe gets one of its own.
     */
    public static KeyframeMap buildPreset7(Easing... easing) {
        Easing easing1;
        if (easing != null && easing.length >= 1) {
            easing1 = easing[0];
        } else {
            easing1 = new PowerInEasing(3f);
        }
        List<SegmentCurveConfig> keyFrame1Configs = new ArrayList<>();
        SegmentCurveConfig keyframe12 = new SegmentCurveConfig(8);
        keyframe12.setRange(0.8f, 0.8f);
        keyFrame1Configs.add(keyframe12);
        SegmentCurveConfig keyframe13 = new SegmentCurveConfig(9);
        keyframe13.setRange(6f, 0.0f);
        keyFrame1Configs.add(keyframe13);
        // Type 2 runs 0.8 to 0 in the first keyframe and is absent from the second, while type 1
        // appears only in the second, 0 to 0.3.
        SegmentCurveConfig keyframe14 = new SegmentCurveConfig(2);
        keyframe14.setRange(0.8f, 0.0f);
        keyFrame1Configs.add(keyframe14);
        Keyframe keyframe1 = new Keyframe(0, 0, 0.5f, keyFrame1Configs);
        keyframe1.setEnabled(true);
        keyframe1.setEasing(easing1);

        List<SegmentCurveConfig> keyFrame2Configs = new ArrayList<>();
        SegmentCurveConfig keyframe21 = new SegmentCurveConfig(8);
        keyframe21.setRange(0.8f, 0.9f);
        keyFrame2Configs.add(keyframe21);
        SegmentCurveConfig keyframe22 = new SegmentCurveConfig(9);
        keyframe22.setRange(0.0f, 3.0f);
        keyFrame2Configs.add(keyframe22);
        SegmentCurveConfig keyframe23 = new SegmentCurveConfig(1);
        keyframe23.setRange(0.0f, 0.3f);
        keyFrame2Configs.add(keyframe23);
        Keyframe keyframe2 = new Keyframe(1, 0.5f, 1.0f, keyFrame2Configs);
        keyframe2.setEnabled(true);
        KeyframeMap keyframeMap = new KeyframeMap();
        keyframeMap.addKeyframe(keyframe1);
        keyframeMap.addKeyframe(keyframe2);
        return keyframeMap;
    }

    /**
     * As in preset 7, the single easing is set on the first Keyframe; type 8 rises 0.6 to 1.0 in
     * the first keyframe only, and type 1 falls 0 to -0.25 in the second only.
     */
    public static KeyframeMap buildPreset8(Easing... easing) {
        Easing easing1;
        if (easing != null && easing.length >= 1) {
            easing1 = easing[0];
        } else {
            easing1 = new PowerInEasing(3f);
        }
        List<SegmentCurveConfig> keyFrame1Configs = new ArrayList<>();
        SegmentCurveConfig keyframe12 = new SegmentCurveConfig(8);
        keyframe12.setRange(0.6f, 1.0f);
        keyFrame1Configs.add(keyframe12);
        SegmentCurveConfig keyframe13 = new SegmentCurveConfig(9);
        keyframe13.setRange(6f, 0.0f);
        keyFrame1Configs.add(keyframe13);
        Keyframe keyframe1 = new Keyframe(0, 0, 0.5f, keyFrame1Configs);
        keyframe1.setEnabled(true);
        keyframe1.setEasing(easing1);

        List<SegmentCurveConfig> keyFrame2Configs = new ArrayList<>();
        SegmentCurveConfig keyframe22 = new SegmentCurveConfig(9);
        keyframe22.setRange(0.0f, 3.0f);
        keyFrame2Configs.add(keyframe22);
        SegmentCurveConfig keyframe23 = new SegmentCurveConfig(1);
        keyframe23.setRange(0.0f, -0.25f);
        keyFrame2Configs.add(keyframe23);
        Keyframe keyframe2 = new Keyframe(1, 0.5f, 1.0f, keyFrame2Configs);
        keyframe2.setEnabled(true);
        KeyframeMap keyframeMap = new KeyframeMap();
        keyframeMap.addKeyframe(keyframe1);
        keyframeMap.addKeyframe(keyframe2);
        return keyframeMap;
    }

    /**
     * Maps 1 to 8 onto the matching builder and forwards the easing array unchanged, so each
     * builder applies its own length check.
     */
    private KeyframeMap selectPreset(int index, Easing... easing) {
        switch (index) {
            case 1:
                return buildPreset1(easing);
            case 2:
                return buildPreset2(easing);
            case 3:
                return buildPreset3(easing);
            case 4:
                return buildPreset4(easing);
            case 5:
                return buildPreset5(easing);
            case 6:
                return buildPreset6(easing);
            case 7:
                return buildPreset7(easing);
            case 8:
                return buildPreset8(easing);

            // Any other index, such as 0, 9 or a negative value, falls through to preset 1.
            default:
                return buildPreset1(easing);
        }
    }

    /**
     * Passes the whole map with the current progress; working out what the keyframes contribute at
     * that progress is left to drawWithKeyframes.
     */
    @Override
    public void draw(RenderContext renderContext, float progress, boolean isLooping) {
        // isLooping is not used.
        drawWithKeyframes(renderContext, filter, keyframeMap, progress);
    }

    @Override
    public boolean prepare() {
        if (!bounds.isEmpty()) {
            filter.initialize();
            // Bounds are cast to int, truncating fractions (99.9 becomes 99); with empty bounds
            // the filter is left uninitialized, yet true is still returned.
            filter.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
