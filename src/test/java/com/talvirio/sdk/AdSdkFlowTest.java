package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.openads.AppOpenAdsBridgeActivity;
import com.talvirio.sdk.export.listener.AppOpenAdCallback;
import com.talvirio.sdk.ads.web.DspHtmlWebView;
import com.talvirio.sdk.ads.offline.OfflineShowActivity;
import com.talvirio.sdk.agreement.vast.ui.VastPlayerActivity;
import com.talvirio.sdk.crazycache.config.ConfigUpdateListener;
import com.talvirio.sdk.crazycache.config.CrazyCacheConfig;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubserver.AdRoutes;
import stubserver.StubServer;

/**
 * The SDK's own jobs against the ad server stand-in: config fetch, the mediation waterfall (MAX and
 * Mintegral; their network stand-ins fill nothing), bidding, the HTML interstitial,
 * waiting for and showing a banner, the offline VAST rewarded ad, the event log, the app-open ad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSdkFlowTest {
    static final String INTERSTITIAL = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    static final String REWARDED = "YOUR_REWARDED_AD_UNIT_ID";
    static final String BANNER = "YOUR_BANNER_AD_UNIT_ID";
    static final String APP_OPEN = "YOUR_APP_OPEN_AD_UNIT_ID";

    @BeforeClass
    public static void start() throws Exception {
        StubServer.start();
    }

    static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    /** As NoxAdsInitActivity does: the SDK is initialised from an activity of the ad process. */
    static Activity init() throws ReflectiveOperationException {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Telnono.getInstance().init(activity, "YOUR_TELNONO_ACCOUNT_ID", "YOUR_TELNONO_APP_ID");
        newAdProcess(activity, INTERSTITIAL, REWARDED, BANNER);
        return activity;
    }

    /**
     * One SDK serves every test of the JVM. As in a new ad process, the SDK holds this test's activity
     * (it keeps the first one it is given, and an earlier test's starts screens no test sees), no
     * placement stays marked as fetching or bidding by an earlier test's fetch, cut off with that
     * test's looper, and app-open ads are set up anew.
     */
    public static void newAdProcess(Activity activity, String... placements) throws ReflectiveOperationException {
        if (com.talvirio.sdk.core.proxy.ContextProxy.getDefaultContext() != null) {
            java.lang.reflect.Field context = com.talvirio.sdk.common.context.BaseContext.class.getDeclaredField("context");
            context.setAccessible(true);
            context.set(com.talvirio.sdk.core.proxy.ContextProxy.getDefaultContext(), activity);
        }
        for (String placement : placements) {
            com.talvirio.sdk.crazycache.AdCacheManager.getInstance().clearCache(placement);
        }
        java.lang.reflect.Field bidding = com.talvirio.sdk.ads.bidding.BiddingManager.class.getDeclaredField("requestingMap");
        bidding.setAccessible(true);
        ((java.util.Map<?, ?>) bidding.get(com.talvirio.sdk.ads.bidding.BiddingManager.getInstance())).clear();
        com.talvirio.sdk.ads.openads.AppOpenAdsManager.instance = null;
        com.talvirio.sdk.ads.openads.AppOpenAdsManagerHelper.instance = null;
    }

    @Test
    public void configBiddingAndEachAdKind() throws Exception {
        Activity activity = init();
        AtomicBoolean ok = new AtomicBoolean();
        CrazyCacheConfig.getInstance().requestConfig(REWARDED, new ConfigUpdateListener() {
            @Override
            public void onUpdateSuccess() {
                ok.set(true);
            }

            @Override
            public void onUpdateFailed() {
            }
        });
        assertTrue(await(ok::get));
        assertEquals(3, AdPlacementManager.getInstance().getPlacementType(REWARDED));

        // interstitial: bid won by the server's HTML ad, shown in OfflineShowActivity
        List<String> fetch = new ArrayList<>();
        TelnonoAdFetcher.build().startInterstitialAdFetch(INTERSTITIAL, new OnAdCacheStartListener() {
            @Override
            public void startSuccess() {
                fetch.add("success");
            }

            @Override
            public void startFailed(int code, String message) {
                fetch.add(message);
            }
        });
        assertTrue(await(() -> Telnono.getInstance().hasAvailableAdSource(INTERSTITIAL)));
        // the mediation waterfall ran through the MAX adapter, whose network stand-in fills nothing
        assertTrue(await(() -> !fetch.isEmpty()));
        assertTrue(fetch.get(0), fetch.get(0).startsWith("no fill"));
        List<Boolean> closedOnMainThread = new ArrayList<>();
        Telnono.getInstance().showInterstitialAd(INTERSTITIAL, new OnInterstitialShowListener() {
            @Override
            public void onInterstitialImpression() {
            }

            @Override
            public void onInterstitialClick() {
            }

            @Override
            public void onInterstitialClose() {
                closedOnMainThread.add(Looper.myLooper() == Looper.getMainLooper());
            }

            @Override
            public void onInterstitialError(int errorCode, String errorMsg) {
            }
        });
        Intent shown = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(shown);
        assertEquals(OfflineShowActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(shown.getStringExtra("ad_html").contains("Stand-in HTML ad"));
        assertFalse(AdRoutes.bidRequests.isEmpty());
        // the win is reported to the event log
        assertTrue(await(() -> !AdRoutes.eventLogs.isEmpty()));
        // the page's script closes the ad on the bridge thread as the screen goes: one close, on the main thread
        ActivityController<OfflineShowActivity> interstitial = Robolectric.buildActivity(OfflineShowActivity.class, shown).create();
        Thread bridgeThread = new Thread(interstitial.get()::closeActivity);
        bridgeThread.start();
        bridgeThread.join();
        interstitial.destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), closedOnMainThread);

        // banner: waiting for the placement's ad, then the bid-won HTML ad in a NoxBannerView
        AtomicBoolean ready = new AtomicBoolean();
        Telnono.getInstance().waitAdCacheForSuccess(BANNER, placementId -> ready.set(true));
        TelnonoAdFetcher.build().bannerSize(1).nativeType(-1).startBannerFetch(BANNER, null);
        assertTrue(await(ready::get));
        NoxBannerView banner = new NoxBannerView(activity);
        banner.show(BANNER, null);
        assertTrue(banner.getChildAt(0) instanceof DspHtmlWebView);
        // the banner's served waterfall names Mintegral (source 12): its adapter is set up and the request
        // reported to the ad server (its network stand-in fills nothing)
        assertTrue(await(() -> AdRoutes.actionLogs.stream().anyMatch(log -> log.contains("impid=12%3A"))));

        // rewarded: the offline VAST ad, played in VastPlayerActivity
        TelnonoAdFetcher.build().startRewardedVideoAdFetch(REWARDED, null);
        assertTrue(await(() -> Telnono.getInstance().hasAvailableAdSource(REWARDED)));
        Telnono.getInstance().showRewardedVideoAd(REWARDED, new OnRewardedVideoShowListener() {
            @Override
            public void onRewardedVideoStart() {
            }

            @Override
            public void onRewardedVideoPlaying() {
            }

            @Override
            public void onRewardedVideoFinish() {
            }

            @Override
            public void onRewardedVideoRewarded(String paramsInfo) {
            }

            @Override
            public void onRewardedVideoClose() {
            }

            @Override
            public void onRewardedVideoError(int errorCode, String errorMsg) {
            }

            @Override
            public void onRewardedVideoClick() {
            }
        });
        assertTrue(await(() -> {
            Intent next = Shadows.shadowOf(activity).peekNextStartedActivity();
            return next != null && VastPlayerActivity.class.getName().equals(next.getComponent().getClassName());
        }));

        // app-open: set up as AdManager does; its config and bid are fetched, and a show puts its
        // bid-won HTML ad full screen from the SDK's bridge screen, reporting through the app's callback
        List<String> events = new ArrayList<>();
        AppOpenAds.setupSingleProcess(RuntimeEnvironment.getApplication(), "YOUR_TELNONO_ACCOUNT_ID", "YOUR_TELNONO_APP_ID",
                APP_OPEN, new AppOpenAds.AppOpenAdsSettings.Builder().setMultiProcessSupport(true).build(), new AppOpenAdCallback() {
                    @Override
                    public void onAdWillShow() {
                        events.add("willShow");
                    }

                    @Override
                    public void onAdImpression() {
                        events.add("impression");
                    }

                    @Override
                    public void onAdClick() {
                    }

                    @Override
                    public void onAdClosed() {
                        events.add("closed");
                    }

                    @Override
                    public void onAdShowError(int code, String message) {
                        events.add("error");
                    }
                });
        assertTrue(await(AppOpenAds::hasAvailableAds));
        AppOpenAds.showAppOpenAds();
        Intent bridge;
        do {
            bridge = Shadows.shadowOf(activity).getNextStartedActivity();
        } while (!AppOpenAdsBridgeActivity.class.getName().equals(bridge.getComponent().getClassName()));
        Robolectric.buildActivity(AppOpenAdsBridgeActivity.class, bridge).create();
        Intent ad = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(OfflineShowActivity.class.getName(), ad.getComponent().getClassName());
        assertTrue(ad.getStringExtra("ad_html").contains("for " + APP_OPEN));
        // (only created: a first started screen of this bare app would count as its return to the
        // foreground, for which the SDK shows its app-open ad by itself)
        OfflineShowActivity screen = Robolectric.buildActivity(OfflineShowActivity.class, ad).create().get();
        screen.findViewById(R.id.nox_offline_close).performClick();
        assertEquals(List.of("willShow", "closed"), events);
    }
}
