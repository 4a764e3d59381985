/*
 * Holds one media source and its placement, loads its texture on demand and works out the
 * destination rectangle from the video frame size.
 */
package com.ralrilor.app.common.video.segment;

import android.graphics.Rect;
import android.graphics.RectF;

import com.ralrilor.app.common.ve.gl.BitmapLoader;
import com.ralrilor.app.common.ve.shader.RenderContext;
import com.ralrilor.app.common.ve.shader.Texture;

public class SegmentItem {

    public Texture source;
    // Source content rectangle
    public Rect bounds = new Rect();
    // Where the source is placed in destination coordinates
    public RectF target = new RectF();
    // 0: crop to the frame, 1 and 2: use the source bounds as they are
    public int mode = 0;

    public boolean hasSource() {
        return source != null;
    }

    /**
     * Returns false when there is no source and true at once when the source is already loaded.
     * Otherwise it loads through dc and reports whether the source is loaded afterwards.
     */
    public boolean applyTo(RenderContext dc) {
        if (source == null) return false;
        if (source.isLoaded()) return true;
        source.load(dc);
        return source.isLoaded();
    }

    public void computeBounds(RectF videoBoundF) {
        // A null frame, or one with zero width or height, copies bounds straight into target. For
        // example, a 0×720 frame gives target = bounds.
        boolean sizeValid = videoBoundF != null && videoBoundF.width() > 0f && videoBoundF.height() > 0f;
        if (!sizeValid) {
            target.set(bounds);
            return;
        }
        // Mode values other than 0, 1 and 2 leave target as it was.
        switch (mode) {
            case 0: {
                Rect crop = BitmapLoader.computeCropRect(null, bounds.width(), bounds.height(), videoBoundF.width(), videoBoundF.height());
                target.set(crop);
                break;
            }
            case 1:
            case 2: {
                target.set(bounds);
                break;
            }
        }
    }
}
