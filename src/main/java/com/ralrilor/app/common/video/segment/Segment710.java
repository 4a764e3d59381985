package com.ralrilor.app.common.video.segment;

/**
 * Template segment 710 and 711, written from TemplateParser's calls in plain form: it shows its photo
 * for its duration (PlainSegment2). The other arguments are kept but not used by this form.
 */
public class Segment710 extends PlainSegment2 {
    private int index;

    public Segment710(int duration) {
        super(duration);
    }

    public Segment710(int duration, int index) {
        super(duration);
        this.index = index;
    }
}
