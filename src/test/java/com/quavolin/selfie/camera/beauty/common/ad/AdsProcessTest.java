package com.quavolin.selfie.camera.beauty.common.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.quavolin.selfie.camera.beauty.common.ad.activity.NoxAdsInitActivity;
import com.quavolin.selfie.camera.beauty.common.ad.service.AdsProcessService;
import com.quavolin.selfie.camera.beauty.module.pay.billing.PurchaseManager;
import com.quavolin.selfie.camera.beauty.module.pay.billing.VerifyCallback;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.ScreensRoutes;
import stubserver.StubServer;

/** The main process's link to the ad process, and the VIP gate the ad side reads through it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdsProcessTest {

    /** Hands the real AdsProcessService binder to the bind call, then binds as the main process does. */
    private static Application bindAdsProcess() {
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.buildService(AdsProcessService.class).create().get()
                .onBind(new Intent(app, AdsProcessService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AdsProcessService.class), binder);
        // an earlier test's link to its own app's service ends, as a new main process starts without one
        try {
            java.lang.reflect.Field link = AdServiceConnector.class.getDeclaredField("serviceConnection");
            link.setAccessible(true);
            ((android.content.ServiceConnection) link.get(AdServiceConnector.getInstance())).onServiceDisconnected(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AdServiceConnector.getInstance().bindService(app, false);
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    /** Sends a purchase to the stub server's check, whose answer the test sets. */
    private static void checkPurchase(String answer) throws Exception {
        ScreensRoutes.setSubscriptionAnswer(answer);
        Purchase purchase = new Purchase("{\"productId\":\"bloom_1_month_2010\",\"purchaseToken\":\"t1\","
                + "\"purchaseState\":1,\"autoRenewing\":true,\"acknowledged\":true}", "sig");
        CountDownLatch done = new CountDownLatch(1);
        PurchaseManager.getInstance(RuntimeEnvironment.getApplication()).verifyPurchase(purchase,
                new VerifyCallback() {
                    @Override
                    public void onVerified(String response, Purchase p) {
                        done.countDown();
                    }

                    @Override
                    public void onError(Exception e) {
                        done.countDown();
                    }
                });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app.getFilesDir() + "/mmkv_2", null);
        // the server's unpaid answer clears any membership an earlier test left
        checkPurchase(null);
    }

    @After
    public void tearDown() throws Exception {
        checkPurchase(null);
    }

    @Test
    public void mainProcessBindsAdsServiceWhichOpensAdsInit() {
        Application app = bindAdsProcess();

        assertTrue(AdServiceConnector.getInstance().checkConnected(false));
        // registerCallback handed the main process's callback to the ad side
        assertSame(AdServiceConnector.getInstance().callback, AdServiceClient.getInstance().getService());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NoxAdsInitActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void vipGateFollowsThePurchaseCheck() throws Exception {
        bindAdsProcess();
        PurchaseManager purchases = PurchaseManager.getInstance(RuntimeEnvironment.getApplication());

        // isAdsEnabled() answers the VIP state: AdManager's ad requests return early while it is true
        assertFalse(purchases.isVip());
        assertFalse(AdServiceClient.getInstance().isAdsEnabled());

        checkPurchase(ScreensRoutes.paidAnswer(System.currentTimeMillis() + 3_600_000L));
        assertTrue(purchases.isVip());
        assertTrue(AdServiceClient.getInstance().isAdsEnabled());
    }
}
