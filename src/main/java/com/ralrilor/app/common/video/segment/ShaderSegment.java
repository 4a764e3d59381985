/*
 * Draws the segment's first item through a ShutterFilter that the constructor configures once from
 * the split ratio, orientation, color, mask curve and angle easing. prepare initializes and sizes
 * the filter when bounds are non-empty. draw passes the filter the item's texture, both rects, the
 * segment bounds and progress.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.ShutterFilter;
import com.ralrilor.app.common.ve.motion.Curve;
import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.shader.RenderContext;

import java.util.List;

public class ShaderSegment extends MediaSegment {

    private ShutterFilter shaderEffect;

    public ShaderSegment(int duration, int mode, float splitRatio, boolean isHor, float[] color, Curve maskCurve, Easing angleCurve) {
        super(duration, mode);

        shaderEffect = new ShutterFilter(splitRatio, isHor, color, maskCurve, angleCurve);

    }

    @Override
    public void draw(RenderContext renderContext, float progress, boolean isLooping) {
        List<SegmentItem> items = getItems();
        // A null or empty item list draws nothing. An invisible first item still gets a
        // save/restore but no draw.
        if (items != null && items.size() > 0) {
            SegmentItem item = items.get(0);
            renderContext.save();
            if (isVisibleIn(renderContext, item)) {
                shaderEffect.draw(item.source.getTextureId(), item.bounds,
                        item.target, bounds, progress);
            }
            renderContext.restore();
        }
    }

    @Override
    public boolean prepare() {
        if (!bounds.isEmpty()) {
            shaderEffect.initialize();
            shaderEffect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }


}
