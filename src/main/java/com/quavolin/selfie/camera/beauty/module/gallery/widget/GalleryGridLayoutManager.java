/*
 * A GridLayoutManager that adds no behaviour; it passes the context and column count to the
 * superclass.
 */
package com.quavolin.selfie.camera.beauty.module.gallery.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/** Grid of the gallery. */
public class GalleryGridLayoutManager extends GridLayoutManager {

    public GalleryGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
