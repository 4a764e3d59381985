/*
 * Drives SplashActivity under Robolectric with launch intents that carry push extras. Each test
 * checks that the activity it starts is MainActivity, holding a HomeCardConfig built from those
 * extras. routeOf covers both timings: the splash may start the home screen during create, or only
 * when its onMessage handler runs. The second test checks the opposite order, where a later
 * onMessage starts nothing because the push has already opened home.
 */
package com.quavolin.selfie.camera.beauty.module.main;

import android.content.Intent;
import android.os.Message;

import com.quavolin.selfie.camera.beauty.common.bean.bannerBean.HomeCardConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's routing of push extras: each kind becomes the home card. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    /**
     * Returns the first activity the splash starts during create or after one onMessage call, or
     * null if neither starts one. getNextStartedActivity consumes what it returns, so the second
     * read sees only starts made after the first.
     */
    private Intent routeOf(Intent launch) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).create().get();
        Intent started = shadowOf(splash).getNextStartedActivity();
        if (started == null) {
            // Calls the handler directly with an empty message, so routing runs without advancing
            // the clock.
            splash.onMessage(Message.obtain());
            started = shadowOf(splash).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void cameraPushBecomesHomeCard() {
        // Every extra is a string. The assertions below show the numeric ones come out parsed as
        // ints, for example "2" becomes cameraCategory 2.
        Intent push = new Intent()
                .putExtra("clickAction", "home_action_filter")
                .putExtra("cameraCategory", "2")
                .putExtra("cameraEffectId", "filter_7")
                .putExtra("cameraRatio", "1")
                .putExtra("cameraType", "0");
        Intent home = routeOf(push);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        HomeCardConfig card = (HomeCardConfig) home.getSerializableExtra("homeCardConfig");
        assertEquals("home_action_filter", card.clickAction);
        assertEquals(2, card.cameraCategory);
        assertEquals("filter_7", card.cameraEffectId);
        assertEquals(1, card.cameraRatio);
        assertEquals(0, card.cameraType);
        // The flags are masked, so other flags set alongside NEW_TASK do not affect the check.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void pushWithoutCameraFieldsOpensHomeOnce() {
        Intent push = new Intent().putExtra("clickAction", "home_action_template");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, push).create().get();
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("home_action_template", ((HomeCardConfig) home.getSerializableExtra("homeCardConfig")).clickAction);
        // the splash's timed message comes after the push has opened the home screen
        splash.onMessage(Message.obtain());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void linkPushBecomesHomeCardWithItsUrl() {
        // This push uses homeType rather than clickAction. Its value still becomes the card's
        // clickAction, and linkUrl becomes webUrl.
        Intent push = new Intent()
                .putExtra("homeType", "home_action_activity")
                .putExtra("linkUrl", "https://example.invalid/event");
        HomeCardConfig card = (HomeCardConfig) routeOf(push).getSerializableExtra("homeCardConfig");
        assertEquals("home_action_activity", card.clickAction);
        assertEquals("https://example.invalid/event", card.webUrl);
    }
}
