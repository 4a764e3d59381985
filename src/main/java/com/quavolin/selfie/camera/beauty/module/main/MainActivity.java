/*
 * Runs the home screen: it sizes a collapsing header around a banner pager, fills a trending feed
 * and a looping banner from TrendingDataManager results, and sends tile taps on to capture,
 * gallery, template, challenge and pay screens. Camera tiles go through ensurePermissionThen,
 * which stores the newest pending FinishListener in licenceCallback and calls it only when the
 * shared loadState shows resources are loaded; each of those listeners then gates navigation on
 * checkLicence. onCreate sets up the window, handles any home-card extra, registers for EventBus
 * and sizes the header. The bannerHandler message loop auto-advances the banner; onResume and a
 * fresh multi-banner load start it, and onPause stops it.
 */
package com.quavolin.selfie.camera.beauty.module.main;

import com.blankj.utilcode.util.PermissionUtils;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.core.config.AppConfig;
import com.quavolin.selfie.camera.beauty.update.LicenceUpdater;
import com.quavolin.selfie.camera.beauty.update.UpdateChecker;
import com.quavolin.selfie.camera.beauty.common.base.BaseActivity;
import com.quavolin.selfie.camera.beauty.common.bean.asset.FilterAssetMgr;
import com.quavolin.selfie.camera.beauty.common.bean.asset.MakeUpAssetMgr;
import com.quavolin.selfie.camera.beauty.common.bean.bannerBean.HomeCardConfig;
import com.quavolin.selfie.camera.beauty.common.bean.event.FinishEvent;
import com.quavolin.selfie.camera.beauty.common.bean.event.HomeActivityEvent;
import com.quavolin.selfie.camera.beauty.common.bean.event.HomeRewardEvent;
import com.quavolin.selfie.camera.beauty.common.bean.event.UserInitEvent;
import com.quavolin.selfie.camera.beauty.common.bean.home.TrendingNetData;
import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import com.quavolin.selfie.camera.beauty.common.utils.DensityUtil;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.NavigationUtils;
import com.quavolin.selfie.camera.beauty.common.utils.StoreUtils;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.common.widget.CircleProgressView;
import com.quavolin.selfie.camera.beauty.module.capture2.BeautyConfig;
import com.quavolin.selfie.camera.beauty.module.capture2.CaptureActivity;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.LoadingProgressDialog;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.UpdateLicenceDialog;
import com.quavolin.selfie.camera.beauty.module.home.SceneDataManager;
import com.quavolin.selfie.camera.beauty.module.login.CircleEventActivity;
import com.quavolin.selfie.camera.beauty.module.main.adapter.BannerPagerAdapter;
import com.quavolin.selfie.camera.beauty.module.main.adapter.HotDisAdapter;
import com.quavolin.selfie.camera.beauty.module.main.util.BannerViewPager;
import com.quavolin.selfie.camera.beauty.module.main.util.TrendingBannerManager;
import com.quavolin.selfie.camera.beauty.module.template.out.TemplateVideoActivity2;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;
import com.quavolin.selfie.camera.beauty.module.utils.ClickFeedImageView;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.PermissionHelper;
import com.quavolin.selfie.camera.beauty.module.utils.RegionUtils;
import com.quavolin.selfie.camera.beauty.module.utils.TrendingDataManager;
import com.quavolin.selfie.camera.beauty.module.watermark.model.WatermarkSettings;
import com.quavolin.selfie.camera.beauty.common.ad.AdManager;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceConnector;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ralrilor.app.common.video.ResourceLoader;
import com.ralrilor.app.common.av.listener.FinishListener;
import com.ralrilor.app.common.av.effects.ResourceManager;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements LicenceUpdater.LicenceCallback so that the licence request made in checkLicence
 * reports back through onResult.
 */
public class MainActivity extends BaseActivity implements LicenceUpdater.LicenceCallback {

    @BindView(R.id.main_bloom_logo)
    ImageView mainBloomLogo;
    @BindView(R.id.bloom_load_view)
    View bloomLoadView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.banner_view)
    ImageView bannerView;
    @BindView(R.id.spread_view_pager)
    BannerViewPager spreadViewPager;
    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout toolbarLayout;
    @BindView(R.id.appbar)
    AppBarLayout scrollAppbar;
    @BindView(R.id.tv_group)
    View tvGroup;
    @BindView(R.id.iv_challenge)
    ImageView ivChallenge;
    @BindView(R.id.iv_challenge_text)
    TextView ivChallengeText;
    @BindView(R.id.iv_vip)
    FrameLayout ivVip;
    @BindView(R.id.iv_capture)
    ImageView ivCapture;
    @BindView(R.id.lly_beauty)
    LinearLayout llyBeauty;
    @BindView(R.id.lly_fun)
    LinearLayout llyFun;
    @BindView(R.id.lly_filter)
    LinearLayout llyFilter;
    @BindView(R.id.lly_picsvideo)
    LinearLayout llyPicsvideo;
    @BindView(R.id.iv_edit)
    ImageView ivEdit;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.main_root)
    CoordinatorLayout mainRoot;
    @BindView(R.id.main_top_capture)
    LinearLayout mainTopCapture;
    @BindView(R.id.scroll_topview_id)
    LinearLayout scrollTopviewId;
    /**
     * Read once from preferences in onResume while still 0, and kept after that.
     */
    private long payDiscountTime;
    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * toast.
     */
    private long lastBackPressTime;

    /**
     * Message 1212 drives banner auto-advance. Each handled message moves the pager one page and
     * queues the next one 5000 ms later. The loop ends when the pager's banner flag is off or the
     * activity is destroyed, because those paths return without sending the message again. The
     * same handler also runs a plain delayed task in initViews.
     */
    Handler bannerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            if (message.what == 1212) {
                // If the banner flag is off, for example with a single banner or during an adapter
                // swap, the message is dropped and the loop stays idle until onResume or a banner
                // load sends 1212 again.
                if (spreadViewPager != null && spreadViewPager.isBannerFlag()) {
                    if (MiscUtils.isActivityDestroyed(MainActivity.this)) {
                        return true;
                    }
                    int currentItem = spreadViewPager.getCurrentItem();
                    // With a looping banner the current item starts near Integer.MAX_VALUE / 2, so
                    // stepping forward one page at a time has a very large range before it reaches
                    // the end.
                    spreadViewPager.setCurrentItem(currentItem + 1);
                    if (null != bannerHandler) {
                        // Clearing any queued 1212 before sending a new one keeps at most one
                        // pending. Without it, sends from onResume and from a banner load would
                        // stack and turn pages faster than every 5 s.
                        bannerHandler.removeMessages(1212);
                        bannerHandler.sendEmptyMessageDelayed(1212, 5000);
                    }
                }
            }
            return true;
        }
    });


    /**
     * Holds the listener from the most recent ensurePermissionThen call. A newer call replaces it,
     * so an older grant callback no longer matches its own listener and does nothing.
     */
    private FinishListener licenceCallback;
    private boolean bannerShown;
    /**
     * 0 means resources have not been requested, 1 means ResourceLoader.init is running or has
     * failed, and 2 means loading succeeded. It is written from the loader's callback and read in
     * permission callbacks.
     */
    private volatile int loadState = 0;

    /**
     * Returns whether camera permission was already held before this request; the listener is
     * never called synchronously. On grant, loadState 0 starts loading and returns, and 1 returns
     * at once. Only 2 calls the stored listener with true. So a tap made before resources are
     * ready starts or waits on loading, and the user has to tap again afterwards.
     */
    private boolean ensurePermissionThen(final FinishListener listener) {

        licenceCallback = listener;
        // Sampled before the request so that onGranted logs the permission-click event only when
        // the grant is new.
        final boolean granted = PermissionHelper.hasCameraPermission();

        PermissionHelper.requestCamera(this, new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                if (!granted) {
                    EventTracker.getInstance().logCameraPermissionClick("homePage");
                }
                if (loadState == 1) {
                    return;
                }
                if (loadState == 0) {
                    //尝试重新加载资源一次。
                    initResources();
                    return;
                }
                // The identity check lets only the newest request's listener run, and never after
                // the activity has been destroyed.
                if (licenceCallback == listener && !MiscUtils.isActivityDestroyed(MainActivity.this)) {
                    licenceCallback.onFinish(true);
                }
            }

            // Denial does nothing; the stored listener stays in licenceCallback without being
            // called.
            @Override
            public void onDenied() {
            }
        });

        return granted;
    }

    /**
     * Sizes the header from the screen width at a 720:600 ratio. For example, a width of 1080 px
     * gives a banner height of round(1080 * 600 / 720) = 900. At density 3 the collapsing layout
     * is then 900 + 267 = 1167 px tall (89 dp), and the loading view's top margin is 900 - 180 =
     * 720 px (60 dp).
     */
    @SuppressLint("ClickableViewAccessibility")
    private void adjustBannerLayout() {
        ViewGroup.LayoutParams headLp = spreadViewPager.getLayoutParams();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        headLp.width = screenWidth;
        int slideHeight = Math.round(screenWidth * 600 / 720.0F);
        headLp.height = slideHeight;

        spreadViewPager.setLayoutParams(headLp);
        ViewGroup.LayoutParams bvLayoutParams = bannerView.getLayoutParams();
        bvLayoutParams.width = screenWidth;
        bvLayoutParams.height = slideHeight;
        bannerView.setLayoutParams(bvLayoutParams);

        ViewGroup.LayoutParams cbLayoutParams = toolbarLayout.getLayoutParams();
        cbLayoutParams.width = screenWidth;
        cbLayoutParams.height = slideHeight + Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 89, getResources().getDisplayMetrics()));
        toolbarLayout.setLayoutParams(cbLayoutParams);

        // The banner view and the pager share the same size, so the banner view covers exactly the
        // pager's area.
        MiscUtils.setViewPagerScroller(MainActivity.this, spreadViewPager);

        setScrimColor(Color.TRANSPARENT);
        // The toolbar sits over the banner, so its touches are passed to the pager and swipes
        // across it still turn pages. onOffsetChanged removes this forwarding when collapsed and
        // sets it again when expanded.
        toolbar.setOnTouchListener((v, event) -> {
            return spreadViewPager.dispatchTouchEvent(event);
        });
        // Posted so that it runs after layout, when the app bar's CoordinatorLayout behavior
        // exists. The cast assumes the app bar's layout params are CoordinatorLayout.LayoutParams.
        scrollAppbar.post(() -> {
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) (((CoordinatorLayout.LayoutParams) scrollAppbar.getLayoutParams()).getBehavior());
            if (behavior != null) {
                behavior.setDragCallback(new AppBarDragCallback(MainActivity.this));
            }
        });

        // Each of the four feature tiles forwards its touches to its first child image, see
        // bindFeedTouch.
        bindFeedTouch(llyBeauty);
        bindFeedTouch(llyFun);
        bindFeedTouch(llyFilter);
        bindFeedTouch(llyPicsvideo);

        // Puts the loading view 60 dp above the bottom edge of the banner.
        CoordinatorLayout.LayoutParams lParams = (CoordinatorLayout.LayoutParams) this.bloomLoadView.getLayoutParams();
        lParams.topMargin = slideHeight - Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()));
        bloomLoadView.setLayoutParams(lParams);
    }

    /**
     * loadState is set to 1 before init starts, so a second permission grant during loading
     * returns early instead of loading again. On failure loadState stays at 1 and the activity
     * finishes after a toast made with the application context.
     */
    private void initResources() {
        loadState = 1;
        ResourceLoader.init(NoxApplication.getInstance(), new FinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    loadState = 2;
                    LogUtils.logDebug("ResourceUtil.getFilterPath() 000 = " + ResourceManager.getFilterPath());
                } else {
                    Toast.makeText(NoxApplication.getInstance(), getResources().getString(R.string.main_resource_load_failed), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    /**
     * Acts on an optional serializable HomeCardConfig extra; without one it returns at once. It
     * runs from both onCreate and onNewIntent, so a card in a reused instance's new intent is
     * handled too. Actions it does not know fall to the default case and are ignored.
     */
    private void handleHomeCardIntent(Intent intent) {
        if (intent.getSerializableExtra("homeCardConfig") == null) {
            return;
        }
        HomeCardConfig homeCardConfig = (HomeCardConfig) intent.getSerializableExtra("homeCardConfig");
        if (homeCardConfig != null) {
            switch (homeCardConfig.clickAction) {
                case "home_action_ugc":
                case "home_action_activity":
                    // The ugc and activity cases share one branch and split here on the action
                    // name. The activity case opens the web link only when webUrl is non-empty.
                    // The ugc case needs a network connection and otherwise shows a no-network
                    // toast.
                    if (homeCardConfig.clickAction.equalsIgnoreCase("home_action_activity")) {
                        if (!TextUtils.isEmpty(homeCardConfig.webUrl)) {
                            TrendingBannerManager.openWebLink(this, homeCardConfig.webUrl, "", false, false);
                        }
                    } else {
                        if (MiscUtils.isNetworkAvailable(this)) {
                            CircleEventActivity.launch(this, BeautyManager.getDefaultInstance().getNavBarHeight());
                            EventTracker.getInstance().logEvent("news_push_ugc");
                        } else {
                            ConfirmDialog.showToastWithOffset(this, getString(R.string.main_no_network));
                        }
                    }
                    break;
                case "home_action_filter":
                case "home_action_tags":
                case "home_action_style":
                    // Effect, camera type, ratio and category are copied from the card so the
                    // capture screen opens in the card's setup.
                    Intent intentCapture = new Intent(this, CaptureActivity.class);
                    intentCapture.putExtra("home_type", "home_self");
                    intentCapture.putExtra("home_action", homeCardConfig.clickAction);
                    intentCapture.putExtra("home_action_id", homeCardConfig.cameraEffectId);
                    intentCapture.putExtra("home_camera_type", homeCardConfig.cameraType);
                    intentCapture.putExtra("home_camera_ratio", homeCardConfig.cameraRatio);
                    intentCapture.putExtra("home_camera_category", homeCardConfig.cameraCategory);
                    intentCapture.putExtra("page_from_pay", true);
                    startActivity(intentCapture);
                    overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
                    break;
                case "home_action_template":
                    TrendingBannerManager.openTemplateVideo(this, "");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The challenge icon and its label are switched together; GONE also removes the space they
     * take in the layout.
     */
    private void setChallengeVisible(boolean visible) {
        if (visible) {
            ivChallenge.setVisibility(View.VISIBLE);
            ivChallengeText.setVisibility(View.VISIBLE);
        } else {
            ivChallenge.setVisibility(View.GONE);
            ivChallengeText.setVisibility(View.GONE);
        }
    }

    /**
     * Created on first use in checkLicence and reused. onResult and onDestroy dismiss it if it is
     * showing.
     */
    LoadingProgressDialog licenceDialog = null;

    /**
     * The dialog's listener is cleared before it is dismissed. Success then shows a toast, and
     * failure shows the same dialog that the progress timeout in checkLicence shows.
     */
    @Override
    public void onResult(boolean success) {
        if (licenceDialog != null && licenceDialog.isShowing()) {
            licenceDialog.clearListener();
            licenceDialog.dismiss();
        }
        if (success) {
            Toast.makeText(getApplicationContext(), "please use bloom now", Toast.LENGTH_LONG).show();
        } else {
            showLicenceFailDialog();
        }
    }

    /**
     * Created once and shown only if it is not already visible, so a failure in onResult and a
     * progress timeout do not open two copies.
     */
    UpdateLicenceDialog licenceFailDialog = null;

    private void showLicenceFailDialog() {
        EventTracker.getInstance().logEvent("update_licence_fail_dialog_show");
        if (licenceFailDialog == null) {
            licenceFailDialog = new UpdateLicenceDialog(MainActivity.this, R.style.shell_progress_dialog);
        }
        if (!licenceFailDialog.isShowing()) {
            licenceFailDialog.show();
        }
    }

    /**
     * Returns true only after app init has finished and ResourceLoader.authResult is 0. If init is
     * not finished, it returns false without any dialog. For any other status it shows the
     * progress dialog, requests the licence and returns false. Callers then show "wait ...". If
     * progress reaches 100 before onResult, the failure dialog is shown.
     */
    final boolean checkLicence() {
        if (!NoxApplication.getInstance().isInitFinished()) {
            return false;
        }
        if (ResourceLoader.authResult != 0) {
            if (licenceDialog == null) {
                licenceDialog = new LoadingProgressDialog(this, R.style.shell_progress_dialog);
            }
            // A new progress listener is set on every call, replacing the previous one. Reaching
            // exactly 100 is treated as a timeout: the failure dialog opens and the progress
            // dialog closes.
            licenceDialog.setProgressListener(new CircleProgressView.ProgressCallback() {
                @Override
                public void onProgress(float currentProgress) {
                    LogUtils.logDebug("mainactviity currentProgress = " + currentProgress);
                    if (currentProgress == 100) {
                        showLicenceFailDialog();
                        licenceDialog.dismiss();
                    }
                }

                @Override
                public void onReset() {

                }
            });
            licenceDialog.show();

            EventTracker.getInstance().logEvent("update_licence_dialog_show");

            // Passing this activity as the callback routes the outcome to onResult.
            LicenceUpdater.getInstance().requestLicenceWithCallback(MainActivity.this, this);
            return false;
        }
        return true;
    }

    @Override
    protected void initData() {
        // check always finish settings
        if (Settings.Global.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1
                && MiscUtils.isIntentResolvable(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS))) {
            // Shown only when the developer option is on and the development settings screen can
            // be resolved. The exit button finishes the activity; the settings button opens that
            // screen and leaves this activity running.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.main_always_finish_message)
                    .setNegativeButton(R.string.main_always_finish_exit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setPositiveButton(R.string.main_always_finish_settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                            startActivity(intent);
                        }
                    })
                    .create();
            dialog.show();
        }

        SceneDataManager.fetchSceneData("");
        // With a pending update flag, the stored version is compared with AppConfig.versionCode. If
        // versionCode is higher, the flag is cleared and a fresh check runs. Otherwise the cached
        // update is shown. Both strings must parse as ints, or Integer.parseInt throws
        // NumberFormatException. The default "0" means any positive version triggers a fresh check.
        if (AppPrefs.getDefault().getBoolean("app_update_start", false)) {
            String storedVersion = AppPrefs.getDefault().getString("app_update_version","0");
            if (Integer.parseInt(AppConfig.versionCode) > Integer.parseInt(storedVersion)) {
                AppPrefs.getDefault().putBoolean("app_update_start", false);
                UpdateChecker.checkUpdate(this);
            } else {
                UpdateChecker.showCachedUpdate(this);
            }
        } else {
            UpdateChecker.checkUpdate(this);
        }
        // Runs after the update check on every initData call; the request itself is limited to
        // once a day.
        requestLicenceSilently();
    }

    private void requestLicenceSilently () {
        // The Calendar values are used only in the debug log.
        Calendar calendar = Calendar.getInstance();
        LogUtils.logDebug("checkLicenceSilence year = " + calendar.get(Calendar.YEAR) + " month = " + calendar.get(Calendar.MONTH) + " date = " + calendar.get(Calendar.DATE));
        long currentTime = System.currentTimeMillis();
        long lastUpdateTime = AppPrefs.getDefault().getLong("update_licence_time", 0);
        // Requests at most once per 86,400,000 ms (24 h). For example, a last request at 10:00
        // followed by an open at 09:59 the next day is skipped. The timestamp is stored before the
        // request, so a failed request is not retried until a day has passed. If the clock moves
        // backwards, the difference is negative and the request is skipped.
        if (lastUpdateTime == 0 || currentTime - lastUpdateTime >= 1000 * 60 * 60 * 24) {
            AppPrefs.getDefault().putLong("update_licence_time", currentTime);
            LicenceUpdater.getInstance().requestLicence(this);
            LogUtils.logDebug("sicence update");
            EventTracker.getInstance().logEvent("update_licence_request_silence");
        }
    }

    /**
     * All eight views share onClick, which switches on the view id.
     */
    @Override
    protected void bindListeners() {
        EventTracker.getInstance().logEvent("show_home_page");
        ivVip.setOnClickListener(this);
        ivCapture.setOnClickListener(this);
        llyBeauty.setOnClickListener(this);
        llyFun.setOnClickListener(this);
        llyFilter.setOnClickListener(this);
        llyPicsvideo.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
        ivChallenge.setOnClickListener(this);
    }

    /**
     * When the launching intent brought an existing task to the front, this instance finishes and
     * returns -1 instead of the layout. onCreate makes the same check after it has handled the
     * home card.
     */
    @Override
    protected int getLayoutId() {
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return -1;
        }
        return R.layout.activity_main;
    }

    @Override
    protected void initToolbar() {
        mainRoot.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity can close during the 2000 ms delay, so the task checks first.
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                int y = scrollAppbar.getTotalScrollRange();
            }
        }, 2000);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        BeautyManager.getDefaultInstance().getNavBarHeight();
        BeautyManager.getDefaultInstance().updateScreenSize(this);

        detectLanguage();
        TrendingDataManager.getInstance().applyLocalizedStrings(this);
        // The list building happens on the thread that calls onLoaded, and the view updates are
        // moved to the UI thread. Both UI tasks check for null data and for a destroyed activity,
        // because the callback can arrive after the screen has closed.
        TrendingDataManager.getInstance().loadTrending(this, MainActivity.class, new MainActivityScrollListener(this) {
            // Makes the banner display events in this listener log only once, even when the same
            // listener gets both a cache load and a network load.
            private boolean firstLoad;

            @Override
            public void onLoaded(TrendingNetData trendingNetData, boolean fromCache) {
                List itemDataList = TrendingBannerManager.collectTrendingItems(trendingNetData);
                runOnUiThread(() -> {
                    if (trendingNetData == null || MiscUtils.isActivityDestroyed(MainActivity.this)) {
                        return;
                    }
                    // An empty list keeps the loading view and whatever feed adapter is already
                    // there.
                    if (itemDataList.size() > 0) {
                        EventBus.getDefault().post(new HomeActivityEvent());
                        recyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false));
                        recyclerView.setItemAnimator(null);
                        // The fresh-data flag is !fromCache, so the adapter can tell network
                        // results from cached ones.
                        recyclerView.setAdapter(new HotDisAdapter(MainActivity.this, itemDataList, new TrendingClickListener(this), !fromCache));
                        bloomLoadView.setVisibility(View.GONE);

                        setChallengeVisible(TrendingBannerManager.getInstance().showActivity);
                    }
                });

                List spreadDataList = TrendingBannerManager.buildBannerList(trendingNetData);
                runOnUiThread(() -> {
                    if (trendingNetData == null || MiscUtils.isActivityDestroyed(MainActivity.this)) {
                        return;
                    }
                    if (spreadDataList.size() > 0) {
                        // Stops the loop and clears any queued 1212 before the adapter is swapped,
                        // so the handler does not turn a page while the pager is being rebuilt.
                        spreadViewPager.setBannerFlag(false);
                        bannerHandler.removeMessages(1212);

                        boolean bannerLoopEnabled = spreadDataList.size() > 1;
                        spreadViewPager.addOnPageChangeListener(null);
                        // The pager is taken out and added back at index 0 after the new adapter
                        // and start page are set. Child 0 is drawn first, so the toolbar stays
                        // drawn above it.
                        toolbarLayout.removeView(spreadViewPager);
                        spreadViewPager.setAdapter(new BannerPagerAdapter(MainActivity.this, spreadDataList, () -> checkLicence()));
                        if (bannerLoopEnabled) {
                            // start in the middle of the virtual item range, aligned to the first banner
                            int remUsed = (Integer.MAX_VALUE / 2) % spreadDataList.size();
                            spreadViewPager.setCurrentItem(Integer.MAX_VALUE / 2 - remUsed);
                        } else {
                            spreadViewPager.setCurrentItem(0);
                        }
                        toolbarLayout.addView(spreadViewPager, 0);

                        // Only more than one banner loops and auto-advances. A single banner stays
                        // at item 0 with the flag off, so the 1212 that onResume sends is dropped.
                        if (bannerLoopEnabled) {
                            spreadViewPager.addOnPageChangeListener(new PageChangeListener(this));
                            spreadViewPager.setBannerFlag(true);
                            bannerHandler.removeMessages(1212);
                            bannerHandler.sendEmptyMessageDelayed(1212, 5000);
                        }

                        bannerView.setVisibility(View.GONE);
                        if (!firstLoad) {
                            firstLoad = true;
                            EventTracker.getInstance().logEvent("home_banner_dis");
                            if (TrendingBannerManager.getInstance().showActivity) {
                                EventTracker.getInstance().logEvent("home_activity_dis");
                            }
                        }
                        // Lets onResume log the banner display events each time the user comes
                        // back.
                        bannerShown = true;
                    }
                });
            }
        });
        // onPause removes only message 1212, so this posted runnable still runs after a pause; it
        // skips only when the activity is destroyed.
        bannerHandler.postDelayed(() -> {
            if (MiscUtils.isActivityDestroyed(MainActivity.this)) {
                return;
            }
            AdServiceConnector.getInstance().stop();
        }, 2000);

        mainTopCapture.setVisibility(View.GONE);

        // Width of the band just before full collapse in which the scrim is shown and toolbar
        // touch forwarding is turned off.
        float offsetThreshold = DensityUtil.dpToPx(44);
        scrollAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // For example, with range 900 and a threshold of 132 px (44 dp at density 3): an
                // offset of 0 or 700 leaves the header transparent with touches forwarded, while
                // 800 (900 <= 932) shows the scrim without forwarding. The first branch, where the
                // offset is beyond the range, also collapses the bar at once without animation.
                int currY = Math.abs(verticalOffset);
                int range = appBarLayout.getTotalScrollRange();
                if (range < currY) {
                    toolbar.setOnTouchListener(null);
                    setScrimColor(getResources().getColor(R.color.main_toolbar_scrim));
                    scrollAppbar.setExpanded(false, false);
                } else if (range <= currY + offsetThreshold) {
                    toolbar.setOnTouchListener(null);
                    setScrimColor(getResources().getColor(R.color.main_toolbar_scrim));
                } else {
                    toolbar.setOnTouchListener((v, event) -> {
                        return spreadViewPager.dispatchTouchEvent(event);
                    });
                    setScrimColor(Color.TRANSPARENT);
                }
            }

        });


        // The review prompt is skipped on Xiaomi devices and when AppConfig.inAppReviews is set. The
        // remaining conditions are checked 1 s later.
        if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") && !AppConfig.inAppReviews) {
            mainRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (MiscUtils.isActivityDestroyed(MainActivity.this)) {
                        return;
                    }
                    // Both conditions are read when the delayed task runs, not when it is posted.
                    if (AppConfig.showGpRateDialog
                            && StoreUtils.isPastDay(AppConfig.firstOpenTime)) {
                        StoreUtils.requestReview(MainActivity.this);
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onBackPressed() {
        // For example, a press at 10,000 ms shows the toast, a press at 11,500 ms (1500 <= 2000)
        // exits, and a press at 13,000 ms (3000 > 2000) shows the toast again and restarts the
        // window.
        if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
            lastBackPressTime = System.currentTimeMillis();
            super.onBackPressed();
            overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
        } else {
            lastBackPressTime = System.currentTimeMillis();
            ConfirmDialog.showToastWithOffsetAlt(this, getResources().getString(R.string.main_press_back_again));
        }
    }

    /**
     * The fun, filter, beauty and capture tiles go through the camera permission and resource gate
     * and then checkLicence. Edit uses a permission dialog from ThemeUtils and then checkLicence.
     * VIP needs only checkLicence plus a 300 ms debounce. Challenge needs a network connection,
     * and the pics-video tile opens its screen at once.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lly_picsvideo:

                EventTracker.getInstance().logEvent("click_home_picvideo");
                startActivity(new Intent(MainActivity.this, TemplateVideoActivity2.class));
                overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
                break;

            case R.id.lly_fun:

                ensurePermissionThen(new FinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        // "wait ..." appears both while app init is unfinished, when no dialog is
                        // shown, and while a licence refresh is running, when the progress dialog
                        // is shown.
                        if (checkLicence()) {
                            EventTracker.getInstance().logEvent("click_home_funny_sticker");
                            NavigationUtils.openCaptureWithOptions(MainActivity.this, true, true, 2, "home_action_tags", "open_sence");
                        } else {
                            ConfirmDialog.showToast("wait ...");
                        }

                    }
                });
                break;

            case R.id.lly_filter:
                ensurePermissionThen(new FinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (checkLicence()) {
                            EventTracker.getInstance().logEvent("click_home_filter");
                            Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
                            intent.putExtra("home_action_id", "unknown");
                            intent.putExtra("home_action", "home_action_filter");
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
                        } else {
                            ConfirmDialog.showToast("wait ...");
                        }
                    }
                });
                break;

            case R.id.lly_beauty:
                ensurePermissionThen(new FinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (checkLicence()) {
                            EventTracker.getInstance().logEvent("click_home_beauty_selfies");
                            Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
                            // The style action is chosen when AppConfig.lastUpdateTime is 0 or
                            // RegionUtils.isKorea is true; otherwise the pose action is used.
                            if (AppConfig.lastUpdateTime == 0 || RegionUtils.isKorea(MainActivity.this)) {
                                intent.putExtra("home_action", "home_action_style");
                            } else {
                                intent.putExtra("home_action", "home_action_pose");
                            }
                            intent.putExtra("page_from_pay", true);
                            intent.putExtra("key_main_capture", 1000);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
                        } else {
                            ConfirmDialog.showToast("wait ...");
                        }
                    }
                });
                break;

            case R.id.iv_edit:
                ThemeUtils.runWithPermissionDialog(MainActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        if (checkLicence()) {
                            openRetouch();
                        } else {
                            ConfirmDialog.showToast("wait ...");
                        }
                    }
                }, "homePage");
                break;
            case R.id.iv_challenge:
                if (MiscUtils.isNetworkAvailable(this)) {
                    CircleEventActivity.launch(this, BeautyManager.getDefaultInstance().getNavBarHeight());
                    EventTracker.getInstance().logEvent("challenge_click");
                } else {
                    ConfirmDialog.showToastWithOffset(this, getString(R.string.main_no_network));
                }
                break;
            case R.id.iv_capture:
                ensurePermissionThen(new FinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (checkLicence()) {
                            EventTracker.getInstance().logEvent("click_home_capture");
                            Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
                            intent.putExtra("home_action", "home_action_filter_internal");
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
                        } else {
                            ConfirmDialog.showToast("wait ...");
                        }
                    }
                });
                break;
            case R.id.iv_vip:
                if (checkLicence()) {
                    // Clicks closer together than 300 ms are dropped so that a double tap does not
                    // open the pay screen twice.
                    if (DebounceClickListener.acceptClick(300)) {
                        EventTracker.getInstance().logEvent("sub_dis_normal_click");
                        NavigationUtils.openMemberPay(this, 1);
                    }
                } else {
                    ConfirmDialog.showToast("wait ...");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Logs the retouch event, then opens the gallery with the same transition the other tiles use.
     */
    private void openRetouch() {
        EventTracker.getInstance().logEvent("click_home_retouch");
        NavigationUtils.openGallery(this, 2, -1);
        overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // From API 21, the status bar is transparent and the layout extends under it, so the
        // header draws at the top of the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        BeautyConfig.init();
        // The home card is handled before the brought-to-front check, so its action still runs
        // even when this instance then finishes.
        handleHomeCardIntent(getIntent());
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        BeautyManager.getDefaultInstance().setNoOpFlag(true);

        // EventBus throws when the same subscriber registers twice, hence the check. It is paired
        // with the unregister in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Paired with unRegister in onDestroy.
        FilterAssetMgr.getInstance().register();
        // Uses the screen width in pixels, the same width the header sizing uses.
        WatermarkSettings.referenceWidth = getResources().getDisplayMetrics().widthPixels;
        // Asks for camera permission at startup with no listener; a grant while loadState is 0
        // starts resource loading.
        ensurePermissionThen(null);
        FilterAssetMgr.getInstance().initFilterList(this);
        MakeUpAssetMgr.getInstance().syncNetData(this, null);
        adjustBannerLayout();
    }

    @Override
    protected void onDestroy() {
        // Undoes the setNoOpFlag(true) made in onCreate.
        BeautyManager.getDefaultInstance().setNoOpFlag(false);
        super.onDestroy();
        BeautyManager.getDefaultInstance().endAnimator(HotDisAdapter.class);
        // Dismisses a dialog that is still showing so that it does not outlive its window.
        if (null != licenceDialog && licenceDialog.isShowing()) {
            licenceDialog.dismiss();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        FilterAssetMgr.getInstance().unRegister();
        AdManager.getInstance().clearForbiddenActivities();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A reused instance receives later launches here, and any home card they carry is handled
        // the same way as in onCreate.
        super.onNewIntent(intent);
        handleHomeCardIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the feed animation and stops the banner loop while the screen is hidden; onResume
        // starts both again.
        BeautyManager.getDefaultInstance().pauseAnimator(HotDisAdapter.class);
        bannerHandler.removeMessages(1212);
    }

    /**
     * Runs on the main thread, so finishing and the transition can run straight from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(FinishEvent event) {
        finish();
        overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(UserInitEvent event) {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Restarts the banner loop 5 s after every resume. Once a banner has been shown, it also logs
     * the display events again on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BeautyManager.getDefaultInstance().resumeAnimator(HotDisAdapter.class);
        if (payDiscountTime == 0) {
            payDiscountTime = AppPrefs.getDefault().getLong("timeOfPayDiscount", 0);
        }

        bannerHandler.removeMessages(1212);
        bannerHandler.sendEmptyMessageDelayed(1212, 5000);
        if (bannerShown) {
            EventTracker.getInstance().logEvent("home_banner_dis");
            if (TrendingBannerManager.getInstance().showActivity) {
                EventTracker.getInstance().logEvent("home_activity_dis");
            }
        }
    }

    @Override
    public float getSizeInDp() {
        return 0;
    }

    /**
     * The content scrim and the status bar scrim get the same color, so they switch together
     * between transparent and the toolbar color.
     */
    public void setScrimColor(@ColorInt int elementsColor) {
        toolbarLayout.setContentScrimColor(elementsColor);
        toolbarLayout.setStatusBarScrimColor(elementsColor);
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    /**
     * If the tile's first child is a ClickFeedImageView, each touch is passed to it as well.
     * Returning false leaves the event unconsumed, so the tile's own touch handling and its click
     * listener still run. Null tiles and other first children are left alone.
     */
    private void bindFeedTouch(ViewGroup anrlayout) {
        if (null == anrlayout) {
            return;
        }
        View firstChild = anrlayout.getChildAt(0);
        if (firstChild instanceof ClickFeedImageView) {
            final ClickFeedImageView clickFeedImageView = (ClickFeedImageView) firstChild;
            anrlayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    clickFeedImageView.onTouchEvent(event);
                    return false;
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(HomeRewardEvent event) {
        // Events with no uid are ignored, and so are events that arrive after destruction.
        if (event == null || TextUtils.isEmpty(event.uid) || MiscUtils.isActivityDestroyed(this)) {
            return;
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        // Marks the item as shown only when the feed already holds a HotDisAdapter, which means
        // the trending data has loaded.
        if (adapter instanceof HotDisAdapter) {
            ((HotDisAdapter) adapter).markAdShown(event.uid);
        }
    }

    /**
     * The home feed's load listener; the trending click and banner page listeners reach the
     * activity through it.
     */
    abstract static class MainActivityScrollListener implements TrendingDataManager.TrendingLoadListener {
        /**
         * As a static nested class, the listener reaches the activity only through this reference,
         * which is set once in the constructor.
         */
        final MainActivity mainActivity;

        MainActivityScrollListener(MainActivity mainActivity) {
            this.mainActivity = mainActivity;
        }
    }
}
