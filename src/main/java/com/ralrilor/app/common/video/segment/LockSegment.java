/*
 * A media segment that draws all of its frames through a FlipFilter. The filter's boolean flag
 * comes from the orientation, and it takes two interpolators. The filter is initialized and sized
 * from the segment bounds in prepare.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.FlipFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class LockSegment extends MediaSegment {

    FlipFilter lock;

    public LockSegment(int duration, int orientation) {
        // Uses interpolator ids 10 and 0 and passes 0 as mode.
        this(duration, 10, 0, 0, orientation);
    }

    public LockSegment(int duration, int segmentInterpolator, int preInterpolator, int mode, int orientation) {
        // Mode fills the same super-constructor slot that the other segments use for zIndex.
        super(duration, mode);
        // Only orientation 1 gives true; 0, 2 or any other value gives false.
        lock = new FlipFilter(orientation == 1, getInterpolator(segmentInterpolator), getInterpolator(preInterpolator));
    }

    @Override
    public void draw(RenderContext context, float progress, boolean isLooping) {
        drawAll(context, lock, progress);
    }

    @Override
    public boolean prepare() {
        // The filter is initialized only for non-empty bounds, and the result is true either way.
        if (!bounds.isEmpty()) {
            lock.initialize();
            lock.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
