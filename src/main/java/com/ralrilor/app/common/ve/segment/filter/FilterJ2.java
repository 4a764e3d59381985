package com.ralrilor.app.common.ve.segment.filter;

import com.ralrilor.app.common.video.segment.PlainSegment2;

/**
 * A filter segment of the built-in filter template, written from TemplateFactory's calls in plain form: it shows its photo for its
 * duration (PlainSegment2). The other arguments are kept but not used by this form.
 */
public class FilterJ2 extends PlainSegment2 {
    private int interpolator;
    private int effectDuration;

    public FilterJ2(int duration) {
        super(duration);
    }

    public FilterJ2(int duration, int interpolator, int effectDuration) {
        super(duration);
        this.interpolator = interpolator;
        this.effectDuration = effectDuration;
    }
}
