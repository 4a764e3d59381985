/*
 * Checks how a push tap flows through the app. NoticeCenterActivity receives a HomeCardConfig for
 * a filter card and forwards an intent to MainActivity. Home then starts CaptureActivity carrying
 * the card's action, effect id and camera type. When the static PushService.pushHandled flag is
 * already set, the notice screen starts nothing and finishes. tearDown resets that flag.
 */
package com.quavolin.selfie.camera.beauty.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.blankj.utilcode.util.Utils;
import com.quavolin.selfie.camera.beauty.common.bean.bannerBean.HomeCardConfig;
import com.quavolin.selfie.camera.beauty.module.capture2.CaptureActivity;
import com.quavolin.selfie.camera.beauty.module.main.MainActivity;
import com.quavolin.selfie.camera.beauty.push.PushService;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A push tap lands on NoticeCenterActivity, which forwards the card to the home screen, which acts on it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoticeCenterActivityTest {

    @After
    public void tearDown() {
        // pushHandled is static, so a value set by one test would otherwise leak into the next.
        PushService.pushHandled = false;
    }

    /**
     * Builds the notice screen from a push intent carrying a filter card. Only create() runs,
     * which is where the forwarding happens.
     */
    private NoticeCenterActivity tap() {
        HomeCardConfig config = new HomeCardConfig();
        config.clickAction = "home_action_filter";
        config.cameraEffectId = "filter_7";
        config.cameraType = 1;
        Intent push = new Intent().putExtra("homeCardConfig", config);
        return Robolectric.buildActivity(NoticeCenterActivity.class, push).create().get();
    }

    @Test
    public void homeOpensTheCameraOnThePushedFilter() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app.getFilesDir() + "/mmkv_2", null);
        Utils.init(app);
        // The first activity the notice screen starts is the home intent, and home is then built
        // from it.
        Intent toHome = shadowOf(tap()).getNextStartedActivity();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, toHome).create().get();
        // home then asks for the camera permission; the card's start comes before it
        Intent camera = null;
        // Drains every start that home made and keeps the last one; with none, camera stays null
        // and the next assertion fails.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            camera = next;
        }
        assertEquals(CaptureActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("home_action_filter", camera.getStringExtra("home_action"));
        assertEquals("filter_7", camera.getStringExtra("home_action_id"));
        // Camera type 1 comes straight from the card, and the fallback 0 would show it missing.
        assertEquals(1, camera.getIntExtra("home_camera_type", 0));
    }

    @Test
    public void handledPushForwardsNothing() {
        // Set before the tap, so the notice screen sees the push as already handled.
        PushService.pushHandled = true;
        NoticeCenterActivity activity = tap();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
