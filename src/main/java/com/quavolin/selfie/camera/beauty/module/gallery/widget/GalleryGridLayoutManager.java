package com.quavolin.selfie.camera.beauty.module.gallery.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid of the gallery. The list is changed in place while it may be laid out, so an
 * inconsistency raised by RecyclerView during layout is dropped instead of crashing.
 */
public class GalleryGridLayoutManager extends GridLayoutManager {

    public GalleryGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
