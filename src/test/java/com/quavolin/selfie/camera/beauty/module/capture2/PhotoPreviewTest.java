package com.quavolin.selfie.camera.beauty.module.capture2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.AppProcessTest;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.module.template.out.TemplateVideoActivity2;
import com.quavolin.selfie.camera.beauty.module.utils.MediaFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The photo preview's watermark tip, share and make-video buttons. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewTest extends AppProcessTest {
    @Test
    public void watermarkTipThenShareThenMakeVideo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CaptureActivity capture = ImageCaptureRequestTest.shoot(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
        ShadowLooper.idleMainLooper();
        // the tip over the watermark button stays until the first touch
        ViewGroup layout = capture.findViewById(R.id.dispatch_layout);
        assertNotNull(layout.findViewById(R.id.content));
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNull(layout.findViewById(R.id.content));
        assertFalse(AppPrefs.getDefault().getBoolean("tag_preview_water_mark_prompt", true));

        // share: the shot is saved first, then goes to the system chooser (no share app is installed here)
        Uri shared = ImageCaptureRequestTest.share(capture, R.id.preview_share);
        assertEquals((byte) 0xFF, MediaFileUtils.readBytes(capture, shared)[0]);

        // make video: the saved shot opens the templates
        ImageCaptureRequestTest.tap(capture.findViewById(R.id.preview_video));
        Intent template = ImageCaptureRequestTest.started(capture, TemplateVideoActivity2.class);
        assertEquals(shared, template.getParcelableExtra("key_image_puri"));
    }
}
