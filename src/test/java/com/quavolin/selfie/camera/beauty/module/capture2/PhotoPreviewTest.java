package com.quavolin.selfie.camera.beauty.module.capture2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.util.concurrent.TimeUnit;

/** The photo preview's watermark tip, share (its row of share targets) and make-video buttons. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewTest extends AppProcessTest {
    @Test
    public void watermarkTipThenShareThenMakeVideo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // from the home's Capture entry: a tap on the preview closes the filter panel the entry opened, the shutter shoots
        CaptureActivity capture = ImageCaptureRequestTest.fromHome(R.id.iv_capture);
        ImageCaptureRequestTest.tap(capture.findViewById(R.id.capture_preview_surface));
        ImageCaptureRequestTest.shoot(capture);
        ShadowLooper.idleMainLooper();
        // the tip over the watermark button stays until the first touch
        ViewGroup layout = capture.findViewById(R.id.dispatch_layout);
        assertNotNull(layout.findViewById(R.id.content));
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNull(layout.findViewById(R.id.content));
        assertFalse(AppPrefs.getDefault().getBoolean("tag_preview_water_mark_prompt", true));

        // share, with a share app installed: the shot is saved, the row offers the app beside "more", each with
        // its label and its own colour; a tap on the app hands the shot to it through the chooser
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        instagram.applicationInfo = new ApplicationInfo();
        instagram.applicationInfo.packageName = instagram.packageName;
        shadowOf(capture.getPackageManager()).installPackage(instagram);
        ImageCaptureRequestTest.tap(capture.findViewById(R.id.preview_share));
        ImageCaptureRequestTest.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView row = popup.getContentView().findViewById(R.id.share_grid);
        assertEquals(2, row.getChildCount());
        View app = row.getChildAt(0);
        View more = row.getChildAt(1);
        assertEquals("Instagram", ((TextView) app.findViewById(R.id.label)).getText().toString());
        assertEquals("Share", ((TextView) more.findViewById(R.id.label)).getText().toString());
        assertTrue(app.getRight() <= more.getLeft() && more.getRight() <= row.getWidth());
        assertNotEquals(ImageCaptureRequestTest.colour(app.findViewById(R.id.icon)), ImageCaptureRequestTest.colour(more.findViewById(R.id.icon)));
        ImageCaptureRequestTest.tap(app);
        Intent send = ImageCaptureRequestTest.chooser(capture);
        assertEquals("com.instagram.android", send.getPackage());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals((byte) 0xFF, MediaFileUtils.readBytes(capture, shared)[0]);

        // make video: the saved shot opens the templates
        ImageCaptureRequestTest.tap(capture.findViewById(R.id.preview_video));
        Intent template = ImageCaptureRequestTest.started(capture, TemplateVideoActivity2.class);
        assertEquals(shared, template.getParcelableExtra("key_image_puri"));
    }
}
