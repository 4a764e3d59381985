package com.quavolin.selfie.camera.beauty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.request.Request;
import com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program the way the host does: the stub server up, the Application from the manifest,
 * the launcher activity, then each activity it starts in turn. Each screen's name is printed and
 * the screen saved as PNG under target/screens. firstRun is a fresh install; laterRun is a launch
 * after the guide has been passed.
 * Run: mvn -B test -Dtest=StartRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    /** How long a screen may take to start the next one before it counts as the last. */
    static final long SETTLE_MS = 6000;

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @Test
    public void firstRun() throws Exception {
        follow("first_run");
    }

    @Test
    public void laterRun() throws Exception {
        AppPrefs.getDefault().putBoolean("key_show_guide_page", false);
        follow("later_run");
    }

    /** Follows the screens from the launcher; returns them in order. */
    static List<Activity> follow(String label) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The host starts the ad process and connects a bind of its service to the service's binder.
        LoginTestSupport.adsProcess();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Activity> screens = new ArrayList<>();
        while (next != null && screens.size() < 8) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            screens.add(activity);
            System.out.println("screen " + screens.size() + ": " + type.getName());
            next = waitForNextStarted(SETTLE_MS);
            waitWhileLoading(activity, SETTLE_MS);
            save(activity, label + "_" + screens.size() + "_" + type.getSimpleName());
        }
        return screens;
    }

    /** Lets the main looper and the program's threads run until an activity is started, or time is up. */
    static Intent waitForNextStarted(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                return started;
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return null;
    }

    /**
     * Lets the screen finish what a user waits for before looking at it (a spinner shown, an image loading) until
     * it has shown nothing loading twice in a row (what has just come in is laid out and starts its images between
     * the two), or time is up.
     */
    public static void waitWhileLoading(Activity activity, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        for (int quiet = 0; quiet < 2 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            quiet = loading(activity.getWindow().getDecorView()) ? 0 : quiet + 1;
        }
    }

    private static boolean loading(View view) {
        if (!view.isShown()) return false;
        if (view instanceof ProgressBar && ((ProgressBar) view).isIndeterminate()) return true;
        // Glide keeps a view's request on it
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        if (request instanceof Request && ((Request) request).isRunning()) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loading(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    /** Saves the screen as drawn; returns it (null before the window is laid out). */
    public static Bitmap save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved target/screens/" + name + ".png");
        return bitmap;
    }
}
