/*
 * Two Robolectric tests drive the cartoon generation screen and check what it shows and what its
 * save does. The first starts the stub server and ad process, sets the memory figures, and
 * registers a fake MediaStore provider that serves one photo and takes the saved image into a
 * file. It then goes from the style screen through the gallery to the generation screen, waits for
 * the result, and follows the save to the result screen. The second sets memory too low, opens the
 * generation screen straight from a photo path, and checks that the photo stays shown and that
 * save starts nothing.
 */
package com.quavolin.selfie.camera.beauty.module.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryActivity;
import com.quavolin.selfie.camera.beauty.module.other.PhotoResultActivity;
import com.ralrilor.app.common.cartoon.CartoonUtilTest;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** The cartoon job from the style screen to the result screen; on a device too weak for the model the photo stays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CartoonGennerateActivityTest {

    /** MediaStore's image table as the gallery reads it (one photo) and the save writes it (to one file). */
    public static class Media extends ContentProvider {
        /**
         * The photo that every query row describes and every read-mode open returns; it must be
         * set before the provider is used, since query and openFile read it without a null check.
         */
        static File photo;
        /**
         * Whatever the save writes through a write-mode open lands in this file, which the test
         * decodes afterwards.
         */
        static File saved;

        public boolean onCreate() { return true; }

        /**
         * Ignores the uri, selection and order and returns one row for any projection. _ID is 7
         * and the path, size and name come from photo, while any other requested column gets the
         * same fixed string, so no column is left null.
         */
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.Images.Media._ID: row[i] = 7L; break;
                    case MediaStore.Images.Media.DATA: row[i] = photo.getAbsolutePath(); break;
                    case MediaStore.Images.Media.SIZE: row[i] = photo.length(); break;
                    case MediaStore.Images.Media.DISPLAY_NAME: row[i] = photo.getName(); break;
                    case MediaStore.Images.ImageColumns.RELATIVE_PATH: row[i] = "DCIM/Camera/"; break;
                    default: row[i] = "1700000000";
                }
            }
            c.addRow(row);
            return c;
        }

        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Any mode containing "w" ("w", "rw", "wt") opens saved for writing, creating it if
            // needed; every other mode reads photo.
            return mode.contains("w")
                    ? ParcelFileDescriptor.open(saved, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY)
                    : ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * Every insert gets id 8 on the given uri, which is why the test later expects the share
         * uri to end in 8.
         */
        public Uri insert(Uri uri, ContentValues v) { return ContentUris.withAppendedId(uri, 8); }
        public String getType(Uri uri) { return "image/png"; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    @Config(application = NoxApplication.class)
    public void styleThenPhotoGivesTheCartoonThatSaveHandsToTheResultScreen() throws Exception {
        StubServer.start();
        LoginTestSupport.adsProcess();
        Application app = RuntimeEnvironment.getApplication();
        CartoonUtilTest.memory(6144, 2048); // tier 4, capped at the generator's 2: 600x600
        Media.photo = CartoonUtilTest.photo(app.getCacheDir(), 0xFF3366CC);
        Media.saved = new File(app.getCacheDir(), "saved.jpg");
        // Registered only after photo and saved are set, so the gallery's reads and the save's
        // writes through MediaStore.AUTHORITY reach Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);

        CartoonSelectActivity select = Robolectric.buildActivity(CartoonSelectActivity.class).setup().get();
        select.findViewById(R.id.lly_name).performClick();
        select.findViewById(R.id.tv_use).performClick();
        // Built from the intent the style screen just started, and made visible so the grid lays
        // out its first item.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().visible().get();
        RecyclerView grid = gallery.findViewById(R.id.recycle_view);
        LoginTestSupport.until(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(0) != null);
        // Clears the debounce time so the click on the photo isn't dropped as following an earlier
        // click too closely.
        DebounceClickListener.resetClickTime();
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gallery_photo).performClick();
        CartoonGennerateActivity screen = Robolectric.buildActivity(CartoonGennerateActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().visible().get();
        // Waits for both the result bitmap and the dismissed progress dialog, so the checks below
        // run after the job has finished.
        LoginTestSupport.until(() -> screen.resultBitmap != null && !screen.progressDialog.isShowing());

        assertEquals(600, screen.resultBitmap.getWidth());
        assertEquals(600, screen.resultBitmap.getHeight());
        assertEquals(0xFF3366CC, screen.resultBitmap.getPixel(300, 300)); // styled by nothing
        assertEquals(1, screen.getIntent().getIntExtra("position", 0)); // the second style, model 3
        DebounceClickListener.resetClickTime();
        screen.findViewById(R.id.tv_save).performClick();
        AtomicReference<Intent> result = new AtomicReference<>();
        // Drains the started activities, skipping any that aren't the result screen, until one for
        // PhotoResultActivity turns up or none are left; the poll retries until it is found.
        LoginTestSupport.until(() -> {
            for (Intent i; result.get() == null && (i = shadowOf(screen).getNextStartedActivity()) != null; ) {
                if (PhotoResultActivity.class.getName().equals(i.getComponent().getClassName())) result.set(i);
            }
            return result.get() != null;
        });
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 8),
                result.get().getParcelableExtra("share_uri"));
        // The file written through Media.openFile decodes to the 600-pixel-wide result.
        assertEquals(600, BitmapFactory.decodeFile(Media.saved.getAbsolutePath()).getWidth());
        // The result screen, built from the save's own intent, stays open with those extras.
        PhotoResultActivity shown = Robolectric.buildActivity(PhotoResultActivity.class, result.get()).setup().get();
        assertFalse(shown.isFinishing());
    }

    @Test
    public void tooLittleMemoryLeavesThePhotoAndNothingToSave() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app.getFilesDir() + "/mmkv_2", null);
        Utils.init(app);
        CartoonUtilTest.memory(2048, 1500); // level 0
        File photo = CartoonUtilTest.photo(app.getCacheDir(), 0xFF3366CC);
        // Starts the generation screen directly with an image path, with no style screen or
        // gallery.
        Intent intent = new Intent(app, CartoonGennerateActivity.class)
                .putExtra(CartoonGennerateActivity.KEY_IMAGE_PATH, photo.getAbsolutePath());
        CartoonGennerateActivity screen = Robolectric.buildActivity(CartoonGennerateActivity.class, intent).setup().visible().get();
        // Ends when the dialog is gone and the effect view has a drawable, which on this device is
        // the photo itself.
        LoginTestSupport.until(() -> !screen.progressDialog.isShowing() && screen.ivEffect.getDrawable() != null);

        assertFalse(screen.isFinishing());
        assertNull(screen.resultBitmap);
        assertNotNull(screen.ivEffect.getDrawable());
        DebounceClickListener.resetClickTime();
        screen.findViewById(R.id.tv_save).performClick();
        // With no result bitmap, the save click starts no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
