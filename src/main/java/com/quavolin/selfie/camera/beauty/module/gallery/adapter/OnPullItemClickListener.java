/*
 * Callback through which GalleryPullAdapter hands the tapped folder entry to its owner.
 */
package com.quavolin.selfie.camera.beauty.module.gallery.adapter;

import com.quavolin.selfie.camera.beauty.module.gallery.model.CategoryChangeEvent;

public interface OnPullItemClickListener {
    void onPullItemSelected(CategoryChangeEvent event);
}
