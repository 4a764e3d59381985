package com.quavolin.selfie.camera.beauty.module.home;

import com.quavolin.selfie.camera.beauty.common.bean.bannerBean.HomeCardConfig;

/**
 * Called with the configuration of a home banner card when it is clicked; HomeCardPagerAdapter
 * calls it through a debounced click listener.
 */
public interface HomeCardClickListener {
    void onCardClick(HomeCardConfig config);
}
