package com.quavolin.selfie.camera.beauty.module.capture2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.AppProcessTest;
import com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** A style, a makeup item and a pose picked in the camera: each is downloaded and applied to the camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraPanelsPickTest extends AppProcessTest {
    @Before
    public void setUp() {
        org.robolectric.shadows.ShadowStatFs.registerStats(new File("/"), 100_000, 100_000, 100_000);
    }

    @After
    public void tearDown() throws Exception {
        // the unpacked packages go to the app's resource folders, which outlive the test here
        com.blankj.utilcode.util.FileUtils.delete(ResourceManager.getComposeMakeupPath() + "lip/makeup_lip_1");
    }

    private static CaptureActivity open(String homeAction) {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("home_action", homeAction)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return capture;
    }

    /** Taps the cell at a position of a list, as its adapter binds it. */
    private static void tap(RecyclerView list, int position, int clickId) {
        View item = ImageCaptureRequestTest.bind(list, position);
        (clickId == 0 ? item : item.findViewById(clickId)).performClick();
    }

    @Test
    public void pickedStyleDownloadsAndApplies() throws Exception {
        CaptureActivity capture = open("home_action_style");
        RecyclerView styles = capture.getStylePanel().findViewById(R.id.rcv_common_style);
        LoginTestSupport.until(() -> styles.getAdapter().getItemCount() == 4);
        tap(styles, 1, R.id.capture_item_click);
        View confirm = capture.getStylePanel().findViewById(R.id.confirm_btn);
        // its filter package is fetched, then the style is on: the confirm button lights up
        LoginTestSupport.until(confirm::isEnabled);
        assertTrue(confirm.isEnabled());
        assertEquals("style_1", capture.getStylePanel().getCurStyleId());
        assertTrue(capture.isCapturing());

        // a style with an ad tag (not downloaded) of a non-VIP user is held back for the reward ad
        tap(styles, 2, R.id.capture_item_click);
        assertEquals("style_2", capture.getStylePanel().getCurStyleBeanForAd().uid);
        assertEquals("style_1", capture.getStylePanel().getCurStyleId());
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

    @Test
    public void pickedPoseDownloadsAndShowsOverPreview() throws Exception {
        CaptureActivity capture = open("home_action_pose");
        PosePickerView picker = capture.findViewById(R.id.capture_pose_picker);
        RecyclerView poses = picker.findViewById(R.id.rv_content);
        LoginTestSupport.until(() -> poses.getAdapter() != null && poses.getAdapter().getItemCount() > 2);
        // shown in the list, the served poses' packages are fetched
        RecyclerView.ViewHolder holder = poses.getAdapter().onCreateViewHolder(poses, 0);
        for (int i = 0; i < poses.getAdapter().getItemCount(); i++) {
            poses.getAdapter().onBindViewHolder(holder, i);
        }
        LoginTestSupport.until(() -> new File(PoseDownloader.getPoseDir(capture), "pose_1/9v16.png").isFile()
                && new File(PoseDownloader.getPoseDir(capture), "pose_2/9v16.png").isFile());
        // picked, its outline for the camera's 9:16 lies over the preview
        for (int i = 0; !"pose_2".equals(picker.getSelectUid()); i++) {
            tap(poses, i, 0);
        }
        ImageView overlay = capture.findViewById(R.id.capture_pose_overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertNotNull(overlay.getDrawable());
        assertTrue(capture.isOverlayShowing());
    }
}
