package com.ralrilor.app.common.video.segment;

/**
 * A built-in template segment, written from TemplateFactory's calls in plain form: it shows its photo for its
 * duration (PlainSegment2). The other arguments are kept but not used by this form.
 */
public class SwirlSegment extends PlainSegment2 {
    private int startCurve;
    private int angle;
    private int endCurve;
    private int mode;

    public SwirlSegment(int duration) {
        super(duration);
    }

    public SwirlSegment(int duration, int startCurve, int angle, int endCurve, int mode) {
        super(duration);
        this.startCurve = startCurve;
        this.angle = angle;
        this.endCurve = endCurve;
        this.mode = mode;
    }
}
