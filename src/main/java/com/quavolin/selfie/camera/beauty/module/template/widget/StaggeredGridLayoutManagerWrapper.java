/*
 * A StaggeredGridLayoutManager that passes spanCount and orientation to the superclass and keeps
 * the given RecyclerView in a final field.
 */
package com.quavolin.selfie.camera.beauty.module.template.widget;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class StaggeredGridLayoutManagerWrapper extends StaggeredGridLayoutManager {
    private final RecyclerView recyclerView;

    public StaggeredGridLayoutManagerWrapper(RecyclerView recyclerView, int spanCount, int orientation) {
        super(spanCount, orientation);
        this.recyclerView = recyclerView;
    }
}
