/*
 * Shows a detail page for the trending item held by the TrendingBannerManager singleton: a header
 * banner plus up to three sections (style, sticker, filter), each shown or hidden by one of the
 * manager's flags and filled through Glide. The window draws behind a transparent status bar, so
 * the title bar is padded down by the status bar height. showSections uses the views found in
 * initViews, so initViews must run before initData. The back arrow clears the manager's state
 * before closing. The action button asks for camera permission, starts CaptureActivity and then
 * closes without clearing that state.
 */
package com.quavolin.selfie.camera.beauty.module.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.base.BaseActivity;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.module.capture2.CaptureActivity;
import com.quavolin.selfie.camera.beauty.module.main.util.TrendingBannerManager;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.PermissionHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class TrendingDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Screen order of the three sections is first = style, second = sticker, third = filter,
     * matching the view ids each field is bound to in initViews.
     */
    private TextView firstTitle;
    private TextView secondTitle;
    private TextView thirdTitle;
    private ImageView headerImage;
    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView thirdImage;
    private CardView firstCard;
    private CardView secondCard;
    private CardView thirdCard;

    @Override
    protected int getLayoutId() {
        return R.layout.acitivity_trending_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 21 and up the status bar is made transparent and content is laid out underneath
        // it. These flags are set before super.onCreate so they are in place before the base
        // activity's own setup runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        MiscUtils.keepImmersiveMode(getWindow());
        super.onCreate(savedInstanceState);
        setStatusBarColor(Color.WHITE);
    }

    @Override
    protected void initData() {
        super.initData();
        // The flags go in filter, sticker, style order to match showSections' parameters. Which
        // parameter gates a card does not follow screen order: allStyle gates the first card and
        // allFilter the third.
        showSections(TrendingBannerManager.getInstance().hasFilter, TrendingBannerManager.getInstance().hasSticker, TrendingBannerManager.getInstance().hasStyle);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Keep the title below the transparent status bar
        findViewById(R.id.title_section).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
        // The back arrow leads to exitPage(true), which resets the manager before closing.
        findViewById(R.id.iv_back).setOnClickListener(this);
        headerImage = findViewById(R.id.iv_banner);
        firstTitle = findViewById(R.id.tv_style);
        secondTitle = findViewById(R.id.tv_sticker);
        thirdTitle = findViewById(R.id.tv_filter);
        firstCard = findViewById(R.id.card_style);
        secondCard = findViewById(R.id.card_sticker);
        thirdCard = findViewById(R.id.card_filter);
        firstImage = findViewById(R.id.iv_style);
        secondImage = findViewById(R.id.iv_sticker);
        thirdImage = findViewById(R.id.iv_filter);
        findViewById(R.id.ll_ack).setOnClickListener(this);
    }

    /**
     * Always loads the header banner. For each section it either shows the card and title and
     * loads the image, or hides both with GONE so the layout closes the gap. Example: hasFilter
     * true with the other two false shows only the third (filter) card.
     */
    private void showSections(boolean allFilter, boolean allSticker, boolean allStyle) {
        headerImage.setPadding(0, 0, 0, 0);
        // Placeholder and error use the same cover drawable, so a missing or failed bannerUrl
        // leaves that drawable in place with the view's original scale type.
        Glide.with(this).load(TrendingBannerManager.getInstance().bannerUrl).placeholder(R.drawable.ic_place_holder_cover).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The callback arrives asynchronously, so the view is only touched while the
                // activity is still alive. Returning false lets Glide still put the drawable into
                // the target itself.
                if (!MiscUtils.isActivityDestroyed(TrendingDetailActivity.this)) {
                    try {
                        headerImage.setPadding(0, 0, 0, 0);
                        // CENTER_CROP is applied only once a real image is ready; the placeholder
                        // keeps whatever scale type the layout gave it.
                        headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } catch (Exception igore) {
                    }
                }
                return false;
            }
        }).error(R.drawable.ic_place_holder_cover).into(headerImage);


        if (allStyle) {
            firstCard.setVisibility(View.VISIBLE);
            firstTitle.setVisibility(View.VISIBLE);
            // Same load-and-restyle pattern as the header, using the manager's style image for the
            // first card.
            Glide.with(this).load(TrendingBannerManager.getInstance().styleImg).placeholder(R.drawable.ic_place_holder_cover).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (!MiscUtils.isActivityDestroyed(TrendingDetailActivity.this)) {
                        try {
                            firstImage.setPadding(0, 0, 0, 0);
                            firstImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } catch (Exception igore) {
                        }
                    }
                    return false;
                }
            }).error(R.drawable.ic_place_holder_cover).into(firstImage);
        } else {
            firstCard.setVisibility(View.GONE);
            firstTitle.setVisibility(View.GONE);
        }

        if (allSticker) {
            secondCard.setVisibility(View.VISIBLE);
            secondTitle.setVisibility(View.VISIBLE);
            // Same pattern for the second card, with the manager's sticker image.
            Glide.with(this).load(TrendingBannerManager.getInstance().stickerImg).placeholder(R.drawable.ic_place_holder_cover).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (!MiscUtils.isActivityDestroyed(TrendingDetailActivity.this)) {
                        try {
                            secondImage.setPadding(0, 0, 0, 0);
                            secondImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } catch (Exception igore) {
                        }
                    }
                    return false;
                }
            }).error(R.drawable.ic_place_holder_cover).into(secondImage);
        } else {
            secondCard.setVisibility(View.GONE);
            secondTitle.setVisibility(View.GONE);
        }

        if (allFilter) {
            thirdCard.setVisibility(View.VISIBLE);
            thirdTitle.setVisibility(View.VISIBLE);
            // Same pattern for the third card, with the manager's filter image.
            Glide.with(this).load(TrendingBannerManager.getInstance().filterImg).placeholder(R.drawable.ic_place_holder_cover).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (!MiscUtils.isActivityDestroyed(TrendingDetailActivity.this)) {
                        try {
                            thirdImage.setPadding(0, 0, 0, 0);
                            thirdImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } catch (Exception igore) {
                        }
                    }
                    return false;
                }
            }).error(R.drawable.ic_place_holder_cover).into(thirdImage);
        } else {
            thirdCard.setVisibility(View.GONE);
            thirdTitle.setVisibility(View.GONE);
        }
    }

    /**
     * closePage true clears the manager's trending state before leaving. false leaves it as is.
     * Both routes close through onBackPressed, so they get the same exit animation.
     */
    private void exitPage(boolean closePage) {
        if (closePage) {
            TrendingBannerManager.getInstance().reset();
        }
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set after super.onBackPressed so the closing page slides out with
        // anim_top_out. A hardware back press also comes through here, which closes the page
        // without resetting the manager.
        overridePendingTransition(R.anim.no_anim, R.anim.anim_top_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                exitPage(true);
                break;
            case R.id.ll_ack:
                // The capture screen is only opened after camera permission is granted.
                PermissionHelper.requestCamera(TrendingDetailActivity.this, new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(TrendingDetailActivity.this, CaptureActivity.class);
                        intent.putExtra("home_camera_type", 1);
                        intent.putExtra("home_camera_ratio", 2);
                        intent.putExtra("home_camera_category", 0);
                        intent.putExtra("page_from_pay", true);
                        intent.putExtra("page_from_foryou", true);
                        // The click is logged with the current trendingUid before CaptureActivity
                        // starts.
                        EventTracker.getInstance().logHomeForYouAckClick(TrendingBannerManager.getInstance().trendingUid);
                        startActivity(intent);
                        // Closes this page behind the capture screen, keeping the manager's state
                        // intact.
                        exitPage(false);
                    }

                    @Override
                    public void onDenied() {
                        // On denial the page finishes directly, with neither the custom exit
                        // animation nor a reset of the manager.
                        finish();
                    }
                });
                break;
        }
    }
}
