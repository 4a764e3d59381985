/*
 * Listens to a ViewPager's scroll state and keeps the activity's bannerHandler message 1212 timed
 * from the last user interaction. When paging comes to rest, any pending 1212 is dropped and a
 * fresh one is queued 5000 ms out; when a drag starts, the pending one is cancelled. The settling
 * state and the other callbacks change nothing.
 */
package com.quavolin.selfie.camera.beauty.module.main;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity.MainActivityScrollListener outer;

    PageChangeListener(MainActivity.MainActivityScrollListener outer) {
        this.outer = outer;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Removing before sending keeps at most one 1212 queued from this listener, so repeated
        // idle states restart the 5000 ms wait instead of stacking messages.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            outer.mainActivity.bannerHandler.removeMessages(1212);
            outer.mainActivity.bannerHandler.sendEmptyMessageDelayed(1212, 5000);
        } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            outer.mainActivity.bannerHandler.removeMessages(1212);
        }
    }
}
