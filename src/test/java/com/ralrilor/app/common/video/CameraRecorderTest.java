/*
 * Builds a CameraRecorder on a SurfaceView with a listener that ignores every callback, starts its
 * preview, then checks camera switching and the frame shapes of the ratio modes. setUp fixes the
 * order: MMKV is initialised before the recorder is made, then the main looper is idled, and only
 * then is the preview started.
 */
package com.ralrilor.app.common.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.ralrilor.app.common.av.listener.NativeListener2;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The camera recorder the capture screen drives: camera switch and the ratio choices' frame
 * shapes, over the VE SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraRecorderTest {
    private Context context;
    private CameraRecorder recorder;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // the application does this at start
        MMKV.initialize(new File(context.getFilesDir(), "mmkv").getAbsolutePath(), null);
        // All three listener callbacks do nothing, so an error reported through them never fails a
        // test by itself.
        recorder = new CameraRecorder(context, new SurfaceView(context), 0, 1, 0.5625f, new NativeListener2() {
            @Override
            public void onNativeInit(int ret, String msg) {
            }

            @Override
            public void onError(int errorType, String msg) {
            }

            @Override
            public void onInfo(int info, int extra, String msg) {
            }
        }, false);
        // Runs whatever the constructor posted to the main looper before startPreview is called.
        ShadowLooper.idleMainLooper();
        recorder.startPreview();
    }

    @Test
    public void switchCameraChangesFacing() {
        int before = recorder.getCameraFacing();
        recorder.switchCamera();
        // Only a change of facing is checked, not which facing results.
        assertNotEquals(before, recorder.getCameraFacing());
    }

    @Test
    public void ratioChoicesGiveFrameShapes() {
        // the ratio popup's choices: 9:16 (mode 1), 3:4 (mode 2), square (mode 3)
        int[] tall = PreviewSizes.getPreviewSize(1);
        int[] classic = PreviewSizes.getPreviewSize(2);
        int[] square = PreviewSizes.getPreviewSize(3);
        // Width over height must be within 0.01 of the target: 9/16 = 0.5625 for mode 1 and 3/4 =
        // 0.75 for mode 2.
        assertEquals(9f / 16f, tall[0] / (float) tall[1], 0.01f);
        assertEquals(3f / 4f, classic[0] / (float) classic[1], 0.01f);
        assertEquals(square[0], square[1]);

        // Mode 3 is the square choice, matching the size passed to the screenshot.
        recorder.changeMode(3, true, 1f);
        // A one-element array lets the lambda store the bitmap, since a lambda cannot assign a
        // local variable.
        Bitmap[] shot = new Bitmap[1];
        recorder.takeScreenshot(square[0], square[1], 0, false, (bitmap, source) -> shot[0] = bitmap);
        // Idling delivers a result posted to the main thread; if none arrives, shot[0] stays null
        // and the next line throws.
        ShadowLooper.idleMainLooper();
        assertEquals(shot[0].getWidth(), shot[0].getHeight());
    }
}
