/*
 * A ViewPager that also carries a banner flag; it adds no paging behaviour of its own.
 */
package com.quavolin.selfie.camera.beauty.module.main.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The home banner pager. The banner flag says whether the banners auto-advance.
 */
public class BannerViewPager extends ViewPager {

    /**
     * Starts false; only the setter changes it, and nothing in this class reads it.
     */
    private boolean bannerFlag;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isBannerFlag() {
        return bannerFlag;
    }

    public void setBannerFlag(boolean bannerFlag) {
        this.bannerFlag = bannerFlag;
    }
}
