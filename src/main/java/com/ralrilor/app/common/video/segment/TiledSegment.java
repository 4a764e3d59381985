/*
 * Wraps one GaussianBlurFilter5 built from a type, a horizontal and a vertical interpolator chosen
 * by index; prepare() sizes it to the segment bounds and draw() passes it with the progress to the
 * inherited drawAll.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.GaussianBlurFilter5;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class TiledSegment extends MediaSegment {

    GaussianBlurFilter5 tiles;

    public TiledSegment(int duration) {
        // Defaults are type index 0, horizontal index 43, vertical index 0 and mode 0.
        this(duration, 0, 43, 0, 0);
    }

    public TiledSegment(int duration, int typeIndex, int hIndex, int vIndex, int mode) {
        // The mode argument fills the second constructor slot, the one the sibling segments fill
        // with their index.
        super(duration, mode);
        tiles = new GaussianBlurFilter5(
                getInterpolator(typeIndex),
                getInterpolator(hIndex),
                getInterpolator(vIndex)
        );
    }

    @Override
    public void draw(RenderContext renderer, float progress, boolean isLooping) {
        drawAll(renderer, tiles, progress);
    }

    @Override
    public boolean prepare() {
        // Empty bounds skip initialisation, but prepare still returns true.
        if (!bounds.isEmpty()) {
            tiles.initialize();
            tiles.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
