/*
 * Starts CaptureActivity with the extras its callers send and checks which mode and panel it opens
 * on. The first test builds the intent by hand with the home card's action, type and category. The
 * second test stores a beauty mode in AppPrefs, lets NavigationUtils.openCaptureFilter start the
 * camera from a plain activity, and builds CaptureActivity from the intent the shadow recorded.
 * Both tests run under a plain Application, so setUp initialises MMKV and Utils itself.
 */
package com.quavolin.selfie.camera.beauty.module.capture2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.NavigationUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.beauty.MakeupBeautyView;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Extras the camera's callers send: the home card's mode category, the guide's makeup tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CaptureExtrasTest {

    @Before
    public void setUp() {
        // MMKV and Utils are set up here, before any activity, because the plain Application does
        // no setup of its own.
        MMKV.initialize(RuntimeEnvironment.getApplication().getFilesDir() + "/mmkv_2", null);
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void homeCardCategoryOpensGifModeUnderItsPanel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        intent.putExtra("home_action", "home_action_filter");
        intent.putExtra("home_camera_type", 1);
        // The test expects this type and category pair to open in MODE_GIF with the filter panel
        // shown.
        intent.putExtra("home_camera_category", 6);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        // Runs the work posted during setup, so the mode and panel are in place before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CaptureActivity.MODE_GIF, capture.getCaptureMode());
        assertEquals(View.VISIBLE, capture.findViewById(R.id.capture_filter_panel).getVisibility());
    }

    @Test
    public void guideEntryLeavesBeautyPanelOnMakeupTab() {
        // The stored value is 111, yet after the guide entry the panel reports 112, so the stored
        // value is not simply carried over.
        AppPrefs.getInstance().putInt("key_beauty_mode", 111);
        Activity guide = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.openCaptureFilter(guide);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, capture.findViewById(R.id.capture_filter_panel).getVisibility());

        // Resets the debounce so the beauty button's click is not ignored.
        DebounceClickListener.resetClickTime();
        capture.findViewById(R.id.main_beauty_view).performClick();
        MakeupBeautyView beauty = capture.findViewById(R.id.capture_beauty_panel);
        assertEquals(View.VISIBLE, beauty.getVisibility());
        assertEquals(112, beauty.getPanelMode());
    }
}
