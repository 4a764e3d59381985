package com.quavolin.selfie.camera.beauty.module.capture2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.AppProcessTest;
import com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.ad.AdManager;
import com.quavolin.selfie.camera.beauty.common.ad.AdScreensTest;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceConnector;
import com.quavolin.selfie.camera.beauty.common.ad.activity.NoxAdsInitActivity;
import com.quavolin.selfie.camera.beauty.common.ad.activity.ShowOpenScreenADActivity;
import com.quavolin.selfie.camera.beauty.common.ad.activity.ShowRewardADActivity;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.bean.style.StyleResponseBean;
import com.quavolin.selfie.camera.beauty.module.other.PhotoResultActivity;
import com.talvirio.sdk.AdSdkFlowTest;
import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.bidding.dsp.DspSourceRegistry;
import com.talvirio.sdk.ads.offline.OfflineAdManager;
import com.talvirio.sdk.ads.offline.OfflineShowActivity;
import com.talvirio.sdk.ads.openads.AppOpenAdsBridgeActivity;
import com.talvirio.sdk.ads.web.DspHtmlWebView;
import com.talvirio.sdk.agreement.AgreementManager;
import com.talvirio.sdk.agreement.vast.ui.VastPlayerActivity;
import com.talvirio.sdk.agreement.vast.ui.VideoPlayView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * The ads a camera user meets, from the app's start with the ad process bound as the host binds it:
 * the served banner on a saved photo's result screen, an app-open ad on a return to the app, and a
 * full rewarded video for each locked style.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraAdsTest extends AppProcessTest {
    static final String REWARDED = "YOUR_REWARDED_AD_UNIT_ID";
    static final String BANNER = "YOUR_BANNER_AD_UNIT_ID";
    static final String APP_OPEN = "YOUR_APP_OPEN_AD_UNIT_ID";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A new app process: no link to an earlier test's ad service, no screen counted and no item
     * unlocked yet, utilcode set up as its start-up provider does.
     */
    @Before
    public void newAppProcess() throws Exception {
        com.blankj.utilcode.util.Utils.init(app);
        Field link = AdServiceConnector.class.getDeclaredField("serviceConnection");
        link.setAccessible(true);
        ((ServiceConnection) link.get(AdServiceConnector.getInstance())).onServiceDisconnected(null);
        Field lastBind = AdServiceConnector.class.getDeclaredField("lastBindTime");
        lastBind.setAccessible(true);
        lastBind.setLong(AdServiceConnector.getInstance(), -1L);
        NoxApplication.lifeCount.set(0);
        AdManager.getInstance().clearForbiddenActivities();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowStatFs.registerStats(new File("/"), 100_000, 100_000, 100_000);
    }

    /**
     * Opens the camera (the home's camera entries wait on the licence check, which refuses here). Its
     * first screen binds the ad process, whose service opens NoxAdsInitActivity once the app's
     * Remote Config is in: the SDK's init and the ad fetches the switches allow.
     */
    private ActivityController<CaptureActivity> openCamera(String homeAction) throws Exception {
        Intent intent = new Intent(app, CaptureActivity.class);
        if (homeAction != null) {
            intent.putExtra("home_action", homeAction);
        }
        ActivityController<CaptureActivity> camera = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        Intent init = ImageCaptureRequestTest.started(camera.get(), NoxAdsInitActivity.class);
        assertNotNull(init);
        LoginTestSupport.until(() -> AppPrefs.getDefault().getBoolean("open_screen_ads", false));
        ActivityController<NoxAdsInitActivity> ads = Robolectric.buildActivity(NoxAdsInitActivity.class, init);
        AdSdkFlowTest.newAdProcess(ads.get(), REWARDED, BANNER, APP_OPEN);
        // it closes at once
        ads.setup().pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return camera;
    }

    @Test
    public void aSavedPhotosResultScreenShowsAServedBanner() throws Exception {
        CaptureActivity capture = openCamera(null).get();
        // a shot, saved from its preview
        ImageCaptureRequestTest.shoot(capture);
        DebounceClickListener.resetClickTime();
        capture.findViewById(R.id.preview_save).performClick();
        Intent result = ImageCaptureRequestTest.started(capture, PhotoResultActivity.class);

        ActivityController<PhotoResultActivity> screen = Robolectric.buildActivity(PhotoResultActivity.class, result).setup();
        ViewGroup slot = screen.get().findViewById(R.id.result_ad_container);
        LoginTestSupport.until(() -> slot.getChildCount() > 0 && ((ViewGroup) slot.getChildAt(0)).getChildCount() > 0);
        assertEquals(View.VISIBLE, slot.getVisibility());
        // the placement's bid-won HTML ad, at the medium rectangle size the banner was fetched for
        NoxBannerView banner = (NoxBannerView) slot.getChildAt(0);
        assertTrue(banner.getChildAt(0) instanceof DspHtmlWebView);
        DspHtmlWebView ad = (DspHtmlWebView) banner.getChildAt(0);
        assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains("Stand-in HTML ad"));
        assertEquals(250, ad.getLayoutParams().height);

        // leaving the screen releases the banner
        screen.pause().stop().destroy();
        assertEquals(0, banner.getChildCount());
        assertEquals(View.GONE, slot.getVisibility());
    }

    @Test
    public void aReturnToTheAppShowsOneAppOpenAd() throws Exception {
        ActivityController<CaptureActivity> camera = openCamera(null);
        // the device's task list has the camera on top
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, CaptureActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // the SDK has its app-open ad (a bid won by the server's HTML ad)
        LoginTestSupport.until(() -> DspSourceRegistry.getInstance().isBidAvailable(APP_OPEN));

        // to the background and back
        camera.pause().stop();
        camera.restart().resume();
        Intent host = ImageCaptureRequestTest.started(camera.get(), ShowOpenScreenADActivity.class);
        assertNotNull(host);
        ActivityController<ShowOpenScreenADActivity> openScreen = Robolectric.buildActivity(ShowOpenScreenADActivity.class, host).setup();
        Intent bridge = ImageCaptureRequestTest.started(camera.get(), AppOpenAdsBridgeActivity.class);
        openScreen.pause();
        Robolectric.buildActivity(AppOpenAdsBridgeActivity.class, bridge).setup().pause().stop().destroy();
        Intent ad = ImageCaptureRequestTest.started(camera.get(), OfflineShowActivity.class);
        assertTrue(ad.getStringExtra("ad_html").contains("for " + APP_OPEN));

        // the ad closed, its screen closes too, and no second ad follows
        ActivityController<OfflineShowActivity> shown = Robolectric.buildActivity(OfflineShowActivity.class, ad).setup();
        shown.get().findViewById(com.talvirio.sdk.R.id.nox_offline_close).performClick();
        shown.pause().stop().destroy();
        openScreen.resume();
        assertTrue(openScreen.get().isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void twoLockedStylesInARowEachAskForAFullRewardedVideo() throws Exception {
        CaptureActivity capture = openCamera("home_action_style").get();
        RecyclerView styles = capture.getStylePanel().findViewById(R.id.rcv_common_style);
        LoginTestSupport.until(() -> styles.getAdapter().getItemCount() == 4);
        for (int position = 2; position <= 3; position++) {
            String style = "style_" + position;
            // the SDK has its (offline VAST) rewarded ad by the time the user taps
            LoginTestSupport.until(() -> OfflineAdManager.getInstance().hasAvailableAd(REWARDED));
            ImageCaptureRequestTest.bind(styles, position).findViewById(R.id.capture_item_click).performClick();
            Intent reward = ImageCaptureRequestTest.started(capture, ShowRewardADActivity.class);
            assertNotNull(style + " asks for a rewarded video", reward);
            ActivityController<ShowRewardADActivity> screen = Robolectric.buildActivity(ShowRewardADActivity.class, reward).setup();
            Intent player = ImageCaptureRequestTest.started(capture, VastPlayerActivity.class);
            assertServedClip(player);
            ActivityController<VastPlayerActivity> video = Robolectric.buildActivity(VastPlayerActivity.class, player).setup();
            assertNotEquals(style, capture.getStylePanel().getCurStyleId());

            // watched to its end and closed: the style is on
            AdScreensTest.find(video.get().getWindow().getDecorView(), VideoPlayView.class).onCompletion(new MediaPlayer());
            video.pause().stop().destroy();
            assertTrue(screen.get().isFinishing());
            screen.pause().stop().destroy();
            // its package fetched, the style is the camera's
            StyleResponseBean.StyleBean held = capture.getStylePanel().getCurStyleBeanForAd();
            LoginTestSupport.until(() -> held.status == 1);
            assertEquals(style, held.uid);
            assertEquals(1, held.status);
            assertEquals(style, capture.getStylePanel().getCurStyleId());
        }
    }

    /** The VAST ad's clip, which the player streams, is a video the ad server serves. */
    private static void assertServedClip(Intent player) throws Exception {
        String clip = AgreementManager.getInstance().getVastEntity(player.getStringExtra("createId"))
                .getCurrentMediaFile().getMediaFile();
        HttpURLConnection connection = (HttpURLConnection) new URL(clip).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertEquals("video/mp4", connection.getContentType());
        try (InputStream in = connection.getInputStream()) {
            byte[] head = in.readNBytes(8);
            assertEquals("ftyp", new String(head, 4, 4, "US-ASCII"));
        }
    }
}
