package com.quavolin.selfie.camera.beauty.module.main;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity.MainActivityScrollListener outer;

    PageChangeListener(MainActivity.MainActivityScrollListener outer) {
        this.outer = outer;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {

    }

    /**
     * On idle (0), message 1212 is re-queued 5000 ms out, after removal so only one is pending. On
     * dragging (1), it is cancelled.
     */
    @Override
    public void onPageScrollStateChanged(int i) {
        if (i == 0) {
            outer.mainActivity.bannerHandler.removeMessages(1212);
            outer.mainActivity.bannerHandler.sendEmptyMessageDelayed(1212, 5000);
        } else if (i == 1) {
            outer.mainActivity.bannerHandler.removeMessages(1212);
        }
    }
}
