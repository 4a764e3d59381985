package com.quavolin.selfie.camera.beauty.module.template.image.crop.view.listener;

import com.yalantis.ucrop.view.TransformImageView;

/**
 * Load, rotate and scale events of the crop image (the uCrop listener under the name this screen
 * uses).
 */
public interface TransformImageListener extends TransformImageView.TransformImageListener {
}
