package com.quavolin.selfie.camera.beauty.module.template;

import static com.quavolin.selfie.camera.beauty.module.main.HomeScreenTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.StartRun;
import com.quavolin.selfie.camera.beauty.auth.sign.AppProcessTest;
import com.quavolin.selfie.camera.beauty.common.bean.template.VideoInfo;
import com.quavolin.selfie.camera.beauty.module.main.MainActivity;
import com.quavolin.selfie.camera.beauty.module.template.image.activity.ImagePickerActivity;
import com.quavolin.selfie.camera.beauty.module.template.image.crop.CropIntentBuilder;
import com.quavolin.selfie.camera.beauty.module.template.image.crop.UCropActivity;
import com.quavolin.selfie.camera.beauty.module.template.image.crop.util.PathRegistry;
import com.quavolin.selfie.camera.beauty.module.template.out.TemplateManager;
import com.quavolin.selfie.camera.beauty.module.template.out.TemplateVideoActivity2;
import com.quavolin.selfie.camera.beauty.module.template.selection.SelectionManager;
import com.quavolin.selfie.camera.beauty.module.template.video.VideoViewEx;
import com.ralrilor.app.common.avutils.GifConverterTest;
import com.ralrilor.app.common.template.bean.TemplateInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.videocache.FileSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.TemplateRoutes;

/** The template screens as home opens them: list and preview, photo pick, render and save, re-crop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateScreensTest extends AppProcessTest {
    /** What the screens' players were given to play, in order. */
    private static final List<DataSource> played = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // frames only as the clock moves: the loading spinners animate for ever
        ShadowChoreographer.setPaused(true);
        // the preview videos as the device's player reads them: 20 s long; what the players are given is kept
        played.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(20_000, 0);
        });
        // free space for the template packages and the video cache (which trims itself below 20 MB free)
        ShadowStatFs.registerStats(new File("/"), 100_000, 100_000, 100_000);
    }

    /** MediaStore's image table: the photos the test writes, in one album. Each test's photos take new ids, as on a
     *  device: the app keeps the paths it resolved per media Uri for the process, which here outlives the test. */
    public static class Media extends ContentProvider {
        static final List<File> photos = new ArrayList<>();
        static long firstId = 1_000_000;
        static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATE_TAKEN,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DISPLAY_NAME};

        public boolean onCreate() { return true; }

        public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            MatrixCursor c = new MatrixCursor(COLUMNS);
            for (int i = 0; i < photos.size(); i++) {
                File f = photos.get(i);
                if (uri.getLastPathSegment().equals("media") || uri.getLastPathSegment().equals(String.valueOf(firstId + i))) {
                    c.addRow(new Object[]{firstId + i, f.getAbsolutePath(), "image/jpeg", 5, "Camera", 1700000000L + i, f.length(), f.getName()});
                }
            }
            return c;
        }

        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(photos.get((int) (Long.parseLong(uri.getLastPathSegment()) - firstId)), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        public String getType(Uri uri) { return "image/jpeg"; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The bundled template (10064), which the list screen falls back to when the server has none; it needs no download. */
    private static VideoInfo bundledTemplate() {
        TemplateInfo template = new TemplateInfo();
        template.setUid("10064");
        template.setTemplateId(10064L);
        template.setVideoRatio("9:16");
        // never fetched: the package is the bundled one
        template.setPackageUrl("http://127.0.0.1:9/local.zip");
        template.setResImageNum(8);
        template.setMinResImageNum(1);
        VideoInfo video = new VideoInfo();
        video.setUid("2f858dae0ef647b98dd37844fa4526e0");
        video.setTemplateInfo(template);
        return video;
    }

    /** Photos the test writes (90x160 JPEG, each in its own two colours, top and bottom), as MediaStore lists them. */
    private static void writePhotos(int count) throws Exception {
        Media.firstId += Media.photos.size();
        Media.photos.clear();
        for (int i = 0; i < count; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM_" + i + ".jpg");
            Bitmap photo = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.HSVToColor(new float[]{i * 90f, 1, 1}));
            new Canvas(photo).drawRect(0, 80, 90, 160, new Paint());
            try (FileOutputStream out = new FileOutputStream(f)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Media.photos.add(f);
        }
    }

    /** The preview on two photos, opened as the picker opens it. */
    private static PreviewTemplateActivity openPreview() throws Exception {
        writePhotos(2);
        SelectionManager slots = SelectionManager.getInstance();
        slots.resizeWithPlaceholders(8);
        slots.replacePath(Media.photos.get(0).getAbsolutePath(), 0);
        slots.replacePath(Media.photos.get(1).getAbsolutePath(), 1);
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        PreviewTemplateActivity.start(picker, bundledTemplate());
        PreviewTemplateActivity preview = Robolectric.buildActivity(PreviewTemplateActivity.class, started(PreviewTemplateActivity.class)).setup().get();
        until(() -> preview.findViewById(R.id.edit_preview_save_btn).isEnabled());
        return preview;
    }

    private static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 900, 900);
    }

    /** Runs the main looper, its clock moving, until done says so (about 5 s at most). */
    private static void until(BooleanSupplier done) throws InterruptedException {
        until(done, 5);
    }

    /** Runs the main looper, its clock moving, until done says so (seconds at most). */
    public static void until(BooleanSupplier done, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 50 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() throws Exception {
        // the screens' endless animations (spinners, the looping preview) end with the test, and
        // late callbacks find the screens closed: the next test's start idles the main looper
        // with frames running freely
        TemplateRoutes.packageHold.countDown();
        for (Activity screen : com.blankj.utilcode.util.ActivityUtils.getActivityList()) screen.finish();
        Object animations = Class.forName("android.animation.AnimationHandler").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field callbacks = animations.getClass().getDeclaredField("mAnimationCallbacks");
        callbacks.setAccessible(true);
        ((List<?>) callbacks.get(animations)).clear();
    }

    /** Home's "pics video" entry: the list opens and its first served template (10107) plays through the video cache. */
    private static ActivityController<TemplateVideoActivity2> openList() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.lly_picsvideo).performClick();
        ActivityController<TemplateVideoActivity2> screen = Robolectric.buildActivity(TemplateVideoActivity2.class, started(TemplateVideoActivity2.class)).setup();
        TemplateVideoActivity2 list = screen.get();
        VideoViewEx<?> player = list.findViewById(R.id.navigator);
        DataSource cached = cached("10107.mp4");
        until(() -> player.isPlaying() && cached.equals(lastPlayed()));
        assertEquals(cached, lastPlayed());
        return screen;
    }

    /** The video cache's file of a served preview. */
    private static DataSource cached(String name) throws Exception {
        return DataSource.toDataSource(FileSource.getCacheFile(StubServer.start() + "/template/" + name).getPath());
    }

    private static DataSource lastPlayed() {
        return played.isEmpty() ? null : played.get(played.size() - 1);
    }

    /** Taps the grid's photo at the position and waits until it fills a slot. */
    private static void pick(RecyclerView grid, int position) throws InterruptedException {
        int picked = SelectionManager.getInstance().getNonEmptyPaths().size() + 1;
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        until(() -> SelectionManager.getInstance().getNonEmptyPaths().size() == picked);
    }

    /** The served template's package downloads slowly from the server while the photos are picked (two are too few
     *  for it); confirm shows the wait until the package is there, then opens the preview, which renders the three
     *  photos with the bundled music (the template names none); one cropped is rendered anew. */
    @Test
    public void servedTemplateDownloadsInThePickerAndRendersThreePickedPhotos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        writePhotos(4);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        TemplateRoutes.packageHold = new CountDownLatch(1);
        openList().get().findViewById(R.id.sure_btn).performClick();

        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, started(ImagePickerActivity.class)).setup().get();
        until(() -> TemplateRoutes.requests.contains("GET /template/10107.zip"));
        assertTrue(TemplateRoutes.requests.contains("GET /template/10107.zip"));
        RecyclerView grid = picker.findViewById(R.id.rv_image_list);
        until(() -> grid.getAdapter().getItemCount() == 4);
        layOut(grid);
        pick(grid, 0);
        pick(grid, 1);
        View confirm = picker.findViewById(R.id.tv_confirm);
        assertFalse(confirm.isEnabled());
        pick(grid, 2);
        assertEquals("3/5", ((TextView) picker.findViewById(R.id.tv_confirm_count)).getText().toString());
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // the wait shows over the picker, its progress drawn in the middle, while the package is on its way
        View loading = ((ViewGroup) picker.findViewById(R.id.layout_intercept).getParent()).getChildAt(1);
        // a second passes, the package still held back
        until(() -> false, 1);
        assertFalse(picker.isFinishing());
        assertEquals(View.VISIBLE, loading.getVisibility());
        // the display draws it frame by frame: its spinner turns, apart from the ground behind it
        Bitmap waiting = null;
        for (int frame = 0; frame < 15; frame++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            waiting = StartRun.save(picker, "template_picker_wait");
        }
        View spinner = loading.findViewById(R.id.progress);
        int[] at = new int[2];
        spinner.getLocationInWindow(at);
        int ground = waiting.getPixel(at[0], at[1]);
        int drawn = 0;
        for (int x = at[0]; x < at[0] + spinner.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + spinner.getHeight(); y++) {
                if (waiting.getPixel(x, y) != ground) drawn++;
            }
        }
        assertTrue(drawn > 100);

        TemplateRoutes.packageHold.countDown();
        PreviewTemplateActivity preview = Robolectric.buildActivity(PreviewTemplateActivity.class, started(PreviewTemplateActivity.class)).setup().get();
        assertTrue(picker.isFinishing());
        assertEquals(View.GONE, loading.getVisibility());
        until(() -> preview.findViewById(R.id.edit_preview_save_btn).isEnabled());
        // the template names no music: the preview plays the bundled one, a tone
        File music = new File(app.getCacheDir(), "bgm_0007.aac");
        assertTrue(played.contains(DataSource.toDataSource(music.getPath())));
        byte[] pcm = GifConverterTest.tool("ffmpeg", "-v", "error", "-i", music.getPath(), "-f", "s16le", "-ac", "1", "-");
        int peak = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            peak = Math.max(peak, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
        }
        assertTrue(pcm.length > 40_000 && peak > 2_000);
        RecyclerView thumbs = preview.findViewById(R.id.edit_preview_rcv_img);
        assertEquals(3, thumbs.getAdapter().getItemCount());
        assertNotEquals("00:00", ((TextView) preview.findViewById(R.id.edit_preview_endtime)).getText().toString());
        SeekBar progress = preview.findViewById(R.id.video_player_seekbar);
        until(() -> progress.getProgress() > 0);
        assertTrue(progress.getProgress() > 0);

        // a thumbnail's crop opens the crop screen with the template's photo ratio; its JPEG replaces the photo
        String photo = SelectionManager.getInstance().getSelectedPaths().get(1);
        layOut(thumbs);
        thumbs.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.cancel).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(preview).getNextStartedActivityForResult();
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().visible().get();
        until(() -> cropper.findViewById(R.id.crop_activity_ucrop_view).getVisibility() == View.VISIBLE);
        cropper.findViewById(R.id.done_btn_activity_crop_image).performClick();
        until(cropper::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Intent result = shadowOf(cropper).getResultIntent();
        File cropped = new File(CropIntentBuilder.getOutputUri(result).getPath());
        Bitmap picture = android.graphics.BitmapFactory.decodeFile(cropped.getPath());
        assertEquals(9 / 16f, picture.getWidth() / (float) picture.getHeight(), 0.03f);
        assertEquals(photo, PathRegistry.resolvePath(cropped.getPath()));

        // back on the preview (paused meanwhile), the cropped photo is rendered anew
        shadowOf(preview).receiveResult(crop.intent, Activity.RESULT_OK, result);
        assertFalse(preview.findViewById(R.id.edit_preview_save_btn).isEnabled());
        until(() -> preview.findViewById(R.id.edit_preview_save_btn).isEnabled());
        assertTrue(preview.findViewById(R.id.edit_preview_save_btn).isEnabled());
    }

    /** The first visit plays the bundled default video until the served list comes; after leaving the list and
     *  coming back, another template's preview still plays through the video cache. */
    @Test
    public void listPlaysAnotherPreviewThroughTheCacheOnTheNextVisit() throws Exception {
        ActivityController<TemplateVideoActivity2> firstVisit = openList();
        assertTrue(played.contains(DataSource.toDataSource(TemplateManager.getCacheDir() + "first_default.mp4")));
        firstVisit.get().findViewById(R.id.back_button).performClick();
        assertTrue(firstVisit.get().isFinishing());
        firstVisit.pause().stop().destroy();
        TemplateVideoActivity2 list = openList().get();
        RecyclerView templates = list.findViewById(R.id.recycler_view);
        layOut(templates);
        templates.findViewHolderForAdapterPosition(1).itemView.performClick();
        VideoViewEx<?> player = list.findViewById(R.id.navigator);
        DataSource cached = cached("10155.mp4");
        until(() -> player.isPlaying() && cached.equals(lastPlayed()));
        assertEquals(cached, lastPlayed());
        assertTrue(player.isPlaying());
    }

    /** A photo's "make video": the list opens with the photo, which then fills the picker's first slot. */
    @Test
    public void photoMakesVideoWithItInTheFirstSlot() throws Exception {
        writePhotos(1);
        String photo = Media.photos.get(0).getAbsolutePath();
        Activity result = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(TemplateVideoActivity2.startWithPhoto(result, photo));
        TemplateVideoActivity2 screen = Robolectric.buildActivity(TemplateVideoActivity2.class, started(TemplateVideoActivity2.class)).setup().get();
        VideoViewEx<?> player = screen.findViewById(R.id.navigator);
        until(player::isPlaying);
        screen.findViewById(R.id.sure_btn).performClick();
        Intent pick = started(ImagePickerActivity.class);
        Robolectric.buildActivity(ImagePickerActivity.class, pick).create();
        assertEquals(photo, SelectionManager.getInstance().getSelectedPaths().get(0));
    }

    /** Replace in the preview opens the picker for one photo; the photo picked takes the replaced one's slot. */
    @Test
    public void replaceTakesOnePhotoIntoTheSameSlot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreviewTemplateActivity preview = openPreview();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        RecyclerView thumbs = preview.findViewById(R.id.edit_preview_rcv_img);
        layOut(thumbs);
        thumbs.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ok).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(Media.photos.get(0).getAbsolutePath(), pick.intent.getStringExtra("replacePath"));

        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_image_list);
        until(() -> grid.getAdapter().getItemCount() == 2);
        layOut(grid);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        until(picker::isFinishing);
        Intent result = shadowOf(picker).getResultIntent();
        String replacement = result.getStringExtra("replacePath");
        assertNotEquals(Media.photos.get(0).getAbsolutePath(), replacement);

        shadowOf(preview).receiveResult(pick.intent, Activity.RESULT_OK, result);
        assertEquals(replacement, SelectionManager.getInstance().getSelectedPaths().get(0));
        assertEquals(Media.photos.get(1).getAbsolutePath(), SelectionManager.getInstance().getSelectedPaths().get(1));
        until(() -> preview.findViewById(R.id.edit_preview_save_btn).isEnabled());
    }

    /** Save shows the saving layer and runs the export; this host has no GL encoder (Robolectric's muxer writes no
     *  tracks), so the export fails its output check: the fail toast shows and the editing comes back. */
    @Test
    public void saveShowsTheSavingLayerAndAFailedExportBringsTheEditingBack() throws Exception {
        PreviewTemplateActivity preview = openPreview();
        preview.findViewById(R.id.edit_preview_save_btn).performClick();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.edit_preview_saving_layout).getVisibility());
        until(() -> preview.findViewById(R.id.edit_preview_saving_layout).getVisibility() == View.GONE, 60);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.edit_preview_edit).getVisibility());
        // utilcode's toast shows the text in its own view
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(preview.getString(R.string.video_make_result_save_fail), toast.getText().toString());
    }
}
