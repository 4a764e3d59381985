/*
 * Draws three items through one WhiteningFilter across four progress windows: item 0 in the first,
 * item 1 in the second and third, and item 2 in the last. Each window maps its share of progress
 * to the filter's 0 to 1 value and runs it forward or backward. An item is drawn only when
 * isVisibleIn accepts it. The window ends are running sums of the phase values, so when they add
 * to 1 the last window ends exactly at progress 1.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.WhiteningFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class ThreePhaseSegment extends MediaSegment {
    private WhiteningFilter effect;
    /**
     * Unlike the other three fields, this is an end point, not a length, and each later window
     * starts at firstPhaseEnd plus the lengths before it.
     */
    private float firstPhaseEnd;
    private float secondPhaseLength;
    private float thirdPhaseLength;
    private float lastPhaseLength;

    @Override
    public int getItemCount() {
        return 3;
    }

    public ThreePhaseSegment(int duration, float firstPhaseEnd, float secondPhaseLength, float thirdPhaseLength, float lastPhaseLength, int firstInterpolator, int secondInterpolator) {
        this(duration, firstPhaseEnd, secondPhaseLength, thirdPhaseLength, lastPhaseLength, firstInterpolator, secondInterpolator, 0);
    }

    @Override
    public void draw(RenderContext renderContext, float progress, boolean isLooping) {
        SegmentItem item;
        renderContext.beginDraw();
        // Bounds are inclusive, so progress exactly on a boundary goes to the earlier window.
        if (progress <= this.firstPhaseEnd) {
            item = getItem(0);
            if (isVisibleIn(renderContext, item)) {
                // Phase one maps progress onto 0 to 1. With firstPhaseEnd 0.3, 0.15 gives 0.5.
                float phaseProgress = progress / this.firstPhaseEnd;
                this.effect.draw(item.source.getTexture(), item.bounds, item.target, this.bounds, phaseProgress);
            }
        } else if (progress <= this.firstPhaseEnd + this.secondPhaseLength) {
            // the second item runs the effect backwards, then forwards again
            item = getItem(1);
            if (isVisibleIn(renderContext, item)) {
                // With firstPhaseEnd 0.3 and secondPhaseLength 0.2, progress 0.4 gives 0.5 and is
                // drawn as 1 - 0.5 = 0.5, while just past 0.3 the filter gets nearly 1.
                float phaseProgress = (progress - this.firstPhaseEnd) / this.secondPhaseLength;
                this.effect.draw(item.source.getTexture(), item.bounds, item.target, this.bounds, 1.0f - phaseProgress);
            }
        } else if (progress <= (this.firstPhaseEnd + this.secondPhaseLength) + this.thirdPhaseLength) {
            item = getItem(1);
            if (isVisibleIn(renderContext, item)) {
                // With 0.3, 0.2 and 0.2, progress 0.6 gives (0.6 - 0.3 - 0.2) / 0.2 = 0.5, rising
                // to 1 at 0.7.
                this.effect.draw(item.source.getTexture(), item.bounds, item.target, this.bounds, ((progress - this.firstPhaseEnd) - this.secondPhaseLength) / this.thirdPhaseLength);
            }
        } else {
            item = getItem(2);
            if (isVisibleIn(renderContext, item)) {
                // With lastPhaseLength 0.3 added, progress 1 gives 1 - 0.3 / 0.3 = 0.
                this.effect.draw(item.source.getTexture(), item.bounds, item.target, this.bounds, 1.0f - ((((progress - this.firstPhaseEnd) - this.secondPhaseLength) - this.thirdPhaseLength) / this.lastPhaseLength));
            }
        }
        renderContext.endDraw();
    }

    @Override
    public boolean prepare() {
        // Unlike the other segments, setup runs even when the bounds are empty.
        this.effect.initialize();
        this.effect.setBounds((int) this.bounds.left, (int) this.bounds.top, (int) this.bounds.right, (int) this.bounds.bottom);
        return true;
    }

    public ThreePhaseSegment(int duration, float firstPhaseEnd, float secondPhaseLength, float thirdPhaseLength, float lastPhaseLength, int firstInterpolator, int secondInterpolator, int mode) {
        super(duration, mode);
        this.firstPhaseEnd = firstPhaseEnd;
        this.secondPhaseLength = secondPhaseLength;
        this.thirdPhaseLength = thirdPhaseLength;
        this.lastPhaseLength = lastPhaseLength;
        // The two interpolators come from firstInterpolator and secondInterpolator. The
        // seven-argument constructor passes 0 as mode.
        this.effect = new WhiteningFilter(1.0f, 1.1f, 0.5f, getInterpolator(firstInterpolator), getInterpolator(secondInterpolator));
    }
}
