package com.quavolin.selfie.camera.beauty.module.capture2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.AppProcessTest;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.module.capture2.fragment.PreviewPictureFragment;
import com.quavolin.selfie.camera.beauty.module.capture2.view.MainItemLayout;
import com.quavolin.selfie.camera.beauty.module.utils.FeatureSwitches;
import com.quavolin.selfie.camera.beauty.module.other.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** The top bar's detail popup: the watermark switch is stored; "more" and the title open the settings screen;
 *  its grid item shows the grid's state; with its touch-shot switch on, a tap on the preview takes the picture. */
@RunWith(RobolectricTestRunner.class)
public class CaptureSettingsTest extends AppProcessTest {

    @After
    public void touchShotOff() {
        FeatureSwitches.getInstance().setTouchCapture(false);
    }

    private static CaptureActivity open() {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return capture;
    }

    /** Whether the grid view draws its lines (a third of the way across). */
    private static boolean gridShown(View grid) {
        Bitmap drawn = Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888);
        grid.draw(new Canvas(drawn));
        return Color.alpha(drawn.getPixel(grid.getWidth() / 3, grid.getHeight() / 2)) > 0;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void touchShotSwitchShootsOnPreviewTap() throws Exception {
        CaptureActivity capture = ImageCaptureRequestTest.fromHome(R.id.iv_capture);
        ImageCaptureRequestTest.tap(capture.findViewById(R.id.iv_main_top_touch_capture_button));
        ImageCaptureRequestTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.mil_new_capture));
        // the grid is off at first; the popup's grid item: a tap shows the grid lines, and the item, still shown,
        // turns to its "on" colour
        View lines = capture.findViewById(R.id.capture_grid_view);
        assertFalse(gridShown(lines));
        MainItemLayout grid = ShadowDialog.getLatestDialog().findViewById(R.id.mil_item_grid);
        int gridOff = ImageCaptureRequestTest.colour(grid.getImageView());
        ImageCaptureRequestTest.tap(grid);
        assertTrue(gridShown(lines));
        assertNotEquals(gridOff, ImageCaptureRequestTest.colour(grid.getImageView()));
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // the first tap closes the filter panel the entry opened, the next one shoots
        ImageCaptureRequestTest.tap(capture.findViewById(R.id.capture_preview_surface));
        assertNull(capture.getSupportFragmentManager().findFragmentById(R.id.capture_fragment_container));
        ImageCaptureRequestTest.tap(capture.findViewById(R.id.capture_preview_surface));
        ImageCaptureRequestTest.until(() -> capture.getSupportFragmentManager()
                .findFragmentById(R.id.capture_fragment_container) instanceof PreviewPictureFragment);
        assertTrue(capture.getSupportFragmentManager().findFragmentById(R.id.capture_fragment_container) instanceof PreviewPictureFragment);
    }

    @Test
    public void detailPopupTogglesWatermarkAndOpensSettings() throws Exception {
        CaptureActivity capture = open();

        capture.findViewById(R.id.iv_main_top_touch_capture_button).performClick();
        // the popup's items draw their state icons
        MainItemLayout grid = ShadowDialog.getLatestDialog().findViewById(R.id.mil_item_grid);
        assertNotNull(grid.getImageView().getDrawable());
        // side by side, each item has its own colour; a tap on flash turns its icon to the other state's colour
        ViewGroup row = (ViewGroup) grid.getParent();
        Set<Integer> colours = new HashSet<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            colours.add(ImageCaptureRequestTest.colour(((MainItemLayout) row.getChildAt(i)).getImageView()));
        }
        assertEquals(row.getChildCount(), colours.size());
        MainItemLayout flash = ShadowDialog.getLatestDialog().findViewById(R.id.mil_item_flash);
        int flashBefore = ImageCaptureRequestTest.colour(flash.getImageView());
        flash.performClick();
        assertNotEquals(flashBefore, ImageCaptureRequestTest.colour(flash.getImageView()));
        View detail = ShadowDialog.getLatestDialog().findViewById(R.id.mil_item_water);
        boolean before = CaptureSettings.watermark;
        detail.performClick();
        assertNotEquals(before, CaptureSettings.watermark);
        assertEquals(CaptureSettings.watermark, AppPrefs.getInstance().getBoolean("key_bloom_watermark", true));

        ShadowDialog.getLatestDialog().findViewById(R.id.mil_item_more).performClick();
        Intent next = shadowOf(capture).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        // the top bar's title is the settings entry too
        DebounceClickListener.resetClickTime();
        capture.findViewById(R.id.tv_main_top_toolbar_title_text).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(capture).getNextStartedActivity().getComponent().getClassName());
    }
}
