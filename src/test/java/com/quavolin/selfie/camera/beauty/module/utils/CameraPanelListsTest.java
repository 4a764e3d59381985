/*
 * Checks under Robolectric the sticker list, the merging of the new-scenes category, and the
 * download of one scene's detail and package, each served by StubServer. setUp starts the server,
 * runs LoginTestSupport.adsProcess, initialises Utils and registers free space for the root path
 * with ShadowStatFs. release deletes the unpacked scene_2 folder after each test. Async results
 * land in AtomicReferences, which LoginTestSupport.until polls.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport;
import com.quavolin.selfie.camera.beauty.common.bean.gif.GifStaticData;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.BaseEffect;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.SceneDetail;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.SenceEffect;
import com.quavolin.selfie.camera.beauty.module.capture2.SceneManager;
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

/** The camera's sticker list and a scene's detail, loaded from the stub server by the program's loaders. */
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

    /**
     * Runs after every test, including those that unpack nothing, so the scene_2 folder left by
     * sceneDetailLeadsToItsPackage never carries into the next run.
     */
    @After
    public void release() throws Exception {
        // the unpacked package goes to the app's resource folders, which outlive the test here
        FileUtils.delete(ResourceManager.getStickerPath() + "scene_2");
    }

    @Test
    public void stickerListLoads() throws Exception {
        AtomicReference<List<GifStaticData.GifStaticItemBean>> items = new AtomicReference<>();
        // The loader reports through items::set, so items stays null until the list arrives, and
        // until() waits for exactly that.
        StickerCache.getInstance().loadStickers(app, CameraPanelListsTest.class, items::set);
        LoginTestSupport.until(() -> items.get() != null);
        // applyColors fills in each image's colour before the two images are checked; the first
        // takes its group's colour, the second keeps a different one.
        StickerCache.applyColors(items.get());
        List<GifStaticData.StaticImgBean> images = items.get().get(0).staticImgBeans;
        // an image without its own colour takes its group's
        assertEquals("#FFFFF3D6", images.get(0).colorRes);
        assertEquals("#FFD6F0FF", images.get(1).colorRes);
        // The image URL for gif_2 is looked up from the loaded list and must end in the images
        // path with a .png name.
        assertTrue(StickerCache.getInstance().getImageUrl("gif_2").endsWith("/images/gif_2.png"));
    }

    @Test
    public void newScenesCategoryKeepsItsOwnScenes() throws Exception {
        // the new-scenes category lists a scene of a normal category and one of its own
        SceneManager.saveSceneJson("scene_3", "{\"items\": ["
                + "{\"code\": \"camera_scene\", \"title\": \"Scenes\", \"list\": [{\"uid\": \"scene_1\"}]},"
                + "{\"code\": \"scene_new\", \"title\": \"New\", \"list\": [{\"uid\": \"scene_1\"}, {\"uid\": \"scene_3\"}]}]}");
        // refreshEffects rebuilds sceneItems from the JSON just saved. scene_1 is listed in both
        // categories, and scene_new must still hold it next to scene_3, in that order.
        SceneManager.refreshEffects(app);
        List<String> uids = new ArrayList<>();
        // Only categories coded scene_new add their uids, so a second scene_new category would add
        // more and fail the equality below.
        for (SenceEffect.ItemsBean items : SceneManager.sceneItems) {
            if (items.code.equals("scene_new")) {
                items.list.forEach(effect -> uids.add(effect.uid));
            }
        }
        assertEquals(List.of("scene_1", "scene_3"), uids);
    }

    @Test
    public void sceneDetailLeadsToItsPackage() throws Exception {
        // uid and version name the scene whose detail and package the server serves.
        BaseEffect effect = new BaseEffect();
        effect.uid = "scene_2";
        effect.version = "1";
        AtomicReference<SceneDetail> detail = new AtomicReference<>();
        AtomicReference<Boolean> finished = new AtomicReference<>();
        // onFileParsed is left empty: the test waits only on onDownloadFinished, and it keeps the
        // detail from onDetailUpdated for the checks.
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
        // The callback is passed inside a WeakReference, and the one-element ImmersiveDialog array
        // starts with a null entry.
        SceneManager.doDownload(effect, app, SceneAudioDownloader.getSceneAudioDir(app), new WeakReference<>(callback), new ImmersiveDialog[1], effect.uid);
        // finished is set only by onDownloadFinished, so until() returns once the download has
        // ended, whether or not it succeeded; the checks below tell which.
        LoginTestSupport.until(() -> finished.get() != null);
        assertNotNull(detail.get());
        assertEquals("Green", detail.get().name);
        // After the download the effect's status is 1 and it counts as downloaded. The scene_2.zip
        // archive is gone from the sticker path, and only the unpacked folder that release deletes
        // is left.
        assertEquals(1, effect.status);
        assertTrue(SceneManager.isEffectDownloaded(app, effect));
        assertFalse(new File(ResourceManager.getStickerPath(), "scene_2.zip").exists());
    }
}
