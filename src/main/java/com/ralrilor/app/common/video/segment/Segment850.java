package com.ralrilor.app.common.video.segment;

/**
 * Template segment 850 and 851, written from TemplateParser's calls in plain form: it shows its photo
 * for its duration (PlainSegment2). The other arguments are kept but not used by this form.
 */
public class Segment850 extends PlainSegment2 {
    private int index;

    public Segment850(int duration) {
        super(duration);
    }

    public Segment850(int duration, int index) {
        super(duration);
        this.index = index;
    }
}
