package com.quavolin.selfie.camera.beauty.module.capture2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.NavigationUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.fragment.PreviewPictureFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import com.tencent.mmkv.MMKV;

/** The home's filter entry opens the camera with its filter panel; a shot reaches the photo preview. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CaptureActivityTest {

    @Test
    public void shotFromFilterEntryReachesPhotoPreview() throws InterruptedException {
        MMKV.initialize(RuntimeEnvironment.getApplication().getFilesDir() + "/mmkv_2", null);
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.openCaptureFilter(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.VISIBLE, capture.findViewById(R.id.capture_filter_panel).getVisibility());

        capture.takePicture(0);
        // the recorder stand-in hands the still over from its own thread
        for (int i = 0; i < 30 && !(preview(capture) instanceof PreviewPictureFragment); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        }
        assertTrue(preview(capture) instanceof PreviewPictureFragment);
    }

    private static Fragment preview(CaptureActivity capture) {
        return capture.getSupportFragmentManager().findFragmentById(R.id.capture_fragment_container);
    }
}
