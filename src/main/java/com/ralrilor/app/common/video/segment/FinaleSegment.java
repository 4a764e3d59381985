package com.ralrilor.app.common.video.segment;

/**
 * A built-in template segment, written from TemplateFactory's calls in plain form: it shows its photo for its
 * duration (PlainSegment2). The other arguments are kept but not used by this form.
 */
public class FinaleSegment extends PlainSegment2 {
    private int ratio;

    public FinaleSegment(int duration, int ratio) {
        super(duration);
        this.ratio = ratio;
    }
}
