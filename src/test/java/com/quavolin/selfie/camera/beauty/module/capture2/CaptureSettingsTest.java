package com.quavolin.selfie.camera.beauty.module.capture2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.module.capture2.view.MainItemLayout;
import com.quavolin.selfie.camera.beauty.module.other.SettingActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The top bar's detail popup: the watermark switch is stored; "more" and the title open the settings screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CaptureSettingsTest {

    @Test
    public void detailPopupTogglesWatermarkAndOpensSettings() {
        MMKV.initialize(RuntimeEnvironment.getApplication().getFilesDir() + "/mmkv_2", null);
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        capture.findViewById(R.id.iv_main_top_touch_capture_button).performClick();
        // the popup's items draw their state icons
        MainItemLayout grid = ShadowDialog.getLatestDialog().findViewById(R.id.mil_item_grid);
        assertNotNull(grid.getImageView().getDrawable());
        View detail = ShadowDialog.getLatestDialog().findViewById(R.id.mil_item_water);
        boolean before = CaptureSettings.watermark;
        detail.performClick();
        assertNotEquals(before, CaptureSettings.watermark);
        assertEquals(CaptureSettings.watermark, AppPrefs.getInstance().getBoolean("key_bloom_watermark", true));

        ShadowDialog.getLatestDialog().findViewById(R.id.mil_item_more).performClick();
        Intent next = shadowOf(capture).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        // the top bar's title is the settings entry too
        DebounceClickListener.resetClickTime();
        capture.findViewById(R.id.tv_main_top_toolbar_title_text).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(capture).getNextStartedActivity().getComponent().getClassName());
    }
}
