/*
 * Tells the sheet behavior whether the current page's list can still scroll up, so the sheet can
 * leave scrolling to the list.
 */
package com.quavolin.selfie.camera.beauty.module.edit.sticker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.module.edit.view.SegmentSheetBehavior;

class StickerScrollGuard implements SegmentSheetBehavior.ScrollChecker {
    final StickerApplyRunnable applyRunnable;
    StickerScrollGuard(StickerApplyRunnable runnable) {
        applyRunnable = runnable;
    }

    @Override
    public boolean canChildScrollUp() {
        // Finds the current page's view through a tag equal to its page index, as a boxed Integer.
        View view = applyRunnable.loadCallback.viewPager.findViewWithTag(applyRunnable.loadCallback.viewPager.getCurrentItem());
        if (view instanceof RecyclerView) {
            // While a finger is down on the tab layout or on the fragment's touch layout, the list
            // is reported as unable to scroll.
            if (!applyRunnable.loadCallback.tabLayout.touchDown && !applyRunnable.loadCallback.fragment.touchLayout.touchDown) {
                return ((RecyclerView) view).canScrollVertically(-1);
            }
        }
        return false;
    }

    @Override
    public boolean canChildScrollDown() {
        // Always false, so the sheet never leaves a downward scroll to the page.
        return false;
    }
}
