/*
 * Shows the fragment's circle shape while a gesture on a text layer is in progress and hides it
 * when the gesture ends. It reaches the fragment through the result listener and add-text
 * listener. The null check skips the shape before onViewCreated finds it.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.fragment;

import com.quavolin.selfie.camera.beauty.module.capture2.widget.MoveableFrameLayout;

class TextOperatorListener implements MoveableFrameLayout.GifOperatorListener {
    final TextInputResultListener resultListener;

    TextOperatorListener(TextInputResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onGestureStart() {
        if (resultListener.addText.fragment.circleShape != null) {
            resultListener.addText.fragment.circleShape.show();
        }
    }

    @Override
    public void onGestureEnd() {
        if (resultListener.addText.fragment.circleShape != null) {
            resultListener.addText.fragment.circleShape.hide();
        }
    }
}
