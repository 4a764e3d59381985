/*
 * Checks the picker's failure path for a template whose package cannot be fetched. The test builds
 * the template, starts the picker for it from a bare host activity and taps confirm. It then polls
 * until a dialog is showing, and compares that dialog's title and button text with the app's
 * strings.
 */
package com.quavolin.selfie.camera.beauty.module.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.AppProcessTest;
import com.quavolin.selfie.camera.beauty.common.bean.template.VideoInfo;
import com.quavolin.selfie.camera.beauty.module.template.image.activity.ImagePickerActivity;
import com.ralrilor.app.common.template.bean.TemplateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A template whose package can't be had: the picker's confirm ends on the retry dialog. */
@RunWith(RobolectricTestRunner.class)
public class TemplateDownloadFailTest extends AppProcessTest {

    @Test
    public void confirmOnAnUnreachablePackageShowsTheRetryDialog() throws Exception {
        // utilcode's helpers are given the application before any screen code runs.
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TemplateInfo template = new TemplateInfo();
        template.setUid("99999");
        template.setTemplateId(99999L);
        template.setVideoRatio("9:16");
        // the stub server has no such package (404): its download fails
        template.setPackageUrl(System.getProperty("selfie.server") + "/template/missing.zip");
        template.setResImageNum(2);
        template.setMinResImageNum(1);
        VideoInfo video = new VideoInfo();
        video.setUid("missing");
        video.setTemplateInfo(template);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // start only fires an intent at the host. The next line takes that intent from the host's
        // shadow and builds the picker from it, so the picker receives the template as start
        // packed it.
        ImagePickerActivity.start(list, "", video);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();

        picker.findViewById(R.id.tv_confirm).performClick();
        Dialog dialog = null;
        // Each round moves the looper clock 20 ms and also sleeps 20 ms of real time, so work off
        // the main thread can progress. The wait lasts at most 300 rounds, about 6 s of looper
        // time, and stops as soon as the latest dialog is showing.
        for (int i = 0; i < 300 && (dialog == null || !dialog.isShowing()); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        // Both expected texts are read from resources, so the checks hold in any locale.
        assertEquals(picker.getString(R.string.dialog_button_retry), ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(picker.getString(R.string.dl_try_again), ((TextView) dialog.findViewById(R.id.dialog_ok)).getText().toString());
    }
}
