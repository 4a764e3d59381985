/*
 * Base presenter that keeps the CaptureView it drives; onPageChanged, start and stop do nothing
 * unless a subclass overrides them.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.capture.base;

public class BaseCapturePresenter {

    public CaptureView view;

    public BaseCapturePresenter(CaptureView view) {
        this.view = view;
    }

    public void onPageChanged(int state){}

    public void start(){}

    public void stop(){}

}
