/*
 * Starts a banner load for a placement by building a new BannerLoader, giving it the size, target
 * view and listener, and calling loadAd. The loader is then registered with the shared
 * BannerRefresher under the placement id, replacing any earlier loader for that id, so later
 * scheduled reloads run this one.
 */
package com.talvirio.sdk.ads.banner;

import android.content.Context;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.common.util.LogUtils;
import com.talvirio.sdk.export.entity.AdSize;

public class BannerContext extends BaseContext {

    public BannerContext(BaseContext parent, Context context) {
        super(parent, context);
    }

    public void loadBannerAd(AdSize adSize,String placementId, NoxBannerView bannerView, OnBannerAdListener listener){
        LogUtils.warn("BannerContext","loadBannerAd");

        BannerLoader loader = new BannerLoader(parentContext, this);
        loader.setAdSize(adSize);
        loader.setPlacementId(placementId);
        loader.setBannerView(bannerView);
        loader.setListener(listener);
        loader.loadAd();
        BannerRefresher.getInstance().putLoader(placementId, loader);

    }

}
