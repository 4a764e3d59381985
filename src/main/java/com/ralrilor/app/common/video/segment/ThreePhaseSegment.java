package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.WhiteningFilter;

/**
 * Draws three items across four phases of progress f with one whitening filter.
 */
public class ThreePhaseSegment extends MediaSegment {
    private WhiteningFilter effect;
    private float firstPhaseEnd;
    private float secondPhaseLength;
    private float thirdPhaseLength;
    private float lastPhaseLength;

    @Override
    public int getItemCount() {
        return 3;
    }

    public ThreePhaseSegment(int i, float f, float f2, float f3, float f4, int i2, int i3) {
        this(i, f, f2, f3, f4, i2, i3, 0);
    }

    @Override
    public void draw(com.ralrilor.app.common.ve.shader.RenderContext renderContext, float f, boolean z) {
        SegmentItem item;
        renderContext.beginDraw();
        // Phase limits add up. For example, 0.3, 0.2, 0.2 give item 0 up to 0.3, item 1 reversed
        // to 0.5, item 1 forward to 0.7, and item 2 after that.
        if (f <= this.firstPhaseEnd) {
            item = getItem(0);
            if (isVisibleIn(renderContext, item)) {
                // Phase one maps f onto 0 to 1. With firstPhaseEnd 0.3, f=0.15 gives 0.5.
                float f2 = f / this.firstPhaseEnd;
                this.effect.draw(item.source.getTexture(), item.bounds, item.target, this.bounds, f2);
            }
        } else if (f <= this.firstPhaseEnd + this.secondPhaseLength) {
            // the second item runs the effect backwards, then forwards again
            item = getItem(1);
            if (isVisibleIn(renderContext, item)) {
                float f2 = (f - this.firstPhaseEnd) / this.secondPhaseLength;
                this.effect.draw(item.source.getTexture(), item.bounds, item.target, this.bounds, 1.0f - f2);
            }
        } else if (f <= (this.firstPhaseEnd + this.secondPhaseLength) + this.thirdPhaseLength) {
            item = getItem(1);
            if (isVisibleIn(renderContext, item)) {
                this.effect.draw(item.source.getTexture(), item.bounds, item.target, this.bounds, ((f - this.firstPhaseEnd) - this.secondPhaseLength) / this.thirdPhaseLength);
            }
        } else {
            item = getItem(2);
            if (isVisibleIn(renderContext, item)) {
                // The last phase runs the effect from 1 down to 0 on item 2. Progress past
                // lastPhaseLength would go below 0.
                this.effect.draw(item.source.getTexture(), item.bounds, item.target, this.bounds, 1.0f - ((((f - this.firstPhaseEnd) - this.secondPhaseLength) - this.thirdPhaseLength) / this.lastPhaseLength));
            }
        }
        renderContext.endDraw();
    }

    @Override
    public boolean isEmpty() {
        // Unlike the other segments here, setup runs even when bounds are empty.
        this.effect.initialize();
        this.effect.setBounds((int) this.bounds.left, (int) this.bounds.top, (int) this.bounds.right, (int) this.bounds.bottom);
        return true;
    }

    public ThreePhaseSegment(int i, float f, float f2, float f3, float f4, int i2, int i3, int i4) {
        super(i, i4);
        this.firstPhaseEnd = f;
        this.secondPhaseLength = f2;
        this.thirdPhaseLength = f3;
        this.lastPhaseLength = f4;
        // The two interpolators come from i2 and i3. The seven-argument constructor passes 0 as
        // i4.
        this.effect = new WhiteningFilter(1.0f, 1.1f, 0.5f, getInterpolator(i2), getInterpolator(i3));
    }
}
