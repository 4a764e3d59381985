/*
 * Shows DiscountDialog on a bare activity after writing the offer's start time to AppPrefs. It
 * idles the main looper once so the first countdown value is drawn, then reads the hour digits
 * from two TextViews. show takes how long ago the offer started, and the listener records a buy
 * click in the bought field.
 */
package com.quavolin.selfie.camera.beauty.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.module.pay.discount.DiscountDialog;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The discount offer counts down the 12 hours from its start, then shows zeros. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiscountDialogTest {

    private Activity activity;
    private boolean bought;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app.getFilesDir() + "/mmkv_2", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Stores the start time as now minus startedAgo; the tests' expected digits are the remainder
     * of 12 hours from that time.
     */
    private DiscountDialog show(long startedAgo) {
        AppPrefs.getDefault().putLong("timeOfPayDiscount", System.currentTimeMillis() - startedAgo);
        DiscountDialog dialog = new DiscountDialog(activity, "US$ 9.99/year", R.style.vip_discount_dialog_style,
                new DiscountDialog.Listener() {
                    @Override
                    public void onClick() {
                        bought = true;
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Joins the tens and units hour views into one string; for example 1 and 0 give "10".
     */
    private static String hours(DiscountDialog dialog) {
        return "" + ((TextView) dialog.findViewById(R.id.discount_dialog_hour_tens)).getText()
                + ((TextView) dialog.findViewById(R.id.discount_dialog_hour_units)).getText();
    }

    @Test
    public void countsDownTheRestOfTwelveHours() {
        // Started 1 h 1 s ago, 10 h 59 min 59 s remain, so the hours read 10. The extra second
        // keeps the count below 11 hours.
        DiscountDialog dialog = show(Duration.ofHours(1).toMillis() + 1_000L);
        assertEquals("10", hours(dialog));
        // Back and outside touches cannot dismiss the dialog, so buying is the way out tested
        // here.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.discount_dialog_tv_buy).performClick();
        assertTrue(bought);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anExpiredOfferShowsZeros() {
        // Thirteen hours ago is past the 12-hour window, so the digits show zeros, not a negative
        // count.
        DiscountDialog dialog = show(Duration.ofHours(13).toMillis());
        assertEquals("00", hours(dialog));
        assertEquals("0", ((TextView) dialog.findViewById(R.id.discount_dialog_second_units)).getText().toString());
    }
}
