/*
 * Robolectric tests, drawing with native graphics, check the colour-plus intro and result screens.
 * Before each test, setUp prepares MMKV storage, the utility library and the click debounce clock.
 * The first test draws the before/after slider to a bitmap, taps it and checks that a sampled
 * pixel changes. It then checks the extras on the gallery launch and that the text button closes
 * the screen. The other tests recreate the intro screen and compare the result codes the result
 * screen sets with and without the refresh extra.
 */
package com.quavolin.selfie.camera.beauty.module.colorplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.blankj.utilcode.util.Utils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Colour-plus: the before/after intro slides and opens the gallery in mode 2; the result screen asks for a gallery refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorPlusScreensTest {

    /**
     * Runs before each test, so every activity built afterwards finds its storage and utilities
     * ready.
     */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Storage goes under the app's files directory in its own subfolder.
        MMKV.initialize(app.getFilesDir() + "/mmkv_2", null);
        Utils.init(app);
        // Without this reset, the first click of a test could fall inside the debounce window left
        // by an earlier test and be dropped.
        DebounceClickListener.resetClickTime();
    }

    /**
     * Draws the whole view into a new ARGB bitmap and returns the pixel at column x on the middle
     * row. Comparing two samples shows whether the drawn split has moved.
     */
    private static int pixelAt(PhotoComparisonView view, int x) {
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        return bmp.getPixel(x, view.getHeight() / 2);
    }

    @Test
    public void sliderMovesAndStartOpensTheGalleryForScenery() {
        ColorPlusPreActivity pre = Robolectric.buildActivity(ColorPlusPreActivity.class).setup().visible().get();
        // Runs the posted layout work, so the slider has a real size before its width is read.
        shadowOf(Looper.getMainLooper()).idle();
        PhotoComparisonView slider = pre.findViewById(R.id.top_view);
        int x = slider.getWidth() / 4;
        int before = pixelAt(slider, x);
        long t = SystemClock.uptimeMillis();
        // The tap at one eighth of the width is left of the sampled column at one quarter. A split
        // that follows the finger crosses that column and changes its colour.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, slider.getWidth() / 8f, slider.getHeight() / 2f, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, slider.getWidth() / 8f, slider.getHeight() / 2f, 0));
        assertNotEquals(before, pixelAt(slider, x));

        pre.findViewById(R.id.save_btn).performClick();
        Intent gallery = shadowOf(pre).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(2, gallery.getIntExtra("keySelectedPhotoMode", 0));
        assertEquals("home_scenery", gallery.getStringExtra("home_type"));

        // The second click follows the first at once, so the debounce would otherwise swallow it.
        DebounceClickListener.resetClickTime();
        pre.findViewById(R.id.color_plus_text).performClick();
        assertTrue(pre.isFinishing());
    }

    /** Turning the phone rebuilds the intro screen with its one before/after slider, not a second one on top. */
    @Test
    public void turningThePhoneKeepsOneIntroScreen() {
        ActivityController<ColorPlusPreActivity> controller = Robolectric.buildActivity(ColorPlusPreActivity.class).setup().visible();
        // Destroys and rebuilds the activity as a configuration change would.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = controller.get().findViewById(R.id.container);
        // A single child shows the slider was not added a second time.
        assertEquals(1, content.getChildCount());
        assertTrue(content.findViewById(R.id.top_view).isShown());
    }

    @Test
    public void resultScreenAsksForGalleryRefreshOnlyWhenTold() {
        Intent told = new Intent(RuntimeEnvironment.getApplication(), ColorPlusActivity.class).putExtra("gallery_refresh_flag", true);
        Activity refresh = Robolectric.buildActivity(ColorPlusActivity.class, told).setup().get();
        // With the extra set, the screen sets result code 211. Without it, no result is set and
        // the default RESULT_CANCELED remains.
        assertEquals(211, shadowOf(refresh).getResultCode());
        Activity plain = Robolectric.buildActivity(ColorPlusActivity.class).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(plain).getResultCode());
    }
}
