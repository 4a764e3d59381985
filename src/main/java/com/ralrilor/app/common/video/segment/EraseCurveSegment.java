package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.motion.PolylineCurve;
import com.ralrilor.app.common.ve.motion.StepCurve;

/**
 * A built-in template segment, written from TemplateFactory's calls in plain form: it shows its photo for its
 * duration (PlainSegment2). The other arguments are kept but not used by this form.
 */
public class EraseCurveSegment extends PlainSegment2 {
    private float split;
    private int firstCurve;
    private int secondCurve;
    private boolean horizontal;
    private boolean reverse;
    private PolylineCurve maskCurve;
    private float softness;
    private float edgeWidth;
    private float[] color;
    private boolean showEdge;
    private StepCurve stepCurve;
    private int mode;

    public EraseCurveSegment(int duration, float split, int firstCurve, int secondCurve, boolean horizontal, boolean reverse, PolylineCurve maskCurve, float softness, float edgeWidth, float[] color, boolean showEdge, StepCurve stepCurve, int mode) {
        super(duration);
        this.split = split;
        this.firstCurve = firstCurve;
        this.secondCurve = secondCurve;
        this.horizontal = horizontal;
        this.reverse = reverse;
        this.maskCurve = maskCurve;
        this.softness = softness;
        this.edgeWidth = edgeWidth;
        this.color = color;
        this.showEdge = showEdge;
        this.stepCurve = stepCurve;
        this.mode = mode;
    }
}
