package com.ralrilor.app.common.ve.segment.basic;

import com.ralrilor.app.common.video.segment.PlainSegment2;

/**
 * Template segment 60 and 61, written from TemplateParser's calls in plain form: it shows its photo
 * for its duration (PlainSegment2). The other arguments are kept but not used by this form.
 */
public class BasicSegment60 extends PlainSegment2 {
    private int effectDuration;
    private int interpolator;

    public BasicSegment60(int duration) {
        super(duration);
    }

    public BasicSegment60(int duration, int interpolator, int effectDuration) {
        super(duration);
        this.interpolator = interpolator;
        this.effectDuration = effectDuration;
    }
}
