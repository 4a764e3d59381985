package com.quavolin.selfie.camera.beauty.module.capture2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport;
import com.quavolin.selfie.camera.beauty.module.utils.MediaFileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The settings the camera reads: an auto-saved shot is upright and the watermark switch puts the corner logo on it; HD video records at the preview size. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraSettingsReadTest {

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginTestSupport.adsProcess();
    }

    @After
    public void release() throws Exception {
        CaptureSettings.setAutoSave(false);
        CaptureSettings.setWatermark(true);
        System.clearProperty("selfie.camera.input");
    }

    /** A shot (a tap on the shutter) auto-saved as media store entry n, decoded. */
    private static Bitmap shot(CaptureActivity capture, int n) throws Exception {
        // the capture bar takes a tap a second after its last one, on the wall clock
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ImageCaptureRequestTest.tap(capture.findViewById(R.id.short_video_view));
        Uri saved = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, n);
        ImageCaptureRequestTest.until(() -> MediaFileUtils.hasContent(saved));
        byte[] jpeg = MediaFileUtils.readBytes(capture, saved);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /** The camera films red over blue: the saved shot is upright, and the watermark switch puts the logo on it. */
    @Test
    public void savedShotUprightWatermarkSwitchMarksIt() throws Exception {
        ImageCaptureRequestTest.twoColourFrame();
        CaptureSettings.setAutoSave(true);
        // the home's Capture entry opens the camera on its filter panel: a tap on the preview closes it
        CaptureActivity capture = ImageCaptureRequestTest.fromHome(R.id.iv_capture);
        ImageCaptureRequestTest.tap(capture.findViewById(R.id.capture_preview_surface));
        CaptureSettings.setWatermark(true);
        Bitmap marked = shot(capture, 1);
        CaptureSettings.setWatermark(false);
        Bitmap plain = shot(capture, 2);
        ImageCaptureRequestTest.assertUpright(plain);
        assertEquals(marked.getWidth(), plain.getWidth());
        // the app's corner logo sits in the bottom-right corner, a fifth and a half of the width wide; the rest of the shot is the same
        int w = plain.getWidth();
        int h = plain.getHeight();
        assertEquals(plain.getPixel(w / 4, h / 4), marked.getPixel(w / 4, h / 4));
        float margin = 5 * capture.getResources().getDisplayMetrics().density;
        Bitmap logo = BitmapFactory.decodeResource(capture.getResources(), R.drawable.watermark_corner_logo);
        float logoWidth = w / 5.5f;
        int inLogo = marked.getPixel((int) (w - margin - logoWidth / 2), (int) (h - margin - logoWidth * logo.getHeight() / logo.getWidth() / 2));
        int expected = logo.getPixel(0, 0);
        assertEquals(Color.red(expected), Color.red(inLogo), 24);
        assertEquals(Color.green(expected), Color.green(inLogo), 24);
        assertEquals(Color.blue(expected), Color.blue(inLogo), 24);
    }

    /** HD video on: the recorder encodes at the camera's preview size (with its bitrate) instead of the 720p output size. */
    @Test
    public void hdVideoRecordsAtPreviewSize() throws Exception {
        CaptureSettings.setVideoHd(true);
        try {
            CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)).setup().get();
            java.lang.reflect.Field field = com.ralrilor.app.common.video.CameraRecorder.class.getDeclaredField("recorder");
            field.setAccessible(true);
            com.ss.android.vesdk.VESize res = ((com.ss.android.vesdk.VERecorder) field.get(capture.getRecorder())).getVideoEncodeSettings().getVideoRes();
            // the default square ratio: the 1080x1080 preview, sides rounded down to multiples of 16 (960x960 without HD)
            assertEquals(1072, res.width);
            assertEquals(1072, res.height);
        } finally {
            CaptureSettings.setVideoHd(false);
        }
    }
}
