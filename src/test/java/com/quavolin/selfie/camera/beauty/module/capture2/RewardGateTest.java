package com.quavolin.selfie.camera.beauty.module.capture2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.quavolin.selfie.camera.beauty.common.ad.AdManager;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceClient;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceConnector;
import com.quavolin.selfie.camera.beauty.common.ad.activity.ShowRewardADActivity;
import com.quavolin.selfie.camera.beauty.common.ad.service.AdsProcessService;
import com.quavolin.selfie.camera.beauty.common.bean.event.RewardCheckShowUIBean;
import com.quavolin.selfie.camera.beauty.module.pay.billing.PurchaseManager;
import com.talvirio.sdk.Telnono;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A locked filter of a non-VIP user asks the ad process for a reward ad before it is applied. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardGateTest {

    @Test
    public void lockedFilterAsksForRewardAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app.getFilesDir() + "/mmkv_2", null);
        com.blankj.utilcode.util.Utils.init(app);
        // the main process binds the ad process's own binder
        IBinder binder = Robolectric.buildService(AdsProcessService.class).create().get()
                .onBind(new Intent(app, AdsProcessService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AdsProcessService.class), binder);
        java.lang.reflect.Field link = AdServiceConnector.class.getDeclaredField("serviceConnection");
        link.setAccessible(true);
        ((android.content.ServiceConnection) link.get(AdServiceConnector.getInstance())).onServiceDisconnected(null);
        AdServiceConnector.getInstance().bindService(app, false);
        shadowOf(Looper.getMainLooper()).idle();

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(app, CaptureActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PurchaseManager.getInstance(app).isVip());

        // the filter panel's gate for a locked item: the ad process answers whether a reward ad is ready
        boolean adReady = Telnono.getInstance().hasAvailableAdSource("YOUR_REWARDED_AD_UNIT_ID");
        capture.getFilterView().getRewardShowListener().onAdResult(RewardCheckShowUIBean.TYPE_FILTER, "locked-filter-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertAnswered(capture, adReady);
        // the other answer, as the ad process gives it when its ad state is the other way
        AdServiceClient.getInstance().getService().configure(!adReady, RewardCheckShowUIBean.ACTIVITY_CAPTURE, RewardCheckShowUIBean.TYPE_FILTER);
        shadowOf(Looper.getMainLooper()).idle();
        assertAnswered(capture, !adReady);
    }

    /** With an ad the reward screen opens for the item; without one the item is let through. */
    private static void assertAnswered(CaptureActivity capture, boolean hasAd) {
        if (!hasAd) {
            assertTrue(AdManager.getInstance().isForbiddenActivity("locked-filter-1"));
            return;
        }
        Intent started;
        do {
            started = shadowOf(capture).getNextStartedActivity();
        } while (started != null && !ShowRewardADActivity.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull(started);
        assertEquals("locked-filter-1", started.getStringExtra("eventId"));
    }
}
