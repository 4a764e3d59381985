package com.quavolin.selfie.camera.beauty.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quavolin.selfie.camera.beauty.common.bean.bannerBean.HomeCardConfig;
import com.quavolin.selfie.camera.beauty.module.main.MainActivity;
import com.quavolin.selfie.camera.beauty.push.PushService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A push tap lands on NoticeCenterActivity, which forwards the card to the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoticeCenterActivityTest {

    @After
    public void tearDown() {
        PushService.pushHandled = false;
    }

    private NoticeCenterActivity tap() {
        HomeCardConfig config = new HomeCardConfig();
        config.cameraType = 1;
        Intent push = new Intent().putExtra("homeCardConfig", config);
        return Robolectric.buildActivity(NoticeCenterActivity.class, push).create().get();
    }

    @Test
    public void pushCardIsForwardedToHome() {
        NoticeCenterActivity activity = tap();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, ((HomeCardConfig) home.getSerializableExtra("homeCardConfig")).cameraType);
        assertTrue(home.getBooleanExtra("fromSplashActivity", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void handledPushForwardsNothing() {
        PushService.pushHandled = true;
        NoticeCenterActivity activity = tap();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
