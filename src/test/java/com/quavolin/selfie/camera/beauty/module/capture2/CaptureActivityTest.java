package com.quavolin.selfie.camera.beauty.module.capture2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.AppProcessTest;
import com.quavolin.selfie.camera.beauty.module.capture2.fragment.PreviewPictureFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The home's filter entry opens the camera with its filter panel; with the timer set, a shot counts down, then reaches the photo preview. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest extends AppProcessTest {

    @After
    public void timerOff() {
        BeautyConfig.saveCameraSettings(BeautyConfig.showPhotoGrid(), BeautyConfig.getCameraRadio(), 0);
    }

    @Test
    public void timedShotFromFilterEntryCountsDownToPhotoPreview() throws Exception {
        CaptureActivity capture = ImageCaptureRequestTest.fromHome(R.id.lly_filter);
        assertEquals(View.VISIBLE, capture.findViewById(R.id.capture_filter_panel).getVisibility());

        // the top bar's popup: the timer to 3 seconds
        ImageCaptureRequestTest.tap(capture.findViewById(R.id.iv_capture_top_shutter));
        ImageCaptureRequestTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_timer_click));
        assertEquals(3, capture.getDelaySeconds());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // the count the overlay shows, second by second (other threads may move the test clock on meanwhile)
        TextView count = capture.findViewById(R.id.fireworkView);
        java.util.List<String> shown = new java.util.ArrayList<>();
        count.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int before, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int after) {
                shown.add(s.toString());
                if (s.length() > 0 && !"0".contentEquals(s)) {
                    assertNull(preview(capture));
                }
            }

            public void afterTextChanged(android.text.Editable s) {
            }
        });
        ImageCaptureRequestTest.tap(capture.findViewById(R.id.short_video_view));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(java.util.Arrays.asList("3", "2", "1", "0"), shown);
        // the recorder stand-in hands the still over from its own thread
        ImageCaptureRequestTest.until(() -> preview(capture) instanceof PreviewPictureFragment);
        assertTrue(preview(capture) instanceof PreviewPictureFragment);
        assertEquals(View.GONE, capture.findViewById(R.id.capture_delay_view).getVisibility());
    }

    /** On an 18:9 phone (the popup's dark look) the top bar popup's first item does as on any phone: the grid, not the ratio. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h720dp")
    public void topPopupsFirstItemTurnsTheGridOnAnEighteenByNinePhone() throws Exception {
        CaptureActivity capture = ImageCaptureRequestTest.fromHome(R.id.lly_filter);
        boolean grid = capture.isGridEnabled();
        int ratio = capture.getRatioMode();
        ImageCaptureRequestTest.tap(capture.findViewById(R.id.iv_capture_top_shutter));
        ImageCaptureRequestTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_auto_click));
        assertEquals(!grid, capture.isGridEnabled());
        assertEquals(ratio, capture.getRatioMode());
    }

    private static Fragment preview(CaptureActivity capture) {
        return capture.getSupportFragmentManager().findFragmentById(R.id.capture_fragment_container);
    }
}
