package com.telnono.utils.lifecycle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The cross-process foreground/background relay: a process's first start and last stop reach the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppLifecycleManagerTest {

    @Test
    public void foregroundAndBackgroundAreRelayed() {
        List<String> events = new ArrayList<>();
        AppLifecycleManager.getInstance().register(RuntimeEnvironment.getApplication(), null, new AppStateListener() {
            @Override
            public void onAppForeground() {
                events.add("foreground");
            }

            @Override
            public void onAppBackground() {
                events.add("background");
            }
        });
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create().start();
        ShadowLooper.idleMainLooper();
        activity.stop();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("foreground", "background"), events);
    }
}
