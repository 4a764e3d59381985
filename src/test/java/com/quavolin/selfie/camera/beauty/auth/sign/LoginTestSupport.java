package com.quavolin.selfie.camera.beauty.auth.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.module.login.LoginActivity;
import com.quavolin.selfie.camera.beauty.module.login.UserListActivity;
import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;
import com.ralrilor.authorize.core._ReenterActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Signs a test account in on the login screen, as a user does. */
public final class LoginTestSupport {
    private LoginTestSupport() {
    }

    /** Before each test: the ad process starts, and its service answers the app's bind with its own binder, as on a device. */
    public static void adsProcess() {
        AppProcessTest.startAdsProcess();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.os.IBinder binder = org.robolectric.Robolectric.buildService(com.quavolin.selfie.camera.beauty.common.ad.service.AdsProcessService.class).create().get().onBind(null);
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, com.quavolin.selfie.camera.beauty.common.ad.service.AdsProcessService.class), binder);
    }

    /**
     * A new app process (NewAppProcess, before each test's Application): the singletons that hold what an earlier
     * test's process opened or read go (its download engine, its databases, opened under that test's Application,
     * the bundled filter list, the effect resources' folders, the home's activity, the camera
     * settings read once, the sticker lists, the ad SDK's config requests, the process lifecycle's observers, the last
     * tap the click throttles timed), so that this test's process opens and reads its own.
     */
    public static void releaseProcess() throws ReflectiveOperationException {
        release(com.liulishuo.okdownload.OkDownload.class, "singleton");
        release(com.quavolin.selfie.camera.beauty.core.db.CleanerDbManager.class, "instance");
        release(com.quavolin.selfie.camera.beauty.core.db.CollectSceneManager.class, "instance");
        release(com.quavolin.selfie.camera.beauty.core.db.CollectFilterManager.class, "instance");
        release(com.quavolin.selfie.camera.beauty.core.db.ScenePromptHistoryManager.class, "instance");
        release(com.quavolin.selfie.camera.beauty.data.db.GifyouDbManager.class, "instance");
        release(app.progress.ProgressDatabase.class, "instance");
        release(com.ralrilor.authorize.db.DatabaseHelper.class, "instance");
        release(com.quavolin.selfie.camera.beauty.common.bean.asset.FilterAssetMgr.class, "mMgr");
        release(com.ralrilor.app.common.av.effects.ResourceManager.class, "resourceDir");
        release(com.ralrilor.app.common.av.effects.ResourceManager.class, "cacheResourceDir");
        release(com.quavolin.selfie.camera.beauty.module.main.util.TrendingBannerManager.class, "instance");
        com.quavolin.selfie.camera.beauty.module.capture2.BeautyConfig.loaded = false;
        com.quavolin.selfie.camera.beauty.module.capture2.SceneManager.sceneItems.clear();
        com.quavolin.selfie.camera.beauty.module.capture2.SceneManager.downloadTasks.clear();
        com.quavolin.selfie.camera.beauty.module.capture2.SceneManager.currentEffect = null;
        release(com.talvirio.sdk.crazycache.config.CrazyCacheConfig.class, "instance");
        release(androidx.lifecycle.ProcessLifecycleOwner.class, "instance");
        com.quavolin.selfie.camera.beauty.callback.DebounceClickListener.resetClickTime();
        setLastTime(com.quavolin.selfie.camera.beauty.common.utils.NavigationUtils.class, "lastTime");
        setLastTime(com.quavolin.selfie.camera.beauty.module.utils.ClickThrottle.class, "lastTimeMillis");
    }

    private static void setLastTime(Class<?> type, String field) throws ReflectiveOperationException {
        java.lang.reflect.Field last = type.getDeclaredField(field);
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    private static void release(Class<?> type, String field) throws ReflectiveOperationException {
        java.lang.reflect.Field singleton = type.getDeclaredField(field);
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Runs the main looper until done says so (about 4 s at most). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Starts the activity with the intent the program started it with. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A user's tap on a settled screen, a moment after the last tap (the app drops taps that follow one another within its debounce time). */
    public static void tap(View view) {
        ShadowLooper.idleMainLooper();
        DebounceClickListener.resetClickTime();
        assertTrue(view.performClick());
    }

    /** The text of the program's last toast (its own toast view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }

    /** Taps Google or Facebook on the login screen and answers the provider's screen with the account (none: cancelled). */
    public static void answerSignIn(Activity login, boolean google, String account) throws Exception {
        tap(login.findViewById(google ? R.id.google_login_layout : R.id.facebook_login_layout));
        _ReenterActivity provider = open(_ReenterActivity.class, shadowOf(login).getNextStartedActivity());
        until(() -> shadowOf(provider).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult screen = shadowOf(provider).getNextStartedActivityForResult();
        Intent answer = new Intent();
        if (account != null) answer.putExtra(google ? GoogleSignIn.EXTRA_ACCOUNT : LoginManager.EXTRA_ACCOUNT, account);
        shadowOf(provider).receiveResult(screen.intent, Activity.RESULT_OK, answer);
    }

    /** Signs the account in with Google on a login screen opened on its own; returns the own profile's start, which it opens. */
    public static Intent signIn(String account) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        answerSignIn(login, true, account);
        until(login::isFinishing);
        assertTrue(UserSessionManager.getInstance().isLoggedIn());
        Intent profile = shadowOf(login).getNextStartedActivity();
        assertEquals(UserListActivity.class.getName(), profile.getComponent().getClassName());
        return profile;
    }
}
