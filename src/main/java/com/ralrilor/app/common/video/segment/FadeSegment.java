/*
 * Renders the segment through a PhotoWallFilter in two phases, an in phase before threshold and an
 * out phase after it, each eased by its own curve.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.PhotoWallFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class FadeSegment extends ImageSegment2 {
    private PhotoWallFilter fadeEffect;
    private float threshold;
    private float duration2;

    public FadeSegment(int inDuration, float threshold, int inCurve, float outDuration, int outCurve, int mode) {
        super(inDuration, mode);
        this.threshold = threshold;
        this.duration2 = outDuration;
        this.fadeEffect = new PhotoWallFilter(getInterpolator(inCurve), getInterpolator(outCurve));
    }

    @Override
    public boolean prepare() {
        if (!bounds.isEmpty()) {
            fadeEffect.initialize();
            fadeEffect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }

    @Override
    public void draw(RenderContext renderer, float progress, boolean isLooping) {
        renderer.beginDraw();
        // Each phase rescales progress to its own 0..1 range. With threshold 0.4 and outDuration
        // 0.4, progress 0.2 gives 0.2 / 0.4 = 0.5 with phase flag 0, and progress 0.6 gives (0.6 -
        // 0.4) / 0.4 = 0.5 with phase flag 1.
        if (progress < threshold) {
            fadeEffect.draw(frameOutput.source.getTextureId(), frameOutput.bounds, frameOutput.target, this.bounds, progress / threshold, 0.0f);
        } else {
            fadeEffect.draw(frameOutput.source.getTextureId(), frameOutput.bounds, frameOutput.target, this.bounds, (progress - threshold) / duration2, 1.0f);
        }
        renderer.endDraw();
    }
}
