/*
 * Checks the profile's square selfie flow. Launching from a plain host activity must be a
 * start-for-result with request code 1137. The capture screen is then built from that same intent
 * and its shutter is clicked. The test polls until the screen finishes with result 1139 and an
 * extra that points at a written, non-empty picture file.
 */
package com.quavolin.selfie.camera.beauty.module.gifcapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.AppProcessTest;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The profile's square selfie: a shot is saved and handed back under key_result_pic_path. */
@RunWith(RobolectricTestRunner.class)
public class SimpleCaptureActivityTest extends AppProcessTest {
    @Test
    public void shotReturnsSavedPicture() throws InterruptedException {
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleCaptureActivity.launch(profile);
        ShadowActivity.IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(1137, request.requestCode);

        // Building the capture screen from the recorded request intent means it sees exactly the
        // extras that launch() put there.
        SimpleCaptureActivity capture = Robolectric.buildActivity(SimpleCaptureActivity.class, request.intent).setup().get();
        // Runs the start-up work posted to the main looper before the shutter is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        DebounceClickListener.resetClickTime();
        capture.findViewById(R.id.short_video_gif_btn).performClick();
        // the shot is saved on an IO thread
        for (int i = 0; i < 30 && !capture.isFinishing(); i++) {
            // Up to 30 rounds, each a 100 ms sleep that lets the IO thread progress and then one
            // second of main-looper time that runs what it posts back. The loop stops as soon as
            // the activity is finishing.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue(capture.isFinishing());
        assertEquals(1139, shadowOf(capture).getResultCode());
        String path = shadowOf(capture).getResultIntent().getStringExtra("key_result_pic_path");
        // A length above zero shows the file was actually written, not only named in the result.
        assertTrue(new File(path).length() > 0);
    }
}
