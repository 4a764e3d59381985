/*
 * Drives the gallery screen through the entry points its callers use. A fake MediaStore image
 * provider lists one photo row per configured folder, all backed by the same small file in the
 * cache directory. Each test starts the gallery from a plain caller activity, builds it from the
 * intent that call produced, and waits for the grid to bind. It then taps cells or the title bar
 * and checks what the gallery started or returned. The provider's shared static state and the tap
 * timing are reset before every test.
 */
package com.quavolin.selfie.camera.beauty.module.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport;
import com.quavolin.selfie.camera.beauty.common.bean.PathQBean;
import com.quavolin.selfie.camera.beauty.common.bean.edit.MediaData;
import com.quavolin.selfie.camera.beauty.module.capture2.fragment.PreviewVideoActivity;
import com.quavolin.selfie.camera.beauty.module.edit.MediaMakerActivity;
import com.quavolin.selfie.camera.beauty.module.gallery.adapter.PhotoAdapter;
import com.quavolin.selfie.camera.beauty.module.gifcapture.SimpleCaptureActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The gallery as its callers start it: a photo returned or handed to the editor; a video previewed; the folder filter; the camera tile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryModesTest {

    /** MediaStore's image table as the gallery queries it: the photo in each folder (id 7, 8, ...), by default DCIM/Camera only. */
    public static class Media extends ContentProvider {
        /**
         * Set in setUp before the provider is registered; every row's path, size and name come
         * from this file.
         */
        public static File photo;
        /**
         * Static and changed by one test, so setUp restores this single-folder default before each
         * test.
         */
        public static String[] folders = {"DCIM/Camera/"};

        public boolean onCreate() { return true; }

        /**
         * Builds one row per folder with exactly the requested columns, so it works with any
         * projection. Ids run 7, 8, ... in folder order, and any other column gets the same
         * timestamp string. Selection, arguments and sort order are ignored.
         */
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (int f = 0; f < folders.length; f++) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case MediaStore.Images.Media._ID: row[i] = 7L + f; break;
                        case MediaStore.Images.Media.DATA: row[i] = photo.getAbsolutePath(); break;
                        case MediaStore.Images.Media.SIZE: row[i] = photo.length(); break;
                        case MediaStore.Images.Media.DISPLAY_NAME: row[i] = photo.getName(); break;
                        case MediaStore.Images.ImageColumns.RELATIVE_PATH: row[i] = folders[f]; break;
                        default: row[i] = "1700000000";
                    }
                }
                c.addRow(row);
            }
            return c;
        }

        /**
         * Whatever URI is opened, the same photo file is handed back read-only.
         */
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        public String getType(Uri uri) { return "image/jpeg"; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Activity caller;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Key-value storage and the utility library are initialised before any gallery code runs.
        MMKV.initialize(app.getFilesDir() + "/mmkv_2", null);
        Utils.init(app);
        Media.photo = new File(app.getCacheDir(), "IMG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(Media.photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3});
        }
        Media.folders = new String[]{"DCIM/Camera/"};
        // Registers the fake provider under MediaStore's authority, so the app's image queries
        // resolve to it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A click that comes too soon after the previous test's would be dropped by the debounced
        // listeners.
        DebounceClickListener.resetClickTime();
    }

    /** Opens the gallery with the intent the caller started and waits for the grid's first cell. */
    private GalleryActivity openGallery(Activity from) throws Exception {
        // The launch helpers only start an intent on the caller; the gallery is built from that
        // intent so it receives the same mode and extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // visible() attaches the window so the grid is laid out and can create its view holders.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().visible().get();
        RecyclerView grid = gallery.findViewById(R.id.recycle_view);
        // Waits until the adapter exists, has items and the first row has been bound; without a
        // bound first row the tap that follows would find no view holder.
        LoginTestSupport.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0
                && grid.findViewHolderForAdapterPosition(0) != null);
        return gallery;
    }

    /** Opens the gallery the caller started and taps its first cell. */
    private GalleryActivity tapFirstPhoto(Activity from) throws Exception {
        GalleryActivity gallery = openGallery(from);
        RecyclerView grid = gallery.findViewById(R.id.recycle_view);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gallery_photo).performClick();
        return gallery;
    }

    @Test
    public void pickingAPhotoReturnsItsUri() throws Exception {
        GalleryActivity.launchPhotoPicker(caller);
        GalleryActivity gallery = tapFirstPhoto(caller);
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        Uri uri = shadowOf(gallery).getResultIntent().getParcelableExtra("selectPhotoUri");
        // The first row has id 7, so the picked URI is the images content URI with 7 appended.
        assertEquals(imageUri(7), uri);
    }

    @Test
    public void mode2OpensTheEditorWithTheItemsExtras() throws Exception {
        // The item's code, type and id passed here must reach the editor unchanged.
        GalleryActivity.launchForItem(caller, "stamp_code", "st9", "tag1", "stamp", "42");
        GalleryActivity gallery = tapFirstPhoto(caller);
        Intent editor = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MediaMakerActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(imageUri(7), editor.getParcelableExtra("keyMediaUri"));
        assertEquals("st9", editor.getStringExtra("stamp_code"));
        assertEquals("stamp", editor.getStringExtra("item_type"));
        assertEquals("42", editor.getStringExtra("item_id"));
        // the editor's "grab" answer (2) closes the gallery behind it
        shadowOf(gallery).receiveResult(editor, MediaMakerActivity.VALUE_RESULT_CODE_GRAB, null);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void aVideoCellOpensTheVideoPreview() {
        // A media item of type 1 with a duration and a file path, given straight to the adapter
        // with every constructor argument but the caller and the list left null.
        MediaData video = new MediaData();
        video.setType(1);
        video.setDuration(5000L);
        PathQBean path = new PathQBean();
        path.setPath("/sdcard/DCIM/v.mp4");
        video.setPathQBean(path);
        List<MediaData> items = new ArrayList<>();
        items.add(video);
        PhotoAdapter adapter = new PhotoAdapter(caller, items, null, 0, null, null, null, null, null);
        // The holder is created for the item's own view type inside a throwaway parent, then
        // bound, so the click handling set up during binding is in place.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(caller), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.gallery_photo).performClick();
        // The adapter was given the caller as its context, so the preview intent is recorded on
        // the caller.
        Intent preview = shadowOf(caller).getNextStartedActivity();
        assertNotNull(preview);
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/v.mp4", preview.getStringExtra("video_preview_path"));
    }

    @Test
    public void theFoldersPopupFiltersTheGridToOneFolder() throws Exception {
        // Two folders give two rows that point at the same file but differ in folder.
        Media.folders = new String[]{"Pictures/Saved/", "DCIM/Camera/"};
        GalleryActivity.launchPhotoPicker(caller);
        GalleryActivity gallery = openGallery(caller);
        RecyclerView grid = gallery.findViewById(R.id.recycle_view);
        assertEquals(2, grid.getAdapter().getItemCount());

        // Tapping the title bar opens the folder list as a popup window, which is fetched from the
        // application's shadow.
        gallery.findViewById(R.id.gallery_title_bar).performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView rows = popup.getContentView().findViewById(R.id.recycler_view);
        // Zero specs are UNSPECIFIED; the 1000×1000 layout that follows lets the popup's list bind
        // its rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // "all" first, then the folders by name
        assertEquals(3, rows.getAdapter().getItemCount());
        // The all row counts both photos. Sorted by name, Camera comes before Saved, so Saved
        // lands at position 2, labelled with the last part of its relative path.
        assertEquals("2", ((android.widget.TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gallery_folder_count)).getText().toString());
        View saved = rows.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Saved", ((android.widget.TextView) saved.findViewById(R.id.gallery_folder_name)).getText().toString());
        saved.performClick();
        // Gives the popup's dismissal and the grid's reload a second of looper time.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        assertTrue(!popup.isShowing());
        assertEquals("Saved", ((android.widget.TextView) gallery.findViewById(R.id.gallery_title)).getText().toString());
        // After filtering only the Saved row remains, and the title shows that folder's name.
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void theCameraTileReturnsTheShotThroughRequest1137() throws Exception {
        // GIF-you's face picker opens the gallery in mode 1, whose first cell is the camera
        com.quavolin.selfie.camera.beauty.common.utils.NavigationUtils.openGallery(caller, 1, 144);
        // Mode 1 puts the camera tile before the single photo, hence two cells.
        GalleryActivity gallery = openGallery(caller);
        RecyclerView grid = gallery.findViewById(R.id.recycle_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The capture screen must be started for a result, with request code 1137.
        org.robolectric.shadows.ShadowActivity.IntentForResult capture = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(SimpleCaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        assertEquals(1137, capture.requestCode);
        // the capture screen saves and answers 1139 only when asked for the original photo
        assertTrue(capture.intent.getBooleanExtra("origin_photo", false));

        // Sending result code 1139 with a picture path back to the gallery should make it finish
        // with RESULT_OK.
        shadowOf(gallery).receiveResult(capture.intent, 1139, new Intent().putExtra("key_result_pic_path", Media.photo.getAbsolutePath()));
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
    }

    /**
     * Builds the external images content URI for an id, the form in which the gallery returns and
     * passes on a picked photo.
     */
    private static Uri imageUri(long id) {
        return android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }
}
