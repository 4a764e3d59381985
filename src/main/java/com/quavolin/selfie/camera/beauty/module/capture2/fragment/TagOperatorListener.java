/*
 * Shows the fragment's circle shape while a gesture on a tag layer is in progress and hides it
 * when the gesture ends. It reaches the fragment through the item-click listener's chain. The null
 * check skips the shape before onViewCreated finds it.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.fragment;

import com.quavolin.selfie.camera.beauty.module.capture2.widget.MoveableFrameLayout;

class TagOperatorListener implements MoveableFrameLayout.GifOperatorListener {
    final TagItemClickListener itemClick;

    TagOperatorListener(TagItemClickListener itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public void onGestureStart() {
        if (itemClick.showTags.callback.fragment.circleShape != null) {
            itemClick.showTags.callback.fragment.circleShape.show();
        }
    }

    @Override
    public void onGestureEnd() {
        if (itemClick.showTags.callback.fragment.circleShape != null) {
            itemClick.showTags.callback.fragment.circleShape.hide();
        }
    }
}
