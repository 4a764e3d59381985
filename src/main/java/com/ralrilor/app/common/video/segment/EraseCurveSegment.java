package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.motion.PolylineCurve;
import com.ralrilor.app.common.ve.motion.StepCurve;

/**
 * A built-in template segment, written from TemplateFactory's calls in plain form: it shows its photo for its
 * duration (PlainSegment2). The other arguments are kept but not used by this form.
 */
public class EraseCurveSegment extends PlainSegment2 {
    private float value1;
    private int curve2;
    private int curve3;
    private boolean flag4;
    private boolean flag5;
    private PolylineCurve curve6;
    private float value7;
    private float value8;
    private float[] values9;
    private boolean flag10;
    private StepCurve curve11;
    private int arg12;

    public EraseCurveSegment(int duration, float value1, int curve2, int curve3, boolean flag4, boolean flag5, PolylineCurve curve6, float value7, float value8, float[] values9, boolean flag10, StepCurve curve11, int arg12) {
        super(duration);
        this.value1 = value1;
        this.curve2 = curve2;
        this.curve3 = curve3;
        this.flag4 = flag4;
        this.flag5 = flag5;
        this.curve6 = curve6;
        this.value7 = value7;
        this.value8 = value8;
        this.values9 = values9;
        this.flag10 = flag10;
        this.curve11 = curve11;
        this.arg12 = arg12;
    }
}
