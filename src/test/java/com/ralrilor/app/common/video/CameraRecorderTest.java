package com.ralrilor.app.common.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.SurfaceView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.ralrilor.app.common.av.base.RecorderConstant;
import com.ralrilor.app.common.av.listener.NativeListener2;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The camera recorder the capture screen drives: shots, segment recording and deletion, camera
 * switch and flash, over the VE SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraRecorderTest {
    private Context context;
    private CameraRecorder recorder;
    private final List<Integer> nativeInits = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // the application does this at start
        MMKV.initialize(new File(context.getFilesDir(), "mmkv").getAbsolutePath(), null);
        recorder = new CameraRecorder(context, new SurfaceView(context), 0, 1, 0.5625f, new NativeListener2() {
            @Override
            public void onNativeInit(int ret, String msg) {
                nativeInits.add(ret);
            }

            @Override
            public void onError(int errorType, String msg) {
            }

            @Override
            public void onInfo(int info, int extra, String msg) {
            }
        }, false);
        ShadowLooper.idleMainLooper();
        recorder.startPreview();
    }

    @Test
    public void shotGivesStillOfRequestedSize() {
        assertEquals(1, nativeInits.size());
        assertTrue(recorder.isCameraOpened());
        Bitmap[] shot = new Bitmap[1];
        recorder.takeScreenshot(360, 640, 0, false, (bitmap, source) -> shot[0] = bitmap);
        ShadowLooper.idleMainLooper();
        assertNotNull(shot[0]);
        assertEquals(360, shot[0].getWidth());
        assertEquals(640, shot[0].getHeight());
    }

    @Test
    public void segmentsRecordAndLastOneDeletes() {
        recordSegment(400);
        recordSegment(300);
        String[] paths = recorder.getRecordedVideoPaths();
        assertEquals(2, paths.length);
        assertTrue(new File(paths[1]).length() > 0);
        assertTrue(recorder.getEndFrameTime() >= 700L);

        recorder.deleteLastSegment();
        assertArrayEquals(new String[]{paths[0]}, recorder.getRecordedVideoPaths());
        assertFalse(new File(paths[1]).exists());
        assertTrue(new File(paths[0]).exists());

        File joined = new File(context.getCacheDir(), "joined.mp4");
        assertEquals(0, recorder.concatVideos(0, joined.getAbsolutePath()));
        assertEquals(new File(paths[0]).length(), joined.length());
    }

    @Test
    public void switchCameraChangesFacingAndFrame() {
        Bitmap[] shots = new Bitmap[2];
        recorder.takeScreenshot(10, 10, 0, false, (bitmap, source) -> shots[0] = bitmap);
        int before = recorder.getCameraFacing();
        recorder.switchCamera();
        recorder.takeScreenshot(10, 10, 0, false, (bitmap, source) -> shots[1] = bitmap);
        ShadowLooper.idleMainLooper();
        assertNotEquals(before, recorder.getCameraFacing());
        assertNotEquals(shots[0].getPixel(5, 5), shots[1].getPixel(5, 5));
    }

    @Test
    public void flashModesAreAcceptedAndEffectsNeedLicence() {
        assertEquals(0, recorder.setFlashMode(RecorderConstant.CameraFlashMode.FLASH_MODE_TORCH));
        assertEquals(0, recorder.setFlashMode(RecorderConstant.CameraFlashMode.FLASH_MODE_OFF));
        // the effect licence is never granted, so filters are refused
        assertEquals(-1, recorder.setFilter("/nowhere/filter"));
    }

    @Test
    public void ratioChoicesGiveFrameShapes() {
        // the ratio popup's choices: 9:16 (mode 1), 3:4 (mode 2), square (mode 3)
        int[] tall = PreviewSizes.getPreviewSize(1);
        int[] classic = PreviewSizes.getPreviewSize(2);
        int[] square = PreviewSizes.getPreviewSize(3);
        assertEquals(9f / 16f, tall[0] / (float) tall[1], 0.01f);
        assertEquals(3f / 4f, classic[0] / (float) classic[1], 0.01f);
        assertEquals(square[0], square[1]);

        recorder.changeMode(3, true, 1f);
        Bitmap[] shot = new Bitmap[1];
        recorder.takeScreenshot(square[0], square[1], 0, false, (bitmap, source) -> shot[0] = bitmap);
        ShadowLooper.idleMainLooper();
        assertEquals(shot[0].getWidth(), shot[0].getHeight());
    }

    private void recordSegment(long ms) {
        recorder.startRecording(1f);
        SystemClock.sleep(ms);
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        int[] status = {Integer.MIN_VALUE};
        recorder.stopRecording(s -> status[0] = s);
        assertEquals(0, status[0]);
    }
}
