/*
 * Banner contract for a network adapter: load with placement, source and ad ids, unit and size,
 * reporting through OnBannerAdListener; show renders a BannerAd into a NoxBannerView; destroy
 * releases a BannerAd.
 */
package com.talvirio.sdk.ads.mediation.base;

import android.content.Context;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnBannerShowListener;

public interface MediationBannerAd {
    void destroyBannerAd(BannerAd bannerAd);
    void loadBannerAd(Context context, String placementId, String sourceId, String adId, AdUnitEntity adSource, AdSize adSize, OnBannerAdListener bannerAdListener);
    void showBannerAd(NoxBannerView noxBannerView, BannerAd bannerAd, OnBannerShowListener bannerShowListener);
}
