/*
 * Tests PurchaseManager's VIP status against expiry times in AppPrefs, and its purchase check
 * against the stub server. setUp clears every membership key, then runs one verification with the
 * unpaid answer, because the manager is a singleton that outlives each test. verify turns the
 * callback-based verifyPurchase into a blocking call with a latch and returns whether onVerified
 * fired. tearDown restores the unpaid answer for later tests.
 */
package com.quavolin.selfie.camera.beauty.module.pay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.billingclient.api.Purchase;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.module.pay.billing.PurchaseManager;
import com.quavolin.selfie.camera.beauty.module.pay.billing.VerifyCallback;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.ScreensRoutes;
import stubserver.StubServer;

/** VIP decision, expiry and the server check of a purchase. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PurchaseManagerTest {

    private PurchaseManager manager;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app.getFilesDir() + "/mmkv_2", null);
        AppPrefs prefs = AppPrefs.getDefault();
        prefs.putBoolean("vipOfMember", false);
        prefs.putLong("timeOfVipMember", 0L);
        prefs.putString("memberSku", "");
        prefs.putString("memberToken", "");
        prefs.putBoolean("googleCacheVipStatus", false);
        manager = PurchaseManager.getInstance(app);
        // the server's unpaid answer clears any membership an earlier test left in the manager
        ScreensRoutes.setSubscriptionAnswer(null);
        verify(purchase("bloom_1_month_2010"));
    }

    @After
    public void tearDown() {
        ScreensRoutes.setSubscriptionAnswer(null);
    }

    /**
     * Builds a Purchase from JSON with the sku as product id, a token derived from the sku,
     * purchase state 1 and the signature "sig".
     */
    private static Purchase purchase(String sku) throws Exception {
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku
                + "\",\"purchaseState\":1,\"autoRenewing\":true,\"acknowledged\":true}", "sig");
    }

    private boolean verify(Purchase purchase) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the anonymous callback set the result, since captured locals
        // must be effectively final.
        boolean[] verified = new boolean[1];
        manager.verifyPurchase(purchase, new VerifyCallback() {
            @Override
            public void onVerified(String response, Purchase p) {
                verified[0] = true;
                done.countDown();
            }

            @Override
            public void onError(Exception e) {
                done.countDown();
            }
        });
        // Both callbacks count the latch down, so the wait fails the test only if neither fires
        // within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return verified[0];
    }

    @Test
    public void membershipCountsOnlyUntilItsExpiry() {
        // The flag alone is not enough; the expiry must also lie ahead. One minute ahead counts,
        // one millisecond ago does not.
        assertFalse(manager.isVip());
        AppPrefs.getDefault().putBoolean("vipOfMember", true);
        AppPrefs.getDefault().putLong("timeOfVipMember", System.currentTimeMillis() + 60_000L);
        assertTrue(manager.isVip());
        AppPrefs.getDefault().putLong("timeOfVipMember", System.currentTimeMillis() - 1L);
        assertFalse(manager.isVip());
    }

    @Test
    public void serverAnswersUnpaidSoNoVip() throws Exception {
        assertFalse(verify(purchase("bloom_1_month_2010")));
        assertFalse(AppPrefs.getDefault().getBoolean("vipOfMember", false));
        assertFalse(manager.isVip());
        // the request carries the sku and token, signed
        String request = ScreensRoutes.lastSubscriptionRequest();
        // The request itself is the assertion message, so a failure prints what was sent.
        assertTrue(request, request.contains("bloom_1_month_2010") && request.contains("\"sign\""));
    }
}
