/*
 * Checks that OrientationManager turns raw tilt angles into screen orientations. A listener must
 * be told only when the orientation changes, unknown readings must be ignored, and nothing must
 * reach a listener after removeListener. heard records the screen value of every listener call, in
 * order, and is compared with the expected four changes at the end.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.blankj.utilcode.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The preview screens hear each new screen orientation once, and nothing after they leave. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrientationManagerTest {

    private final List<Integer> heard = new ArrayList<>();
    private final OrientationManager.OrientationListener listener = (screen, angle) -> heard.add(screen);

    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void tiltIsReportedOncePerOrientationUntilRemoved() {
        OrientationManager manager = OrientationManager.getInstance();
        manager.addListener(listener);
        // 10 and 350 both lie near 0, so only the first reports portrait. ORIENTATION_UNKNOWN (-1)
        // then adds nothing.
        manager.dispatch(10);
        manager.dispatch(350);
        manager.dispatch(OrientationEventListener.ORIENTATION_UNKNOWN);
        // 95 gives reverse landscape, 180 reverse portrait and 260 landscape: each is a change and
        // is heard once.
        manager.dispatch(95);
        manager.dispatch(180);
        manager.dispatch(260);
        manager.removeListener(listener);
        // After removal, 0 would be a change back to portrait, but the listener must hear nothing
        // more.
        manager.dispatch(0);

        List<Integer> expected = new ArrayList<>();
        expected.add(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        expected.add(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        expected.add(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        expected.add(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(expected, heard);
    }
}
