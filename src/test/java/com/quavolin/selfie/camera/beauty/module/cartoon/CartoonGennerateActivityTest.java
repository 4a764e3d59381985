package com.quavolin.selfie.camera.beauty.module.cartoon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.blankj.utilcode.util.Utils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** The cartoon generator when its native model cannot run: the screen stays with the photo, nothing to save. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CartoonGennerateActivityTest {

    @Test
    public void failedGenerationLeavesThePhotoAndNoResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app.getFilesDir() + "/mmkv_2", null);
        Utils.init(app);
        File photo = new File(app.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, CartoonGennerateActivity.class)
                .putExtra(CartoonGennerateActivity.KEY_IMAGE_PATH, photo.getAbsolutePath());
        CartoonGennerateActivity screen = Robolectric.buildActivity(CartoonGennerateActivity.class, intent).setup().visible().get();
        LoginTestSupport.until(() -> !screen.progressDialog.isShowing() && screen.ivEffect.getDrawable() != null);

        assertFalse(screen.progressDialog.isShowing());
        assertFalse(screen.isFinishing());
        assertNull(screen.resultBitmap);
        org.junit.Assert.assertNotNull(screen.ivEffect.getDrawable());
        DebounceClickListener.resetClickTime();
        screen.findViewById(R.id.tv_save).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
