package com.quavolin.selfie.camera.beauty;

import android.app.Activity;
import android.content.ServiceConnection;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceConnector;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.module.guide.GuideActivity;
import com.quavolin.selfie.camera.beauty.module.main.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import stubserver.ShellRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start: a first run ends on the guide, a later run on the home screen filled from the server. */
@RunWith(RobolectricTestRunner.class)
// no NATIVE graphics here: another graphics mode is another sandbox, which would load the stub server again
public class StartTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @After
    public void unbindAdProcess() throws ReflectiveOperationException {
        // the start bound the ad process's service; drop that link so a later test binds afresh
        Field connection = AdServiceConnector.class.getDeclaredField("serviceConnection");
        connection.setAccessible(true);
        ((ServiceConnection) connection.get(AdServiceConnector.getInstance())).onServiceDisconnected(null);
        Field lastBind = AdServiceConnector.class.getDeclaredField("lastBindTime");
        lastBind.setAccessible(true);
        lastBind.setLong(AdServiceConnector.getInstance(), -1L);
    }

    @Test
    public void firstRunEndsOnGuide_laterRunOnFilledHome() throws Exception {
        List<Activity> first = StartRun.follow("test_first_run");
        // the ad process's init screen closes itself as it comes up, before or after the guide as its bind is answered
        first.removeIf(Activity::isFinishing);
        assertEquals(GuideActivity.class, first.get(first.size() - 1).getClass());

        AppPrefs.getDefault().putBoolean("key_show_guide_page", false);
        List<Activity> later = StartRun.follow("test_later_run");
        // home asks for the camera at start: the permission request's see-through screen lies over it
        Activity home = later.get(later.size() - 1);
        if (home instanceof UtilsTransActivity) {
            home = later.get(later.size() - 2);
        }
        assertEquals(MainActivity.class, home.getClass());
        assertTrue(ShellRoutes.requests.contains("/api/home/video/page?code=trending"));
        ViewPager banners = home.findViewById(R.id.spread_view_pager);
        assertNotNull(banners.getAdapter());
        RecyclerView feed = home.findViewById(R.id.recycler_view);
        // the activity's card and two feed rows from the server, then the footer
        assertEquals(4, feed.getAdapter().getItemCount());
    }
}
