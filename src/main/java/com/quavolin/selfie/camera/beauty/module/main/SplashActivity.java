/*
 * Decides where a launch of the app leads and goes there after about one second. onCreate may hand
 * an image-capture intent to CaptureActivity, send clickAction or homeType extras to MainActivity,
 * or finish at once when the task is only brought to front. Otherwise it loads cached banners on a
 * pool thread and uses the handler so that onMessage runs once the rest of the second has passed.
 * onMessage tries the capture and extras routes again, then handleJump opens GuideActivity or
 * MainActivity. A sticky OpenScreenEvent with flag 1 holds the jump back until an event with flag
 * 2 triggers it.
 */
package com.quavolin.selfie.camera.beauty.module.main;

import com.quavolin.selfie.camera.beauty.R;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.quavolin.selfie.camera.beauty.common.bean.bannerBean.HomeBannerData;
import com.quavolin.selfie.camera.beauty.common.bean.bannerBean.HomeCardConfig;
import com.quavolin.selfie.camera.beauty.common.bean.event.OpenScreenEvent;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.NotchUtils;
import com.quavolin.selfie.camera.beauty.common.utils.SafeHandler;
import com.quavolin.selfie.camera.beauty.module.capture2.CaptureActivity;
import com.quavolin.selfie.camera.beauty.module.guide.GuideActivity;
import com.quavolin.selfie.camera.beauty.module.home.BannerManager;
import com.quavolin.selfie.camera.beauty.module.pay.billing.PurchaseManager;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;
import com.quavolin.selfie.camera.beauty.module.utils.PermissionHelper;
import com.quavolin.selfie.camera.beauty.module.utils.StoragePathManager;
import com.google.gson.Gson;
import com.ralrilor.app.common.av.effects.CameraUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the handler's listener so that messages sent through handler, such as the 0 sent from
 * onCreate's background task, end up in onMessage.
 */
public class SplashActivity extends Activity implements SafeHandler.MessageListener {

    /**
     * Set in onCreate before the background task starts; the task subtracts it from the current
     * time to find how much of the one-second splash is left.
     */
    long startTime;
    private SafeHandler handler = new SafeHandler(this);
    /**
     * True while an OpenScreenEvent with flag 1 is in force; handleJump does nothing until a flag
     * 2 event clears it.
     */
    private boolean hasOpenAd = false;

    /**
     * Synchronized and guarded by the finishing and destroyed checks, so when the timed message
     * and a flag 2 event both reach here, the first call starts the next screen and calls finish,
     * and the later one does nothing.
     */
    private synchronized void handleJump() {
        LogUtils.logDebug("handleJump hasOpenAd = " + hasOpenAd + " isDestroyed() = " + isDestroyed());
        if (!isFinishing() && !isDestroyed()) {
            if (!hasOpenAd) {

                Intent splashIntent = null;
                // The preference defaults to true, so the guide opens until some other code stores
                // false; only then does the splash go straight to MainActivity.
                boolean show_guide_page = AppPrefs.getDefault().getBoolean("key_show_guide_page", true);
                if (show_guide_page) {
                    splashIntent = new Intent(this, GuideActivity.class);
                } else {
                    splashIntent = new Intent(this, MainActivity.class);
                    splashIntent.putExtra("fromSplashActivity", true);
                }
                startActivity(splashIntent);
                overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
                finish();
            }
        }
    }


    /**
     * Returns true only after it has started MainActivity with a HomeCardConfig and finished this
     * activity; a null bundle, or one with neither clickAction nor homeType, returns false and
     * launches nothing. The key check reads the bundle but the values come from getIntent(); the
     * callers pass getIntent().getExtras(), so both sources hold the same extras.
     */
    private boolean handleBundleIntent(Bundle bundle) {
        boolean isOperatedFlag = bundle != null;
        if (!isOperatedFlag)
            return false;

        Intent intent = new Intent(this, MainActivity.class);
        HomeCardConfig config = new HomeCardConfig();
        if (bundle.getString("clickAction") != null) {
            config.clickAction = getIntent().getStringExtra("clickAction");
            // cameraCategory, cameraRatio and cameraType must be decimal strings; a missing or
            // non-numeric value leaves that field unset.
            try {
                config.cameraCategory = Integer.parseInt(getIntent().getStringExtra("cameraCategory"));
            } catch (NumberFormatException e) {
            }
            config.cameraEffectId = getIntent().getStringExtra("cameraEffectId");
            try {
                config.cameraRatio = Integer.parseInt(getIntent().getStringExtra("cameraRatio"));
            } catch (NumberFormatException e) {
            }
            try {
                config.cameraType = Integer.parseInt(getIntent().getStringExtra("cameraType"));
            } catch (NumberFormatException e) {
            }
            intent.putExtra("homeCardConfig", config);
            intent.putExtra("fromSplashActivity", true);
        } else if (bundle.getString("homeType") != null) {
            config.clickAction = getIntent().getStringExtra("homeType");
            if (config.clickAction.equals("home_action_activity"))
                config.webUrl = bundle.getString("linkUrl");
            intent.putExtra("homeCardConfig", config);
            intent.putExtra("fromSplashActivity", true);
        } else {
            return false;
        }

        // SINGLE_TOP lets a MainActivity already at the top of the task take the intent rather
        // than a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
        // Logged after finish, so the tracker gets the config whichever route, clickAction or
        // homeType, filled it.
        EventTracker.getInstance().logNewsPush(config);
        return true;
    }


    /**
     * For an ACTION_IMAGE_CAPTURE intent, copies the whole incoming intent, with its action, data
     * and extras, and points it at CaptureActivity. It returns true once the action matches, even
     * if startActivity threw and the exception was swallowed, so callers finish the splash in both
     * cases.
     */
    public boolean handleCaptureIntent() {
        if (!TextUtils.isEmpty(getIntent().getAction()) && getIntent().getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
            Intent captureIntent = new Intent(getIntent());
            captureIntent.setClass(this, CaptureActivity.class);
            try {
                startActivity(captureIntent);
            } catch (Exception e) {
            }
            return true;
        }
        return false;
    }


    /**
     * Sticky, so an OpenScreenEvent posted before this activity registered is still delivered when
     * onCreate calls register, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handleRequestEvent(OpenScreenEvent event) {
        LogUtils.logDebug("handleRequestEvent event.getFlag() = " + event.getFlag());
        int flag = event.getFlag();
        switch (flag) {
            // Flag 1 only sets the flag; no jump is scheduled until a flag 2 event arrives, and
            // other flag values are ignored.
            case 1:
                hasOpenAd = true;
                break;

            case 2:
                hasOpenAd = false;
                // The 100 ms delay runs handleJump on a later pass; postIfAlive is given the
                // activity, and handleJump itself still checks that the activity is not finishing
                // or destroyed.
                handler.postIfAlive(this, new Runnable() {
                    @Override
                    public void run() {
                        handleJump();
                    }
                }, 100);
                break;

        }
    }

    /**
     * Runs when the handler delivers a message; the background task in onCreate sends message 0
     * either at once for capture intents or after the computed delay.
     */
    @Override
    public void onMessage(Message msg) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        LogUtils.logDebug("bundle = " + bundle);
        // On API 23 and up, onCreate has already finished and returned for capture intents, so
        // this branch takes effect for those intents only on older devices, after the camera check
        // in the background task passed.
        if (handleCaptureIntent()) {
            finish();
        }

        // isFinishing comes first, so after a capture launch or a route already taken in onCreate,
        // neither handleBundleIntent nor handleJump starts a second activity.
        if (!isFinishing() && !handleBundleIntent(bundle)) {
            handleJump();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Passes the notch check result to BeautyManager's setCameraInfoLoaded once the window is
        // attached.
        BeautyManager.getDefaultInstance().setCameraInfoLoaded(NotchUtils.hasNotch(this));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus bus = EventBus.getDefault();
        // EventBus throws if the same subscriber is registered twice, so the check guards a
        // re-entered onCreate path.
        if (!bus.isRegistered(this))
            bus.register(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // On API 28 and up, the window never draws into the display cutout area.
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            getWindow().setAttributes(layoutParams);
        }

        // Below API 23 a capture intent is not handled here; the background task first checks that
        // the camera is available and then sends message 0 at once so onMessage hands it on.
        boolean oldDevice = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        if (!oldDevice && handleCaptureIntent()) {
            finish();
            return;
        }
        LogUtils.logDebug("getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT = " + (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
        // When no extras route applies and the activity was brought to front, as when an existing
        // task is resumed from the launcher, the splash closes so the task shows what it already
        // had. If handleBundleIntent did launch, the activity is finishing, onCreate carries on,
        // and onMessage later skips because of its isFinishing check.
        if (!handleBundleIntent(getIntent().getExtras()) && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // Must be set before the task below starts, since the pool thread reads it to compute the
        // delay.
        startTime = System.currentTimeMillis();
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        new CodecBlacklist(getApplicationContext()).check();
        CameraUtils.runAfterSizesLoaded(null);

        // Banner parsing and the camera check run on AsyncTask's shared pool, so the main thread
        // carries on with the setup calls below while this runs.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {

                long now = System.currentTimeMillis();
                long wasteTime = now - startTime;
                LogUtils.logDebug("wasteTime = " + wasteTime);
                // Aims for one second in total and waits at least 10 ms: if 300 ms have passed the
                // delay is 1000 - 300 = 700 ms, and if 1500 ms have passed, 1000 - 1500 = -500 is
                // raised to 10 ms.
                long handlerTimer = Math.max(DateUtils.SECOND_IN_MILLIS - wasteTime, 10);
                String data = AppPrefs.getDefault().getString("bannerJson");
                if (!TextUtils.isEmpty(data)) {
                    try {
                        Gson gson = new Gson();
                        HomeBannerData dataBean = gson.fromJson(data, HomeBannerData.class);
                        // Empty or unparseable cached JSON is skipped; a parse exception is caught
                        // and dropped, so startup goes on without banners.
                        if (dataBean != null && dataBean.items != null && dataBean.items.size() > 0) {
                            BannerManager.loadBanners(dataBean.items);
                        }
                    } catch (Exception e) {

                    }
                }
                // Only below API 23 does an unavailable camera end the launch here, with a toast
                // and no message, so onMessage never runs.
                if (oldDevice && !PermissionHelper.isCameraAvailable()) {
                    ConfirmDialog.showToast(getResources().getString(R.string.splash_camera_unavailable));
                    finish();
                } else if (!TextUtils.isEmpty(getIntent().getAction()) && getIntent().getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
                    // Capture intents skip the splash wait: message 0 is sent at once so onMessage
                    // can pass the intent to CaptureActivity.
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessageDelayed(0, handlerTimer);
                }
            }
        });

        // These setup calls run on the main thread after the background task has been queued, so
        // they may overlap with the banner load.
        BeautyManager.getDefaultInstance().loadBeautyConfig();
        StoragePathManager.getInstance().initStoragePath();
        PurchaseManager.getInstance(this).addListener(SplashActivity.class, null);
        BeautyManager.getDefaultInstance().prepareFilters();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the registration from onCreate; the check keeps unregister from being called on a
        // subscriber that is not registered.
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this))
            eventBus.unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
