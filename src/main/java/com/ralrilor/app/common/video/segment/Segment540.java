package com.ralrilor.app.common.video.segment;

/**
 * Template segment 540 and 541, written from TemplateParser's calls in plain form: it shows its photo
 * for its duration (PlainSegment2). The other arguments are kept but not used by this form.
 */
public class Segment540 extends PlainSegment2 {
    private int preInterpolator;
    private int segmentInterpolator;
    private int style;
    private int zIndex;

    public Segment540(int duration, int style) {
        super(duration);
        this.style = style;
    }

    public Segment540(int duration, int segmentInterpolator, int preInterpolator, int style, int zIndex) {
        super(duration);
        this.segmentInterpolator = segmentInterpolator;
        this.preInterpolator = preInterpolator;
        this.style = style;
        this.zIndex = zIndex;
    }
}
