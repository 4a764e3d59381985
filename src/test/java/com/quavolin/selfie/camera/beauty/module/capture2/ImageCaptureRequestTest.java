package com.quavolin.selfie.camera.beauty.module.capture2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport;
import com.quavolin.selfie.camera.beauty.module.capture2.fragment.PreviewPictureFragment;
import com.quavolin.selfie.camera.beauty.module.main.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Another app's IMAGE_CAPTURE request: the splash hands it to the camera, whose saved shot goes back as the result. */
@RunWith(RobolectricTestRunner.class)
public class ImageCaptureRequestTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void adsProcess() {
        LoginTestSupport.adsProcess();
    }

    @After
    public void release() throws Exception {
        LoginTestSupport.releaseDownloadEngine();
    }

    /** Runs the main looper, its clock moving on, until done says so (the shot and its save run on other threads). */
    private static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    @Test
    public void imageCaptureRequestReturnsTheShot() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE)).create().get();
        Intent forwarded = shadowOf(splash).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), forwarded.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, forwarded).setup().get();
        // the capture bar takes taps once its start-up lock is over
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // a tap on the shutter
        View shutter = capture.findViewById(R.id.short_video_view);
        long down = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        until(() -> capture.getSupportFragmentManager()
                .findFragmentById(R.id.capture_fragment_container) instanceof PreviewPictureFragment);

        capture.findViewById(R.id.preview_save).performClick();
        until(capture::isFinishing);
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Bitmap data = shadowOf(capture).getResultIntent().getParcelableExtra("data");
        assertNotNull(data);
    }
}
