package com.ralrilor.app.common.video.segment;

/**
 * Template segment 240 and 241, written from TemplateParser's calls in plain form: it shows its photo
 * for its duration (PlainSegment2). The other arguments are kept but not used by this form.
 */
public class Segment240 extends PlainSegment2 {
    private float value9;
    private float value8;
    private float value4;
    private float value5;
    private float value6;
    private float value1;
    private float value2;
    private int arg10;
    private int curve7;
    private int curve3;
    private int arg11;
    private int arg12;

    public Segment240(int duration, int arg11) {
        super(duration);
        this.arg11 = arg11;
    }

    public Segment240(int duration, float value1, float value2, int curve3, float value4, float value5, float value6, int curve7, float value8, float value9, int arg10, int arg11, int arg12) {
        super(duration);
        this.value1 = value1;
        this.value2 = value2;
        this.curve3 = curve3;
        this.value4 = value4;
        this.value5 = value5;
        this.value6 = value6;
        this.curve7 = curve7;
        this.value8 = value8;
        this.value9 = value9;
        this.arg10 = arg10;
        this.arg11 = arg11;
        this.arg12 = arg12;
    }
}
