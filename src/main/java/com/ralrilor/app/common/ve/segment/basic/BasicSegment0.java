package com.ralrilor.app.common.ve.segment.basic;

import com.ralrilor.app.common.video.segment.PlainSegment2;

/**
 * Template segment 0 and 1, written from TemplateParser's calls in plain form: it shows its photo
 * for its duration (PlainSegment2). The other arguments are kept but not used by this form.
 */
public class BasicSegment0 extends PlainSegment2 {
    private int effectDuration;
    private int interpolator;

    public BasicSegment0(int duration) {
        super(duration);
    }

    public BasicSegment0(int duration, int interpolator, int effectDuration) {
        super(duration);
        this.interpolator = interpolator;
        this.effectDuration = effectDuration;
    }
}
