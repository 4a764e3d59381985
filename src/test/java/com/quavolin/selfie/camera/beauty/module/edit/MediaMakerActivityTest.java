package com.quavolin.selfie.camera.beauty.module.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.module.edit.text.TextFragment;

import com.quavolin.selfie.camera.beauty.common.ad.service.AdsProcessService;
import com.quavolin.selfie.camera.beauty.common.utils.NavigationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MediaMakerActivityTest {

    @org.junit.After
    public void releaseDownloadEngine() throws ReflectiveOperationException {
        // NoxApplication installs the download engine once per process; the next test's application makes a new one
        java.lang.reflect.Field singleton = com.liulishuo.okdownload.OkDownload.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Home's edit: a photo goes to the editor, which shows it in VideoFragment; the text tab opens its panel. */
    @Test
    public void editorLoadsThePhotoAndOpensTheTextTab() throws Exception {
        // The editor binds the ad process's service; here it answers with that service's own binder.
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, AdsProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(AdsProcessService.class, bind).create().get().onBind(bind));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = new File(home.getCacheDir(), "photo.jpg");
        Bitmap source = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        NavigationUtils.openMediaMaker(home, null, 0, photo.getAbsolutePath(), false, null, null, null, null, null);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaMakerActivity.class.getName(), started.getComponent().getClassName());

        MediaMakerActivity editor = Robolectric.buildActivity(MediaMakerActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VideoFragment preview = null;
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoFragment) preview = (VideoFragment) f;
        }
        assertNotNull(preview);
        assertEquals(photo.getAbsolutePath(), preview.getSourcePath().getPath());
        Bitmap shown = preview.getPreviewBitmap();
        assertNotNull(shown);
        assertEquals(64 / 48f, shown.getWidth() / (float) shown.getHeight(), 0.05f);

        RecyclerView tabs = editor.findViewById(com.quavolin.selfie.camera.beauty.R.id.edit_category_list);
        tabs.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, 2000, 200);
        tabs.findViewHolderForAdapterPosition(6).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.getSupportFragmentManager().findFragmentByTag("6") instanceof TextFragment);
        assertEquals(View.GONE, tabs.getVisibility());
    }
}
