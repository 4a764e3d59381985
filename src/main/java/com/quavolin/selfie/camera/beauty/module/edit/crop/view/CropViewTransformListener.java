/*
 * Keeps a CropView reference and implements TransformImageView's listener without overriding any
 * method.
 */
package com.quavolin.selfie.camera.beauty.module.edit.crop.view;

public final class CropViewTransformListener implements
    TransformImageView.TransformListener {
    final CropView cropView;

    CropViewTransformListener(CropView cropView) {
        this.cropView = cropView;
    }
}
