/*
 * Picture controller that inherits all behaviour from PhotoCaptureController unchanged.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.capture;

import com.quavolin.selfie.camera.beauty.module.capture2.capture.base.CaptureView;

public class BeautyPhotoController extends PhotoCaptureController {
    public BeautyPhotoController(CaptureView captureView) {
        super(captureView);
    }
}
