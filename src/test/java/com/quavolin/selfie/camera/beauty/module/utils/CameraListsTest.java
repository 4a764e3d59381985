/*
 * Checks under Robolectric that the scene and style loaders fetch their lists from StubServer and
 * deliver them through their callbacks. setUp starts the server and initialises Utils and MMKV
 * before each test. Async results come back through blocking queues, which the test thread polls
 * with a 10 s limit. The scene tests go through SceneDataManager.getSceneData and then read back
 * through SceneManager. The style test goes through StyleResourceManager and StyleLoader.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.quavolin.selfie.camera.beauty.common.bean.style.StyleNetData;
import com.quavolin.selfie.camera.beauty.module.capture2.SceneManager;
import com.quavolin.selfie.camera.beauty.module.home.SceneDataManager;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.ShellRoutes;
import stubserver.StubServer;

/** The camera's scene and style lists, loaded from the stub server by the program's loaders. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraListsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        // MMKV gets a folder of its own under the app's files directory, apart from the folders
        // other tests in this package initialise.
        MMKV.initialize(app.getFilesDir() + "/mmkv_lists", null);
    }

    @Test
    public void sceneListIsSavedForTheCamera() throws Exception {
        // poll returns null after 10 s, so a callback that never fires fails the assertEquals
        // instead of hanging the test. Capacity 2 leaves room for a second report.
        BlockingQueue<Boolean> done = new ArrayBlockingQueue<>(2);
        SceneDataManager.getSceneData("", false, reportingTo(done));
        assertEquals(Boolean.TRUE, done.poll(10, TimeUnit.SECONDS));
        // The list is read back only after the success value has been taken, so the read always
        // follows the store that getSceneData made.
        SceneManager.loadSceneJson();
        // First category, second scene: the stored list must keep the served entries in place,
        // giving uid scene_2 there.
        assertEquals("scene_2", SceneManager.sceneItems.get(0).list.get(1).uid);
    }

    @Test
    public void aSceneListCutOffMidwayIsAnErrorAndTheNextRequestLoads() throws Exception {
        BlockingQueue<Boolean> done = new ArrayBlockingQueue<>(2);
        SceneDataManager.SceneDataCallback callback = reportingTo(done);
        // cutNextPage makes the server break off the next reply partway, so the first request must
        // report onError, seen here as false.
        ShellRoutes.cutNextPage = true;
        SceneDataManager.getSceneData("", false, callback);
        assertEquals(Boolean.FALSE, done.poll(10, TimeUnit.SECONDS));
        // The same callback is reused; the cut applies to one reply only, so this second request
        // gets the whole list and reports true.
        SceneDataManager.getSceneData("", false, callback);
        assertEquals(Boolean.TRUE, done.poll(10, TimeUnit.SECONDS));
    }

    /** A scene data callback that puts true on success and false on error into done. */
    private static SceneDataManager.SceneDataCallback reportingTo(BlockingQueue<Boolean> done) {
        return new SceneDataManager.SceneDataCallback() {
            @Override
            public void onError() {
                done.add(false);
            }

            @Override
            public void onSuccess() {
                done.add(true);
            }
        };
    }

    @Test
    public void styleListLoads() throws Exception {
        // the built-in list may come first (a fresh loader), then the served one
        BlockingQueue<List<StyleNetData>> results = new ArrayBlockingQueue<>(4);
        // Each delivery is copied into the queue as it arrives; capacity 4 leaves room for the
        // built-in list, the served list and more.
        StyleResourceManager.getInstance().loadStyles(app, CameraListsTest.class, styles -> results.add(new ArrayList<>(styles)));
        List<StyleNetData> served = results.poll(10, TimeUnit.SECONDS);
        // If the first delivery is not the served list it must be the built-in default, and the
        // served list is then taken as the next delivery.
        if (!"style_1".equals(served.get(0).version)) {
            assertTrue(served.get(0).version.startsWith("camera_bytedance_default_style"));
            served = results.poll(10, TimeUnit.SECONDS);
        }
        assertEquals("style_1", served.get(0).version);
        // toStyleBeans turns the served entries into beans; the second bean must carry the title
        // Latte.
        assertEquals("Latte", StyleLoader.toStyleBeans(served).get(1).title);
    }
}
