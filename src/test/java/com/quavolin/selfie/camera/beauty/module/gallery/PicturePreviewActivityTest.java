/*
 * Drives the photo preview screen under Robolectric. Two small files are queued in
 * PreviewMediaCache, the first by file path and the second by a MediaStore Uri, and the activity
 * is opened at position 0. The test then checks the page counter and that the shared cache is
 * emptied on open. Swiping to the second photo and confirming must delete it through the provider
 * registered as MediaStore and end with result 211. Finally a bottom-bar tool must start
 * MediaMakerActivity on the photo that is left.
 */
package com.quavolin.selfie.camera.beauty.module.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.bean.PathQBean;
import com.quavolin.selfie.camera.beauty.common.bean.edit.MediaData;
import com.quavolin.selfie.camera.beauty.module.edit.MediaMakerActivity;
import com.quavolin.selfie.camera.beauty.module.gallery.widget.PreviewViewPager;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** The photo preview over the media handed in through PreviewMediaCache: swipe, delete → result 211, edit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PicturePreviewActivityTest {

    /** MediaStore as a document provider: deleting a photo's Uri deletes its file. */
    public static class Store extends GalleryModesTest.Media {
        /**
         * Any call on this provider, whatever its method or argument, deletes the file held in
         * Media.photo and returns no bundle, so the deletion's outcome is visible only on disk.
         */
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            photo.delete();
            return null;
        }
    }

    @Test
    public void swipeDeleteThenEdit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // MMKV and the Utils library are set up before the activity is built, so its start-up code
        // finds them ready.
        MMKV.initialize(app.getFilesDir() + "/mmkv_2", null);
        Utils.init(app);
        File[] photos = {new File(app.getCacheDir(), "IMG_1.jpg"), new File(app.getCacheDir(), "IMG_2.jpg")};
        // Only the second photo is tied to the provider, so only that one can be removed by the
        // provider's call.
        GalleryModesTest.Media.photo = photos[1];
        Robolectric.setupContentProvider(Store.class, MediaStore.AUTHORITY);
        for (File photo : photos) {
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // The bytes only need to make each file non-empty.
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1});
            }
            PathQBean path = new PathQBean();
            // the gallery hands a photo on as a path, or as its MediaStore Uri under scoped storage
            if (photo == photos[0]) path.setPath(photo.getAbsolutePath());
            else path.setUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 8));
            MediaData data = new MediaData();
            data.setPathQBean(path);
            // The list is static and shared with the activity, which takes its entries when it
            // opens.
            PreviewMediaCache.getMediaList().add(data);
        }
        // Clears the debounce clock so that a click time left by an earlier test does not swallow
        // the preview's clicks.
        DebounceClickListener.resetClickTime();
        Intent intent = new Intent(app, PicturePreviewActivity.class).putExtra("keyPosition", 0);
        PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class, intent).setup().visible().get();
        TextView counter = preview.findViewById(R.id.gallery_preview_counter);
        assertEquals("1/2", counter.getText().toString());
        // Opening the preview empties the shared list, so entries do not carry over into a later
        // preview.
        assertEquals(0, PreviewMediaCache.getMediaList().size());

        PreviewViewPager pager = preview.findViewById(R.id.gallery_preview_pager);
        pager.setCurrentItem(1);
        // The counter shows the 1-based page over the page count, so page index 1 of 2 reads
        // "2/2".
        assertEquals("2/2", counter.getText().toString());

        preview.onConfirm();
        // Deletion finishes off the main thread, so the test polls until result code 211 is set
        // before checking the outcome.
        LoginTestSupport.until(() -> shadowOf(preview).getResultCode() == 211);
        assertEquals(211, shadowOf(preview).getResultCode());
        assertFalse(photos[1].exists());
        // Removing one of two photos leaves one page, so both the counter and the adapter shrink
        // to 1.
        assertEquals("1/1", counter.getText().toString());
        assertEquals(1, pager.getAdapter().getCount());

        // a tool of the bottom bar opens the editor on the photo shown
        androidx.recyclerview.widget.RecyclerView tools = preview.findViewById(R.id.recycler_view);
        DebounceClickListener.resetClickTime();
        // Without this pause, the editor's once-a-second limit could drop the click.
        Thread.sleep(1000); // NavigationUtils opens the editor at most once a second (an earlier test's call)
        // The tool at adapter position 1 starts the editor. The test expects edit code 1 and the
        // path of photos[0], the only photo left.
        tools.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent editor = shadowOf(preview).getNextStartedActivity();
        assertEquals(MediaMakerActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, editor.getIntExtra("keyEditCode", -1));
        assertEquals(photos[0].getAbsolutePath(), editor.getStringExtra("keyMediaPath"));
    }
}
