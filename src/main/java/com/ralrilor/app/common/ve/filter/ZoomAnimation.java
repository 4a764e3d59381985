/*
 * Draws a texture scaled about the centre of its destination rectangle, with the scale eased
 * between startScale and endScale by progress.
 */
package com.ralrilor.app.common.ve.filter;

import android.graphics.RectF;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.shader.Texture;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class ZoomAnimation {
    private Easing interpolator;
    public float startScale = 1.0F;
    public float endScale = 1.1F;

    public ZoomAnimation(float startScale, float endScale, Easing interpolator) {
        this.interpolator = interpolator;
        this.startScale = startScale;
        this.endScale = endScale;
    }

    /**
     * Blends the two scales linearly by the eased factor; with 1 and 1.1 and a factor of 0.5, the
     * scale is 1.05.
     */
    private float interpolate(float contribution) {
        float factor = applyCurve(contribution);
        return startScale + (endScale - startScale) * factor;
    }


    public void applyZoom(RenderContext renderContext, Texture baseTexture, RectF srcRect, RectF dstRect,
                          float progress) {
        float scaleValue = interpolate(progress);
        // Translating to the centre, scaling and translating back make dstRect's centre the fixed
        // point of the zoom, and save and restore bracket the change.
        renderContext.save();
        float cx = dstRect.centerX();
        float cy = dstRect.centerY();
        renderContext.translate(cx, cy);
        renderContext.scale(scaleValue, scaleValue, 1.0F);
        renderContext.translate(-cx, -cy);
        renderContext.draw(baseTexture, srcRect, dstRect);
        renderContext.restore();
    }

    /**
     * With no interpolator, progress passes through unchanged.
     */
    public float applyCurve(float progress) {
        Easing interpolator = this.interpolator;
        return (interpolator != null) ? interpolator.getInterpolation(progress) : progress;
    }
}
