/*
 * Runs a subscription purchase screen. It waits for PurchaseManager to report product details,
 * binds their prices into four plan cards, and keeps one chosen product id in selectedSku, which
 * the purchase button sends to PurchaseManager. Selection, card styling and card visibility all go
 * through selectPlan, which reads isDiscountActive and the member type on every call, so the
 * discount window stored in AppPrefs decides which set of cards appears. A Handler message ticks
 * the discount countdown once per second while the page is resumed. Back presses and
 * feature-preview taps may first open a one-time discount dialog, and a successful purchase is
 * verified before the page moves to the new tier.
 */
package com.quavolin.selfie.camera.beauty.module.pay;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.blankj.utilcode.util.PermissionUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceConnector;
import com.quavolin.selfie.camera.beauty.common.base.BaseActivity;
import com.quavolin.selfie.camera.beauty.common.utils.AnimUtils;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.module.capture2.CaptureActivity;
import com.quavolin.selfie.camera.beauty.module.home.WebViewActivityActivity;
import com.quavolin.selfie.camera.beauty.module.main.feedback.FeedBackActivity;
import com.quavolin.selfie.camera.beauty.module.pay.adaper.MemberBottomAdapter;
import com.quavolin.selfie.camera.beauty.module.pay.billing.PurchaseManager;
import com.quavolin.selfie.camera.beauty.module.pay.billing.VerifyCallback;
import com.quavolin.selfie.camera.beauty.module.pay.discount.DiscountDialog;
import com.quavolin.selfie.camera.beauty.module.pay.discount.LoadingDialog;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.PermissionHelper;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * initData uses views found in initViews, so initViews must run first. Every clickable view
 * registers this activity as its listener, and onClick dispatches the taps by view id.
 */
public class MemberPayActivity extends BaseActivity {
    private ConstraintLayout monthlyContainer, sixMonthContainer, annualContainer, discountContainer;
    private View dividerAbove, dividerBelow, monthlyBadge, sixMonthBadge, annualBadge, discountBadge;
    private View monthlyCard, sixMonthCard, annualCard, discountCard, purchaseButton, headerAnchor;
    private View subscribeLabelRow, subscribeSubRow, discountHintView;
    private TextView monthlyTitle, monthlyPrice, sixMonthTitle, sixMonthPrice, sixMonthPerMonth;
    private TextView annualTitle, annualPrice, annualMonthlyPrice;
    private TextView discountTitle, discountNewPrice, discountOldPrice, countdownText;
    private TextView subscribedStatusText;
    private TextView noNetworkHint, maxSubscriptionHint;
    private FrameLayout errorContainer;
    private CoordinatorLayout rootCoordinator;
    private NestedScrollView contentScroll;
    private ScrollView errorScroll;
    private AppBarLayout appBarLayout;
    private RecyclerView tagsRecycler, filtersRecycler, gifsRecycler;
    /**
     * selectedSku is the product id the purchase button sends; selectPlan sets it and resets it to
     * null whenever the matching card is hidden. discountPriceLabel is the price text built in
     * bindSkuDetails and shown by the discount dialog.
     */
    private String selectedSku, discountPriceLabel;
    /**
     * Start of the 12-hour discount window in epoch milliseconds. It is read from AppPrefs during
     * binding or set when the dialog first opens, and the countdown measures from it.
     */
    private long discountStartTime;
    /**
     * Time of the last accepted click, used by isClickAllowed. Some handlers reset it to 0 so that
     * the next click is not held back by this one.
     */
    private long lastClickTime;
    /**
     * True from the moment a purchase is launched until its callback runs, so a second tap cannot
     * start another purchase in between.
     */
    private boolean purchasing;
    /**
     * Entry source, read from the sub_statistics intent extra or set to 3 when the discount dialog
     * opens. It chooses which analytics event is logged after a successful purchase.
     */
    private int statisticsSource;

    // Message 5 ticks the discount countdown once per second.
    private Handler refreshHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // The message re-posts itself before the update. If updateDiscountCountdown finds the
            // window over, its removeMessages call also cancels this freshly queued tick, and the
            // loop stops.
            if (msg.what == 5) {
                refreshHandler.sendEmptyMessageDelayed(5, 1000L);
                updateDiscountCountdown();
            }
            return true;
        }
    });

    /**
     * Product ids found in the bound product list. selectPlan and the dialog check it before
     * showing a card or the offer. Entries are only ever appended.
     */
    private List<String> availableSkus = new ArrayList<>();

    /**
     * Styles the annual card as selected or plain. -1 is opaque white as an ARGB int. The other
     * colour ints are the same ones every card uses in its plain state.
     */
    private void setAnnualPlanSelected(boolean isSelected) {
        if (isSelected) {
            annualCard.setBackgroundResource(R.drawable.vip_pay_button_normal_background);
            annualBadge.setBackgroundResource(R.drawable.vip_pay_recommended_round_background);
            annualTitle.setTextColor(-1);
            annualPrice.setTextColor(-1);
            annualMonthlyPrice.setTextColor(-1);
        } else {
            annualCard.setBackgroundResource(R.drawable.vip_pay_button_background);
            annualBadge.setBackgroundResource(R.drawable.vip_pay_round_background);
            annualTitle.setTextColor(-6183745);
            annualPrice.setTextColor(-13421773);
            annualMonthlyPrice.setTextColor(-6183745);
        }
    }

    /**
     * Same selected and plain styling for the discount card. The countdown label's background and
     * text colour switch along with it.
     */
    private void setDiscountPlanSelected(boolean isSelected) {
        if (isSelected) {
            discountCard.setBackgroundResource(R.drawable.vip_pay_one_background);
            countdownText.setBackgroundResource(R.drawable.kol_re_background);
            countdownText.setTextColor(-15724528);
            discountBadge.setBackgroundResource(R.drawable.vip_pay_recommended_round_background);
            discountTitle.setTextColor(-1);
            discountNewPrice.setTextColor(-1);
            discountOldPrice.setTextColor(-1);
        } else {
            discountCard.setBackgroundResource(R.drawable.vip_pay_one_button_background);
            countdownText.setBackgroundResource(R.drawable.kol_re_one_background);
            countdownText.setTextColor(-6183745);
            discountBadge.setBackgroundResource(R.drawable.vip_pay_round_background);
            discountTitle.setTextColor(-6183745);
            discountNewPrice.setTextColor(-13421773);
            discountOldPrice.setTextColor(-6183745);
        }
    }

    /**
     * Registers a VipStatusListener with PurchaseManager, keyed on this class. onStart shows the
     * state-3 error view. onStop is posted to the UI thread, does nothing if the activity is
     * destroyed, and otherwise binds whatever SKU details the manager now holds, which may be null
     * or empty.
     */
    private void init() {
        PurchaseManager.getInstance(this).addListener(MemberPayActivity.class, new PurchaseManager.VipStatusListener() {
            @Override
            public void onStart() {
                showPageState(3);
            }

            @Override
            public void onStop() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!MiscUtils.isActivityDestroyed(MemberPayActivity.this)) {
                            List<SkuDetails> skus = PurchaseManager.getInstance(MemberPayActivity.this).getSkuDetails();
                            bindSkuDetails(skus);
                        }
                    }
                });
            }
        });
    }

    /**
     * Accepts a click only when more than minIntervalMs has passed since the last accepted one.
     * With 200 ms, a click at 1000 is accepted, a click at 1150 is rejected because 150 is not
     * above 200, and a click at 1201 is accepted. The first click always passes because
     * lastClickTime starts at 0.
     */
    private boolean isClickAllowed(long minIntervalMs) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > minIntervalMs) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_pay2;
    }

    /**
     * True only when the discount flag is set in AppPrefs and the stored start time lies within
     * the last 43,200,000 ms, which is 12 hours. A start one hour ago gives 3,600,000 and returns
     * true. A missing time defaults to 0, so the difference is the whole current epoch time and
     * the result is false. A start time in the future also returns false because the difference is
     * not positive.
     */
    public static boolean isDiscountActive() {
        boolean isDiscountActive = AppPrefs.getDefault().getBoolean("statusOfPayDiscounts", false);
        if(!isDiscountActive){
            return false;
        }
        long timeDelta = System.currentTimeMillis() - AppPrefs.getDefault().getLong("timeOfPayDiscount", 0L);
        return timeDelta > 0 && timeDelta < 43200000L;
    }

    /**
     * Finds all views and wires click listeners. The plan containers, back controls, purchase
     * button, legal links, feedback row and no-network hint all dispatch to onClick.
     */
    @Override
    protected void initViews() {
        tagsRecycler = findViewById(R.id.tags_recycler);
        filtersRecycler = findViewById(R.id.filters_recycler);
        gifsRecycler = findViewById(R.id.gifs_recycler);
        discountContainer = findViewById(R.id.discount_container);
        monthlyContainer = findViewById(R.id.monthly_container);
        sixMonthContainer = findViewById(R.id.six_month_container);
        annualContainer = findViewById(R.id.annual_container);
        discountContainer.setOnClickListener(MemberPayActivity.this);
        monthlyContainer.setOnClickListener(MemberPayActivity.this);
        sixMonthContainer.setOnClickListener(MemberPayActivity.this);
        annualContainer.setOnClickListener(MemberPayActivity.this);
        discountCard = findViewById(R.id.discount_card);
        countdownText = findViewById(R.id.countdown_text);
        discountBadge = findViewById(R.id.discount_badge);
        discountTitle = findViewById(R.id.discount_title);
        discountNewPrice = findViewById(R.id.discount_new_price);
        discountOldPrice = findViewById(R.id.discount_old_price);
        discountHintView = findViewById(R.id.discount_hint);
        monthlyCard = findViewById(R.id.monthly_card);
        monthlyBadge = findViewById(R.id.monthly_badge);
        monthlyTitle = findViewById(R.id.monthly_title);
        monthlyPrice = findViewById(R.id.monthly_price);
        sixMonthCard = findViewById(R.id.six_month_card);
        sixMonthBadge = findViewById(R.id.six_month_badge);
        sixMonthTitle = findViewById(R.id.six_month_title);
        sixMonthPrice = findViewById(R.id.six_month_price);
        sixMonthPerMonth = findViewById(R.id.six_month_per_month);
        dividerAbove = findViewById(R.id.divider_above);
        dividerBelow = findViewById(R.id.divider_below);
        annualCard = findViewById(R.id.annual_card);
        annualBadge = findViewById(R.id.annual_badge);
        annualTitle = findViewById(R.id.annual_title);
        annualPrice = findViewById(R.id.annual_price);
        annualMonthlyPrice = findViewById(R.id.annual_monthly_price);
        findViewById(R.id.toolbar_back).setOnClickListener(MemberPayActivity.this);
        findViewById(R.id.core_back).setOnClickListener(MemberPayActivity.this);
        findViewById(R.id.iv_click_back).setOnClickListener(MemberPayActivity.this);
        purchaseButton = findViewById(R.id.purchase_button);
        purchaseButton.setOnClickListener(MemberPayActivity.this);
        View expandToToolbarButton = findViewById(R.id.expand_to_toolbar_button);
        expandToToolbarButton.setOnClickListener(MemberPayActivity.this);
        // Strike through the regular price shown next to the discount.
        discountOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        contentScroll = findViewById(R.id.content_scroll);
        rootCoordinator = findViewById(R.id.root_coordinator);
        headerAnchor = findViewById(R.id.header_anchor);
        subscribeLabelRow = findViewById(R.id.subscribe_label_row);
        subscribeSubRow = findViewById(R.id.subscribe_sub_row);
        subscribedStatusText = findViewById(R.id.subscribed_status_text);
        errorContainer = findViewById(R.id.error_container);
        errorScroll = findViewById(R.id.sb_member_error);
        noNetworkHint = findViewById(R.id.tv_no_network);
        maxSubscriptionHint = findViewById(R.id.tv_already_subscribed);
        noNetworkHint.setOnClickListener(MemberPayActivity.this);
        Intent intent = getIntent();
        // The extra is optional. Without it statisticsSource stays 0, and no success event is
        // logged.
        if (intent != null && intent.hasExtra("sub_statistics")) {
            statisticsSource = intent.getIntExtra("sub_statistics", 0);
        }
        // Both the error scroll and the content scroll start at the top.
        errorScroll.smoothScrollTo(0, 0);
        contentScroll.smoothScrollTo(0, 0);
        findViewById(R.id.feedback_contact).setOnClickListener(MemberPayActivity.this);
        TextView termsOfService = findViewById(R.id.terms_of_service);
        TextView privacyPolicy = findViewById(R.id.privacy_policy);
        termsOfService.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        termsOfService.setOnClickListener(MemberPayActivity.this);
        privacyPolicy.setOnClickListener(MemberPayActivity.this);
        TextView titleView = findViewById(R.id.toolbar_title);
        // 22 dp in pixels. At density 3.0 this is 66 px.
        float offsetThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22.0f, getResources().getDisplayMetrics());
        appBarLayout = findViewById(R.id.app_bar_layout);
        // Shows the app name in the toolbar and disables the expand button once the bar is within
        // offsetThreshold of fully collapsed. With a 300 px scroll range and a 66 px threshold,
        // any offset of -234 or lower counts as collapsed. Above that, the title is blank and the
        // button is clickable.
        final AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() - offsetThreshold) {
                    titleView.setText(getString(R.string.app_name));
                    expandToToolbarButton.setClickable(false);
                } else {
                    titleView.setText("");
                    expandToToolbarButton.setClickable(true);
                }
            }
        };
        appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
    }

    /**
     * If the one-time discount dialog appears, this back press is consumed. Cancelling the dialog
     * closes the page. Accepting selects plan 1 and fires the purchase button's click handler as
     * if it were tapped. When no dialog appears, normal back handling runs. Every exit uses the
     * same page-out animation.
     */
    @Override
    public void onBackPressed() {
        if (!showDiscountDialogIfEligible(new DiscountDialog.Listener() {
            @Override
            public void onCancel() {
                finish();
                overridePendingTransition(R.anim.anim_no, R.anim.anim_page_out);
            }

            @Override
            public void onClick() {
                selectPlan(1);
                // Going through onClick keeps the purchasing flag and the 1000 ms throttle in
                // force.
                MemberPayActivity.this.onClick(purchaseButton);
            }
        })) {
            super.onBackPressed();
            overridePendingTransition(R.anim.anim_no, R.anim.anim_page_out);
        }
    }

    /**
     * Uses the same dialog gate as back press. When the dialog is cancelled, or when no dialog
     * appears, the capture screen opens for the tapped feature instead of the page closing.
     */
    private void handleFeatureClick(final int featureType) {
        if (!showDiscountDialogIfEligible(new DiscountDialog.Listener() {
            @Override
            public void onCancel() {
                openCaptureForFeature(featureType);
            }

            @Override
            public void onClick() {
                selectPlan(1);
                MemberPayActivity.this.onClick(purchaseButton);
            }
        })) {
            openCaptureForFeature(featureType);
        }
    }

    /**
     * Updates the page after a verified purchase. It shows the subscribed text for the tier
     * bought, then selects a higher tier. A monthly purchase moves the selection to six-month. A
     * six-month purchase moves it to annual, or to the discount card while the window is open.
     * Either annual product switches to the state-4 view and clears the selection. Null and
     * unknown ids change nothing.
     */
    private void applyPurchasedSku(String sku) {
        if (sku == null) {
            return;
        }
        switch (sku) {
            case "bloom_1_month_2010":
                showSubscriptionStatus(1);
                selectPlan(3);
                return;
            case "bloom_6_month_2010":
                showSubscriptionStatus(2);
                if (!isDiscountActive()) {
                    selectPlan(4);
                    return;
                } else {
                    selectPlan(1);
                    return;
                }
            case "bloom_12_month_2010":
            case "bloom_12_month_dis_2010":
                // Both annual products count as the top tier, so no further plan is offered.
                showSubscriptionStatus(3);
                showPageState(4);
                selectedSku = null;
                return;
            default:
                return;
        }
    }

    /**
     * Shows a loading dialog while PurchaseManager verifies the purchase. Both callbacks post to
     * the UI thread. On success, the page is updated from selectedSku only if the activity is
     * alive, the dialog result is shown either way, and AdServiceConnector is paused. On error,
     * the manager is asked to reconnect and a failure result is shown, both only while the
     * activity is alive.
     */
    private void verifyPurchase(Purchase purchase) {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        PurchaseManager.getInstance(this).verifyPurchase(purchase, new VerifyCallback() {
            @Override
            public void onVerified(String sku, Purchase purchase) {
                runOnUiThread(() -> {
                    if (!MiscUtils.isActivityDestroyed(MemberPayActivity.this)) {
                        applyPurchasedSku(selectedSku);
                    }
                    loadingDialog.showResult(true);
                });
                AdServiceConnector.getInstance().pause();
            }

            @Override
            public void onError(Exception e) {
                runOnUiThread(() -> {
                    if (!MiscUtils.isActivityDestroyed(MemberPayActivity.this)) {
                        PurchaseManager.getInstance(MemberPayActivity.this).reconnectIfNeeded();
                        loadingDialog.showResult(false);
                    }
                });
            }
        });
        loadingDialog.show();
    }

    /**
     * memberType 0 shows the two subscribe rows and hides the status text. Types 1, 2 and 3 hide
     * the rows and show a tier-specific subscribed text. Any other value leaves the views as they
     * were.
     */
    private void showSubscriptionStatus(int memberType) {
        switch (memberType) {
            case 0:
                subscribeLabelRow.setVisibility(View.VISIBLE);
                subscribeSubRow.setVisibility(View.VISIBLE);
                subscribedStatusText.setVisibility(View.GONE);
                subscribedStatusText.setText("");
                break;
            case 1:
                subscribeLabelRow.setVisibility(View.GONE);
                subscribeSubRow.setVisibility(View.GONE);
                subscribedStatusText.setVisibility(View.VISIBLE);
                subscribedStatusText.setText(getString(R.string.vip_subscribed_one));
                break;
            case 2:
                subscribeLabelRow.setVisibility(View.GONE);
                subscribeSubRow.setVisibility(View.GONE);
                subscribedStatusText.setVisibility(View.VISIBLE);
                subscribedStatusText.setText(getString(R.string.vip_subscribed));
                break;
            case 3:
                subscribeLabelRow.setVisibility(View.GONE);
                subscribeSubRow.setVisibility(View.GONE);
                subscribedStatusText.setVisibility(View.VISIBLE);
                subscribedStatusText.setText(getString(R.string.vip_subscribed_yearly));
                break;
        }
    }

    /**
     * Switches between three top-level views. State 2 shows the error container with the
     * no-network hint. State 3 shows the error container with the other hint. State 4 shows
     * errorScroll. Any other value, 1 in practice, shows the main coordinator content.
     */
    private void showPageState(int state) {
        switch (state) {
            case 2:
                errorContainer.setVisibility(View.VISIBLE);
                errorScroll.setVisibility(View.GONE);
                rootCoordinator.setVisibility(View.GONE);
                noNetworkHint.setVisibility(View.VISIBLE);
                maxSubscriptionHint.setVisibility(View.GONE);
                break;
            case 3:
                errorContainer.setVisibility(View.VISIBLE);
                errorScroll.setVisibility(View.GONE);
                rootCoordinator.setVisibility(View.GONE);
                maxSubscriptionHint.setVisibility(View.VISIBLE);
                noNetworkHint.setVisibility(View.GONE);
                break;
            case 4:
                errorScroll.setVisibility(View.VISIBLE);
                errorContainer.setVisibility(View.GONE);
                rootCoordinator.setVisibility(View.GONE);
                break;
            default:
                rootCoordinator.setVisibility(View.VISIBLE);
                errorScroll.setVisibility(View.GONE);
                errorContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Binds product details into the cards. Checks run in order: a null or empty list, then no
     * network, each leading to state 2; then a member of type 3 who is VIP, leading to state 4.
     * Each path logs one analytics event. Otherwise prices are read per known SKU, written into
     * the cards, and the initial selection and countdown are started.
     */
    private void bindSkuDetails(List<SkuDetails> skuDetailsList) {
        if (skuDetailsList == null || skuDetailsList.size() == 0) {
            EventTracker.getInstance().logEvent("sub_page_no_product");
            showPageState(2);
            return;
        }
        if (!MiscUtils.isNetworkAvailable(this)) {
            EventTracker.getInstance().logEvent("sub_page_no_net");
            showPageState(2);
            return;
        }
        // This check runs only after products and network are confirmed. A type-3 member who is
        // not VIP still sees the normal page.
        if (PurchaseManager.getInstance(this).getMemberType() == 3 && PurchaseManager.getInstance(this).isVip()) {
            EventTracker.getInstance().logEvent("sub_page_is_max");
            showPageState(4);
            return;
        }
        EventTracker.getInstance().logEvent("sub_page_is_normal");
        showPageState(1);

        // The first entry's currency code prefixes every price shown.
        String currency = "";
        if (skuDetailsList.size() > 0) {
            currency = skuDetailsList.get(0).getPriceCurrencyCode();
        }

        // A product missing from the list leaves its price at 0, which is still formatted and
        // shown.
        float monthlyPrice = 0.0f, sixMonthPrice = 0.0f, annualPrice = 0.0f, discountPrice = 0.0f;

        // Only the four known ids are recorded and priced; any other id is skipped.
        for (SkuDetails skuDetails : skuDetailsList) {
            String sku = skuDetails.getSku();
            switch (sku) {
                case "bloom_1_month_2010":
                    monthlyPrice = PurchaseManager.getPriceAmount(skuDetails);
                    availableSkus.add("bloom_1_month_2010");
                    break;
                case "bloom_6_month_2010":
                    sixMonthPrice = PurchaseManager.getPriceAmount(skuDetails);
                    availableSkus.add("bloom_6_month_2010");
                    break;
                case "bloom_12_month_2010":
                    annualPrice = PurchaseManager.getPriceAmount(skuDetails);
                    availableSkus.add("bloom_12_month_2010");
                    break;
                case "bloom_12_month_dis_2010":
                    discountPrice = PurchaseManager.getPriceAmount(skuDetails);
                    availableSkus.add("bloom_12_month_dis_2010");
                    break;
                default:
                    break;
            }
        }

        String monthlyPriceText = currency + getString(R.string.vip_white_line) + PurchaseManager.formatPrice(monthlyPrice);
        this.monthlyPrice.setText(monthlyPriceText);
        String sixMonthPriceText = currency + getString(R.string.vip_white_line) + PurchaseManager.formatPrice(sixMonthPrice);
        this.sixMonthPrice.setText(sixMonthPriceText);
        // The plan length in months, 6 here and 12 for annual, is passed to formatMonthlyPrice for
        // the per-month figure in brackets.
        String sixMonthPerMonthText = "(" + currency + getString(R.string.vip_white_line) +
                PurchaseManager.formatMonthlyPrice(sixMonthPrice, 6) +
                getString(R.string.vip_pay_month) +
                getString(R.string.vip_pay_total) + ")";
        sixMonthPerMonth.setText(sixMonthPerMonthText);
        String annualPriceText = currency + getString(R.string.vip_white_line) + PurchaseManager.formatPrice(annualPrice);
        this.annualPrice.setText(annualPriceText);
        String annualMonthlyPriceText = "(" + currency + getString(R.string.vip_white_line) +
                PurchaseManager.formatMonthlyPrice(annualPrice, 12) +
                getString(R.string.vip_pay_month) + getString(R.string.vip_pay_total) + ")";
        annualMonthlyPrice.setText(annualMonthlyPriceText);
        String discountNewPriceText = currency + getString(R.string.vip_white_line) + PurchaseManager.formatPrice(discountPrice);
        discountNewPrice.setText(discountNewPriceText);
        // The struck-through old price shows the regular annual price next to the discount price.
        String discountOldPriceText = "(" + currency + getString(R.string.vip_white_line) +
                PurchaseManager.formatPrice(annualPrice) + getString(R.string.vip_pay_month) +
                getString(R.string.vip_pay_total_month) + ")";
        discountOldPrice.setText(discountOldPriceText);
        // Kept for the discount dialog, which may open later from a back press or a feature tap.
        discountPriceLabel = currency + getString(R.string.vip_white_line) +
                PurchaseManager.formatPrice(discountPrice) + "/" + getString(R.string.vip_pay_total_month);

        // Without the discount, members of type 2 or above start on the annual card and everyone
        // else on six-month. With the discount, the discount card is selected and the countdown
        // resumes from the stored start time.
        int memberType = PurchaseManager.getInstance(this).getMemberType();
        showSubscriptionStatus(memberType);
        if (!isDiscountActive()) {
            if (memberType >= 2) {
                selectPlan(4);
            } else {
                selectPlan(3);
            }
        } else {
            selectPlan(1);
            discountStartTime = AppPrefs.getDefault().getLong("timeOfPayDiscount", 0);
            refreshHandler.sendEmptyMessage(5);
        }
    }

    /**
     * Asks for camera permission, then opens CaptureActivity with extras for the feature. Type 1
     * uses the tags action and type 2 the filter action, both with the same camera settings and
     * the page_from_pay flag, and this page then finishes. Other types do nothing, and so does a
     * denial.
     */
    private void openCaptureForFeature(final int featureType) {
        PermissionHelper.requestCamera(this, new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                if (featureType != 1) {
                    if (featureType == 2) {
                        Intent filterIntent = new Intent(MemberPayActivity.this, CaptureActivity.class);
                        filterIntent.putExtra("home_action", "home_action_filter");
                        filterIntent.putExtra("home_action_id", "unknown");
                        filterIntent.putExtra("home_camera_type", 1);
                        filterIntent.putExtra("home_camera_ratio", 2);
                        filterIntent.putExtra("home_camera_category", 0);
                        filterIntent.putExtra("page_from_pay", true);
                        startActivity(filterIntent);
                        finish();
                        overridePendingTransition(R.anim.anim_no, R.anim.anim_page_out);
                    }
                } else {
                    Intent tagsIntent = new Intent(MemberPayActivity.this, CaptureActivity.class);
                    tagsIntent.putExtra("home_action", "home_action_tags");
                    tagsIntent.putExtra("home_action_id", "unknown");
                    tagsIntent.putExtra("home_camera_type", 1);
                    tagsIntent.putExtra("home_camera_ratio", 2);
                    tagsIntent.putExtra("home_camera_category", 0);
                    tagsIntent.putExtra("page_from_pay", true);
                    startActivity(tagsIntent);
                    finish();
                    overridePendingTransition(R.anim.anim_no, R.anim.anim_page_out);
                }
            }

            @Override
            public void onDenied() {
            }
        });
    }

    /**
     * Runs on each tick. While inside the 12-hour window, the label shows the time left. For
     * example, 2 hours in gives 43,200,000 - 7,200,000 = 36,000,000 ms, which is passed to
     * MiscUtils.formatDuration. Once outside the window, ticking stops. If the discount card is
     * still visible, selecting plan 3 hides it, because isDiscountActive is now false.
     */
    private void updateDiscountCountdown() {
        long timeDelta = System.currentTimeMillis() - discountStartTime;
        if (timeDelta > 0 && timeDelta < 43200000L) {
            String countdownLabel = getString(R.string.vip_time) + MiscUtils.formatDuration(43200000L - timeDelta);
            countdownText.setText(countdownLabel);
        } else {
            refreshHandler.removeMessages(5);
            if (discountContainer.getVisibility() == View.VISIBLE) {
                selectPlan(3);
            }
        }
    }

    /**
     * Offers the discount only when the discount product was bound and the stored flag is still
     * false. Because the flag is set here, every later call returns false. A true result tells the
     * caller that the dialog has taken over the action.
     */
    private boolean showDiscountDialogIfEligible(DiscountDialog.Listener listener) {
        boolean hasDiscountSku = availableSkus.contains("bloom_12_month_dis_2010");
        if (hasDiscountSku && !AppPrefs.getDefault().getBoolean("statusOfPayDiscounts", false)) {
            statisticsSource = 3;
            AppPrefs.getDefault().putBoolean("statusOfPayDiscounts", true);
            discountStartTime = System.currentTimeMillis();
            AppPrefs.getDefault().putLong("timeOfPayDiscount", discountStartTime);
            // The flag and start time are written before the dialog opens, so isDiscountActive
            // already holds when the dialog's accept handler selects plan 1.
            new DiscountDialog(this, discountPriceLabel, R.style.vip_discount_dialog_style, listener).show();
            refreshHandler.sendEmptyMessage(5);
            EventTracker.getInstance().logEvent("sub_dia_display");
            return true;
        }
        return false;
    }

    /**
     * Main selection routine, run again on every plan change. It first branches on
     * isDiscountActive. Without the discount, the discount card is hidden; plan 2 selects monthly,
     * 4 selects annual, and any other id selects six-month. With the discount, the annual card is
     * hidden; 2 selects monthly, 3 selects six-month, and any other id selects the discount card.
     * Afterwards, each card is shown only if its SKU was bound and memberType is below that card's
     * tier, and a hidden card's SKU is cleared from selectedSku.
     */
    private void selectPlan(int planId) {
        int memberType = PurchaseManager.getInstance(this).getMemberType();
        if (!isDiscountActive()) {
            if (discountContainer.getVisibility() != View.GONE) {
                AnimUtils.cancelAnimation(discountHintView);
                discountContainer.setVisibility(View.GONE);
            }
            switch (planId) {
                case 2:
                    setMonthlyPlanSelected(true);
                    updatePlanCardLayout(false, false);
                    setAnnualPlanSelected(false);
                    selectedSku = "bloom_1_month_2010";
                    break;
                // The default label sits between the cases, so 1, 3 and unknown ids all land here.
                default:
                    setMonthlyPlanSelected(false);
                    updatePlanCardLayout(true, false);
                    setAnnualPlanSelected(false);
                    if (availableSkus.contains("bloom_6_month_2010")) {
                        selectedSku = "bloom_6_month_2010";
                    } else {
                        selectedSku = null;
                    }
                    break;
                case 4:
                    setMonthlyPlanSelected(false);
                    updatePlanCardLayout(false, false);
                    setAnnualPlanSelected(true);
                    selectedSku = "bloom_12_month_2010";
                    break;
            }
            // Tier limits: monthly needs memberType below 1, six-month below 2, and annual below
            // 3, so cards at or below the current tier disappear. For a type-1 member who picked
            // plan 2, the monthly card is hidden and selectedSku becomes null.
            if (availableSkus.contains("bloom_1_month_2010") && memberType < 1) {
                if (monthlyContainer.getVisibility() != View.VISIBLE) {
                    monthlyContainer.setVisibility(View.VISIBLE);
                }
            } else {
                if (monthlyContainer.getVisibility() != View.GONE) {
                    monthlyContainer.setVisibility(View.GONE);
                }
                // Clearing is needed because the switch above may have just selected the card that
                // this check hides.
                if ("bloom_1_month_2010".equals(selectedSku)) {
                    selectedSku = null;
                }
            }
            if (availableSkus.contains("bloom_6_month_2010") && memberType < 2) {
                if (sixMonthContainer.getVisibility() != View.VISIBLE) {
                    sixMonthContainer.setVisibility(View.VISIBLE);
                    // The spin starts only when the card changes to visible, so repeated
                    // selections do not restart it.
                    AnimUtils.startSpinWithDuration(dividerAbove, 5000L);
                }
            } else {
                if (sixMonthContainer.getVisibility() != View.GONE) {
                    sixMonthContainer.setVisibility(View.GONE);
                }
                if ("bloom_6_month_2010".equals(selectedSku)) {
                    selectedSku = null;
                }
            }
            if (availableSkus.contains("bloom_12_month_2010") && memberType < 3) {
                if (annualContainer.getVisibility() != View.VISIBLE) {
                    annualContainer.setVisibility(View.VISIBLE);
                }
            } else {
                if (annualContainer.getVisibility() != View.GONE) {
                    annualContainer.setVisibility(View.GONE);
                }
                if ("bloom_12_month_2010".equals(selectedSku)) {
                    selectedSku = null;
                }
            }
        } else {
            // Hiding the annual card also cancels the spin that was started on dividerAbove when
            // the other branch showed the six-month card.
            if (annualContainer.getVisibility() != View.GONE) {
                AnimUtils.cancelAnimation(dividerAbove);
                annualContainer.setVisibility(View.GONE);
            }
            switch (planId) {
                // Here default comes first, so 1, 4 and unknown ids select the discount card.
                default:
                    setDiscountPlanSelected(true);
                    setMonthlyPlanSelected(false);
                    updatePlanCardLayout(false, true);
                    if (availableSkus.contains("bloom_12_month_dis_2010")) {
                        selectedSku = "bloom_12_month_dis_2010";
                    } else {
                        selectedSku = null;
                    }
                    break;
                case 2:
                    setDiscountPlanSelected(false);
                    setMonthlyPlanSelected(true);
                    updatePlanCardLayout(false, true);
                    selectedSku = "bloom_1_month_2010";
                    break;
                case 3:
                    setDiscountPlanSelected(false);
                    setMonthlyPlanSelected(false);
                    updatePlanCardLayout(true, true);
                    selectedSku = "bloom_6_month_2010";
                    break;
            }
            if (availableSkus.contains("bloom_1_month_2010") && memberType < 1) {
                if (monthlyContainer.getVisibility() != View.VISIBLE) {
                    monthlyContainer.setVisibility(View.VISIBLE);
                }
            } else {
                if (monthlyContainer.getVisibility() != View.GONE) {
                    monthlyContainer.setVisibility(View.GONE);
                }
                if ("bloom_1_month_2010".equals(selectedSku)) {
                    selectedSku = null;
                }
            }
            if (availableSkus.contains("bloom_6_month_2010") && memberType < 2) {
                if (sixMonthContainer.getVisibility() != View.VISIBLE) {
                    sixMonthContainer.setVisibility(View.VISIBLE);
                }
            } else {
                if (sixMonthContainer.getVisibility() != View.GONE) {
                    sixMonthContainer.setVisibility(View.GONE);
                }
                if ("bloom_6_month_2010".equals(selectedSku)) {
                    selectedSku = null;
                }
            }
            // In this mode the discount card takes the annual card's place, with the same tier
            // limit of 3.
            if (availableSkus.contains("bloom_12_month_dis_2010") && memberType < 3) {
                if (discountContainer.getVisibility() != View.VISIBLE) {
                    discountContainer.setVisibility(View.VISIBLE);
                    AnimUtils.startSpinWithDuration(discountHintView, 5000L);
                }
            } else {
                if (discountContainer.getVisibility() != View.GONE) {
                    discountContainer.setVisibility(View.GONE);
                }
                if ("bloom_12_month_dis_2010".equals(selectedSku)) {
                    selectedSku = null;
                }
            }
        }
    }

    /**
     * Sizes and styles the six-month card. When showFeatureContainer is true (the discount
     * branch), the container is 65 dp tall with a 12 dp card top margin and both dividers are
     * hidden. When false, it is 77 dp with a 24 dp margin and the dividers are shown. At density
     * 2.0, 65 dp rounds to 130 px. isSelected chooses the highlighted or plain styling.
     */
    private void updatePlanCardLayout(boolean isSelected, boolean showFeatureContainer) {
        if (showFeatureContainer) {
            dividerAbove.setVisibility(View.GONE);
            dividerBelow.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) sixMonthContainer.getLayoutParams();
            layoutParams.height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65.0f, getResources().getDisplayMetrics()));
            sixMonthContainer.setLayoutParams(layoutParams);
            ConstraintLayout.LayoutParams cardLayoutParams = (ConstraintLayout.LayoutParams) sixMonthCard.getLayoutParams();
            cardLayoutParams.topMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0f, getResources().getDisplayMetrics()));
            sixMonthCard.setLayoutParams(cardLayoutParams);
        } else {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) sixMonthContainer.getLayoutParams();
            layoutParams.height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 77.0f, getResources().getDisplayMetrics()));
            sixMonthContainer.setLayoutParams(layoutParams);
            ConstraintLayout.LayoutParams cardLayoutParams = (ConstraintLayout.LayoutParams) sixMonthCard.getLayoutParams();
            cardLayoutParams.topMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0f, getResources().getDisplayMetrics()));
            sixMonthCard.setLayoutParams(cardLayoutParams);
            dividerAbove.setVisibility(View.VISIBLE);
            dividerBelow.setVisibility(View.VISIBLE);
        }
        if (isSelected) {
            sixMonthCard.setBackgroundResource(R.drawable.vip_pay_button_normal_background);
            sixMonthBadge.setBackgroundResource(R.drawable.vip_pay_recommended_round_background);
            sixMonthTitle.setTextColor(-1);
            sixMonthPrice.setTextColor(-1);
            sixMonthPerMonth.setTextColor(-1);
        } else {
            sixMonthCard.setBackgroundResource(R.drawable.vip_pay_button_background);
            sixMonthBadge.setBackgroundResource(R.drawable.vip_pay_round_background);
            sixMonthTitle.setTextColor(-6183745);
            sixMonthPrice.setTextColor(-13421773);
            sixMonthPerMonth.setTextColor(-6183745);
        }
    }

    /**
     * Monthly card styling. Unlike the other cards, it has no per-month label to recolour.
     */
    private void setMonthlyPlanSelected(boolean isSelected) {
        if (isSelected) {
            monthlyCard.setBackgroundResource(R.drawable.vip_pay_button_normal_background);
            monthlyBadge.setBackgroundResource(R.drawable.vip_pay_recommended_round_background);
            monthlyTitle.setTextColor(-1);
            monthlyPrice.setTextColor(-1);
        } else {
            monthlyCard.setBackgroundResource(R.drawable.vip_pay_button_background);
            monthlyBadge.setBackgroundResource(R.drawable.vip_pay_round_background);
            monthlyTitle.setTextColor(-6183745);
            monthlyPrice.setTextColor(-13421773);
        }
    }

    /**
     * Sets up three horizontal preview lists, each passing its own feature type to
     * handleFeatureClick. Nested scrolling is turned off on each list, so they do not pass scrolls
     * to the surrounding scroll view.
     */
    @Override
    protected void initData() {
        tagsRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        filtersRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        gifsRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        tagsRecycler.setNestedScrollingEnabled(false);
        filtersRecycler.setNestedScrollingEnabled(false);
        gifsRecycler.setNestedScrollingEnabled(false);
        tagsRecycler.setAdapter(new MemberBottomAdapter(this, 1, MemberBottomAdapter.getBannerPreviewUrls(), new MemberBottomAdapter.ItemClickListener() {
            @Override
            public void onItemClick() {
                handleFeatureClick(1);
            }
        }));
        filtersRecycler.setAdapter(new MemberBottomAdapter(this, 2, MemberBottomAdapter.getPngPreviewUrls(), new MemberBottomAdapter.ItemClickListener() {
            @Override
            public void onItemClick() {
                handleFeatureClick(2);
            }
        }));
        gifsRecycler.setAdapter(new MemberBottomAdapter(this, 3, MemberBottomAdapter.getGifPreviewUrls(), new MemberBottomAdapter.ItemClickListener() {
            @Override
            public void onItemClick() {
                handleFeatureClick(3);
            }
        }));
        // Registered last, after the views and adapters exist, because onStop binds into these
        // views.
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(-14803168);
    }

    /**
     * Drops every pending message so that no tick reaches a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        refreshHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops the countdown while the page is hidden; onResume starts it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        refreshHandler.removeMessages(5);
    }

    /**
     * Always sends one tick. If no window is running, that tick finds the time outside the window
     * and stops further ticks. It changes the cards only if the discount card is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshHandler.sendEmptyMessage(5);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Plan cards ignore taps on the SKU that is already selected. After a change,
            // lastClickTime is reset, so the next tap is not held back by this one.
            case R.id.six_month_container:
                if (isClickAllowed(200L) && !"bloom_6_month_2010".equals(selectedSku)) {
                    selectPlan(3);
                    lastClickTime = 0L;
                }
                break;
            case R.id.monthly_container:
                if (isClickAllowed(200L) && !"bloom_1_month_2010".equals(selectedSku)) {
                    selectPlan(2);
                    lastClickTime = 0L;
                }
                break;
            case R.id.annual_container:
                if (isClickAllowed(200L) && !"bloom_12_month_2010".equals(selectedSku)) {
                    selectPlan(4);
                    lastClickTime = 0L;
                }
                break;
            case R.id.discount_container:
                if (isClickAllowed(200L) && !"bloom_12_month_dis_2010".equals(selectedSku)) {
                    selectPlan(1);
                    lastClickTime = 0L;
                }
                break;
            // All three back controls go through onBackPressed, so they can also open the discount
            // dialog.
            case R.id.toolbar_back:
            case R.id.core_back:
            case R.id.iv_click_back:
                onBackPressed();
                break;
            // Guarded by both the purchasing flag and a 1000 ms throttle. selectedSku is passed as
            // it stands and may be null when no card holds a selection.
            case R.id.purchase_button:
                if (!purchasing && isClickAllowed(1000L)) {
                    purchasing = true;
                    PurchaseManager.getInstance(this).purchase(this, selectedSku, new PurchaseManager.PurchaseCallback() {
                        @Override
                        public void onPurchaseResult(final boolean isSuccess, final Purchase purchase) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only a successful result starts verification and logs an
                                    // event chosen by statisticsSource. Values outside 1 to 10,
                                    // including the default 0, log nothing, and 7 logs two events.
                                    if (isSuccess) {
                                        verifyPurchase(purchase);
                                        if (statisticsSource == 1) {
                                            EventTracker.getInstance().logStylePreviewWaterButton("sub_dis_normal_success", selectedSku);
                                        } else if (statisticsSource == 2) {
                                            EventTracker.getInstance().logStylePreviewWaterButton("sub_dis_discounts_success", selectedSku);
                                        } else if (statisticsSource == 3) {
                                            EventTracker.getInstance().logStylePreviewWaterButton("sub_dia_success", selectedSku);
                                        } else if (statisticsSource == 4) {
                                            EventTracker.getInstance().logStylePreviewWaterButton("sub_click_tag_success", selectedSku);
                                        } else if (statisticsSource == 5) {
                                            EventTracker.getInstance().logStylePreviewWaterButton("sub_click_filter_success", selectedSku);
                                        } else if (statisticsSource == 6) {
                                            EventTracker.getInstance().logStylePreviewWaterButton("sub_click_gif_success", selectedSku);
                                        } else if (statisticsSource == 7) {
                                            EventTracker.getInstance().logStylePreviewWaterButton("sub_click_tag_success", selectedSku);
                                            EventTracker.getInstance().logStylePreviewWaterButton("sub_click_filter_success", selectedSku);
                                        } else if (statisticsSource == 8) {
                                            EventTracker.getInstance().logStylePreviewWaterButton("sub_clk_pho_res_success", selectedSku);
                                        } else if (statisticsSource == 9) {
                                            EventTracker.getInstance().logStylePreviewWaterButton("sub_clk_pho_shop_success", selectedSku);
                                        } else if (statisticsSource == 10) {
                                            EventTracker.getInstance().logStylePreviewWaterButton("sub_dis_toit_success", selectedSku);
                                        }
                                    }
                                    // Cleared after both success and failure, which re-enables the
                                    // button.
                                    purchasing = false;
                                }
                            });
                        }
                    });
                }
                break;
            // Scrolls the content to the header anchor and collapses the app bar without
            // animation. The offset listener then makes this button unclickable.
            case R.id.expand_to_toolbar_button:
                if (isClickAllowed(200L)) {
                    contentScroll.smoothScrollTo(0, Math.round(headerAnchor.getY()));
                    appBarLayout.setExpanded(false, false);
                    lastClickTime = 0L;
                }
                break;
            // Calls init again, registering the status listener anew under the same class key.
            case R.id.tv_no_network:
                if (isClickAllowed(1000L)) {
                    init();
                }
                break;
            // Opens the terms page in the in-app web view; the privacy link below works the same
            // way with its own throttle.
            case R.id.terms_of_service:
                if (isClickAllowed(300L)) {
                    WebViewActivityActivity.start(this, "https://app.example/terms");
                }
                break;
            case R.id.privacy_policy:
                if (isClickAllowed(300L)) {
                    WebViewActivityActivity.start(this, "https://app.example/privacy");
                }
                break;
            // Opening feedback has no throttle.
            case R.id.feedback_contact:
                startActivity(new Intent(MemberPayActivity.this, FeedBackActivity.class));
                overridePendingTransition(R.anim.anim_no, R.anim.anim_page_out);
                break;
            default:
                break;
        }
    }
}
