package com.quavolin.selfie.camera.beauty.module.capture2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.StartRun;
import com.quavolin.selfie.camera.beauty.auth.sign.AppProcessTest;
import com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport;
import com.quavolin.selfie.camera.beauty.core.config.AppConfig;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.PoseDownloader;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.PosePickerView;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.beauty.MakeupBeautyView;
import com.ralrilor.app.common.av.effects.ResourceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** A style, a beauty slider, a makeup item and a pose picked in the camera: each is downloaded where it must be and reaches the camera.
 *  On a 360x780 dp phone, its screens saved under target/screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class CameraPanelsPickTest extends AppProcessTest {
    @Before
    public void setUp() {
        org.robolectric.shadows.ShadowStatFs.registerStats(new File("/"), 100_000, 100_000, 100_000);
    }

    @After
    public void tearDown() throws Exception {
        // the unpacked packages go to the app's resource folders, which outlive the test here
        com.blankj.utilcode.util.FileUtils.delete(ResourceManager.getComposeMakeupPath() + "lip/makeup_lip_1");
        com.blankj.utilcode.util.FileUtils.delete(ResourceManager.getFilterPath() + "filter_1");
        com.blankj.utilcode.util.FileUtils.delete(ResourceManager.getFilterPath() + "filter_2");
        System.clearProperty("selfie.camera.input");
    }

    /** The camera from the home's Capture entry, its filter panel closed with a tap on the preview. */
    private static CaptureActivity fromCaptureEntry() throws InterruptedException {
        CaptureActivity capture = ImageCaptureRequestTest.fromHome(R.id.iv_capture);
        ImageCaptureRequestTest.tap(capture.findViewById(R.id.capture_preview_surface));
        return capture;
    }

    /** Taps the cell at a position of a list, as its adapter binds it. */
    private static void tap(RecyclerView list, int position, int clickId) {
        View item = ImageCaptureRequestTest.bind(list, position);
        (clickId == 0 ? item : item.findViewById(clickId)).performClick();
    }

    /** The style button opens the styles; a picked one is fetched and its filter reaches the recorder; the close takes it off. */
    @Test
    public void pickedStyleDownloadsAndApplies() throws Exception {
        CaptureActivity capture = fromCaptureEntry();
        ImageCaptureRequestTest.tap(capture.findViewById(R.id.main_style_view));
        RecyclerView styles = capture.getStylePanel().findViewById(R.id.rcv_common_style);
        LoginTestSupport.until(() -> styles.getAdapter().getItemCount() == 4);
        ImageCaptureRequestTest.tap(ImageCaptureRequestTest.shown(styles, 1));
        View confirm = capture.getStylePanel().findViewById(R.id.confirm_btn);
        // its filter package is fetched, then the style is on: the confirm button lights up
        LoginTestSupport.until(confirm::isEnabled);
        assertTrue(confirm.isEnabled());
        assertEquals("style_1", capture.getStylePanel().getCurStyleId());
        assertTrue(capture.isCapturing());
        // its filter is the recorder's
        assertEquals(new File(ResourceManager.getFilterPath(), "filter_1").getPath(),
                new File(((String[]) ImageCaptureRequestTest.recorder(capture, "filterPaths"))[0]).getPath());

        // a style with an ad tag (not downloaded) of a non-VIP user asks the ad process for the reward ad first
        ImageCaptureRequestTest.tap(ImageCaptureRequestTest.shown(styles, 2));
        assertEquals("style_2", capture.getStylePanel().getCurStyleBeanForAd().uid);
        // its answer: the reward screen (an ad is there), or the style let through and applied
        String[] filter = (String[]) ImageCaptureRequestTest.recorder(capture, "filterPaths");
        LoginTestSupport.until(() -> org.robolectric.Shadows.shadowOf(capture).peekNextStartedActivity() != null
                || filter[0].endsWith("filter_2"));

        // the panel's close takes the style off: the camera's own beauty layers only, and shots no longer count as style shots
        ImageCaptureRequestTest.tap(capture.getStylePanel().findViewById(R.id.close_btn));
        assertEquals(java.util.Arrays.asList(ResourceManager.getBeautyAndroidPath(), ResourceManager.getReshapePath(), ResourceManager.getBeauty4ItemsPath()),
                java.util.Arrays.asList((String[]) ImageCaptureRequestTest.recorder(capture, "composerTags")));
        assertFalse(capture.isCapturing());
    }

    /** The reset text's colour stands out from the panel's (dark) background, in the contrast of large text. */
    private static int readableReset(View panel) {
        int text = ((android.widget.TextView) panel.findViewById(R.id.beauty_reset_text)).getCurrentTextColor();
        int back = ((android.graphics.drawable.ColorDrawable) panel.findViewById(R.id.beauty_bottom_container).getBackground()).getColor();
        assertTrue(Integer.toHexString(text), androidx.core.graphics.ColorUtils.calculateContrast(text, back) >= 3);
        return text;
    }

    /** The beauty button opens the beauty list; a picked item's slider reaches the recorder, which compare takes off while held; reset lights up. */
    @Test
    public void beautySliderReachesRecorder() throws Exception {
        CaptureActivity capture = fromCaptureEntry();
        ImageCaptureRequestTest.tap(capture.findViewById(R.id.main_beauty_view));
        View panel = capture.getBottomCtrlManager();
        int resetOff = readableReset(panel);
        RecyclerView items = capture.getBottomCtrlManager().findViewById(R.id.beauty_recycler_view);
        // the names stand whole on one line, clear of the panel's edge and of each other
        StartRun.save(capture, "camera_beauty");
        int right = 0;
        for (int i = 0; i < 3; i++) {
            TextView name = ImageCaptureRequestTest.shown(items, i).findViewById(R.id.capture_view_0813);
            int[] at = new int[2];
            name.getLocationInWindow(at);
            assertTrue(name.getText() + " at " + at[0], name.getLineCount() == 1 && at[0] > right
                    && name.getPaint().measureText(name.getText().toString()) <= name.getWidth());
            right = at[0] + name.getWidth();
        }
        ImageCaptureRequestTest.tap(ImageCaptureRequestTest.shown(items, 0));
        View bar = capture.getBottomCtrlManager().findViewById(R.id.beauty_seek_bar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        View window = bar.getRootView();
        long down = android.os.SystemClock.uptimeMillis();
        float y = at[1] + bar.getHeight() / 2f;
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, at[0] + bar.getWidth() * 0.5f, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 100, android.view.MotionEvent.ACTION_MOVE, at[0] + bar.getWidth() * 0.8f, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 200, android.view.MotionEvent.ACTION_UP, at[0] + bar.getWidth() * 0.8f, y, 0));
        // the first item (smooth) at about four fifths of its range
        com.ralrilor.app.common.av.base.ResourceItem smooth = ((java.util.Map<String, com.ralrilor.app.common.av.base.ResourceItem>)
                ImageCaptureRequestTest.recorder(capture, "composerNodeMap")).get("smooth");
        assertEquals(ResourceManager.getBeautyAndroidPath(), smooth.getTitle());
        assertEquals(0.8f, smooth.getValue(), 0.05f);
        // a changed item lights reset up, told apart from its off state
        assertTrue(resetOff != readableReset(panel));
        // compare, held, shows the camera without its beauty values; released, they are back
        java.util.Map<?, ?> nodes = (java.util.Map<?, ?>) ImageCaptureRequestTest.recorder(capture, "composerNodeMap");
        Runnable release = ImageCaptureRequestTest.press(panel.findViewById(R.id.beauty_compare_button));
        assertTrue(nodes.isEmpty());
        release.run();
        assertEquals(0.8f, ((com.ralrilor.app.common.av.base.ResourceItem) nodes.get("smooth")).getValue(), 0.05f);
    }

    @Test
    public void pickedMakeupDownloadsAndApplies() throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("open_make_up", true)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView tabs = capture.getBottomCtrlManager().findViewById(R.id.recycler_tabs);
        LoginTestSupport.until(() -> tabs.getAdapter().getItemCount() >= 2);
        // the lips tab opens, its first item (after "none") is picked
        tap(tabs, 1, 0);
        tap(tabs, 3, 0);
        MakeupBeautyView beauty = (MakeupBeautyView) capture.getBottomCtrlManager();
        // its package is fetched, then it is among the camera's makeup layers
        LoginTestSupport.until(() -> beauty.getComposeArray().toString().contains("lip/makeup_lip_1"));
        assertTrue(beauty.getComposeArray().toString(), beauty.getComposeArray().toString().contains("lip/makeup_lip_1"));
    }

    /**
     * The home's beauty card, on its pose branch, opens the camera on the pose picker: it stands above the capture bar with its tab
     * titles whole, the preview and the shutter in sight; a picked pose's outline lies over the preview.
     */
    @Test
    public void pickedPoseDownloadsAndShowsOverPreview() throws Exception {
        ImageCaptureRequestTest.twoColourFrame();
        CaptureActivity capture;
        // the card opens the poses once the app has a last update time (nothing in the app sets one yet)
        AppConfig.lastUpdateTime = System.currentTimeMillis();
        try {
            capture = ImageCaptureRequestTest.fromHome(R.id.lly_beauty);
        } finally {
            AppConfig.lastUpdateTime = 0;
        }
        PosePickerView picker = capture.findViewById(R.id.capture_pose_picker);
        assertEquals(View.VISIBLE, picker.getVisibility());
        RecyclerView poses = picker.findViewById(R.id.rv_content);
        LoginTestSupport.until(() -> poses.getAdapter() != null && poses.getAdapter().getItemCount() > 2);
        // shown in the list, the served poses' packages are fetched
        RecyclerView.ViewHolder holder = poses.getAdapter().onCreateViewHolder(poses, 0);
        for (int i = 0; i < poses.getAdapter().getItemCount(); i++) {
            poses.getAdapter().onBindViewHolder(holder, i);
        }
        File outline = new File(PoseDownloader.getPoseDir(capture), "pose_2/9v16.png");
        LoginTestSupport.until(() -> new File(PoseDownloader.getPoseDir(capture), "pose_1/9v16.png").isFile() && outline.isFile());
        // picked in the list as shown, its outline for the camera's 9:16 lies over the preview
        for (int i = 0; !"pose_2".equals(picker.getSelectUid()); i++) {
            ImageCaptureRequestTest.tap(ImageCaptureRequestTest.shown(poses, i));
        }
        ImageView overlay = capture.findViewById(R.id.capture_pose_overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertNotNull(overlay.getDrawable());
        assertTrue(capture.isOverlayShowing());

        com.google.android.material.tabs.TabLayout tabs = picker.findViewById(R.id.tl_tab);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_pose_category);
            assertEquals(title.getText().toString(), 1, title.getLineCount());
        }
        // on the screen: the frame's red at the top, the outline in the middle, the shutter below the picker
        Bitmap screen = StartRun.save(capture, "camera_pose");
        int w = screen.getWidth();
        int red = screen.getPixel(w / 4, screen.getHeight() / 8);
        assertTrue(Integer.toHexString(red), Color.red(red) > 200 && Color.blue(red) < 60 && Color.green(red) < 60);
        assertEquals(BitmapFactory.decodeFile(outline.getPath()).getPixel(4, 4), screen.getPixel(w / 2, screen.getHeight() / 2));
        int[] pickerAt = new int[2];
        picker.getLocationInWindow(pickerAt);
        int[] shutterAt = new int[2];
        capture.findViewById(R.id.short_video_view).getLocationInWindow(shutterAt);
        assertTrue(pickerAt[1] + picker.getHeight() <= shutterAt[1]);
    }
}
