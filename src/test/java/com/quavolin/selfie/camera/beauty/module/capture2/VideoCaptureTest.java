package com.quavolin.selfie.camera.beauty.module.capture2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.module.other.PhotoResultActivity;
import com.quavolin.selfie.camera.beauty.module.utils.MediaFileUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.fragment.EmojiEditFragment;
import com.quavolin.selfie.camera.beauty.module.capture2.fragment.PreviewVideoFragment;
import com.ralrilor.app.common.avutils.GifConverterTest;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** Hold-to-record and segmented recording hand their clips to the video preview, a GIF-mode clip to the GIF editor; each one's save. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoCaptureTest extends com.quavolin.selfie.camera.beauty.auth.sign.AppProcessTest {

    @Before
    public void setUp() {
        MMKV.initialize(RuntimeEnvironment.getApplication().getFilesDir() + "/mmkv_2", null);
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CaptureSettings.setAutoSave(false);
        LoginTestSupport.adsProcess();
    }

    private static CaptureActivity open(Intent intent) {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return capture;
    }

    private static void idle(long seconds) {
        ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
    }

    private static Fragment preview(CaptureActivity capture) {
        return capture.getSupportFragmentManager().findFragmentById(R.id.capture_fragment_container);
    }

    /** Holds the shutter for some seconds, then lets go. */
    private static void hold(CaptureActivity capture, long seconds) {
        View button = capture.findViewById(R.id.short_video_view);
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(seconds);
        assertTrue(capture.isRecordStarted());
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle(1);
    }

    @Test
    public void holdToRecordOpensVideoPreview() {
        CaptureActivity capture = open(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
        hold(capture, 3);
        assertTrue(preview(capture) instanceof PreviewVideoFragment);
        assertEquals(1, capture.getRecorder().getRecordedVideoPaths().length);
    }

    /** The phone turned while the GIF editor shows: the screen is made again without its clip, and closes without a crash. */
    @Test
    @Config(application = NoxApplication.class)
    public void gifEditorTurnedClosesWithoutCrash() throws Exception {
        org.robolectric.android.controller.ActivityController<CaptureActivity> controller =
                Robolectric.buildActivity(CaptureActivity.class, new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        CaptureActivity capture = controller.get();
        ImageCaptureRequestTest.tap(((android.view.ViewGroup) capture.findViewById(R.id.page_config)).getChildAt(0));
        idle(2);
        assertEquals(CaptureActivity.MODE_GIF, capture.getCaptureMode());
        hold(capture, 2);
        assertTrue(preview(capture) instanceof EmojiEditFragment);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }

    /** The video preview's save puts the recording in the gallery (the camera's preview opens no result screen). */
    @Test
    @Config(application = NoxApplication.class)
    public void videoPreviewSaveWritesRecordingToGallery() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CaptureActivity capture = open(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
        hold(capture, 3);
        byte[] recorded = Files.readAllBytes(new File(capture.getRecorder().getRecordedVideoPaths()[0]).toPath());
        DebounceClickListener.resetClickTime();
        capture.findViewById(R.id.capture_view_0383).performClick();
        // the first media store entry of this run, made by the save
        Uri saved = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1);
        ImageCaptureRequestTest.until(() -> MediaFileUtils.hasContent(saved));
        assertArrayEquals(recorded, MediaFileUtils.readBytes(capture, saved));
        assertNull(ImageCaptureRequestTest.started(capture, PhotoResultActivity.class));
    }

    /** A finger's touch on the window at (x, y), of the gesture that went down at down. */
    private static void touch(CaptureActivity capture, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        capture.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each view is shown whole in the window, and no two of them overlap. */
    private static void assertApart(CaptureActivity capture, int... ids) {
        View window = capture.getWindow().getDecorView();
        android.graphics.Rect screen = new android.graphics.Rect(0, 0, window.getWidth(), window.getHeight());
        List<android.graphics.Rect> shown = new java.util.ArrayList<>();
        for (int id : ids) {
            View view = capture.findViewById(id);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            android.graphics.Rect rect = new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            assertTrue(capture.getResources().getResourceEntryName(id) + " " + rect,
                    view.isShown() && !rect.isEmpty() && screen.contains(rect));
            for (android.graphics.Rect other : shown) {
                assertFalse(capture.getResources().getResourceEntryName(id) + " " + rect + " over " + other,
                        android.graphics.Rect.intersects(rect, other));
            }
            shown.add(rect);
        }
    }

    /**
     * A GIF-mode clip opens the GIF editor, its controls on screen and apart; the sticker panel shows the served
     * stickers, a tapped one is placed, and only a drag shows the delete target, onto which a dropped layer goes;
     * a text layer and the reverse effect (its toggle changing colour) go into the GIF the save writes to the
     * camera folder and hands to the media scanner, and the editor closes.
     */
    @Test
    @Config(application = NoxApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gifModeClipSavesGifWithTextAndReverse() throws Exception {
        // the camera films a dark clip that brightens frame by frame
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera.mp4");
        GifConverterTest.tool("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=black:size=160x120:rate=10:duration=1",
                "-vf", "geq=lum=N*8:cb=128:cr=128", "-pix_fmt", "yuv420p", clip.getPath());
        System.setProperty("selfie.camera.video", clip.getPath());
        try {
            // from the home's Capture entry: a tap on the preview closes the filter panel, the mode strip's GIF
            CaptureActivity capture = ImageCaptureRequestTest.fromHome(R.id.iv_capture);
            ImageCaptureRequestTest.tap(capture.findViewById(R.id.capture_preview_surface));
            ImageCaptureRequestTest.tap(((android.view.ViewGroup) capture.findViewById(R.id.page_config)).getChildAt(0));
            idle(2);
            assertEquals(CaptureActivity.MODE_GIF, capture.getCaptureMode());
            View button = capture.findViewById(R.id.short_video_view);
            long down = SystemClock.uptimeMillis();
            button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
            idle(2);
            button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
            // the size a device reads from the recorded clip
            for (File segment : new File(capture.getExternalFilesDir(null), "vesdk").listFiles()) {
                ShadowMediaMetadataRetriever.addMetadata(segment.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
                ShadowMediaMetadataRetriever.addMetadata(segment.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
            }
            idle(1);
            assertTrue(preview(capture) instanceof EmojiEditFragment);
            // its controls are all on screen, none over another
            assertApart(capture, R.id.main_layout_gif_back, R.id.gif_add_text, R.id.gif_tags, R.id.gif_reciprocate,
                    R.id.gif_accelerate, R.id.main_layout_only_save, R.id.ll_content_save_share);

            // a text layer
            ImageCaptureRequestTest.tap(capture.findViewById(R.id.gif_add_text));
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            // the dialog hands over the text on every edit: one layer, retexted
            ((TextView) dialog.findViewById(2131362279)).setText("H");
            ((TextView) dialog.findViewById(2131362279)).setText("Hi");
            dialog.findViewById(2131362147).performClick();
            idle(1);
            android.view.ViewGroup layers = capture.findViewById(R.id.watermark_layout);
            assertEquals(1, layers.getChildCount());
            // placing a layer is no drag: the delete target stays hidden
            View deleteTarget = capture.findViewById(R.id.drag_delete_view);
            assertNotEquals(View.VISIBLE, deleteTarget.getVisibility());
            // one finger drags the text from where it shows, and back
            View text = layers.getChildAt(0);
            float textX = text.getX();
            int[] at = new int[2];
            text.getLocationInWindow(at);
            float grabX = at[0] + text.getWidth() / 2f;
            float grabY = at[1] + text.getHeight() / 2f;
            long grab = SystemClock.uptimeMillis();
            touch(capture, grab, MotionEvent.ACTION_DOWN, grabX, grabY);
            touch(capture, grab, MotionEvent.ACTION_MOVE, grabX + 30, grabY);
            assertEquals(textX + 30, text.getX(), 0.5f);
            touch(capture, grab, MotionEvent.ACTION_MOVE, grabX, grabY);
            touch(capture, grab, MotionEvent.ACTION_UP, grabX, grabY);
            com.quavolin.selfie.camera.beauty.StartRun.save(capture, "gif_editor_text");

            // the sticker panel shows the served list; a tapped sticker is placed on the clip, the panel closes
            ImageCaptureRequestTest.tap(capture.findViewById(R.id.gif_tags));
            androidx.viewpager.widget.ViewPager pager = capture.findViewById(R.id.gif_tag_pager);
            ImageCaptureRequestTest.until(() -> pager.isShown() && pager.getChildCount() > 0
                    && ((android.view.ViewGroup) pager.getChildAt(0)).getChildCount() == 2
                    && ((android.widget.ImageView) ((android.view.ViewGroup) pager.getChildAt(0)).getChildAt(0).findViewById(R.id.item_img))
                    .getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
            assertEquals(1, pager.getChildCount());
            android.view.ViewGroup stickers = (android.view.ViewGroup) pager.getChildAt(0);
            assertEquals(2, stickers.getChildCount());
            com.quavolin.selfie.camera.beauty.StartRun.save(capture, "gif_editor_stickers");
            ImageCaptureRequestTest.tap(stickers.getChildAt(0));
            idle(1);
            assertEquals(2, layers.getChildCount());
            assertFalse(pager.isShown());
            assertNotEquals(View.VISIBLE, deleteTarget.getVisibility());
            // a drag of the sticker shows the delete target; let go over it, the sticker goes
            View sticker = layers.getChildAt(1);
            sticker.getLocationInWindow(at);
            grabX = at[0] + sticker.getWidth() / 2f;
            grabY = at[1] + sticker.getHeight() / 2f;
            deleteTarget.getLocationInWindow(at);
            grab = SystemClock.uptimeMillis();
            touch(capture, grab, MotionEvent.ACTION_DOWN, grabX, grabY);
            touch(capture, grab, MotionEvent.ACTION_MOVE, grabX + 10, grabY - 10);
            assertEquals(View.VISIBLE, deleteTarget.getVisibility());
            touch(capture, grab, MotionEvent.ACTION_UP, at[0] + deleteTarget.getWidth() / 2f, at[1] + deleteTarget.getHeight() / 2f);
            assertEquals(1, layers.getChildCount());
            assertNotEquals(View.VISIBLE, deleteTarget.getVisibility());

            // reverse: its toggle turns to its "on" colour
            View status = capture.findViewById(R.id.iv_image_save_status);
            android.widget.ImageView reverse = capture.findViewById(R.id.gif_reciprocate);
            int reverseOff = ImageCaptureRequestTest.colour(reverse);
            ImageCaptureRequestTest.tap(reverse);
            ImageCaptureRequestTest.until(() -> status.getVisibility() != View.VISIBLE);
            assertNotEquals(reverseOff, ImageCaptureRequestTest.colour(reverse));

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ImageCaptureRequestTest.tap(capture.findViewById(R.id.main_layout_only_save));
            ImageCaptureRequestTest.until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(capture.getString(R.string.snakebar_save), ShadowToast.getTextOfLatestToast());
            assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
            File gif = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
            assertEquals(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera"), gif.getParentFile());
            // 256 wide; played backwards, then forwards
            assertArrayEquals(new int[]{256, 192}, GifConverterTest.size(gif));
            List<Integer> frames = GifConverterTest.brightness(gif);
            assertEquals(java.util.Collections.min(frames), frames.get(frames.size() / 2));
            assertTrue(frames.toString(), frames.get(0) > 50 && frames.get(frames.size() - 1) > 50);
            // the text layer sits in the middle of the clip, which is dark all round
            byte[] first = GifConverterTest.tool("ffmpeg", "-v", "error", "-i", gif.getPath(), "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "gray", "-");
            int textLight = 0;
            for (int y = 86; y < 106; y++) {
                for (int x = 113; x < 143; x++) {
                    textLight = Math.max(textLight, first[y * 256 + x] & 0xff);
                }
            }
            assertTrue(textLight > 200);
            assertTrue((first[20 * 256 + 20] & 0xff) < 120);
            // the editor closed: back to the camera
            assertNull(preview(capture));
        } finally {
            System.clearProperty("selfie.camera.video");
        }
    }

    /**
     * Segments: each hold of the ring records one, the delete button takes the last back, a segment that
     * fills the ring (5 minutes) ends the recording and the segments open in the video preview, whose save
     * puts the video in the gallery.
     */
    @Test
    @Config(application = NoxApplication.class)
    public void ringSegmentsDeleteFullRingPreviewAndSave() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // from the home's Capture entry: a tap on the preview closes the filter panel, the mode strip's Video records segments
        CaptureActivity capture = ImageCaptureRequestTest.fromHome(R.id.iv_capture);
        ImageCaptureRequestTest.tap(capture.findViewById(R.id.capture_preview_surface));
        ImageCaptureRequestTest.tap(((android.view.ViewGroup) capture.findViewById(R.id.page_config)).getChildAt(2));
        idle(2);
        assertEquals(CaptureActivity.MODE_SEGMENT, capture.getCaptureMode());
        View ring = capture.findViewById(R.id.camera_progressbar);
        TextView total = capture.findViewById(R.id.duration_text);
        int[] before = new int[2];
        ring.getLocationInWindow(before);
        ImageCaptureRequestTest.hold(ring, 1);
        assertFalse(capture.isRecordStarted());
        assertEquals(1, capture.getRecorder().getRecordedVideoPaths().length);
        String first = total.getText().toString();
        idle(1);
        ImageCaptureRequestTest.hold(ring, 2);
        assertFalse(capture.isRecordStarted());
        assertEquals(2, capture.getRecorder().getRecordedVideoPaths().length);
        assertNotEquals(first, total.getText().toString());
        // the ring stays where the user holds it
        int[] after = new int[2];
        ring.getLocationInWindow(after);
        assertArrayEquals(before, after);

        // the delete button: a first tap marks the last segment, a second takes it back
        idle(1);
        ImageCaptureRequestTest.tap(capture.findViewById(R.id.short_mode_item));
        ImageCaptureRequestTest.tap(capture.findViewById(R.id.short_mode_item));
        assertFalse(capture.isRecordStarted());
        assertEquals(1, capture.getRecorder().getRecordedVideoPaths().length);
        assertEquals(first, total.getText().toString());

        // the time limit ends a segment that fills the ring while it is still held; the segments open in the video preview
        idle(1);
        Runnable release = ImageCaptureRequestTest.press(ring);
        idle(305);
        // the ring sees it is full when it is drawn, as a display draws it every frame
        ring.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        idle(1);
        assertFalse(capture.isRecordStarted());
        assertTrue(preview(capture) instanceof PreviewVideoFragment);
        assertEquals(2, capture.getRecorder().getRecordedVideoPaths().length);
        release.run();

        ImageCaptureRequestTest.tap(capture.findViewById(R.id.capture_view_0383));
        Uri saved = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1);
        ImageCaptureRequestTest.until(() -> MediaFileUtils.hasContent(saved));
        assertTrue(MediaFileUtils.hasContent(saved));
    }
}
