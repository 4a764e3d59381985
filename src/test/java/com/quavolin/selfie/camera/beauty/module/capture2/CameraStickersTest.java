package com.quavolin.selfie.camera.beauty.module.capture2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.AppProcessTest;
import com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.BaseEffect;
import com.quavolin.selfie.camera.beauty.core.db.CollectSceneManager;
import com.quavolin.selfie.camera.beauty.module.other.DownloadAdActivity;
import com.quavolin.selfie.camera.beauty.module.other.StickManagerActivity;
import com.ralrilor.app.common.av.effects.ResourceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The camera's sticker panel: a sticker tapped is downloaded and applied, listed under "my stickers", made a favourite, deleted in the sticker manager. */
@RunWith(RobolectricTestRunner.class)
public class CameraStickersTest extends AppProcessTest {
    @Before
    public void setUp() {
        org.robolectric.shadows.ShadowStatFs.registerStats(new File("/"), 100_000, 100_000, 100_000);
    }

    @After
    public void tearDown() throws Exception {
        com.blankj.utilcode.util.FileUtils.delete(ResourceManager.getStickerPath() + "scene_2");
    }

    private static View myStickers(CaptureActivity capture) {
        return capture.findViewById(R.id.vp_prop).findViewWithTag(0);
    }

    private static void openStickers(CaptureActivity capture) throws InterruptedException {
        ImageCaptureRequestTest.openStickers(capture);
        LoginTestSupport.until(() -> myStickers(capture) != null);
    }

    /** The cell at a position of a sticker grid, as its adapter binds it. */
    private static View cell(RecyclerView grid, int position) {
        return ImageCaptureRequestTest.bind(grid, position).findViewById(R.id.capture_view_067f);
    }

    private static ShadowActivity.IntentForResult startedForResult(CaptureActivity capture, Class<?> screen) {
        ShadowActivity.IntentForResult open;
        do {
            open = shadowOf(capture).getNextStartedActivityForResult();
        } while (!screen.getName().equals(open.intent.getComponent().getClassName()));
        return open;
    }

    @Test
    public void tappedStickerDownloadsThenFavouriteThenDeleted() throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)).setup().get();
        openStickers(capture);
        assertEquals(View.VISIBLE, myStickers(capture).findViewById(R.id.tv_effect_null).getVisibility());

        // a tap on a sticker downloads it (the download dialog opens for a non-VIP user) and applies it
        RecyclerView scenes = capture.findViewById(R.id.vp_prop).findViewWithTag(1).findViewById(R.id.rv_prop);
        cell(scenes, 1).performClick();
        BaseEffect scene = SceneManager.currentEffect;
        assertEquals("scene_2", scene.uid);
        LoginTestSupport.until(() -> scene.status == 1);
        assertTrue(capture.getFaceProp().extraData.endsWith("scene_2"));
        assertEquals(0x86, startedForResult(capture, DownloadAdActivity.class).requestCode);
        capture.onBackPressed();
        openStickers(capture);
        RecyclerView mine = myStickers(capture).findViewById(R.id.rv_collects);
        // the manage cell, the sticker and the grid's blank row
        assertEquals(3, mine.getAdapter().getItemCount());

        // a long press makes it a favourite
        cell(mine, 1).performLongClick();
        assertNotNull(CollectSceneManager.getInstance().findScene("scene_2"));

        // the sticker in use cannot be managed away: it is cleared first
        capture.getFaceProp().findViewById(R.id.clear_btn).performClick();
        assertEquals("", capture.getFaceProp().getCurUid());

        // the first cell opens the manager, where the sticker is deleted
        cell(mine, 0).performClick();
        ShadowActivity.IntentForResult open = startedForResult(capture, StickManagerActivity.class);
        assertEquals(145, open.requestCode);
        StickManagerActivity manager = Robolectric.buildActivity(StickManagerActivity.class, open.intent).setup().get();
        manager.findViewById(R.id.select_all_tv).performClick();
        manager.findViewById(R.id.delete_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        LoginTestSupport.until(manager::isFinishing);
        assertEquals(146, shadowOf(manager).getResultCode());
        assertNull(CollectSceneManager.getInstance().findScene("scene_2"));

        // back in the camera the sticker leaves "my stickers"
        shadowOf(capture).receiveResult(open.intent, 146, null);
        assertEquals(2, mine.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, myStickers(capture).findViewById(R.id.tv_effect_null).getVisibility());
        assertTrue(!new File(ResourceManager.getStickerPath(), "scene_2").exists()
                || new File(ResourceManager.getStickerPath(), "scene_2").list().length == 0);
    }
}
