/*
 * Runs UpdateChecker.checkUpdate against StubServer on a Robolectric activity and checks the
 * dialog it shows, if any. setUp starts the server, initialises MMKV and sets app_update_start to
 * true. When no dialog is expected, check takes that flag turning false as the sign that the reply
 * was handled. ScreensRoutes.setAppCheckAnswer swaps in a forced-update reply, and tearDown resets
 * it to null so later tests get the server's usual answer.
 */
package com.quavolin.selfie.camera.beauty.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ScreensRoutes;
import stubserver.StubServer;

/** The update check against the stub server: no dialog on the latest release, an optional update for an older app, a forced one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateCheckerTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app.getFilesDir() + "/mmkv_2", null);
        // The flag must start true so that check can see it flip to false once the reply has been
        // handled.
        AppPrefs.getDefault().putBoolean("app_update_start", true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ScreensRoutes.setAppCheckAnswer(null);
    }

    /**
     * A reply with hasUpdate, remind and force all true.
     */
    private static String forcedAnswer() {
        return "{\"code\":0,\"data\":{\"hasUpdate\":true,\"remind\":true,\"force\":true"
                + ",\"versionName\":\"2.0.0\",\"releaseNode\":\"Faster camera\"}}";
    }

    /** Runs the main looper until the reply has been handled (the update flag is rewritten). */
    private Dialog check(boolean expectDialog) throws Exception {
        // Clears dialogs from earlier tests, so getLatestDialog sees only this check's.
        ShadowDialog.reset();
        UpdateChecker.checkUpdate(activity);
        // Up to 200 passes of 25 ms, about 5 s, and each pass idles the main looper so that the
        // reply's handling can run.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (expectDialog ? dialog != null : !AppPrefs.getDefault().getBoolean("app_update_start", true)) {
                return dialog;
            }
            Thread.sleep(25);
        }
        // On time-out it returns whatever dialog exists, possibly null, and the test's assertions
        // fail on that.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void noUpdateShowsNoDialog() throws Exception {
        assertNull(check(false));
        assertFalse(AppPrefs.getDefault().getBoolean("app_update_start", true));
    }

    @Test
    public void olderAppIsOfferedTheLatestReleaseAndOpensTheStore() throws Exception {
        // the installed app is older than the server's latest release (app_check.json: 1.6.7)
        Application app = RuntimeEnvironment.getApplication();
        // A versionName of 1.6.0 is below the server's 1.6.7, so the update is optional and
        // update_cancel stays visible.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.6.0";
        Dialog dialog = check(true);
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_cancel).getVisibility());
        // Confirming closes the optional dialog and starts an intent for the com.android.vending
        // package.
        dialog.findViewById(R.id.update_tv_ok).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        ScreensRoutes.setAppCheckAnswer(forcedAnswer());
        Dialog dialog = check(true);
        assertNotNull(dialog);
        // A forced update hides cancel as INVISIBLE and is not cancelable. After confirm it stays
        // open while still starting an activity.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.update_cancel).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.update_tv_ok).performClick();
        assertTrue(dialog.isShowing());
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
