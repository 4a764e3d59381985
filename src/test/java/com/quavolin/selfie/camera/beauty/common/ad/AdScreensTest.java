package com.quavolin.selfie.camera.beauty.common.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.AppProcessTest;
import com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport;
import com.quavolin.selfie.camera.beauty.common.ad.activity.NoxAdsInitActivity;
import com.quavolin.selfie.camera.beauty.common.ad.activity.ShowIntertitialADActivity;
import com.quavolin.selfie.camera.beauty.common.ad.activity.ShowRewardADActivity;
import com.quavolin.selfie.camera.beauty.common.bean.event.RewardCheckShowAdBean;
import com.quavolin.selfie.camera.beauty.common.bean.event.RewardVideoBean;
import com.quavolin.selfie.camera.beauty.common.utils.MultiProcessPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.NavigationUtils;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.module.login.ads.NativeAdLayout;
import com.quavolin.selfie.camera.beauty.module.utils.FeatureSwitches;
import com.talvirio.sdk.AdSdkFlowTest;
import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.nativead.custom.CustomNoxNativeView;
import com.talvirio.sdk.ads.offline.OfflineAdManager;
import com.talvirio.sdk.ads.offline.OfflineShowActivity;
import com.talvirio.sdk.ads.template.NativeTemplateFactory;
import com.talvirio.sdk.ads.web.DspHtmlWebView;
import com.talvirio.sdk.agreement.vast.ui.VastPlayerActivity;
import com.talvirio.sdk.agreement.vast.ui.VideoPlayView;
import com.talvirio.sdk.export.listener.OnBannerShowListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The app's ad screens in the ad process: interstitial, rewarded video, banner with the app's native layout. */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest extends AppProcessTest {
    static final String INTERSTITIAL = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    static final String REWARDED = "YOUR_REWARDED_AD_UNIT_ID";
    static final String BANNER = "YOUR_BANNER_AD_UNIT_ID";

    /** What the main process hears from the ad process (posted on its EventBus). */
    public static class MainProcessEvents {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onReward(RewardVideoBean bean) {
            events.add(bean);
        }

        @Subscribe
        public void onHasAd(RewardCheckShowAdBean bean) {
            events.add(bean);
        }
    }

    private Activity host;
    private ActivityController<NoxAdsInitActivity> adsInit;

    /** The app starts: the main process binds the ad process and applies its Remote Config (the reward switch last). */
    @Before
    public void mainProcess() throws Exception {
        // an earlier test's link to its own app's service ends, as a new main process starts without one
        java.lang.reflect.Field link = AdServiceConnector.class.getDeclaredField("serviceConnection");
        link.setAccessible(true);
        ((android.content.ServiceConnection) link.get(AdServiceConnector.getInstance())).onServiceDisconnected(null);
        AdServiceConnector.getInstance().bindService(RuntimeEnvironment.getApplication(), false);
        waitFor(() -> AdServiceConnector.getInstance().checkConnected(false)
                && AppPrefs.getDefault().getBoolean("open_reward_ads", false));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The ad service opens NoxAdsInitActivity: SDK init and the ad fetches the switches allow. */
    private void adsInit() throws ReflectiveOperationException {
        Intent init = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NoxAdsInitActivity.class.getName(), init.getComponent().getClassName());
        adsInit = Robolectric.buildActivity(NoxAdsInitActivity.class, init);
        AdSdkFlowTest.newAdProcess(adsInit.get(), INTERSTITIAL, REWARDED, BANNER);
        adsInit.setup();
    }

    @After
    public void tearDown() throws Exception {
        // back to the served value for the next test's app
        FeatureSwitches.getInstance().setPhotoSaveInterstitial(false);
    }

    @Test
    public void interstitialShowsTheSdkAdAndClosesWithItReturningToTheCaller() throws Exception {
        // the server's switch for the interstitial after a photo is saved
        FeatureSwitches.getInstance().setPhotoSaveInterstitial(true);
        adsInit();
        // a second save finds the next interstitial loaded after the first was shown
        for (int save = 0; save < 2; save++) {
            waitFor(() -> com.talvirio.sdk.ads.bidding.dsp.DspSourceRegistry.getInstance().isBidAvailable(INTERSTITIAL));
            int shownBefore = MultiProcessPrefs.getInstance().getInt("currentFrequencyIndex", 0);
            NavigationUtils.openInterstitialAdForResult(host, "show_ad_photo_save");
            assertEquals(1276, shadowOf(host).getNextStartedActivityForResult().requestCode);
            ShowIntertitialADActivity screen = Robolectric.buildActivity(ShowIntertitialADActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();

            // the SDK's bid-won HTML ad is shown over the screen; closing it closes the screen, which
            // counts the show and hands the caller its result
            waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
            Intent ad = shadowOf(host).getNextStartedActivity();
            assertEquals(OfflineShowActivity.class.getName(), ad.getComponent().getClassName());
            assertFalse(screen.isFinishing());
            OfflineShowActivity shown = Robolectric.buildActivity(OfflineShowActivity.class, ad).setup().get();
            shown.findViewById(com.talvirio.sdk.R.id.nox_offline_close).performClick();
            assertTrue(screen.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
            assertEquals(shownBefore + 1, MultiProcessPrefs.getInstance().getInt("currentFrequencyIndex", 0));
        }
    }

    /** Opens the reward screen as the app does; the SDK's VAST ad plays (to its end or not) and is closed. */
    private void watchRewardedVideo(boolean toTheEnd) throws Exception {
        // the placement's VAST ad is the SDK's offline ad
        waitFor(() -> OfflineAdManager.getInstance().hasAvailableAd(REWARDED));
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        bundle.putInt("containerIndex", 2);
        bundle.putString("eventId", "filter_1");
        NavigationUtils.openRewardAd(host, bundle);
        ShowRewardADActivity screen = Robolectric.buildActivity(ShowRewardADActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent player = shadowOf(host).getNextStartedActivity();
        assertEquals(VastPlayerActivity.class.getName(), player.getComponent().getClassName());
        ActivityController<VastPlayerActivity> video = Robolectric.buildActivity(VastPlayerActivity.class, player).setup();
        if (toTheEnd) {
            find(video.get().getWindow().getDecorView(), VideoPlayView.class).onCompletion(new android.media.MediaPlayer());
        }
        video.pause().stop().destroy();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRewardReachesTheMainProcessOnlyForAVideoWatchedToItsEnd() throws Exception {
        adsInit();
        MainProcessEvents main = new MainProcessEvents();
        EventBus.getDefault().register(main);
        try {
            watchRewardedVideo(true);
            assertTrue(((RewardCheckShowAdBean) main.events.get(0)).isHasAd());
            RewardVideoBean reward = (RewardVideoBean) main.events.get(1);
            assertEquals(2, reward.getContainerActivityIndex());
            assertEquals(3, reward.getType());

            // the main process's next bind opens NoxAdsInitActivity again, which fetches anew; this
            // video is closed before its end: the main process hears only that there was an ad
            main.events.clear();
            adsInit.newIntent(new Intent());
            watchRewardedVideo(false);
            assertEquals(1, main.events.size());
            assertTrue(((RewardCheckShowAdBean) main.events.get(0)).isHasAd());
        } finally {
            EventBus.getDefault().unregister(main);
        }
    }

    @Test
    public void aBannerWithTheAppsNativeLayoutShowsTheBidAd() throws Exception {
        adsInit();
        waitFor(() -> Telnono.getInstance().hasAvailableAdSource(BANNER));
        CustomNoxNativeView layout = (CustomNoxNativeView) NativeTemplateFactory.create(host, new NativeAdLayout());
        assertEquals(R.id.ad_head, layout.getHeadView().getId());
        assertEquals(R.id.ad_action, layout.getCallToAction().getId());
        assertNull(layout.getAdStoreView());

        List<String> errors = new ArrayList<>();
        OnBannerShowListener listener = new OnBannerShowListener() {
            public void onBannerImpression() {
            }

            public void onBannerClick() {
            }

            public void onBannerError(int code, String message) {
                errors.add(message);
            }
        };
        NoxBannerView banner = new NoxBannerView(host);
        banner.setCustomNativeView(layout);
        banner.show(BANNER, listener);
        assertTrue(banner.getChildAt(0) instanceof DspHtmlWebView);
        assertTrue(errors.isEmpty());
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        LoginTestSupport.until(condition);
        assertTrue(condition.getAsBoolean());
    }

    /** The first view of a type in a view tree. */
    public static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
