package com.ralrilor.app.common.ve.segment.basic;

import com.ralrilor.app.common.video.segment.PlainSegment2;

/**
 * Template segment 120 and 121, written from TemplateParser's calls in plain form: it shows its photo
 * for its duration (PlainSegment2). The other arguments are kept but not used by this form.
 */
public class BasicSegment120 extends PlainSegment2 {
    private int effectDuration;
    private int interpolator;

    public BasicSegment120(int duration) {
        super(duration);
    }

    public BasicSegment120(int duration, int interpolator, int effectDuration) {
        super(duration);
        this.interpolator = interpolator;
        this.effectDuration = effectDuration;
    }
}
