package com.quavolin.selfie.camera.beauty.module.gallery.widget.photoview;

import android.widget.ImageView;

/**
 * Tap on the shown photo; x and y are fractions (0..1) of the drawable's shown area.
 */
public interface PhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
