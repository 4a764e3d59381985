/*
 * Opens MemberPayActivity through NavigationUtils from a bare activity and checks the error state
 * it shows when billing is unavailable in the test environment. It then exercises the static
 * isDiscountActive against its two AppPrefs keys, a status flag and a start time. The discount
 * test rewrites these keys one step at a time and sets the flag back to false at the end.
 */
package com.quavolin.selfie.camera.beauty.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.NavigationUtils;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The paywall without a Play Store, and the 12-hour discount window. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MemberPayActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app.getFilesDir() + "/mmkv_2", null);
    }

    @Test
    public void withoutPlayStoreThePaywallShowsBillingUnavailable() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.openMemberPay(home, 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The source passed to openMemberPay travels as sub_statistics. The default of 0 shows the
        // 1 was really set.
        assertEquals(1, intent.getIntExtra("sub_statistics", 0));
        MemberPayActivity pay = Robolectric.buildActivity(MemberPayActivity.class, intent).setup().get();
        // Lets work posted during setup run before the visibility checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.error_container).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_no_network).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.root_coordinator).getVisibility());
        // no plan could be loaded, so back offers no discount and closes the page
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
        assertFalse(AppPrefs.getDefault().getBoolean("statusOfPayDiscounts", false));
    }

    @Test
    public void discountIsActiveOnlyWithinTwelveHoursOfItsStart() {
        // Each step changes one key. Flag off with a start 1 h ago is inactive, and turning the
        // flag on makes it active. A start 13 h ago is past 12 h, and a start one minute in the
        // future is also refused.
        long now = System.currentTimeMillis();
        AppPrefs prefs = AppPrefs.getDefault();
        prefs.putBoolean("statusOfPayDiscounts", false);
        prefs.putLong("timeOfPayDiscount", now - 3_600_000L);
        assertFalse(MemberPayActivity.isDiscountActive());
        prefs.putBoolean("statusOfPayDiscounts", true);
        assertTrue(MemberPayActivity.isDiscountActive());
        prefs.putLong("timeOfPayDiscount", now - 13 * 3_600_000L);
        assertFalse(MemberPayActivity.isDiscountActive());
        prefs.putLong("timeOfPayDiscount", now + 60_000L);
        assertFalse(MemberPayActivity.isDiscountActive());
        // Leaves the flag false so later tests see no discount.
        prefs.putBoolean("statusOfPayDiscounts", false);
    }
}
