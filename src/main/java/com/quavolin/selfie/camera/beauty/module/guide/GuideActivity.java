/*
 * Shows the first-run guide screen, with a skip button and links to the service terms and privacy
 * policy. onCreate sets up the immersive window and the status and navigation bar colours,
 * inflates the layout and then calls initGuideViews. initGuideViews wires the clicks and starts
 * warming up data for later screens: style resources on an IO thread, scene data, the filter and
 * make-up asset lists, and screen metrics. Skipping clears a preference flag, logs the click,
 * opens the capture screen and finishes. The filter asset manager is registered during setup and
 * unregistered in onDestroy.
 */
package com.quavolin.selfie.camera.beauty.module.guide;

import com.quavolin.selfie.camera.beauty.R;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.BarUtils;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavolin.selfie.camera.beauty.common.base.BaseActivity;
import com.quavolin.selfie.camera.beauty.common.bean.asset.FilterAssetMgr;
import com.quavolin.selfie.camera.beauty.common.bean.asset.MakeUpAssetMgr;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.NavigationUtils;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryUtils;
import com.quavolin.selfie.camera.beauty.module.home.SceneDataManager;
import com.quavolin.selfie.camera.beauty.module.home.WebViewActivityActivity;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.StyleResourceManager;
import com.quavolin.selfie.camera.beauty.module.watermark.model.WatermarkSettings;

public class GuideActivity extends BaseActivity {
    View contentView;
    View skipButton;
    TextView serviceAgreement;
    TextView privacyPolicy;

    @Override
    public float getSizeInDp() {
        return 0;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    private void initGuideViews() {
        contentView = findViewById(R.id.guide_content_view);
        skipButton = findViewById(R.id.guide_skip);
        serviceAgreement = findViewById(R.id.terms_of_service);
        privacyPolicy = findViewById(R.id.privacy_policy);
        skipButton.setOnClickListener(view -> {
            // Stores false under key_show_guide_page. This is the only place in this activity that
            // writes the key, and it happens only on the skip path, before leaving.
            AppPrefs.getDefault().putBoolean("key_show_guide_page", false);
            finishGuide();
        });
        serviceAgreement.setOnClickListener(view -> openWebPage("https://res06.bignox.com/activity/bloom/bloom-policy/service.html"));
        privacyPolicy.setOnClickListener(view -> openWebPage("https://res06.bignox.com/activity/bloom/bloom-policy/policy.html"));
        // Saves the full screen width in pixels as a static reference width on WatermarkSettings,
        // before any of the asset loading below starts.
        WatermarkSettings.referenceWidth = getResources().getDisplayMetrics().widthPixels;
        // Style loading runs on an IO thread. onSuccess ignores the result, so nothing on this
        // screen waits for it or depends on it finishing.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                StyleResourceManager.getInstance().loadStyles(getApplicationContext(), GuideActivity.class, null);
                return null;
            }

            @Override
            public void onSuccess(Object o) {

            }
        });
        // An empty uuid is passed here. In SceneDataManager.getSceneData, a finished request posts
        // ScenceDataFresh only for a non-empty uuid or when overwrite is true, so this prefetch
        // only fetches and saves the data and posts no event.
        SceneDataManager.fetchSceneData("");
        //加载滤镜数据
        FilterAssetMgr.getInstance().register();
        FilterAssetMgr.getInstance().initFilterList(this);
        //加载MakeUpUI ，接口和图标数据
        MakeUpAssetMgr.getInstance().syncNetData(this, null);
        BeautyManager.getDefaultInstance().getNavBarHeight();
        BeautyManager.getDefaultInstance().updateScreenSize(this);
    }

    /**
     * Opens the page in WebViewActivityActivity with navigation turned on. That activity reads the
     * title and share extras only when navigation is on, and neither is set here, so the title is
     * null and sharing stays off.
     */
    private void openWebPage(String webUrl) {
       Intent intent = new Intent(this, WebViewActivityActivity.class);
       intent.putExtra("home_web_view_url", webUrl);
       intent.putExtra("home_web_view_navigation", true);
       startActivity(intent);
        overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }

    /**
     * Runs when skip is clicked. It finishes the activity after starting the capture screen, so
     * pressing back from there does not return to the guide.
     */
    private void finishGuide() {
        EventTracker.getInstance().logCameraPermissionClick("guidePage");
        NavigationUtils.openCaptureFilter(this);
        // Must follow the startActivity done inside openCaptureFilter for the custom enter and
        // exit animations to apply to that transition.
        overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied to the window before super.onCreate, so the immersive flags are already in place
        // when the base activity and the layout are set up.
        MiscUtils.keepImmersiveMode(getWindow());
        super.onCreate(savedInstanceState);
        // Black status bar once camera info is loaded, transparent otherwise; setNavBarLightMode gets
        // true or false to match.
        if (BeautyManager.getDefaultInstance().isCameraInfoLoaded()) {
            GalleryUtils.setStatusBarColor(this, Color.BLACK);
            if (BarUtils.isNavBarVisible(this)) {
                BarUtils.setNavBarLightMode(this, true);
            }
        } else {
            GalleryUtils.setStatusBarColor(this, Color.TRANSPARENT);
            if (BarUtils.isNavBarVisible(this))
            {
                BarUtils.setNavBarLightMode(this, false);
            }
        }
        // Must come before initGuideViews, whose findViewById calls would otherwise return null.
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        initGuideViews();
        EventTracker.getInstance().logEvent("show_guide_page");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initGuideViews; keep both or neither.
        FilterAssetMgr.getInstance().unRegister();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
