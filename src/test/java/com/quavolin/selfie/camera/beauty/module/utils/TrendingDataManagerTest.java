/*
 * Checks that TrendingDataManager reports the server's home feed and stores it, and that a later
 * load reports the stored feed first. The server starts once for the class, and freshStore
 * initialises MMKV and removes the stored feed and version before each test. load collects every
 * callback with its fromCache flag, and it waits until a server report arrives or the time runs
 * out.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import android.app.Application;

import com.quavolin.selfie.camera.beauty.common.bean.home.TrendingNetData;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import stubserver.ShellRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home feed: the server's feed is reported and stored; a later load reports the stored one first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrendingDataManagerTest {

    /**
     * One callback delivery: the feed, and whether it came from the stored copy.
     */
    static class Loaded {
        final TrendingNetData data;
        final boolean fromCache;

        Loaded(TrendingNetData data, boolean fromCache) {
            this.data = data;
            this.fromCache = fromCache;
        }
    }

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @Before
    public void freshStore() {
        MMKV.initialize(RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath() + "/mmkv_test", null);
        // Both keys are removed, so the first load in each test finds no stored feed and gets no
        // cached report.
        AppPrefs.getDefault().remove("trendingJson", "trendingVersion1");
    }

    private List<Loaded> load(long waitMs) throws InterruptedException {
        // A CopyOnWriteArrayList lets the callback add entries while this thread reads the list in
        // the wait loop.
        List<Loaded> loaded = new CopyOnWriteArrayList<>();
        TrendingDataManager.getInstance().loadTrending(RuntimeEnvironment.getApplication(), TrendingDataManagerTest.class,
                (data, fromCache) -> loaded.add(new Loaded(data, fromCache)));
        long end = System.currentTimeMillis() + waitMs;
        // The loop stops at the first non-cached report. When the server's version equals the
        // stored one, only the cached report comes, so the loop runs the full waitMs, 1500 ms for
        // the second load.
        while (System.currentTimeMillis() < end && loaded.stream().noneMatch(l -> !l.fromCache)) {
            TimeUnit.MILLISECONDS.sleep(20);
        }
        return loaded;
    }

    @Test
    public void serverFeedIsReportedAndStored_thenStoredFeedComesFirst() throws InterruptedException {
        List<Loaded> first = load(5000);
        // With an empty store there is no cached report, so the single report must be the
        // server's.
        assertEquals(1, first.size());
        assertFalse(first.get(0).fromCache);
        assertTrue(ShellRoutes.requests.contains("/api/home/video/page?code=trending"));
        // the banner section (three banners) and the feed rows arrive as the server sent them
        assertEquals("banner", first.get(0).data.items.get(0).position);
        assertEquals(3, first.get(0).data.items.get(0).trendingItemBeans.get(0).trendingBeans.size());
        assertEquals(2, first.get(0).data.items.get(1).trendingItemBeans.size());
        // The stored version is 1 after the first load. The second load's server reply carries the
        // same version, which is why only the cached report is expected then.
        assertEquals("1", AppPrefs.getDefault().getString("trendingVersion1"));

        List<Loaded> second = load(1500);
        assertTrue(second.get(0).fromCache);
        // the server's version is the stored one: nothing newer is reported
        assertEquals(1, second.size());
    }
}
