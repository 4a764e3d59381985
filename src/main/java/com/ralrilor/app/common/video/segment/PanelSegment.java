package com.ralrilor.app.common.video.segment;

/**
 * A built-in template segment, written from TemplateFactory's calls in plain form: it shows its photo for its
 * duration (PlainSegment2). The other arguments are kept but not used by this form.
 */
public class PanelSegment extends PlainSegment2 {
    private int columns;
    private int rows;

    public PanelSegment(int duration, int columns, int rows) {
        super(duration);
        this.columns = columns;
        this.rows = rows;
    }
}
