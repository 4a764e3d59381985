/*
 * Covers the capture bar and the top popup under a plain Application. Tapping strip child 2 gives
 * segment mode. The popup's ratio item moves to the next ratio and stores it under
 * key_camera_radio. The flash item sets flash mode 2, which shows on the VE camera as a torch
 * while a segment records and off after. Strip child 1 gives photo mode, and a second fresh
 * activity starts with the same ratio. A further test runs under NoxApplication with auto-save on
 * and checks that takePicture writes a JPEG to the media store and shows no preview fragment.
 */
package com.quavolin.selfie.camera.beauty.module.capture2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.module.utils.MediaFileUtils;
import com.ralrilor.app.common.video.CameraRecorder;
import com.ss.android.vesdk.VECameraCapture;
import com.ss.android.vesdk.VECameraSettings;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The capture bar's modes, the top popup's ratio and flash choices, and auto-save. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CaptureRulesTest {

    @Before
    public void setUp() {
        MMKV.initialize(RuntimeEnvironment.getApplication().getFilesDir() + "/mmkv_2", null);
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginTestSupport.adsProcess();
    }

    @After
    public void release() throws Exception {
        CaptureSettings.setAutoSave(false);
    }

    /**
     * Builds and sets up a new activity and drains the main looper, so work posted at start is
     * done before the caller checks anything.
     */
    private static CaptureActivity open() {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return capture;
    }

    /**
     * Reads the private camera field of CameraRecorder by reflection, so the result is the flash
     * mode the camera itself holds, not the activity's setting.
     */
    private static VECameraSettings.CAMERA_FLASH_MODE flash(CaptureActivity capture) throws ReflectiveOperationException {
        java.lang.reflect.Field camera = CameraRecorder.class.getDeclaredField("camera");
        camera.setAccessible(true);
        return ((VECameraCapture) camera.get(capture.getRecorder())).getFlashMode();
    }

    @Test
    public void modeStripRatioAndFlashChoices() throws Exception {
        CaptureActivity capture = open();
        ViewGroup strip = capture.findViewById(R.id.page_config);
        strip.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(CaptureActivity.MODE_SEGMENT, capture.getCaptureMode());

        // the detail popup: the ratio item moves to the next ratio, which is kept for the next start
        capture.findViewById(R.id.iv_main_top_touch_capture_button).performClick();
        int ratio = capture.getRatioMode();
        ShadowDialog.getLatestDialog().findViewById(R.id.mil_item_ratio).performClick();
        // Ratios cycle from 1 to 3: from 2 the next is 2 % 3 + 1 = 3, and from 3 it is 0 + 1 = 1.
        assertEquals(ratio % 3 + 1, capture.getRatioMode());
        assertEquals(capture.getRatioMode(), AppPrefs.getInstance().getInt("key_camera_radio", 0));
        // its flash item turns the flash on: a torch while a segment records, off after
        ShadowDialog.getLatestDialog().findViewById(R.id.mil_item_flash).performClick();
        assertEquals(2, capture.getFlashMode());
        // The first call starts a segment, and the second, one looper second later, stops it.
        capture.onRecordButtonClick();
        assertEquals(VECameraSettings.CAMERA_FLASH_MODE.CAMERA_FLASH_TORCH, flash(capture));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        capture.onRecordButtonClick();
        assertEquals(VECameraSettings.CAMERA_FLASH_MODE.CAMERA_FLASH_OFF, flash(capture));

        strip.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(CaptureActivity.MODE_PHOTO, capture.getCaptureMode());
        // A second activity built here reads the stored ratio and must match the one chosen in the
        // popup.
        assertEquals(capture.getRatioMode(), open().getRatioMode());
    }

    /** With auto-save on a shot goes straight to the gallery, without the photo preview. */
    @Test
    @Config(application = NoxApplication.class)
    public void autoSaveWritesShotWithoutPreview() throws Exception {
        CaptureSettings.setAutoSave(true);
        CaptureActivity capture = open();
        // The test expects the first image row of the media store to hold the shot.
        capture.takePicture(0);
        Uri saved = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ImageCaptureRequestTest.until(() -> MediaFileUtils.hasContent(saved));
        byte[] jpeg = MediaFileUtils.readBytes(capture, saved);
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the saved bytes are an encoded JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // With auto-save on, no preview fragment is attached after the shot.
        assertNull(capture.getSupportFragmentManager().findFragmentById(R.id.capture_fragment_container));
    }
}
