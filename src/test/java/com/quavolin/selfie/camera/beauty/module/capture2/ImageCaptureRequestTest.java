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

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.AppProcessTest;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.module.edit.MediaMakerActivity;
import com.quavolin.selfie.camera.beauty.module.other.PhotoResultActivity;
import com.quavolin.selfie.camera.beauty.module.utils.MediaFileUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.fragment.PreviewPictureFragment;
import com.quavolin.selfie.camera.beauty.module.main.MainActivity;
import com.quavolin.selfie.camera.beauty.module.main.SplashActivity;
import com.ralrilor.app.common.video.ResourceLoader;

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

    /**
     * The camera as a home entry opens it: the camera allowed, a tap on the entry (the first one unpacks the
     * effect resources and is dropped, so the user taps again), the licence passed for the tap by this call
     * alone and refused again after.
     */
    static CaptureActivity fromHome(int entry) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        until(() -> NoxApplication.getInstance().isInitFinished());
        java.util.concurrent.atomic.AtomicReference<Intent> opened = new java.util.concurrent.atomic.AtomicReference<>();
        try {
            ResourceLoader.authResult = 0;
            until(() -> {
                try {
                    tap(home.findViewById(entry));
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                for (Intent i; opened.get() == null && (i = shadowOf(home).getNextStartedActivity()) != null; ) {
                    if (CaptureActivity.class.getName().equals(i.getComponent().getClassName())) opened.set(i);
                }
                return opened.get() != null;
            });
        } finally {
            ResourceLoader.authResult = -1;
        }
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, opened.get()).setup().get();
        // the capture bar takes taps once its start-up lock is over
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return capture;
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
        tap(capture.findViewById(R.id.short_video_view));
        until(() -> capture.getSupportFragmentManager()
                .findFragmentById(R.id.capture_fragment_container) instanceof PreviewPictureFragment);
    }

    /** Presses the window where the view is shown (so a view out of sight or covered is missed); returns the release. */
    static Runnable press(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        return () -> {
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        };
    }

    /**
     * Holds the view for some seconds. The record ring times a press on the wall clock: a held press lasts a
     * quarter of a second of it, and the ring takes the next press half a second after.
     */
    static void hold(View view, long seconds) throws InterruptedException {
        Runnable release = press(view);
        ShadowLooper.idleMainLooper(seconds * 1000 + 50, TimeUnit.MILLISECONDS);
        if (seconds > 0) {
            Thread.sleep(250);
        }
        release.run();
        if (seconds > 0) {
            Thread.sleep(500);
        }
    }

    /** A tap on the window where the view is shown; click debounces are reset first. */
    public static void tap(View view) throws InterruptedException {
        DebounceClickListener.resetClickTime();
        hold(view, 0);
    }

    /** The colour of the icon (a one-colour placeholder) that the view shows. */
    static int colour(android.widget.ImageView icon) {
        return ((android.graphics.drawable.BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /** The list's cell at an adapter position as it is shown (scrolled to first, as a user swipes). */
    static View shown(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** What reached the camera's recorder: one of CameraRecorder's fields. */
    static Object recorder(CaptureActivity capture, String field) throws ReflectiveOperationException {
        java.lang.reflect.Field f = com.ralrilor.app.common.video.CameraRecorder.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(capture.getRecorder());
    }

    /** The camera films a frame whose turn would show: red over blue (selfie.camera.input; cleared by the caller). */
    static void twoColourFrame() throws java.io.IOException {
        Bitmap frame = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        frame.eraseColor(android.graphics.Color.RED);
        for (int y = 80; y < 160; y++) {
            for (int x = 0; x < 90; x++) {
                frame.setPixel(x, y, android.graphics.Color.BLUE);
            }
        }
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "two_colour.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("selfie.camera.input", file.getPath());
    }

    /** Red over blue as the frame was (JPEG colours are near, not equal): the shot is upright. */
    static void assertUpright(Bitmap shot) {
        int top = shot.getPixel(shot.getWidth() / 4, shot.getHeight() / 4);
        int bottom = shot.getPixel(shot.getWidth() / 4, shot.getHeight() * 3 / 4);
        assertTrue(Integer.toHexString(top), android.graphics.Color.red(top) > 200 && android.graphics.Color.blue(top) < 60);
        assertTrue(Integer.toHexString(bottom), android.graphics.Color.blue(bottom) > 200 && android.graphics.Color.red(bottom) < 60);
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
        tap(activity.findViewById(shareId));
        return chooser(activity).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** The intent the activity hands to the system chooser next. */
    static Intent chooser(Activity activity) throws InterruptedException {
        java.util.concurrent.atomic.AtomicReference<Intent> chooser = new java.util.concurrent.atomic.AtomicReference<>();
        until(() -> {
            for (Intent i; chooser.get() == null && (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_CHOOSER.equals(i.getAction())) chooser.set(i);
            }
            return chooser.get() != null;
        });
        return chooser.get().getParcelableExtra(Intent.EXTRA_INTENT);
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
        tap(capture.findViewById(R.id.preview_save));
        until(capture::isFinishing);
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Bitmap data = shadowOf(capture).getResultIntent().getParcelableExtra("data");
        assertNotNull(data);
    }

    /** The photo preview's edit opens the editor; its save writes the shot and opens the result screen. */
    @Test
    public void previewEditOpensEditorAndSaveOpensResult() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CaptureActivity capture = shoot(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
        tap(capture.findViewById(R.id.preview_edit));
        // the editor gets the shot's copy kept without the watermark
        Intent edit = started(capture, MediaMakerActivity.class);
        assertTrue(new java.io.File(edit.getStringExtra("keyMediaPath")).length() > 0);

        tap(capture.findViewById(R.id.preview_save));
        Intent result = started(capture, PhotoResultActivity.class);
        // the shot is written as a JPEG to the media store entry the result screen shows
        byte[] jpeg = MediaFileUtils.readBytes(capture, result.getParcelableExtra("share_uri"));
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }
}
