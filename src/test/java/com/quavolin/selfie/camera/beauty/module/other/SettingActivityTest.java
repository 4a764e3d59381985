/*
 * Builds SettingActivity after initialising MMKV. One test checks that each toggle row flips a
 * static field in CaptureSettings, and that auto-save also writes its new value to AppPrefs. The
 * other checks that the remaining rows start the feedback, about and store activities. The toggle
 * checks read each field before clicking and compare against its negation, so they hold whatever
 * value an earlier test left behind.
 */
package com.quavolin.selfie.camera.beauty.module.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.module.capture2.CaptureSettings;
import com.quavolin.selfie.camera.beauty.module.main.feedback.FeedBackActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Settings toggles persist; its rows open feedback, about and the store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingActivityTest {

    private SettingActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app.getFilesDir() + "/mmkv_2", null);
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void togglesFlipAndPersistTheCaptureSettings() {
        boolean autoSave = CaptureSettings.autoSave;
        activity.findViewById(R.id.layout_autosavephoto).performClick();
        assertEquals(!autoSave, CaptureSettings.autoSave);
        // The old value is passed as the default, so this passes only if the key was written with
        // the flipped value.
        assertEquals(!autoSave, AppPrefs.getDefault().getBoolean("key_auto_save", autoSave));

        boolean hd = CaptureSettings.videoHd;
        activity.findViewById(R.id.layout_videohd).performClick();
        assertEquals(!hd, CaptureSettings.videoHd);

        boolean mute = CaptureSettings.muteSound;
        activity.findViewById(R.id.layout_sound).performClick();
        assertEquals(!mute, CaptureSettings.muteSound);
    }

    @Test
    public void rowsOpenFeedbackAboutAndTheStore() {
        activity.findViewById(R.id.layout_feedback_us).performClick();
        assertEquals(FeedBackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.about).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        // The about page is built from the captured intent to check that its version label starts
        // with V.
        AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertTrue(((TextView) page.findViewById(R.id.tv_version)).getText().toString().startsWith("V"));

        activity.findViewById(R.id.layout_feedback).performClick();
        // The store row's intent is matched by its target package, not by a component.
        assertEquals("com.android.vending", shadowOf(activity).getNextStartedActivity().getPackage());
    }
}
