/*
 * Shows a centered, dialog-sized window that follows one download, identified by a sticky id, and
 * switches between downloading, failed and complete views, with an optional banner ad. start()
 * passes the icon URL, sticky id, VIP flag and banner flag as extras; onCreate reads them, builds
 * the views and then either requests the banner or shows the perk views and subscribe button.
 * Status arrives as DownloadAdEvent objects over EventBus, matched on uuid, and any status already
 * stored in StringCache under the sticky id is applied when the views are built. Completion
 * schedules an automatic finish after five seconds; onDestroy cancels it, clears the cached
 * status, unregisters and releases the ad.
 */
package com.quavolin.selfie.camera.beauty.module.other;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.template.NativeTemplateFactory;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnWaitListener;
import com.blankj.utilcode.util.SizeUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.ad.AdManager;
import com.quavolin.selfie.camera.beauty.common.bean.event.DownloadAdEvent;
import com.quavolin.selfie.camera.beauty.common.utils.DensityUtil;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.NavigationUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.ImmersiveDialog;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryUtils;
import com.quavolin.selfie.camera.beauty.module.pay.billing.PurchaseManager;
import com.quavolin.selfie.camera.beauty.module.utils.StringCache;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadAdActivity extends Activity implements View.OnClickListener {

    private View completeView;
    private TextView completeText;
    private TextView failTitle;
    private TextView failMessage;
    private TextView failRetryButton;
    private TextView progressLabel;
    private ProgressBar progressBar;
    private View vipPerkViewK, vipPerkViewL, vipPerkViewM;
    private View subscribeButton;

    /**
     * Both flags are read once from the intent in onCreate; showBanner defaults to true when the
     * extra is missing.
     */
    private boolean isVip, showBanner;
    private String adIconUrl;
    /**
     * Links this screen to one download: it keys the StringCache status, filters incoming events
     * by uuid and is passed to retryDownload.
     */
    private String stickyId;
    private NoxBannerView bannerView;
    /**
     * Bound to the looper of the thread that creates the activity; message 1101 closes the
     * activity, and every other message is consumed with no effect.
     */
    private Handler handler = new Handler(Looper.myLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 1101) {
                finish();
            }
            return true;
        }
    });

    /**
     * Starts in the downloading state and then applies the cached status if there is one, so a
     * download that failed or finished before this screen opened is shown as such; any other
     * cached value leaves the downloading state in place.
     */
    private void initViews() {

        failTitle = findViewById(R.id.timeout_tips);
        failMessage = findViewById(R.id.timeout_desc_tips);
        failRetryButton = findViewById(R.id.click_retry);
        progressLabel = findViewById(R.id.share_tips);
        progressBar = findViewById(R.id.loading_share);
        completeText = findViewById(R.id.download_complete);
        completeView = findViewById(R.id.download_content);
        vipPerkViewK = findViewById(R.id.fl_vip_perk);
        vipPerkViewL = findViewById(R.id.fl_perkl);
        vipPerkViewM = findViewById(R.id.fl_perkm);
        subscribeButton = findViewById(R.id.btn_subscribe);

        bannerView = findViewById(R.id.banner_view);
        bannerView.setCustomNativeView(NativeTemplateFactory.create(this, 4));
        bannerView.hideAdFlag(true);

        showDownloadingState();
        String value = StringCache.getInstance().getValue(stickyId);
        if (!TextUtils.isEmpty(value)) {
            if ("status_download_fail".equals(value)) {
                showFailState();
            } else if ("status_download_complete".equals(value)) {
                showCompleteState();
            }
        }

        findViewById(R.id.close_view).setOnClickListener(this);
        // The icon is loaded only when a URL was passed, with corners rounded to 4dp.
        if (!TextUtils.isEmpty(adIconUrl)) {
            Glide.with(this).load(adIconUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(SizeUtils.dp2px(4.0F)))).into((ImageView) findViewById(R.id.aspectratioimageview));
        }
        // Tapping the fail title triggers a retry through the timeout_tips case in onClick.
        failTitle.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
    }

    private void showBannerAd() {
        loadBannerAd();
    }

    /**
     * Returns early once the activity is destroyed, because this can be reached from the
     * cache-wait callback after the screen has gone.
     */
    private void showBanner() {
        if (MiscUtils.isActivityDestroyed(this)) {
            return;
        }
        EventTracker.getInstance().logEvent("ad_down_banner_show");
        bannerView.show("YOUR_BANNER_AD_UNIT_ID", new OnBannerShowListener() {
            @Override
            public void onBannerImpression() {
                // On impression the ad takes the place of the perk views and the subscribe button;
                // the destroyed check guards against a callback that arrives late.
                if (!MiscUtils.isActivityDestroyed(DownloadAdActivity.this)) {
                    vipPerkViewK.setVisibility(View.GONE);
                    vipPerkViewL.setVisibility(View.GONE);
                    vipPerkViewM.setVisibility(View.GONE);
                    subscribeButton.setVisibility(View.GONE);
                    findViewById(R.id.download_ad).setVisibility(View.VISIBLE);
                    EventTracker.getInstance().logEvent("ad_down_banner_suc");
                }
            }

            @Override
            public void onBannerError(int error_code, String error_reason) {

            }

            @Override
            public void onBannerClick() {

            }
        });
    }

    /**
     * Shows the banner at once when an ad source is ready; otherwise it waits for the cache to
     * fill and shows the banner from waitBack, a listener that releaseAd removes.
     */
    private void loadBannerAd() {
        if (!showBanner) {
            return;
        }
        EventTracker.getInstance().logEvent("ad_down_banner");
        if (Telnono.getInstance().hasAvailableAdSource("YOUR_BANNER_AD_UNIT_ID")) {
            showBanner();
        } else {
            Telnono.getInstance().waitAdCacheForSuccess("YOUR_BANNER_AD_UNIT_ID", new OnWaitListener() {
                @Override
                public void waitBack(String s) {
                    showBanner();
                }
            });
        }
    }

    /**
     * Does nothing for a destroyed caller; otherwise it launches with request code 0x86 so that
     * the caller receives this activity's result, using the same close animations as finish.
     */
    public static void start(Activity context, String adIconUrl, String stickyId, boolean isVip, boolean showBanner) {
        if (MiscUtils.isActivityDestroyed(context)) {
            return;
        }
        Intent intent = new Intent(context, DownloadAdActivity.class);
        intent.putExtra("ad_icon_url", adIconUrl);
        intent.putExtra("ad_sticky_id", stickyId);
        intent.putExtra("is_vip", isVip);
        intent.putExtra("show_banner", showBanner);
        context.startActivityForResult(intent, 0x86);
        context.overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
    }

    /**
     * Every exit, including the timed one from the handler and the close button, gets the close
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
    }

    public void releaseAd() {
        // Removing the wait listener keeps waitBack from calling showBanner after teardown.
        Telnono.getInstance().removeWaitAdCacheListener("YOUR_BANNER_AD_UNIT_ID");
        if (bannerView != null) {
            bannerView.destroyAd();
        }
    }

    /**
     * Sticky subscription: EventBus also hands over the last posted event of this type when
     * register is called in onCreate. Type 0 updates progress, type 1 updates progress and then
     * shows completion, and type 2 shows failure; other types, and events for another uuid, are
     * ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleRequestEvent(DownloadAdEvent event) {
        if (TextUtils.equals(event.uuid, stickyId)) {
            switch (event.type) {
                case 0:
                    updateProgress(event.progress);
                    break;
                case 1:
                    // Progress is set before showCompleteState hides the bar, because
                    // updateProgress drops values once the bar is no longer visible.
                    updateProgress(event.progress);
                    showCompleteState();
                    break;
                case 2:
                    showFailState();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each of the three state methods sets all seven state views so that only one state shows, and
     * each changes nothing once the activity is destroyed.
     */
    public void showDownloadingState() {
        if (!MiscUtils.isActivityDestroyed(this)) {
            // 隐藏失败界面
            failTitle.setVisibility(View.GONE);
            failMessage.setVisibility(View.GONE);
            failRetryButton.setVisibility(View.GONE);

            // 显示加载中界面
            progressLabel.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            // 隐藏成功界面
            completeText.setVisibility(View.GONE);
            completeView.setVisibility(View.GONE);
        }
    }

    public void showCompleteState() {
        if (!MiscUtils.isActivityDestroyed(this)) {
            // 隐藏失败界面
            failTitle.setVisibility(View.GONE);
            failMessage.setVisibility(View.GONE);
            failRetryButton.setVisibility(View.GONE);

            // 隐藏加载中界面
            progressLabel.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            // 显示成功界面，5 秒后自动关闭
            completeText.setVisibility(View.VISIBLE);
            completeView.setVisibility(View.VISIBLE);
            // Removing the pending message first means a repeated complete event restarts the
            // five-second countdown instead of queueing a second finish.
            handler.removeMessages(1101);
            handler.sendEmptyMessageDelayed(1101, 5000);
        }
    }

    public void showFailState() {
        if (!MiscUtils.isActivityDestroyed(this)) {
            // The null check makes this a no-op when it runs before initViews has assigned the
            // views.
            if (failTitle != null) {
                // 显示失败界面
                failTitle.setVisibility(View.VISIBLE);
                failMessage.setVisibility(View.VISIBLE);
                failRetryButton.setVisibility(View.VISIBLE);

                // 隐藏加载中界面
                progressLabel.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                // 隐藏成功界面
                completeText.setVisibility(View.GONE);
                completeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ignored while the bar is hidden, so progress that arrives after the fail or complete state
     * has no effect; the null check covers calls made before initViews.
     */
    public void updateProgress(int progress) {
        if (!MiscUtils.isActivityDestroyed(this)) {
            if (progressBar != null) {
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setProgress(progress);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes when a result for request code 0x86 arrives and PurchaseManager reports the
        // user as VIP.
        if (requestCode == 0x86) {
            if (PurchaseManager.getInstance(this).isVip()) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Retry first puts the views back into the downloading state and then asks AdManager to
        // restart the download for stickyId; the outcome comes back as events.
        switch (v.getId()) {
            case R.id.timeout_tips:
                showDownloadingState();
                AdManager.getInstance().retryDownload(stickyId);
                break;
            case R.id.close_view:
                finish();
                break;
            case R.id.btn_subscribe:
                EventTracker.getInstance().logEvent("sub_click_tag");
                NavigationUtils.openMemberPay(this, 4);
                break;
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Android 8.0 上不设置固定方向
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * Back presses are ignored; the window closes only through the close view, the timed finish
     * after completion or a VIP result.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Immersive settings are applied around setContentView, and the window is then sized to
        // 300dp wide with content height and centered.
        MiscUtils.keepImmersiveMode(getWindow());
        super.onCreate(savedInstanceState);
        GalleryUtils.setStatusBarColor(this, Color.TRANSPARENT);
        ImmersiveDialog.setImmersive(getWindow());
        ImmersiveDialog.keepImmersive(getWindow());
        setContentView(R.layout.layout_dialog_download_sticker);
        getWindow().setLayout((int) DensityUtil.dp2px(300.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        ImmersiveDialog.clearImmersive(getWindow());

        EventBus.getDefault().register(this);
        // Android 8.0 上不设置固定方向
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        EventTracker.getInstance().logEvent("ad_download_sticker");
        // The extras are read after EventBus registration, so stickyId is still unset when any
        // sticky event is delivered during register.
        isVip = getIntent().getBooleanExtra("is_vip", false);
        showBanner = getIntent().getBooleanExtra("show_banner", true);
        adIconUrl = getIntent().getStringExtra("ad_icon_url");
        stickyId = getIntent().getStringExtra("ad_sticky_id");
        initViews();
        // Users who are not VIP get the banner request; VIP users see the perk views and the
        // subscribe button instead.
        if (!isVip) {
            showBannerAd();
        } else {
            vipPerkViewK.setVisibility(View.VISIBLE);
            vipPerkViewL.setVisibility(View.VISIBLE);
            vipPerkViewM.setVisibility(View.VISIBLE);
            subscribeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping pending messages stops the delayed 1101 from calling finish on a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        // The cached status is removed, so a later screen for the same sticky id starts in the
        // downloading state unless a new status has been cached.
        StringCache.getInstance().remove(stickyId);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        releaseAd();
    }
}
