/*
 * Tests the several-photo picker against a fake MediaStore provider whose listing comes from the
 * static Media.photos array, filled with small files written to the cache folder. The picker is
 * started through MutiPictureSelectActivity.start from a plain caller and shown. One test changes
 * the array while the picker is stopped and checks that the grid grows on return; the other ticks
 * two rows and checks the result intent's selectList. LoginTestSupport.until only waits, so each
 * wait is followed by an assertion.
 */
package com.quavolin.selfie.camera.beauty.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/** The several-photo picker: two photos ticked, their paths returned under "selectList". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MutiPictureSelectActivityTest {

    /** MediaStore's image table: photo i has id i and its own file. */
    public static class Media extends ContentProvider {
        /**
         * Shared by every provider instance and the test: a test sets it before registering the
         * provider and may swap it later, and the next query sees the new array.
         */
        public static File[] photos;

        public boolean onCreate() { return true; }

        public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            // With no projection asked for, rows carry only the display name.
            if (projection == null) projection = new String[]{MediaStore.MediaColumns.DISPLAY_NAME};
            MatrixCursor c = new MatrixCursor(projection);
            for (int id = 0; id < photos.length; id++) {
                // A Uri ending in digits asks for one photo, so only the row with that id is kept;
                // e.g. a Uri ending in /2 returns photo 2 alone. The matches check runs first, so
                // parseId is never reached for a non-numeric segment.
                if (uri.getLastPathSegment().matches("\\d+") && id != ContentUris.parseId(uri)) continue;
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case MediaStore.MediaColumns._ID: row[i] = (long) id; break;
                        case MediaStore.MediaColumns.DATA: row[i] = photos[id].getAbsolutePath(); break;
                        case MediaStore.MediaColumns.SIZE: row[i] = photos[id].length(); break;
                        case MediaStore.MediaColumns.DISPLAY_NAME: row[i] = photos[id].getName(); break;
                        case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME: row[i] = "Camera"; break;
                        case MediaStore.MediaColumns.MIME_TYPE: row[i] = "image/jpeg"; break;
                        // Any other column gets 1700000000 minus the id, so the value falls as the
                        // id rises and photo 0 has the largest.
                        default: row[i] = 1700000000L - id;
                    }
                }
                c.addRow(row);
            }
            return c;
        }

        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The Uri's id is the index into photos, and the file opens read-only.
            return ParcelFileDescriptor.open(photos[(int) ContentUris.parseId(uri)], ParcelFileDescriptor.MODE_READ_ONLY);
        }

        public String getType(Uri uri) { return "image/jpeg"; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Storage granted, and n small JPEG files (IMG_0.jpg, ...) in the cache folder for the media store to list. */
    private static File[] photos(int n) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The plain Application from @Config does no set-up of its own, so MMKV and utilcode's
        // Utils are initialized here before the picker opens.
        MMKV.initialize(app.getFilesDir() + "/mmkv_2", null);
        Utils.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File[] photos = new File[n];
        for (int i = 0; i < n; i++) {
            photos[i] = new File(app.getCacheDir(), "IMG_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photos[i])) {
                // The fourth byte is the photo's index, which the second test reads back to tell
                // which files came back.
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) i});
            }
        }
        return photos;
    }

    /** The picker as a caller starts it, shown. */
    private static ActivityController<MutiPictureSelectActivity> openPicker() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MutiPictureSelectActivity.start(caller, false);
        // visible() attaches the window, so the RecyclerView lays out and creates the view holders
        // the taps below need.
        return Robolectric.buildActivity(MutiPictureSelectActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().visible();
    }

    @Test
    public void aPhotoTakenMeanwhileShowsOnReturn() throws Exception {
        File[] shot = photos(2);
        Media.photos = new File[]{shot[0]};
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);

        ActivityController<MutiPictureSelectActivity> picker = openPicker();
        RecyclerView grid = picker.get().findViewById(R.id.image_recycler);
        LoginTestSupport.until(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(1, grid.getAdapter().getItemCount());

        // the user leaves the screen, takes a second photo and comes back
        picker.pause().stop();
        Media.photos = shot;
        // The grid can reach two rows only if the picker reads the store again on this return.
        picker.restart().resume();
        LoginTestSupport.until(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void twoPhotosTickedAreReturnedAsSelectList() throws Exception {
        Media.photos = photos(3);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Clears the last tap time DebounceClickListener keeps, so the row taps below are not
        // dropped as too close to an earlier one.
        DebounceClickListener.resetClickTime();

        MutiPictureSelectActivity picker = openPicker().get();
        RecyclerView grid = picker.findViewById(R.id.image_recycler);
        LoginTestSupport.until(() -> grid.getAdapter().getItemCount() == 3 && grid.findViewHolderForAdapterPosition(2) != null);
        // With nothing ticked yet, confirm must be disabled.
        assertTrue(!picker.findViewById(R.id.confirm_button).isEnabled());

        // newest first: rows 0 and 2
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The confirm button and the strip of selected photos are checked only after the looper
        // has run, so both reflect the two ticks.
        LoginTestSupport.until(() -> picker.findViewById(R.id.confirm_button).isEnabled()
                && ((RecyclerView) picker.findViewById(R.id.selected_recycler)).getAdapter().getItemCount() == 2);
        picker.findViewById(R.id.confirm_button).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<String> picked = shadowOf(picker).getResultIntent().getStringArrayListExtra("selectList");
        assertEquals(2, picked.size());
        // copies of photos 0 and 2, in the order their Uris resolved
        int sum = 0;
        // Each photo adds 1 shifted by its index byte: photo 0 gives 1 and photo 2 gives 4, so 5
        // comes only from photos 0 and 2, while 0 and 1 give 3 and 1 and 2 give 6.
        for (String path : picked) sum += 1 << Files.readAllBytes(new File(path).toPath())[3];
        assertEquals(1 + 4, sum);
    }
}
