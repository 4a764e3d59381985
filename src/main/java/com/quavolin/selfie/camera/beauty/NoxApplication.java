/*
 * Starts the app differently in each of its processes. attachBaseContext records the process name,
 * and onCreate compares it to the package to set mainProcess; MMKV is set up in every process
 * before that branch. The main process then sets up attribution, video playback, downloads, remote
 * config, ad-service binding and a native hook routine on an IO thread. A process whose name
 * contains ":ads" sets up login, authorisation, WebView and Firebase instead. Each of those two
 * branches registers one lifecycle counter on the shared lifeCount, and these counters create or
 * delete the ads-process flag and rebind the ad service.
 */
package com.quavolin.selfie.camera.beauty;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.DeviceUtils;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceConnector;
import com.quavolin.selfie.camera.beauty.common.ad.ErrorAdRestartReceiver;
import com.quavolin.selfie.camera.beauty.common.ad.OpenScreenLifecycleObserver;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.core.config.AppConfig;
import com.quavolin.selfie.camera.beauty.core.db.CleanerDbManager;
import com.quavolin.selfie.camera.beauty.network.ApiUrls;
import com.quavolin.selfie.camera.beauty.module.capture2.BeautyConfig;
import com.quavolin.selfie.camera.beauty.module.template.video.VideoPlayerOptions;
import com.quavolin.selfie.camera.beauty.module.utils.RegionUtils;
import com.quavolin.selfie.camera.beauty.module.utils.RemoteConfigHelper;
import com.getkeepsafe.relinker.ReLinker;
import com.google.android.gms.common.api.Scope;
import com.google.firebase.FirebaseApp;
import com.ralrilor.app.common.video.ResourceLoader;
import com.ralrilor.app.common.av.listener.FinishCallback;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection;
import com.ralrilor.app.common.template.utils.LocalTemplateManager;
import com.ralrilor.app.hookcrashlib.HookUtils;
import com.ralrilor.authorize.AuthorizeConfig;
import com.ralrilor.authorize.core.permission.Permission;
import com.ralrilor.common.playerijklib.ijk.IjkPlayerFactory;
import com.ralrilor.common.videoplayer.player.VideoViewManager;
import com.telnono.utils.lifecycle.AppLifecycleManager;
import com.telnono.utils.lifecycle.AppStateListener;
import com.tencent.mmkv.MMKV;

import login.LoginStore;
import app.player.config.PlayerOptions;
import app.progress.ProgressManager;
import lib.common.video.player.util.AppContext;

import okhttp3.OkHttpClient;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NoxApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null during attachBaseContext and before onCreate
     * assigns it.
     */
    private static NoxApplication instance;

    private boolean initFinished;


    /**
     * Stays true until onCreate checks the process name recorded in attachBaseContext; volatile so
     * other threads see the updated value.
     */
    private static volatile boolean mainProcess = true;

    /**
     * Filled in attachBaseContext and may be null when the process list cannot be read or does not
     * contain this pid, which the ads branch guards with TextUtils.isEmpty.
     */
    private String processName;

    /**
     * The main process counts activities that are started but not yet stopped, and the ":ads"
     * process counts activities that are resumed but not yet paused, because each registers only
     * one of the two counters below.
     */
    public static volatile AtomicInteger lifeCount = new AtomicInteger(0);

    public static NoxApplication getInstance() {
        return instance;
    }

    static boolean isMainProcess() {
        return mainProcess;
    }

    /**
     * One-time migration guarded by the "isBytedanceSdk" preference: on the first launch where it
     * is false, this drops beauty tags and the cached banner and scene entries, then sets the flag
     * so later launches skip the block.
     */
    private void initBytedanceSdkConfig() {

        boolean isBytedanceSdk = AppPrefs.getDefault()
                .getBoolean("isBytedanceSdk", false);
        if (!isBytedanceSdk) {
            BeautyConfig.removeBeautyTags();
            AppPrefs.getDefault().remove("bannerVersion",
                    "bannerJson", "sceneVersion_pro",
                    "sceneJson");
            AppPrefs.getDefault().putBoolean("isBytedanceSdk", true);
        }
    }

    /**
     * Registers the bundled template archive by asset name with its expected MD5, plus one
     * template id mapped to its resource name; called only in the main process.
     */
    private void initLocalTemplate() {
        LocalTemplateManager.getInstance()
                .setLocalTemplatePath("local_temp_res.zip")
                .setLocalTemplateResMD5("9669535b9d74d5bbdf0ce71b3eae0f13")
                .addLocalTemplate(10064L, "10064_pic_8_1");
    }

    //get current process name
    public static String getProcessName(Context context) {
        // Matches Process.myPid() against the running app processes; returns null if the system
        // service is unavailable, the list is null, or no entry has this pid, and exceptions from
        // both lookups are swallowed so attachBaseContext cannot fail here.
        ActivityManager manager = null;

        try {
            manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        } catch (Exception e) {
        }

        if (manager == null) {
            return null;
        } else {
            List<ActivityManager.RunningAppProcessInfo> processes = null;

            try {
                processes = manager.getRunningAppProcesses();
            } catch (Exception e) {
            }

            if (processes != null) {
                int myPid = Process.myPid();
                Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();

                while (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo info = iterator.next();
                    if (info.pid == myPid) {
                        return info.processName;
                    }
                }
            }

            return null;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        HookUtils.init(this);
        // processName must be known before onCreate, which reads it to set mainProcess before any
        // other setup.
        processName = getProcessName(base);
    }

    //fix mtk in bg thread
    public void fixMtkAsync() {
        // Runs on the IO pool so the XHook setup and native call don't block onCreate; ensureFixed
        // absorbs a missing native library, so refresh still runs after it.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() throws Throwable {
                LogUtils.logDebug("fixMtk start");
                com.qiyi.xhook.XHook.getInstance().init(NoxApplication.getInstance());
                com.qiyi.xhook.XHook.getInstance().enableDebug(true);
                MTKFixer.ensureFixed();
                com.qiyi.xhook.XHook.getInstance().refresh(true);
                LogUtils.logDebug("fixMtk end");
                return null;
            }

            @Override
            public void onSuccess(Void result) {

            }
        });
    }



    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        // OkDownloadProvider.context is a static field, so assigning it here gives OkDownload a
        // context in every process, including those that skip the download setup below.
        OkDownloadProvider.context = this;
        // Assigned before MMKV.initialize and ResourceLoader.init, whose callbacks read it back
        // through getInstance().
        instance = this;
        // ThemeUtils.isCurrentPackage decides from processName whether this is the main process;
        // everything after MMKV branches on this result.
        mainProcess = ThemeUtils.isCurrentPackage(processName);

        MMKV.initialize(getFilesDir().getAbsolutePath() + "/mmkv_2", new MMKV.LibLoader() {
            @Override
            public void loadLibrary(String libName) {
                // load the MMKV native library through ReLinker
                try {
                    // Catching Error as well as Exception covers a failed native load such as
                    // UnsatisfiedLinkError; AppConfig.mmkvLoaded records the outcome for other
                    // code to check, so startup does not crash here.
                    ReLinker.loadLibrary(NoxApplication.getInstance(), libName);
                    AppConfig.mmkvLoaded = true;
                } catch (Exception | Error e) {
                    AppConfig.mmkvLoaded = false;
                }
            }
        });

        //init in main process
        if (mainProcess) {

            //init sdk
            initAdjust();

            initVideoPlayer();

            // Registered on the application context, so the restart receiver is tied to the
            // process rather than to any activity.
            IntentFilter intentFilter = new IntentFilter("com.need.restart.connect.adprocess");
            registerReceiver(new ErrorAdRestartReceiver(), intentFilter);

            // Same version number 167 as the login session built in the ":ads" branch.
            AppConfig.versionCode = String.valueOf(167);

            ResourceLoader.init(NoxApplication.getInstance(), false, "Bloom", new FinishCallback() {

                @Override
                public void onFinish(boolean isLocal) {
                    // initFinished takes the callback's isLocal value, so it stays false until the
                    // loader finishes and remains false if it finishes with isLocal false.
                    initFinished = isLocal;
                }
            });

            initBytedanceSdkConfig();

            AppConfig.regionCode = RegionUtils.getRegion(this);

            BeautyConfig.resetDefaults();

            // Login state and last update time are reset on every main-process start, before the
            // remote config fetch.
            AppConfig.isLoggedIn = false;
            AppConfig.lastUpdateTime = 0L;
            RemoteConfigHelper.fetchRemoteConfig(this);

            CleanerDbManager.getInstance().dedupeSceneDetails();

            // First-open time is tracked only while "in_app_reviews" is false, and a stored 0
            // means unset: a fresh install reads 0 and stores the current millis, and later
            // launches read that stored value back unchanged.
            AppConfig.inAppReviews = AppPrefs.getDefault().getBoolean("in_app_reviews", false);
            if (!AppConfig.inAppReviews) {
                AppConfig.firstOpenTime = AppPrefs.getDefault().getLong("key_first_open_time_1", 0L);
                if (AppConfig.firstOpenTime == 0L) {
                    AppConfig.firstOpenTime = System.currentTimeMillis();
                    AppPrefs.getDefault().putLong("key_first_open_time_1", AppConfig.firstOpenTime);
                }
            }

            // Connect, call, read and write timeouts are all 100 seconds, and this builder becomes
            // the connection factory of the process-wide OkDownload instance set just below.
            DownloadOkHttp3Connection.Factory connectionFactory = new DownloadOkHttp3Connection.Factory();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(100L, TimeUnit.SECONDS);
            builder.callTimeout(100L, TimeUnit.SECONDS);
            builder.readTimeout(100L, TimeUnit.SECONDS);
            builder.writeTimeout(100L, TimeUnit.SECONDS);
            connectionFactory.setBuilder(builder);

            OkDownload.Builder config = new OkDownload.Builder(this);
            config.connectionFactory(connectionFactory);
            OkDownload.setSingletonInstance(config.build());

            //register background/foreground callback
            AppLifecycleManager.getInstance().register(this, new String[]{"com.quavolin.selfie.camera.beauty:ads"}, new AppStateListener() {
                // Both state listeners only log the transition.
                @Override
                public void onAppForeground() {
                    LogUtils.logDebug("onAppForeground");
                }

                @Override
                public void onAppBackground() {
                    LogUtils.logDebug("onAppBackground");
                }
            });

            //register activity`s callbacks
            registerAppStateCallbacks();
            // The observer is attached to the process-wide lifecycle, which reports the app as a
            // whole moving between foreground and background rather than single activities.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(new OpenScreenLifecycleObserver());

            initLocalTemplate();

            //fix crash of mtk
            fixMtkAsync();
        } else {
            // Only non-main processes whose name contains ":ads" get this setup; any other
            // non-main process stops after MMKV.
            if (!TextUtils.isEmpty(processName) && processName.contains(":ads")) {
                LoginStore.LoginInfo.LoginInfoBuilder builder = new LoginStore.LoginInfo.LoginInfoBuilder();
                builder.setAppKey("YOUR_APP_KEY");
                builder.setAppSecret("YOUR_APP_SECRET");
                // Version name and code match the 167 used by the main process.
                builder.setVersionName("1.6.7");
                builder.setVersionCode(167L);
                builder.setDebug(ApiUrls.IS_DEBUG);
                builder.setPackageName(getPackageName());
                builder.setDeviceId(DeviceUtils.getUniqueDeviceId());

                LoginStore.applySession(builder.build());
                // Requests the profile and email scopes together with the matching permissions.
                AuthorizeConfig.init(this, Arrays.asList(new Scope("profile"), new Scope("email")),
                        Arrays.asList(Permission.EMAIL, Permission.PUBLIC_PROFILE));

                LogUtils.logDebug("ad process >>>>>>>>>>");
                // From Android P, processes may not share one WebView data directory, so this
                // process uses its own name as a suffix; the call has to happen before any WebView
                // exists in the process, and failures are ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !TextUtils.isEmpty(processName)) {
                    try {
                        WebView.setDataDirectorySuffix(processName);

                    } catch (Exception e) {
                    }
                }
                try {
                    // Firebase is initialised explicitly here, and failures are ignored so a setup
                    // error cannot abort application start.
                    FirebaseApp.initializeApp(this);
                } catch (Exception e) {

                }
                registerActivityCounter();
            }
        }
    }

    /**
     * Reads the top activity of the most recent task; any Exception or Error, such as an empty
     * list or a null top activity, is printed and turns into null, and on recent Android versions
     * getRunningTasks returns only the caller's own tasks.
     */
    public String getTopActivityName() {
        try {
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
            ComponentName componentInfo = runningTasks.get(0).topActivity;

            return componentInfo.getClassName();
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Counter used only in the ":ads" process: pause decrements and resume increments, so
     * lifeCount is the number of resumed activities.
     */
    private void registerActivityCounter() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityPaused(Activity activity) {
                lifeCount.decrementAndGet();
                LogUtils.logDebug("onActivityPaused lifeCount.decrementAndGet() = " + lifeCount.get());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Zero at resume means no other activity of this process is resumed, and the
                // ads-process flag is then created unless the class name contains
                // "NoxAdsInitActivity". Example: A resumes (0 to 1); when A opens B, A pauses
                // first (1 to 0), so B's resume also sees 0.
                if (lifeCount.get() == 0) {
                    LogUtils.logDebug("ads NoxApplication.onActivityResumed: 回到前台了：" + processName);
                    LogUtils.logDebug("onActivityStarted activity = " + activity.getClass().getName());

                    // the ads init activity does not count as a return to the foreground
                    if (!activity.getClass().getName().contains("NoxAdsInitActivity")) {
                        ThemeUtils.createAdsProcessFlag(NoxApplication.getInstance());
                    }

                }
                LogUtils.logDebug("registerActivityLifecycleCallbacks onActivityResumed = " + lifeCount.get() + "activitName = " + activity.getClass().getSimpleName());
                // Incremented after the check, so the check sees the count from before this
                // activity.
                lifeCount.incrementAndGet();
            }
        });
    }

    /**
     * Counter used only in the main process: start increments and stop decrements, so lifeCount is
     * the number of started activities.
     */
    private void registerAppStateCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {

                lifeCount.decrementAndGet();
                LogUtils.logDebug("lifeCount.decrementAndGet() = " + lifeCount.get());

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

                // Zero at start means no activity was started, as on first launch or a return from
                // background; then the ad service is rebound if checkConnected(true) reports no
                // connection. A new activity starts before the old one stops, so switching from A
                // to B goes 1, 2, 1 and never reaches zero.
                if (lifeCount.get() == 0) {
                    LogUtils.logDebug("NoxApplication.onActivityStarted: 回到前台了：" + processName);
                    if (isMainProcess()) {
                        LogUtils.logDebug("NoxApplication.onActivityStarted: 主进程回到前台尝试连接");
                        if (!AdServiceConnector.getInstance().checkConnected(true)) {
                            LogUtils.logDebug("初始化，尝试连接啦啦啦");
                            AdServiceConnector.getInstance().tryBind(true, Utils.getApp());
                        }
                    }
                }
                LogUtils.logDebug("registerActivityLifecycleCallbacks onActivityStarted = " + lifeCount.get() + "activitName = " + activity.getClass().getSimpleName());
                lifeCount.incrementAndGet();

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtils.logDebug("registerActivityLifecycleCallbacks onActivityResumed = " + lifeCount.get() + "activitName = " + activity.getClass().getSimpleName());
                // Exactly one started activity at resume removes the ads-process flag through
                // ThemeUtils.
                if (lifeCount.get() == 1) {
                    LogUtils.logDebug("onActivityResumed 的确是1 进程文件");
                    ThemeUtils.deleteAdsProcessFlag(NoxApplication.getInstance());
                }

            }
        });
    }

    /**
     * Forwards every activity's resume and pause to Adjust so it can track sessions; the other
     * callbacks do nothing.
     */
    private static final class AdjustLifecycleCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    }

    /**
     * Starts Adjust in the production environment and then registers AdjustLifecycleCallbacks; it
     * runs first in the main-process branch, so these callbacks are registered before the
     * lifecycle counter.
     */
    void initAdjust() {
        String appToken = "YOUR_ADJUST_APP_TOKEN";
        AdjustConfig config = new AdjustConfig(this, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);

        Adjust.onCreate(config);
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    /**
     * False until ResourceLoader's callback runs, then holds its isLocal value.
     */
    public boolean isInitFinished() {
        return initFinished;
    }

    /**
     * The meaning depends on the process: any started activity in the main process, any resumed
     * activity in the ":ads" process; other processes register no counter, so this reports false
     * there unless lifeCount is changed elsewhere.
     */
    public static boolean hasVisibleActivity() {
        return lifeCount.get() > 0;
    }

    /**
     * Takes a builder from the current global player config and sets the render type, progress
     * store, ijk player core and options; it also turns off MediaCodec and caching and turns on
     * mirroring, then writes the settings back with applyTo. AppContext.init runs first.
     */
    private void initVideoPlayer() {
        AppContext.init(this);
        PlayerOptions.PlayerOptionsBuilder builder = VideoViewManager.getConfig().toBuilder();
        builder.setRenderType(9001);
        builder.setProgressStore(new ProgressManager());
        builder.setPlayerCore(8002);
        builder.setPlayerFactory(IjkPlayerFactory.create());
        builder.setIjkOptions(VideoPlayerOptions.getDefaultOptions());
        builder.setEnableMediaCodec(false);
        builder.setMirror(true);
        builder.setCacheEnabled(false);
        builder.applyTo(VideoViewManager.getConfig());
    }
}
