package com.quavolin.selfie.camera.beauty.auth.sign;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Process;

import com.quavolin.selfie.camera.beauty.NoxApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivityManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** Tests that run the app process: the stub server once per class, the ad process's binder before each test
 *  (each test's process is a new one: NewAppProcess). Subclasses put extra set-up in methods of other names. */
public abstract class AppProcessTest {
    /** The application of the run whose ":ads" process has started. */
    private static Application adsProcessOf;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void adsProcess() {
        LoginTestSupport.adsProcess();
    }

    /**
     * The host's part for the manifest's ":ads" process, once a run, when a component the manifest puts there
     * starts: Robolectric runs every process in one, so the program's own Application is made and created as
     * that process would (its process name ends in ":ads"). Each process keeps its own statics: the main
     * process's Application fields are put back afterwards.
     */
    public static void startAdsProcess() {
        Application app = RuntimeEnvironment.getApplication();
        if (adsProcessOf == app) return;
        adsProcessOf = app;
        ShadowActivityManager processes = Shadows.shadowOf(app.getSystemService(ActivityManager.class));
        List<ActivityManager.RunningAppProcessInfo> main = new ArrayList<>(app.getSystemService(ActivityManager.class).getRunningAppProcesses());
        processes.setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":ads", Process.myPid(), null)));
        try {
            Field[] own = {NoxApplication.class.getDeclaredField("instance"), NoxApplication.class.getDeclaredField("mainProcess")};
            Object[] kept = new Object[own.length];
            for (int i = 0; i < own.length; i++) {
                own[i].setAccessible(true);
                kept[i] = own[i].get(null);
            }
            Instrumentation.newApplication(NoxApplication.class, app.getBaseContext()).onCreate();
            for (int i = 0; i < own.length; i++) own[i].set(null, kept[i]);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        } finally {
            processes.setProcesses(main);
        }
    }
}
