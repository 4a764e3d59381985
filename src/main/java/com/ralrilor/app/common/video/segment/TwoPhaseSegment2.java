/*
 * Plays one loaded image in three progress bands: a ZoomAnimation over frameOutput, then a
 * CartoonFilter hold, then a SpiritFreedFilter applied to a frame captured at the start of the
 * hold. The capture is stored in activeEffect and reused by the last band, so draw must pass
 * through the hold band before the last band shows anything. frameOutput must be set before draw,
 * because it is used without a check.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.CartoonFilter;
import com.ralrilor.app.common.ve.filter.SpiritFreedFilter;
import com.ralrilor.app.common.ve.filter.ZoomAnimation;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class TwoPhaseSegment2 extends ImageSegment2 {
    private ZoomAnimation fadeInEffect;
    private CartoonFilter holdEffect;
    private SpiritFreedFilter outEffect;

    private float phaseOneEnd;
    private float phaseOneLength;

    private float phaseTwoLength;

    /**
     * Set once by the capture and never cleared in this class, so later passes through the hold
     * band do not capture again.
     */
    private SegmentItem activeEffect;
    private boolean finished;

    public TwoPhaseSegment2(int duration, float phaseOneEnd, int fadeInCurveType, float phaseOneLength,
                            int midCurveType, float phaseTwoLength, int outCurveType, int startDuration) {
        super(duration, startDuration);
        this.phaseOneEnd = phaseOneEnd;
        fadeInEffect = new ZoomAnimation(1f, 1.1f, getInterpolator(fadeInCurveType));

        this.phaseOneLength = phaseOneLength;
        holdEffect = new CartoonFilter(1.1f, getInterpolator(midCurveType));

        this.phaseTwoLength = phaseTwoLength;
        outEffect = new SpiritFreedFilter(getInterpolator(outCurveType));
    }

    @Override
    public void draw(RenderContext rc, float progress, boolean isLooping) {
        if (progress <= phaseOneEnd) {
            float process = progress / phaseOneEnd;
            fadeInEffect.applyZoom(rc, frameOutput.source, frameOutput.target, bounds, process);
            // Resetting finished here does not re-enable capture while activeEffect stays set.
            finished = false;
        } else {
            rc.beginDraw();
            if (progress <= phaseOneEnd + phaseOneLength) {
                // the first frame of this phase is captured for the last phase
                if (!finished && activeEffect == null) {
                    finished = true;
                    // The capture follows this 0.5 draw, so the stored frame reflects it. Later
                    // hold frames use 0.
                    holdEffect.draw(frameOutput.source.getTextureId(), frameOutput.bounds, frameOutput.target, bounds, 0.5f);
                    activeEffect = toFrame(captureFrame());
                    isVisibleIn(rc, activeEffect);
                } else {
                    holdEffect.draw(frameOutput.source.getTextureId(), frameOutput.bounds, frameOutput.target, bounds, 0f);
                }
            } else if (activeEffect != null) {
                // For example, phaseOneEnd 0.3, phaseOneLength 0.2, phaseTwoLength 0.5 and
                // progress 0.75 give process 0.5.
                float process = (progress - phaseOneEnd - phaseOneLength) / phaseTwoLength;
                outEffect.draw(activeEffect.source.getTextureId(), activeEffect.bounds, activeEffect.target, bounds, process);
            }
            rc.endDraw();
        }
    }

    @Override
    public boolean prepare() {
        if (!bounds.isEmpty()) {
            holdEffect.initialize();
            holdEffect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);

            outEffect.initialize();
            outEffect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
