/*
 * Connects the mediation layer to the SDK's own ad contexts. Each load and show method fetches an
 * InterstitialContext, NativeContext or RewardedContext from ContextProxy by a fixed key. If that
 * context is absent, the method fails at once with code -1; otherwise it forwards the call through
 * a wrapping listener. Successful interstitial and rewarded loads are cached in maps keyed by ad
 * ID; the availability checks read these maps and the show methods remove entries from them.
 * Native ads are not cached and are rendered only into a CustomNoxNativeView with template type
 * -1.
 */
package com.talvirio.sdk.ads.adapters.telnono;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.interstitial.InterstitialContext;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.ads.listener.OnInterstitialShowListener;
import com.talvirio.sdk.ads.listener.OnNativeAdListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.ads.mediation.OnNativeLoadListener;
import com.talvirio.sdk.ads.mediation.base.MediationInterstitialAd;
import com.talvirio.sdk.ads.mediation.base.MediationNativeAd;
import com.talvirio.sdk.ads.mediation.base.MediationRewardedVideoAd;
import com.talvirio.sdk.ads.nativead.NativeContext;
import com.talvirio.sdk.ads.nativead.custom.CustomNoxNativeView;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.common.util.LogUtils;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.entity.NoxEvent;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class TelnonoAdapter extends AbstractAdapter implements MediationInterstitialAd, MediationNativeAd,
        MediationRewardedVideoAd {

    /**
     * Successfully loaded interstitials keyed by ad ID; an entry is removed when its ad is shown.
     */
    private Map<String,InterstitialAd> interstitialAds = new HashMap<>();

    /**
     * Successfully loaded rewarded videos keyed by ad ID, filled and cleared in the same way as
     * interstitialAds.
     */
    private Map<String,RewardedVideoAd> rewardedVideoAds = new HashMap<>();

    private boolean isBannerAvailable = true;

    public TelnonoAdapter(String unitId) {
        super(unitId);
    }

    /**
     * Static factory; identical to calling the constructor.
     */
    public static TelnonoAdapter setupAdapter(String unitId) {
        return new TelnonoAdapter(unitId);
    }


    /**
     * No native ad state is held by this adapter, so there is nothing to release.
     */
    @Override
    public void destroyNativeAd(String adId) {

    }

    @Override
    public String getAdapterVersion() {
        return "4.2.3.0_anr";
    }

    @Override
    public String getMediationSDKVersion() {
        return "4.2.3.0_anr";
    }

    @Override
    public String getNativeAdTitle(NativeAd ad) {
        String adId = ad.getAdId();
        // The title comes from AdPlacementManager's current source for this ad ID, not from the
        // NativeAd object. A null source would throw NullPointerException.
        return AdPlacementManager.getInstance().getCurrentNativePlacementSource(adId).getTitle();
    }

    @Override
    protected void init(Context context, AdUnitEntity unitEntity, OnVideoPlacementAvailableListener listener) {
        // Initialisation consists only of subscribing the listener to rewarded placement
        // availability.
        registerVideoPlacementAvailable(listener);
    }

    @Override
    public boolean isInterstitialAvailable(String unitId) {
        // True only if an ad was cached under exactly this string; entries are keyed by the ad ID
        // from the load callback.
        return interstitialAds.containsKey(unitId);
    }

    @Override
    public boolean isNativeAdValid(String adId) {
        // Every native ad is reported as valid, whatever its ID.
        return true;
    }

    @Override
    public boolean isRewardedVideoAvailable(String placementId) {
        // Looks up the given string among cached rewarded ad IDs, so it is true only between a
        // successful load and the matching show.
        return (rewardedVideoAds.containsKey(placementId));
    }

    @Override
    public void loadInterstitialAd(Context context, String networkPlacementId, String placementId, String adId, AdUnitEntity unitEntity, final OnInterstitialLoadListener loadListener) {
        // Loading happens in the shared interstitial context, which is addressed by the network
        // placement ID.
        InterstitialContext context1 = (InterstitialContext) ContextProxy.getNoxContext("aiad_interstitial_context");
        if (context1 == null) {
            if (loadListener != null) {
                loadListener.onInterstitialLoadFailed(-1, "inner error");
            }
            return;
        }

        context1.loadInterstitialAd(networkPlacementId, new OnInterstitialLoadListener() {
            @Override
            public void onInterstitialLoadFailed(int code, String msg) {
                if (loadListener != null) {
                    loadListener.onInterstitialLoadFailed(code, msg);
                }
            }

            @Override
            public void onInterstitialLoadSuccess(InterstitialAd interstitialAd) {

                // A null ad, or one with an empty ID, is not cached, so no availability check
                // finds it. The caller still receives the success callback with that ad.
                if (interstitialAd != null) {
                    String id = interstitialAd.getAdId();
                    if (!TextUtils.isEmpty(id)){
                        interstitialAds.put(id,interstitialAd);
                    }
                }

                if (loadListener != null) {
                    loadListener.onInterstitialLoadSuccess(interstitialAd);
                }
            }
        });

    }

    @Override
    public void loadNativeAd(final Context context, String networkPlacementId, String placementId, String adId, final AdUnitEntity unitEntity, AdSize adSize, final OnNativeLoadListener loadListener) {

        NativeContext context1 = (NativeContext) ContextProxy.getNoxContext("aiad_native_context");

        // A missing native context is reported as "params error" with code -1.
        if (context1 == null) {
            if (loadListener != null) {
                loadListener.onNativeLoadFailed(-1, "params error");
            }
            return;
        }

        // The context takes a list of placements; here it always holds just this one mediation
        // placement ID.
        List<String> placementIds = new ArrayList<>();
        placementIds.add(placementId);

        context1.loadNativeAd(adSize, placementIds, -1, new OnNativeAdListener() {
            @Override
            public void onNativeAdLoadFailed(NoxEvent event) {
                // These defaults, code -1 and "native failed", are used when the failure event is
                // null.
                int code = -1;
                String msg = "native failed";

                if (event != null) {
                    code = event.getCode();
                    msg = event.getMessage();
                }

                if (loadListener != null) {
                    loadListener.onNativeLoadFailed(code, msg);
                }
            }

            @Override
            public void onNativeAdLoadSuccess(List<NativeAd> ads) {
                if (loadListener != null) {
                    // Loaded ads are passed through unchanged and are not stored in this adapter.
                    loadListener.onNativeLoadSuccess(ads);
                }

            }
        });
    }

    @Override
    public void loadRewardedVideo(Context context, String networkPlacementId, String placementId, String adId, AdUnitEntity adUnitEntity, final OnRewardedVideoLoadListener listener) {
        RewardedContext context1 = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        if (context1 == null) {
            if (listener != null) {
                listener.onLoadFailed(-1, "inner error");
            }

            return;
        }

        // The adapter itself is passed to the rewarded context along with the network placement
        // ID.
        context1.loadRewardedVideoAd(networkPlacementId,this,new OnRewardedVideoLoadListener() {
            @Override
            public void onLoadFailed(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onLoadFailed(errorCode, errorMsg);
                }

            }

            @Override
            public void onLoadSuccess(RewardedVideoAd rewardedVideoAd) {
                LogUtils.warn("TelnonoAdapter","loadRewarded Success");

                // Same caching rule as for interstitials: an ad is stored only if it is non-null
                // and has a non-empty ad ID.
                if (rewardedVideoAd != null) {
                    String adId = rewardedVideoAd.getAdId();
                    if (!TextUtils.isEmpty(adId)) {
                        rewardedVideoAds.put(adId, rewardedVideoAd);
                    }
                }

                if (listener != null) {
                    listener.onLoadSuccess(rewardedVideoAd);
                }
            }
        });
    }

    public void registerVideoPlacementAvailable(final OnVideoPlacementAvailableListener listener) {
        // Without a rewarded context nothing is registered, and the listener will never be called.
        RewardedContext context1 = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        if (context1 == null) {
            return;
        }

        // Each call registers a new wrapper that logs every availability change before forwarding
        // it.
        context1.registerVideoPlacmentAvailable(new OnVideoPlacementAvailableListener() {
            @Override
            public void onVideoPlacementAvailableListener(String placementId, boolean available) {
                LogUtils.warn("TelnonoAdapter","available----placementId:" + placementId + "---available:" + available);
                if (listener != null) {
                    listener.onVideoPlacementAvailableListener(placementId, available);
                }
            }
        });
    }


    @Override
    public void showInterstitialAd(Context context, InterstitialAd interstitialAd, OnInterstitialShowListener showListener) {
        // interstitialAd must be non-null, because its ID is read before any check.
        String id = interstitialAd.getAdId();
        InterstitialContext context1 = (InterstitialContext) ContextProxy.getNoxContext("aiad_interstitial_context");
        if (context1 != null) {
            context1.showInterstitialAd(id, showListener);
        } else {
            if (showListener != null) {
                showListener.onInterstitialError(-1, "inner error");
            }
        }

        // The ad leaves the cache whether the show was forwarded or failed, so a failed show still
        // makes it unavailable.
        interstitialAds.remove(id);
    }

    @Override
    public void showNativeAd(NoxNativeView adView, NativeAd naitveAdResponse, final OnNativeShowListener templateAdListener) {

        int type = naitveAdResponse.getTemplateType();

        // Only a CustomNoxNativeView with template type -1 is supported. For example, type -1 with
        // a plain NoxNativeView, or any other type, gets "not support".
        if (type == -1 && (adView instanceof CustomNoxNativeView)) {
            TelnonoCustomNativeViewFiller.fillTelnonoNative((CustomNoxNativeView) adView,naitveAdResponse, templateAdListener);
        } else {
            if (templateAdListener != null) {
                templateAdListener.onTemplateError(-1, "not support");
            }
        }
    }



    @Override
    public void showRewardedVideo(Context context, RewardedVideoAd rewardedVideoAd, OnAdapterVideoShowListener showListener) {
        // rewardedVideoAd must be non-null, because its ID is read first.
        String adId = rewardedVideoAd.getAdId();
        RewardedContext context1 = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        if (context1 != null) {
            context1.showRewardedVideo(adId, showListener);
        } else {
            if (showListener != null) {
                showListener.onVideoError(-1,"inner error");
            }
        }


        // Removed unconditionally, as with interstitials, so isRewardedVideoAvailable turns false
        // once a show is attempted.
        rewardedVideoAds.remove(adId);
    }


}
