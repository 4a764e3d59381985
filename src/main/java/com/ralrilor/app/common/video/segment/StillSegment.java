package com.ralrilor.app.common.video.segment;

/**
 * A built-in template segment, written from TemplateFactory's calls in plain form: it shows its photo for its
 * duration (PlainSegment2). The other arguments are kept but not used by this form.
 */
public class StillSegment extends PlainSegment2 {
    private int mode;

    public StillSegment(int duration, int mode) {
        super(duration);
        this.mode = mode;
    }
}
