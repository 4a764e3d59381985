package com.quavolin.selfie.camera.beauty.module.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport;
import com.quavolin.selfie.camera.beauty.callback.EmptyDownloadListener;
import com.quavolin.selfie.camera.beauty.common.bean.MakeUpDataItem;
import com.quavolin.selfie.camera.beauty.common.bean.MakeUpTitleItem;
import com.quavolin.selfie.camera.beauty.common.bean.asset.MakeUpAssetMgr;
import com.quavolin.selfie.camera.beauty.common.bean.gif.GifStaticData;
import com.quavolin.selfie.camera.beauty.common.bean.makeup.MakeUpNetData;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.BaseEffect;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.SceneDetail;
import com.quavolin.selfie.camera.beauty.common.bean.pose.PoseNetData;
import com.quavolin.selfie.camera.beauty.module.capture2.SceneManager;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.PoseDownloader;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.SceneAudioDownloader;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.ImmersiveDialog;
import com.quavolin.selfie.camera.beauty.sticker.StickerCache;
import com.ralrilor.app.common.av.effects.ResourceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** The camera's sticker, makeup and pose lists and a scene's detail, loaded from the stub server by the program's loaders. */
@RunWith(RobolectricTestRunner.class)
public class CameraPanelListsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        LoginTestSupport.adsProcess();
        app = RuntimeEnvironment.getApplication();
        // what utilcode's start-up provider does on a device (worker threads reach Utils.getApp())
        Utils.init(app);
        // the downloader checks free space before writing
        org.robolectric.shadows.ShadowStatFs.registerStats(new File("/"), 100_000, 100_000, 100_000);
    }

    @After
    public void release() throws Exception {
        LoginTestSupport.releaseDownloadEngine();
        // the unpacked packages go to the app's resource folders, which outlive the test here
        FileUtils.delete(ResourceManager.getComposeMakeupPath() + "lip/makeup_lip_1");
        FileUtils.delete(ResourceManager.getStickerPath() + "scene_2");
    }

    @Test
    public void stickerListLoads() throws Exception {
        AtomicReference<List<GifStaticData.GifStaticItemBean>> items = new AtomicReference<>();
        StickerCache.getInstance().loadStickers(app, CameraPanelListsTest.class, items::set);
        LoginTestSupport.until(() -> items.get() != null);
        StickerCache.applyColors(items.get());
        List<GifStaticData.StaticImgBean> images = items.get().get(0).staticImgBeans;
        // an image without its own colour takes its group's
        assertEquals("#FFFFF3D6", images.get(0).colorRes);
        assertEquals("#FFD6F0FF", images.get(1).colorRes);
        assertTrue(StickerCache.getInstance().getImageUrl("gif_2").endsWith("/images/gif_2.png"));
    }

    @Test
    public void makeupListJoinsItsTabsAndAnItemUnpacks() throws Exception {
        AtomicReference<List<MakeUpNetData.MakeUpNetItemBean>> list = new AtomicReference<>();
        MakeUpDataManager.getInstance().requestMakeUpList(app, CameraPanelListsTest.class, new MakeUpDataManager.MakeUpListCallback() {
            public void onListLoaded(List<MakeUpNetData.MakeUpNetItemBean> l) {
                list.set(l);
            }

            public void onTitlesLoaded(List<MakeUpTitleItem> l) {
            }
        });
        LoginTestSupport.until(() -> list.get() != null);
        ArrayList<MakeUpTitleItem> tabs = new ArrayList<>();
        MakeUpAssetMgr.getInstance().getTitleItems(list.get(), tabs);
        MakeUpDataItem lip = list.get().get(0).makeUpDataItems.get(0);
        assertTrue(tabs.get(1).getItems().contains(lip));
        // not downloaded yet
        assertEquals(0, lip.status);

        AtomicReference<Boolean> done = new AtomicReference<>();
        MakeUpDataManager.downloadMakeUpItem(lip, done::set);
        LoginTestSupport.until(() -> done.get() != null);
        assertEquals(Boolean.TRUE, done.get());
        assertTrue(new File(lip.nodePath + lip.path, "placeholder.png").isFile());
    }

    @Test
    public void poseListLoadsAndAPoseUnpacks() throws Exception {
        AtomicReference<List<PoseNetData.PoseItemBean>> items = new AtomicReference<>();
        PoseDataManager.getInstance().loadPoses(app, CameraPanelListsTest.class, items::set);
        LoginTestSupport.until(() -> items.get() != null);
        List<PoseNetData.PoseBean> poses = PoseDataManager.collectPoseBeans(app, items.get());
        assertEquals(2, poses.size());
        PoseNetData.PoseBean pose = poses.get(1);
        assertEquals(0, pose.status);

        AtomicReference<Boolean> done = new AtomicReference<>();
        PoseDownloader.getInstance().download(app, pose.uid, pose.zipUrl, new EmptyDownloadListener() {
            public void onPause() {
                done.set(true);
            }

            public void onError(int code, String msg) {
                done.set(false);
            }
        });
        LoginTestSupport.until(() -> done.get() != null);
        assertEquals(Boolean.TRUE, done.get());
        assertTrue(new File(PoseDownloader.getPoseDir(app), "pose_2/9v16.png").isFile());
        assertEquals(1, PoseDataManager.collectPoseBeans(app, items.get()).get(1).status);
    }

    @Test
    public void sceneDetailLeadsToItsPackage() throws Exception {
        BaseEffect effect = new BaseEffect();
        effect.uid = "scene_2";
        effect.version = "1";
        AtomicReference<SceneDetail> detail = new AtomicReference<>();
        AtomicReference<Boolean> finished = new AtomicReference<>();
        SceneManager.SceneCallback callback = new SceneManager.SceneCallback() {
            public void onDetailUpdated(SceneDetail d) {
                detail.set(d);
            }

            public void onFileParsed(SceneDetail d, String path) {
            }

            public void onDownloadFinished() {
                finished.set(true);
            }
        };
        SceneManager.doDownload(effect, app, SceneAudioDownloader.getSceneAudioDir(app), new WeakReference<>(callback), new ImmersiveDialog[1], effect.uid);
        LoginTestSupport.until(() -> finished.get() != null);
        assertNotNull(detail.get());
        assertEquals("Green", detail.get().name);
        assertEquals(1, effect.status);
        assertTrue(SceneManager.isEffectDownloaded(app, effect));
        assertFalse(new File(ResourceManager.getStickerPath(), "scene_2.zip").exists());
    }
}
