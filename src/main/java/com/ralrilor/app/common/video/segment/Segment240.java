package com.ralrilor.app.common.video.segment;

/**
 * Template segment 240 and 241, written from TemplateParser's calls in plain form: it shows its photo
 * for its duration (PlainSegment2). The other arguments are kept but not used by this form.
 */
public class Segment240 extends PlainSegment2 {
    private float alpha;
    private float angle;
    private float endX;
    private float endY;
    private float scale;
    private float startX;
    private float startY;
    private int alphaCurve;
    private int scaleCurve;
    private int startCurve;
    private int style;
    private int zIndex;

    public Segment240(int duration, int style) {
        super(duration);
        this.style = style;
    }

    public Segment240(int duration, float startX, float startY, int startCurve, float endX, float endY, float scale, int scaleCurve, float angle, float alpha, int alphaCurve, int style, int zIndex) {
        super(duration);
        this.startX = startX;
        this.startY = startY;
        this.startCurve = startCurve;
        this.endX = endX;
        this.endY = endY;
        this.scale = scale;
        this.scaleCurve = scaleCurve;
        this.angle = angle;
        this.alpha = alpha;
        this.alphaCurve = alphaCurve;
        this.style = style;
        this.zIndex = zIndex;
    }
}
