package com.quavolin.selfie.camera.beauty.module.capture2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.AppProcessTest;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.module.edit.MediaMakerActivity;
import com.quavolin.selfie.camera.beauty.module.other.PhotoResultActivity;
import com.quavolin.selfie.camera.beauty.module.utils.MediaFileUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.fragment.PreviewPictureFragment;
import com.quavolin.selfie.camera.beauty.module.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Another app's IMAGE_CAPTURE request: the splash hands it to the camera, whose saved shot goes back as the result;
 *  the camera's own shot: the photo preview saves it for the result screen or hands it to the editor. */
@RunWith(RobolectricTestRunner.class)
public class ImageCaptureRequestTest extends AppProcessTest {
    /** Runs the main looper, its clock moving on, until done says so (the shot and its save run on other threads). */
    static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    /** Opens the camera with the intent and takes a shot with a tap on the shutter. */
    static CaptureActivity shoot(Intent intent) throws InterruptedException {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        shoot(capture);
        return capture;
    }

    /** Takes a shot with a tap on the open camera's shutter. */
    static void shoot(CaptureActivity capture) throws InterruptedException {
        // the capture bar takes taps once its start-up lock is over
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // a tap on the shutter
        View shutter = capture.findViewById(R.id.short_video_view);
        long down = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        until(() -> capture.getSupportFragmentManager()
                .findFragmentById(R.id.capture_fragment_container) instanceof PreviewPictureFragment);
    }

    /** The cell at a position of a list, as its adapter binds it; the click debounce is reset for a tap on it. */
    static View bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        DebounceClickListener.resetClickTime();
        return holder.itemView;
    }

    /** Taps the share button; returns the stream handed to the system chooser (no share app is installed here). */
    static Uri share(Activity activity, int shareId) throws InterruptedException {
        DebounceClickListener.resetClickTime();
        activity.findViewById(shareId).performClick();
        java.util.concurrent.atomic.AtomicReference<Intent> chooser = new java.util.concurrent.atomic.AtomicReference<>();
        until(() -> {
            for (Intent i; chooser.get() == null && (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_CHOOSER.equals(i.getAction())) chooser.set(i);
            }
            return chooser.get() != null;
        });
        return ((Intent) chooser.get().getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** Opens the camera's sticker panel with a tap on its button, once the capture bar takes taps. */
    static void openStickers(CaptureActivity capture) {
        DebounceClickListener.resetClickTime();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        capture.findViewById(R.id.main_scene_view).performClick();
    }

    /** The next screen of that class the activity starts (the ad SDK's own start-up screen may come first). */
    static Intent started(Activity activity, Class<?> screen) throws InterruptedException {
        java.util.concurrent.atomic.AtomicReference<Intent> found = new java.util.concurrent.atomic.AtomicReference<>();
        until(() -> {
            for (Intent i; found.get() == null && (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (screen.getName().equals(i.getComponent().getClassName())) found.set(i);
            }
            return found.get() != null;
        });
        return found.get();
    }

    @Test
    public void imageCaptureRequestReturnsTheShot() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE)).create().get();
        Intent forwarded = shadowOf(splash).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), forwarded.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        CaptureActivity capture = shoot(forwarded);
        capture.findViewById(R.id.preview_save).performClick();
        until(capture::isFinishing);
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Bitmap data = shadowOf(capture).getResultIntent().getParcelableExtra("data");
        assertNotNull(data);
    }

    /** The photo preview's save writes the shot and opens the result screen; its edit opens the editor. */
    @Test
    public void previewSaveOpensResultAndEditOpensEditor() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CaptureActivity capture = shoot(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
        DebounceClickListener.resetClickTime();
        capture.findViewById(R.id.preview_save).performClick();
        Intent result = started(capture, PhotoResultActivity.class);
        // the shot is written as a JPEG to the media store entry the result screen shows
        byte[] jpeg = MediaFileUtils.readBytes(capture, result.getParcelableExtra("share_uri"));
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        DebounceClickListener.resetClickTime();
        capture.findViewById(R.id.preview_edit).performClick();
        // the editor gets the shot's copy kept without the watermark
        Intent edit = started(capture, MediaMakerActivity.class);
        assertTrue(new java.io.File(edit.getStringExtra("keyMediaPath")).length() > 0);
    }
}
