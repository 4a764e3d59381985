package com.quavolin.selfie.camera.beauty.module.edit.sticker;

import com.quavolin.selfie.camera.beauty.module.capture2.widget.MoveableFrameLayout;

/**
 * Expands the sticker panel's layout as soon as the user starts a gesture on a GIF layer added
 * from this panel; ending the gesture does nothing.
 */
class StickerGifOperatorListener implements MoveableFrameLayout.GifOperatorListener {
    final StickerItemClickListener itemListener;
    StickerGifOperatorListener(StickerItemClickListener listener) {
        itemListener = listener;
    }

    @Override
    public void onGestureStart() {
        itemListener.applyRunnable.loadCallback.fragment.setSheetExpanded(true);
    }

    @Override
    public void onGestureEnd() {
    }
}
