/*
 * Plays the segment in five progress bands over three items. Item 0 goes through a ZoomAnimation
 * and then the rotate blur with a falling value. Item 1 gets the rotate blur with a rising value,
 * then the radial blur rising. Item 2 gets the radial blur falling. Band edges are running sums of
 * phaseOneEnd and the four lengths, each band rescales progress to 0..1 for its effect, and
 * prepare must size the two blur filters before draw.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.RadialBlurFilter3;
import com.ralrilor.app.common.ve.filter.RotateBlurFilter;
import com.ralrilor.app.common.ve.filter.ZoomAnimation;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class ThreePhaseSegment2 extends MediaSegment {
    private ZoomAnimation fadeInEffect;
    private RotateBlurFilter midEffect;
    private RadialBlurFilter3 outEffect;

    /**
     * Upper progress bound of the zoom band. The other fields are band widths stacked after it.
     */
    private float phaseOneEnd;
    private float phaseOneLength;

    private float phaseTwoLength;

    private float phaseThreeLength;

    private float phaseFourLength;

    public ThreePhaseSegment2(int duration) {
        // The defaults sum to 1: 11/45 + 7/45 + 11/45 + 8/45 + 8/45 = 45/45, so the final band
        // ends at progress 1.
        this(duration, 11f / 45f, 10, 7f / 45f, 11f / 45f, 10, 8f / 45f, 8f / 45f, 50, 0);
    }

    public ThreePhaseSegment2(int duration, float phaseOneEnd, int fadeInCurveType, float phaseOneLength,
                              float phaseTwoLength, int midCurveType, float phaseThreeLength,
                              float fourLength, int outCurveType, int startDuration) {
        super(duration, startDuration);
        this.phaseOneEnd = phaseOneEnd;
        fadeInEffect = new ZoomAnimation(0.75f, 1f, getInterpolator(fadeInCurveType));

        this.phaseOneLength = phaseOneLength;
        this.phaseTwoLength = phaseTwoLength;
        midEffect = new RotateBlurFilter(getInterpolator(midCurveType));

        this.phaseThreeLength = phaseThreeLength;
        this.phaseFourLength = fourLength;
        outEffect = new RadialBlurFilter3(RadialBlurFilter3.DEFAULT_CENTER, 20, 1, getInterpolator(outCurveType));
    }

    @Override
    public void draw(RenderContext rc, float progress, boolean isLooping) {
        if (progress <= phaseOneEnd) {
            final SegmentItem item = getItem(0);
            if (isVisibleIn(rc, item)) {
                // With the defaults, progress 0.122 gives process of about 0.5.
                final float process = progress / phaseOneEnd;
                fadeInEffect.applyZoom(rc, item.source, item.target, bounds, process);
            }
        } else {
            rc.beginDraw();
            // All later bands share one beginDraw and endDraw pair around whichever branch runs.
            if (progress <= phaseOneEnd + phaseOneLength) {
                final SegmentItem item = getItem(0);
                if (isVisibleIn(rc, item)) {
                    float process = (progress - phaseOneEnd) / phaseOneLength;
                    // Passes 1 - process, so the value falls from 1 to 0 across this band, while
                    // the next band raises it from 0 to 1.
                    midEffect.draw(item.source.getTextureId(), item.bounds, item.target, bounds, 1 - process);
                }
            } else if (progress <= phaseOneEnd + phaseOneLength + phaseTwoLength) {
                final SegmentItem item = getItem(1);
                if (isVisibleIn(rc, item)) {
                    // With the defaults, progress 0.5 lies between 18/45 and 29/45, giving process
                    // (0.5 - 0.4) / (11/45), about 0.41.
                    float process = (progress - phaseOneEnd - phaseOneLength) / phaseTwoLength;
                    midEffect.draw(item.source.getTextureId(), item.bounds, item.target, bounds, process);
                }
            } else if (progress <= phaseOneEnd + phaseOneLength + phaseTwoLength + phaseThreeLength) {
                final SegmentItem item = getItem(1);
                if (isVisibleIn(rc, item)) {
                    float process = (progress - phaseOneEnd - phaseOneLength - phaseTwoLength) / phaseThreeLength;
                    outEffect.draw(item.source.getTextureId(), item.bounds, item.target, bounds, process);
                }
            } else {
                // Catches all progress past the fourth band edge, including values above the sum,
                // which yield process above 1.
                final SegmentItem item = getItem(2);
                if (isVisibleIn(rc, item)) {
                    float process = (progress - phaseOneEnd - phaseOneLength - phaseTwoLength - phaseThreeLength) / phaseFourLength;
                    outEffect.draw(item.source.getTextureId(), item.bounds, item.target, bounds, 1 - process);
                }
            }
            rc.endDraw();
        }
    }

    @Override
    public boolean prepare() {
        // fadeInEffect is not set up here; only the two blur filters are initialized and sized.
        if (!bounds.isEmpty()) {
            midEffect.initialize();
            midEffect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);

            outEffect.initialize();
            outEffect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return 3;
    }
}
