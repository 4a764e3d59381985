/*
 * Holds an image reference with its crop scale and translation.
 */
package com.quavolin.selfie.camera.beauty.module.template.image.crop;

public class CropState {
    public String url;
    public float scale;
    public float translateX, translateY;
}
