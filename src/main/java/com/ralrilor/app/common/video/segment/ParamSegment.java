/*
 * Holds seven float parameters and a PhotoPairFilter built from three easing ids, and renders all
 * of the segment's items through that filter in one call per frame. The constructor stores the
 * floats, and draw passes them unchanged with the current progress, so they stay fixed for the
 * whole segment. prepare initializes and sizes the filter when bounds are non-empty.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.PhotoPairFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class ParamSegment extends MediaSegment {
    private float strength;
    private float radius;
    private float sigma;
    private float spread;
    private float tint;
    private float tone;
    private float fade;
    private PhotoPairFilter kernel;

    /**
     * Defaults: 0.14285715 is 1/7, 0.071428575 is 1/14 and 0.21428572 is 3/14. The three int
     * arguments go through getInterpolator.
     */
    public ParamSegment(int duration, int aspectRatioIndex) {
        // Passes mode 0 to the full constructor.
        this(duration, 0.14285715f, 0.14285715f, 50, 0.071428575f, 0.14285715f, 0.14285715f, 10, 0.14285715f,
                0.21428572f, 50, aspectRatioIndex, 0);
    }

    public ParamSegment(int duration, float strength, float radius, int easingA, float sigma, float spread, float tint, int easingB,
            float tone, float fade, int easingC, int aspectRatioIndex, int mode) {
        // Float arguments map in order to strength, radius, sigma, spread, tint, tone and fade.
        // Only the three easing ids reach the filter constructor.
        super(duration, mode);
        this.strength = strength;
        this.radius = radius;
        this.sigma = sigma;
        this.spread = spread;
        this.tint = tint;
        this.tone = tone;
        this.fade = fade;
        kernel = new PhotoPairFilter(getInterpolator(easingA), getInterpolator(easingB), getInterpolator(easingC), aspectRatioIndex);
    }

    @Override
    public void draw(RenderContext renderContext, float progress, boolean isLooping) {
        // Renders only when every item is visible. If any one item is not visible, nothing is
        // drawn for that frame.
        if (allVisibleIn(renderContext, getItems())) {
            renderContext.save();
            kernel.render(getItems()
                    , progress, strength, radius, sigma, spread, tint, tone, fade);
            renderContext.restore();
        }
    }

    @Override
    public boolean prepare() {
        if (!bounds.isEmpty()) {
            kernel.initialize();
            kernel.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }

    @Override
    public int getItemCount() {
        // Four items are expected, and the filter receives the whole list rather than just the
        // first item.
        return 4;
    }
}
