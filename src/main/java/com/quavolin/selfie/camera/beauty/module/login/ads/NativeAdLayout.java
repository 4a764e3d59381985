/*
 * Supplies the layout resource and child view ids that BaseCustomViewImpl uses to render a native
 * ad, with each override returning one constant.
 */
package com.quavolin.selfie.camera.beauty.module.login.ads;

import com.talvirio.sdk.ads.template.base.BaseCustomViewImpl;
import com.quavolin.selfie.camera.beauty.R;

public class NativeAdLayout extends BaseCustomViewImpl {
    @Override
    public int inflateLayout() {
        return R.layout.layout_native_ad;
    }

    @Override
    public int callToActionView() {
        return R.id.ad_action;
    }

    @Override
    public int adBodyView() {
        return R.id.ad_body;
    }

    @Override
    public int adHeadView() {
        return R.id.ad_head;
    }

    @Override
    public int adIconView() {
        return R.id.ad_icon;
    }

    @Override
    public int adMediaView() {
        return R.id.ad_media;
    }

    /**
     * Returns 0, which is never a valid resource id, so no view is named for the store, price or
     * rating slot.
     */
    @Override
    public int adStoreView() {
        return 0;
    }

    @Override
    public int adPriceView() {
        return 0;
    }

    @Override
    public int adRatingView() {
        return 0;
    }
}
