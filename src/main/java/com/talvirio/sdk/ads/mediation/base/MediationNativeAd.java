/*
 * Native ad contract for a network adapter: one load may deliver several NativeAd objects through
 * OnNativeLoadListener, show binds one into a NoxNativeView, and validity checks and destruction
 * go by ad id.
 */
package com.talvirio.sdk.ads.mediation.base;

import android.content.Context;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.mediation.OnNativeLoadListener;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnNativeShowListener;

public interface MediationNativeAd {
    boolean isNativeAdValid(String adId);
    void destroyNativeAd(String adID);
    void loadNativeAd(Context context, String placementId, String sourceId, String adId, AdUnitEntity adSource, AdSize adSize, OnNativeLoadListener loadListener);
    void showNativeAd(NoxNativeView noxNativeView, NativeAd nativeAd, OnNativeShowListener nativeShowListener);
}
