package com.quavolin.selfie.camera.beauty.module.capture2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.BaseEffect;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.SceneDetail;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.SceneAudioDownloader;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.ImmersiveDialog;
import com.quavolin.selfie.camera.beauty.module.other.StickManagerActivity;
import com.ralrilor.app.common.av.effects.ResourceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** The camera's sticker panel: the scene pages, a downloaded sticker under "my stickers", deleted in the sticker manager. */
@RunWith(RobolectricTestRunner.class)
public class CameraStickersTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void adsProcess() {
        LoginTestSupport.adsProcess();
        org.robolectric.shadows.ShadowStatFs.registerStats(new File("/"), 100_000, 100_000, 100_000);
    }

    @After
    public void release() throws Exception {
        LoginTestSupport.releaseDownloadEngine();
        com.blankj.utilcode.util.FileUtils.delete(ResourceManager.getStickerPath() + "scene_2");
    }

    private static View myStickers(CaptureActivity capture) {
        return capture.findViewById(R.id.vp_prop).findViewWithTag(0);
    }

    private static void openStickers(CaptureActivity capture) throws InterruptedException {
        DebounceClickListener.resetClickTime();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        capture.findViewById(R.id.main_scene_view).performClick();
        LoginTestSupport.until(() -> myStickers(capture) != null);
    }

    @Test
    public void downloadedStickerIsDeletedInTheManager() throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)).setup().get();
        openStickers(capture);
        assertEquals(View.VISIBLE, myStickers(capture).findViewById(R.id.tv_effect_null).getVisibility());

        // a sticker is downloaded (SceneManager's detail, then its package); the panel lists it under "my stickers"
        BaseEffect scene = SceneManager.sceneItems.get(SceneManager.sceneItems.size() - 1).list.get(1);
        AtomicReference<Boolean> finished = new AtomicReference<>();
        SceneManager.doDownload(scene, capture, SceneAudioDownloader.getSceneAudioDir(capture), new WeakReference<>(new SceneManager.SceneCallback() {
            public void onDetailUpdated(SceneDetail d) {
            }

            public void onFileParsed(SceneDetail d, String path) {
            }

            public void onDownloadFinished() {
                finished.set(true);
            }
        }), new ImmersiveDialog[1], scene.uid);
        LoginTestSupport.until(() -> finished.get() != null);
        capture.onBackPressed();
        openStickers(capture);
        RecyclerView mine = myStickers(capture).findViewById(R.id.rv_collects);
        // the manage cell, the sticker and the grid's blank row
        assertEquals(3, mine.getAdapter().getItemCount());

        // its first cell opens the manager, where the sticker is deleted
        RecyclerView.Adapter adapter = mine.getAdapter();
        RecyclerView.ViewHolder manage = adapter.onCreateViewHolder(mine, adapter.getItemViewType(0));
        adapter.onBindViewHolder(manage, 0);
        DebounceClickListener.resetClickTime();
        manage.itemView.findViewById(R.id.capture_view_067f).performClick();
        ShadowActivity.IntentForResult open;
        do {
            open = shadowOf(capture).getNextStartedActivityForResult();
        } while (!StickManagerActivity.class.getName().equals(open.intent.getComponent().getClassName()));
        assertEquals(145, open.requestCode);
        StickManagerActivity manager = Robolectric.buildActivity(StickManagerActivity.class, open.intent).setup().get();
        manager.findViewById(R.id.select_all_tv).performClick();
        manager.findViewById(R.id.delete_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        LoginTestSupport.until(manager::isFinishing);
        assertEquals(146, shadowOf(manager).getResultCode());

        // back in the camera the sticker leaves "my stickers"
        shadowOf(capture).receiveResult(open.intent, 146, null);
        assertEquals(2, mine.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, myStickers(capture).findViewById(R.id.tv_effect_null).getVisibility());
        assertTrue(!new File(ResourceManager.getStickerPath(), "scene_2").exists()
                || new File(ResourceManager.getStickerPath(), "scene_2").list().length == 0);
    }
}
