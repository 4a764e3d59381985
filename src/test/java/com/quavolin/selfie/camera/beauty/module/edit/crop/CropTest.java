/*
 * Drives the crop screen's views under Robolectric with blank 1000×500 bitmaps and checks the
 * geometry they keep: the image view's starting scale and gap closing, the overlay box refitting
 * after a corner drag, and a 1:1 crop written to disk at the expected size. Views get their size
 * in one of two ways: they are measured and laid out directly, or they are hosted in a started
 * activity. The main looper is idled so posted work runs before each check.
 */
package com.quavolin.selfie.camera.beauty.module.edit.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import android.app.Activity;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.quavolin.selfie.camera.beauty.module.edit.crop.view.CropView;
import com.quavolin.selfie.camera.beauty.module.edit.crop.view.GestureCropImageView2;
import com.yalantis.ucrop.callback.BitmapCropCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CropTest {
    /**
     * The Robolectric application context, used to build views and to reach the cache directory
     * for files.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Gives a view a real size without a window: exact measure specs force w×h, and laying it out
     * at the origin makes its bounds (0, 0, w, h), which the crop views need before any scale can
     * be computed.
     */
    private static void layout(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
    }

    /** The image covers the crop box at the smallest scale, and a drag that opens a gap is undone. */
    @Test
    public void initialScaleCoversCropAndGapsAreClosed() {
        GestureCropImageView2 image = new GestureCropImageView2(context, null, 0);
        image.setImageBitmap(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888));
        layout(image, 800, 800);
        image.setCropRect(new RectF(0, 0, 800, 800));
        // Worked case: to cover an 800×800 box, a 1000×500 image needs the larger of 800/1000 and
        // 800/500. That gives scale 1.6 and a 1600×800 image, which spans -400 to 1200 when
        // centred horizontally.
        image.setupInitialMatrix();
        assertEquals(1.6f, image.getCurrentScale(), 1e-4);
        assertEquals(new RectF(-400, 0, 1200, 800), image.getImageRect());

        // Moving right by 500 puts the left edge at 100, leaving a 100-pixel gap inside the box;
        // the expected result shifts the image back so its left edge sits at 0.
        image.postTranslate(500, 0);
        image.centerCropRect(false, true, false);
        assertEquals(new RectF(0, 0, 1600, 800), image.getImageRect());
    }

    /** Dragging a corner of the free box inwards: on release the box grows back to its size and
     * sits in the middle again, and the image still covers it. */
    @Test
    public void cornerDragIsRefittedOnRelease() {
        // The view is attached through a started activity so the normal layout pass sizes it, and
        // idling the main looper lets its posted setup run before the box is read.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CropView cropView = new CropView(activity, null);
        FrameLayout root = new FrameLayout(activity);
        root.addView(cropView, new FrameLayout.LayoutParams(800, 800));
        activity.setContentView(root);
        cropView.setImageBitmap(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idle();
        RectF before = new RectF(cropView.overlayView.getCropRect());

        long t = SystemClock.uptimeMillis();
        // Touch down exactly on the box's bottom-right corner so the overlay grabs that corner,
        // then move it 200 left and 100 up; only the width is checked mid-drag.
        cropView.overlayView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, before.right, before.bottom, 0));
        cropView.overlayView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, before.right - 200, before.bottom - 100, 0));
        RectF dragged = new RectF(cropView.overlayView.getCropRect());
        assertEquals(before.width() - 200, dragged.width(), 0.5f);
        cropView.overlayView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, before.right - 200, before.bottom - 100, 0));
        // Advances the looper clock a full second so any refit that runs over time after the
        // release has finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        RectF after = cropView.overlayView.getCropRect();
        // The view is 800×800, so its middle is (400, 400).
        assertEquals(400f, after.centerX(), 1f);
        assertEquals(400f, after.centerY(), 1f);
        assertTrue(after.width() > dragged.width());
        // Shrinking the box by half a pixel on each side lets the containment check tolerate float
        // rounding where the image and box edges meet.
        RectF inner = new RectF(after);
        inner.inset(0.5f, 0.5f);
        assertTrue(cropView.imageView.getImageRect() + " " + after, cropView.imageView.getImageRect().contains(inner));
    }

    /** Choosing 1:1 on a 2:1 photo and saving writes the square middle of the photo. */
    @Test
    public void squareCropWritesTheMiddleSquare() throws Exception {
        // The saver reads its source from a file path, so the same blank photo is first written
        // out as JPEG.
        File src = new File(context.getCacheDir(), "src.jpg");
        Bitmap photo = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(src)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        CropView cropView = new CropView(context, null);
        cropView.setImageBitmap(photo);
        layout(cropView, 800, 800);
        shadowOf(Looper.getMainLooper()).idle();
        cropView.setCropType(CropMode.TYPE_1_1);

        RectF box = cropView.getOverLayRect();
        assertEquals(box.width(), box.height(), 0.5f);
        RectF image = cropView.imageView.getImageRect();
        RectF inner = new RectF(box);
        inner.inset(0.5f, 0.5f);
        assertTrue(image + " " + box, image.contains(inner));

        File out = new File(context.getCacheDir(), "out.jpg");
        // The callback may arrive later, so a latch records it and an array carries the reported
        // size out of the anonymous class.
        CountDownLatch done = new CountDownLatch(1);
        final int[] size = new int[2];
        cropView.imageView.cropAndSaveBitmap(src.getPath(), out.getPath(), new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(Uri resultUri, int imageWidth, int imageHeight) {
                size[0] = imageWidth;
                size[1] = imageHeight;
                done.countDown();
            }

            @Override
            public void onCropFailure(Throwable t) {
                throw new AssertionError(t);
            }
        });
        // Waits up to 100 rounds of 50 ms, idling the main looper each round so results posted
        // there are delivered; the loop stops as soon as the latch opens.
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            done.await(50, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The middle square of a 1000×500 photo takes the full height, so each side is 500.
        assertEquals(500, size[0]);
        assertEquals(500, size[1]);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, which gives the saved file's dimensions without decoding its
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out.getPath(), options);
        assertEquals(500, options.outWidth);
        assertEquals(500, options.outHeight);
    }
}
