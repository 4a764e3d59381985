/*
 * Opens PhotoResultActivity through its static start method from a bare host activity, with a
 * small cache file as the photo. The tests check the share, home and challenge-post paths. setUp
 * resets the static debounce time and signs out the session singleton, because both outlive a
 * single test. open passes a long positional argument list in which only the challenge title and
 * activity code vary between tests. Whether those are set decides if the bottom navigation and the
 * post checkbox show.
 */
package com.quavolin.selfie.camera.beauty.module.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.bean.PathQBean;
import com.quavolin.selfie.camera.beauty.module.login.LoginActivity;
import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** The result screen after a capture: share, home, and a challenge post that needs a login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoResultActivityTest {

    private Activity camera;
    private PathQBean photo;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app.getFilesDir() + "/mmkv_2", null);
        // A few bytes are written so the uri points to an existing, non-empty file.
        File file = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        photo = new PathQBean();
        photo.setUri(Uri.fromFile(file));
        camera = Robolectric.buildActivity(Activity.class).setup().get();
        DebounceClickListener.resetClickTime(); // the last click time is static, shared by every test
        UserSessionManager.getInstance().logout(); // another test of this run may have signed in
    }

    /**
     * Empty challengeTitle and activityCode mean no challenge. Every other argument is the same in
     * both tests, so only these two change what the screen shows.
     */
    private PhotoResultActivity open(String challengeTitle, String activityCode) {
        PhotoResultActivity.start(camera, 0, photo, "image/*", true, null, false, true, false, false, 0,
                "", "", "", "", challengeTitle, false, false, false, activityCode);
        Intent intent = shadowOf(camera).getNextStartedActivity();
        return Robolectric.buildActivity(PhotoResultActivity.class, intent).setup().get();
    }

    @Test
    public void shareOpensTheChooserAndHomeCloses() throws Exception {
        PhotoResultActivity result = open("", "");
        assertEquals(View.GONE, result.findViewById(R.id.home_bottom_nav).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.result_post).getVisibility());
        result.findViewById(R.id.result_share).performClick();
        // Share starts a chooser that wraps an ACTION_SEND intent, which is read back from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Thread.sleep(350); // the buttons take one click per 300 ms
        result.findViewById(R.id.result_home).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void postingToAChallengeWhenSignedOutAsksForLogin() throws Exception {
        PhotoResultActivity result = open("Summer", "summer2024");
        // from the camera, with a challenge to post to, the screen keeps its bottom navigation
        assertEquals(View.VISIBLE, result.findViewById(R.id.home_bottom_nav).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.checkbox).getVisibility());
        // While signed out, submit ends in a LoginActivity start that may follow asynchronous
        // work, hence the polling below.
        result.findViewById(R.id.submit).performClick();
        Intent login = null;
        // At most 200 rounds of idling the main looper and sleeping 25 ms, about 5 seconds, before
        // giving up with login still null.
        for (int i = 0; i < 200 && login == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            login = shadowOf(result).getNextStartedActivity();
            Thread.sleep(25);
        }
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
