/*
 * Keeps the app's subscription state in step with Google Play billing and a verification server,
 * through one lazily built shared instance. addListener starts a connection cycle that runs two
 * checks, one for owned subscriptions and one for SKU details, and calls onStop on every waiting
 * listener once both have reported back. Owned subscriptions are either acknowledged or sent to
 * verifyPurchase, whose answer writes membership, expiry and discount flags to AppPrefs; isVip and
 * getMemberType read those flags. purchase launches the Play flow, and purchasesListener sends its
 * outcome through acknowledgePendingPurchases to the caller, using the shared pendingSku and
 * pendingCallback fields.
 */
package com.quavolin.selfie.camera.beauty.module.pay.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.network.ApiUrls;
import com.quavolin.selfie.camera.beauty.network.NetworkClient;
import com.quavolin.selfie.camera.beauty.module.pay.PayOption;

import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PurchaseManager {
    /**
     * The single shared instance, built on the first getInstance call; querySkuDetails also writes
     * the loaded list through it.
     */
    private static PurchaseManager sInstance;
    /**
     * Built from the application context in the constructor; purchase replaces it with one built
     * from the activity when the old client is not ready.
     */
    private BillingClient billingClient;
    /**
     * Restored from the saved memberSku and memberToken prefs, or saved after acknowledgement or
     * verification. Its title is matched against SKU names, and its subtitle is sent as the old
     * purchase token on upgrades.
     */
    private PayOption memberRecord;
    /**
     * The auto-renewing VIP subscription last chosen by checkSubscriptions; it counts as
     * membership only through isCachedGoogleVip.
     */
    private PayOption googleRecord;
    /**
     * Set by clearMembership and by a successful VIP verification. While it is set,
     * checkPurchasesAndSkus skips the subscription query and isCachedGoogleVip returns false.
     */
    private boolean cleared;
    /**
     * Mirrors the googleCacheVipStatus pref, which reads as true until it is first written.
     * clearMembership turns it off, and so does an active verification result.
     */
    private boolean cacheVipStatus;
    /**
     * True while a connection cycle started by addListener is running; stopping the listeners
     * resets it.
     */
    private boolean listening = false;
    /**
     * Once true, addListener stops new listeners at once instead of making them wait for a check.
     */
    private boolean ready = false;
    /**
     * SKU and callback of the purchase in flight; purchasesListener and
     * acknowledgePendingPurchases report through them, and purchase resets both before each new
     * attempt.
     */
    private String pendingSku;
    private PurchaseCallback pendingCallback;
    /**
     * Holds the result of the last successful SKU query; it stays null until then, and purchase
     * refuses to start while it is null.
     */
    private List<SkuDetails> skuDetailsList;
    private boolean skuLoaded;
    /**
     * Completion flags for the two checks in checkPurchasesAndSkus; whichever check finishes
     * second sees the other flag set and stops the listeners.
     */
    private boolean purchasesChecked;
    private boolean skuChecked;
    /**
     * Handles Play's purchase updates for the flow started by launchPurchaseFlow. On success with
     * a purchase whose first SKU equals pendingSku, it saves that purchase as the member and
     * leaves the caller's answer to acknowledgePendingPurchases. Any other result fails
     * pendingCallback at once.
     */
    private PurchasesUpdatedListener purchasesListener = new PurchasesUpdatedListener() {
        public void onPurchasesUpdated(@NonNull BillingResult billingResult,
                                       @Nullable List<Purchase> purchases) {
            if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                Purchase matchedPurchase = null;
                for (Purchase purchase : purchases) {
                    if (ListUtils.getOrEmpty(purchase.getSkus(), 0).equals(pendingSku)) {
                        matchedPurchase = purchase;
                        break;
                    }
                }
                // Only logged for tracking; the match above has already been tried with the empty
                // SKU.
                if (TextUtils.isEmpty(pendingSku)) {
                    EventTracker.getInstance().logEvent("sub_page_id_is_null");
                }
                if (matchedPurchase != null) {
                    String matchedSku = ListUtils.getOrEmpty(matchedPurchase.getSkus(), 0);
                    String matchedToken = matchedPurchase.getPurchaseToken();
                    saveMember(matchedSku, matchedToken);
                    AppPrefs.getDefault().putBoolean("vipPurchaseHistory", true);
                    // The caller's success callback comes from this step, once the acknowledgement
                    // succeeds.
                    acknowledgePendingPurchases();
                } else {
                    if (pendingCallback != null) {
                        pendingCallback.onPurchaseResult(false, null);
                    }
                    return;
                }
            } else {
                if (pendingCallback != null) {
                    pendingCallback.onPurchaseResult(false, null);
                }
                return;
            }
        }
    };
    /**
     * Guards openSubscriptionManagement against overlapping queries; it is cleared only when the
     * background result is delivered.
     */
    boolean querying = false;
    /**
     * Set false by a failed verification request; reconnectIfNeeded reruns the checks only in that
     * case.
     */
    private boolean lastRequestOk = true;
    /**
     * Listeners waiting for the current check cycle, one per class key; a later registration for
     * the same class replaces the earlier one.
     */
    private HashMap<Class<?>, VipStatusListener> listeners = new HashMap<>();

    private PurchaseManager(Context applicationContext) {
        this.billingClient = BillingClient.newBuilder(applicationContext)
                .setListener(this.purchasesListener)
                .enablePendingPurchases()
                .build();
        String defaultMemberSku = AppPrefs.getDefault().getString("memberSku", "");
        String defaultMemberToken = AppPrefs.getDefault().getString("memberToken", "");
        // Membership is restored only when both SKU and token were saved, so a half-written pair
        // is ignored.
        if (!TextUtils.isEmpty(defaultMemberSku) && !TextUtils.isEmpty(defaultMemberToken)) {
            this.memberRecord = new PayOption(defaultMemberSku, defaultMemberToken);
        }
        this.cacheVipStatus = AppPrefs.getDefault().getBoolean("googleCacheVipStatus", true);
    }

    /**
     * Double-checked lazy creation; any context works because only its application context is
     * kept.
     */
    public static PurchaseManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PurchaseManager.class) {
                if (sInstance == null) {
                    sInstance = new PurchaseManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Converts micros to a price rounded to two decimals, e.g. 4990000 micros gives 4.99. Null
     * details or a non-positive amount give 0.
     */
    public static float getPriceAmount(SkuDetails skuDetails) {
        if (skuDetails == null || skuDetails.getPriceAmountMicros() <= 0) {
            return 0.0f;
        }
        String priceStr = new BigDecimal(skuDetails.getPriceAmountMicros()).divide(new BigDecimal(1000000), 2, 4).toPlainString();
        return Float.parseFloat(priceStr);
    }

    /**
     * Spreads a total over months, e.g. 59.99 over 12 gives "5.00"; with zero months the float
     * division yields Infinity instead of throwing.
     */
    public static String formatMonthlyPrice(float price, int months) {
        return formatPrice(price / months);
    }

    /**
     * Uses the default locale, so the decimal separator can be a comma.
     */
    public static String formatPrice(float price) {
        return String.format("%.2f", price);
    }

    /**
     * Returns null for a null purchase or for one with no SKUs; otherwise returns its first SKU.
     */
    public static String getFirstSku(Purchase purchase) {
        if (purchase == null) {
            return null;
        }
        ArrayList<String> skus = purchase.getSkus();
        if (skus.isEmpty()) {
            return null;
        }
        return skus.get(0);
    }

    /**
     * The four subscription SKUs that count as VIP; querySkuDetails requests the same names and
     * getMemberType maps them.
     */
    private boolean isVipSku(String sku) {
        return "bloom_1_month_2010".equals(sku) || "bloom_6_month_2010".equals(sku)
                || "bloom_12_month_2010".equals(sku) || "bloom_12_month_dis_2010".equals(sku);
    }

    /**
     * Drops membership in memory and prefs and turns off the cached Play status, so isVip returns
     * false until a later verification succeeds; it also marks cleared.
     */
    private void clearMembership() {
        this.memberRecord = null;
        AppPrefs.getDefault().putString("memberSku", "");
        AppPrefs.getDefault().putString("memberToken", "");
        this.cacheVipStatus = false;
        AppPrefs.getDefault().putBoolean("googleCacheVipStatus", false);
        clearVipPrefs();
        this.cleared = true;
    }

    private void clearVipPrefs() {
        AppPrefs.getDefault().putBoolean("vipOfMember", false);
        AppPrefs.getDefault().putLong("timeOfVipMember", 0L);
    }

    /**
     * A subscription seen only on Play counts as membership while the cache is on, nothing has
     * cleared it, and no confirmed member is stored.
     */
    private boolean isCachedGoogleVip() {
        return this.cacheVipStatus && !this.cleared && this.memberRecord == null
                && this.googleRecord != null;
    }

    /**
     * Resetting listening lets the next addListener start a fresh connection cycle.
     */
    private void notifyAndClearListeners() {
        for (VipStatusListener listener : this.listeners.values()) {
            if (listener != null) {
                listener.onStop();
            }
        }
        this.listeners.clear();
        this.listening = false;
    }

    /**
     * Called from checkSubscriptions and verifyPurchase when a subscription is found or confirmed.
     */
    private void resetPayDiscount() {
        AppPrefs.getDefault().putBoolean("statusOfPayDiscounts", true);
        AppPrefs.getDefault().putLong("timeOfPayDiscount", 0L);
    }

    /**
     * Expects skuDetailsList to be loaded, which purchase checks first; an unknown SKU fails the
     * callback without touching the pending fields.
     */
    final void launchPurchaseFlow(Activity activity, String sku, @Nullable PurchaseCallback callback) {
        SkuDetails matchedSkuDetails = null;
        for (SkuDetails skuDetails : this.skuDetailsList) {
            if (skuDetails.getSku().equals(sku)) {
                matchedSkuDetails = skuDetails;
                break;
            }
        }
        if (matchedSkuDetails != null) {
            // Stored before launching so purchasesListener can match the returned purchase and
            // answer this caller.
            this.pendingSku = sku;
            this.pendingCallback = callback;
            BillingFlowParams.Builder builder =
                    BillingFlowParams.newBuilder().setSkuDetails(matchedSkuDetails);
            BillingFlowParams.SubscriptionUpdateParams.Builder subscriptionUpdateParams =
                    BillingFlowParams.SubscriptionUpdateParams.newBuilder();
            // With a subscription known only from Play, the flow replaces it whatever SKU is
            // chosen; with a confirmed member, only when the new SKU is a VIP one. Either way both
            // record fields must be set, and the subtitle serves as the old purchase token.
            if (isCachedGoogleVip()) {
                if (!TextUtils.isEmpty(this.googleRecord.title)
                        && !TextUtils.isEmpty(this.googleRecord.subtitle)) {
                    subscriptionUpdateParams.setOldSkuPurchaseToken(this.googleRecord.subtitle)
                            .setReplaceSkusProrationMode(3);
                    builder.setSubscriptionUpdateParams(subscriptionUpdateParams.build());
                }
            } else if (this.memberRecord != null && isVipSku(sku)
                    && !TextUtils.isEmpty(this.memberRecord.title)
                    && !TextUtils.isEmpty(this.memberRecord.subtitle)) {
                subscriptionUpdateParams.setOldSkuPurchaseToken(this.memberRecord.subtitle)
                        .setReplaceSkusProrationMode(3);
                builder.setSubscriptionUpdateParams(subscriptionUpdateParams.build());
            }
            this.billingClient.launchBillingFlow(activity, builder.build());
        } else if (callback != null) {
            callback.onPurchaseResult(false, null);
        }
    }

    /**
     * Runs the checks at once on a ready client, otherwise connects first; a failed setup or lost
     * connection stops all waiting listeners without setting ready.
     */
    private void ensureConnected() {
        if (this.billingClient.isReady()) {
            checkPurchasesAndSkus();
        } else {
            this.billingClient.startConnection(new BillingClientStateListener() {
                public void onBillingServiceDisconnected() {
                    PurchaseManager.this.notifyAndClearListeners();
                }

                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult != null && billingResult.getResponseCode() ==
                            BillingClient.BillingResponseCode.OK) {
                        PurchaseManager.this.checkPurchasesAndSkus();
                    } else {
                        onBillingServiceDisconnected();
                    }
                }
            });
        }
    }

    /**
     * Starts each check that is still needed and counts them. Example: with cleared and skuLoaded
     * both true the count stays 0, so ready is set and the listeners stop at once. Otherwise each
     * callback sets its own flag, and whichever callback sees the other flag set stops the
     * listeners.
     */
    private void checkPurchasesAndSkus() {
        int pendingCallbacks = 0;
        if (!this.cleared) {
            this.purchasesChecked = false;
            pendingCallbacks = 0 + 1;
            checkSubscriptions(new PurchaseQueryCallback() {
                @Override
                public void onPurchaseQueried(boolean vip, @Nullable Purchase purchase) {
                    // ready is set here only if a verification has cleared or confirmed membership
                    // and SKU details are loaded; otherwise a later addListener starts another
                    // cycle.
                    if (PurchaseManager.this.cleared && PurchaseManager.this.skuLoaded) {
                        PurchaseManager.this.ready = true;
                    }
                    PurchaseManager.this.purchasesChecked = true;
                    if (PurchaseManager.this.skuChecked) {
                        PurchaseManager.this.notifyAndClearListeners();
                    }
                }
            });
        } else {
            this.purchasesChecked = true;
        }
        if (!this.skuLoaded) {
            this.skuChecked = false;
            pendingCallbacks++;
            querySkuDetails(new SkuDetailsCallback() {
                @Override
                public void onSkuDetailsResult(boolean success, List<SkuDetails> response) {
                    if (PurchaseManager.this.cleared && PurchaseManager.this.skuLoaded) {
                        PurchaseManager.this.ready = true;
                    }
                    PurchaseManager.this.skuChecked = true;
                    if (PurchaseManager.this.purchasesChecked) {
                        PurchaseManager.this.notifyAndClearListeners();
                    }
                }
            });
        } else {
            this.skuChecked = true;
        }
        if (pendingCallbacks == 0) {
            this.ready = true;
            notifyAndClearListeners();
        }
    }

    /**
     * Keeps memory and prefs in step so the constructor can restore the member after a restart.
     */
    private void saveMember(String sku, String token) {
        this.memberRecord = new PayOption(sku, token);
        AppPrefs.getDefault().putString("memberSku", sku);
        AppPrefs.getDefault().putString("memberToken", token);
    }

    /**
     * On an OK result the purchase becomes the saved member and the callback receives it; any
     * other result, including null, reports failure.
     */
    private void acknowledgePurchase(@NonNull Purchase purchase,
                                     @Nullable PurchaseCallback callback) {
        AcknowledgePurchaseParams params =
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        this.billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                if (billingResult != null && billingResult.getResponseCode() ==
                        BillingClient.BillingResponseCode.OK) {
                    PurchaseManager.this.saveMember(ListUtils.getOrEmpty(purchase.getSkus(),
                            0), purchase.getPurchaseToken());
                    AppPrefs.getDefault().putBoolean("vipPurchaseHistory", true);
                    if (callback != null) {
                        callback.onPurchaseResult(true, purchase);
                    }
                } else if (callback != null) {
                    callback.onPurchaseResult(false, null);
                }
            }
        });
    }

    /**
     * Maps the member SKU to a tier: the 1-month SKU gives 1, the 6-month SKU gives 2, both
     * 12-month SKUs give 3, and anything else gives 0. A confirmed member wins; a Play-only
     * subscription is used only while isCachedGoogleVip holds.
     */
    public int getMemberType() {
        if (this.memberRecord != null) {
            String memberSku = this.memberRecord.title;
            if (memberSku == null) {
                return 0;
            }
            // 65535 marks no match and falls to the default branch. Example: "bloom_6_month_2010"
            // sets 1, which returns 2.
            char c = 65535;
            switch (memberSku) {
                case "bloom_1_month_2010":
                    c = 0;
                    break;
                case "bloom_12_month_2010":
                    c = 2;
                    break;
                case "bloom_12_month_dis_2010":
                    c = 3;
                    break;
                case "bloom_6_month_2010":
                    c = 1;
                    break;
            }
            switch (c) {
                case 0:
                    return 1;
                case 1:
                    return 2;
                case 2:
                case 3:
                    return 3;
                default:
                    return 0;
            }
        } else if (!isCachedGoogleVip()) {
            return 0;
        } else {
            String memberSku2 = this.googleRecord.title;
            if (memberSku2 == null) {
                return 0;
            }
            char c2 = 65535;
            switch (memberSku2) {
                case "bloom_1_month_2010":
                    c2 = 0;
                    break;
                case "bloom_12_month_2010":
                    c2 = 2;
                    break;
                case "bloom_12_month_dis_2010":
                    c2 = 3;
                    break;
                case "bloom_6_month_2010":
                    c2 = 1;
                    break;
            }
            switch (c2) {
                case 0:
                    return 1;
                case 1:
                    return 2;
                case 2:
                case 3:
                    return 3;
                default:
                    return 0;
            }
        }
    }

    /**
     * Null until querySkuDetails succeeds.
     */
    public List<SkuDetails> getSkuDetails() {
        return this.skuDetailsList;
    }

    /**
     * Opens Play's subscription page, deep-linked to the newest subscription's SKU when one is
     * found, or shows tip when none is. Ignored for a destroyed or finishing activity, or while a
     * query is running.
     */
    public void openSubscriptionManagement(final Activity activity, final String subscriptionId,
                                           final String tip) {
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()
                && !this.querying) {
            this.querying = true;
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<List<Purchase>>() {
                @Nullable
                @WorkerThread
                @Override
                public List<Purchase> doInBackground() throws Throwable {
                    // Runs on an IO thread; returning null here covers a client that is not ready
                    // or a failed query, and both are treated like having no purchases.
                    if (PurchaseManager.this.billingClient.isReady()) {
                        Purchase.PurchasesResult queryResult =
                                PurchaseManager.this.billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                        if (queryResult.getResponseCode() ==
                                BillingClient.BillingResponseCode.OK) {
                            return queryResult.getPurchasesList();
                        }
                    }
                    return null;
                }

                @Override
                public void onSuccess(@Nullable List<Purchase> purchases) {
                    PurchaseManager.this.querying = false;
                    if (purchases == null || purchases.isEmpty()) {
                        Toast.makeText(activity.getApplicationContext(),
                                tip, 0).show();
                        return;
                    }
                    // Newest purchase first
                    Collections.sort(purchases, new Comparator<Purchase>() {
                        @Override
                        public int compare(Purchase o1, Purchase o2) {
                            return Long.compare(o2.getPurchaseTime(), o1.getPurchaseTime());
                        }
                    });
                    String firstSku = PurchaseManager.getFirstSku(purchases != null &&
                            !purchases.isEmpty() ? (Purchase) purchases.get(0) : null);
                    // subscriptionId fills the package parameter of the link; without a SKU, the
                    // plain subscriptions page opens.
                    String url = !TextUtils.isEmpty(firstSku) ?
                            String.format("https://play.google.com/store/account/subscriptions?sku=%s&package=%s",
                                    firstSku, subscriptionId) :
                            "https://play.google.com/store/account/subscriptions";
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    // Restricts the intent to the Play Store app.
                    intent.setPackage("com.android.vending");
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * Before the stored expiry, a verified member is VIP outright. Example: with timeOfVipMember
     * in the past but a known member SKU, it still returns true and starts a recheck. Without the
     * verified flag, only a cached Play subscription with a known SKU counts.
     */
    public boolean isVip() {
        if (AppPrefs.getDefault().getBoolean("vipOfMember", false)) {
            if (System.currentTimeMillis() < AppPrefs.getDefault().getLong("timeOfVipMember", 0)) {
                return true;
            }
            if (getMemberType() != 0) {
                checkSubscriptions(null);
                return true;
            }
        } else if (isCachedGoogleVip() && getMemberType() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Acknowledges each purchased, unacknowledged, auto-renewing subscription with
     * pendingCallback, so the caller hears once per acknowledgement. If none qualify, or the
     * client or the query fails, the callback gets a failure.
     */
    public void acknowledgePendingPurchases() {
        if (this.billingClient.isReady()) {
            Purchase.PurchasesResult queryResult =
                    this.billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            if (queryResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                List<Purchase> purchases = queryResult.getPurchasesList();
                if (purchases != null) {
                    boolean handled = false;
                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                && !purchase.isAcknowledged() && purchase.isAutoRenewing()) {
                            acknowledgePurchase(purchase, this.pendingCallback);
                            handled = true;
                        }
                    }
                    if (!handled && this.pendingCallback != null) {
                        this.pendingCallback.onPurchaseResult(false, null);
                        return;
                    }
                    return;
                } else if (this.pendingCallback != null) {
                    this.pendingCallback.onPurchaseResult(false, null);
                    return;
                } else {
                    return;
                }
            } else if (this.pendingCallback != null) {
                this.pendingCallback.onPurchaseResult(false, null);
                return;
            } else {
                return;
            }
        } else {
            if (this.pendingCallback != null) {
                this.pendingCallback.onPurchaseResult(false, null);
            }
            return;
        }
    }

    /**
     * Queries owned subscriptions. Unacknowledged auto-renewing ones are acknowledged and end the
     * pass without server verification. Otherwise one auto-renewing VIP subscription is verified
     * on the server: the one matching the stored member, or else the last other one seen. With
     * none, membership is cleared. A client or query failure reports false without changing state.
     */
    public void checkSubscriptions(@Nullable PurchaseQueryCallback callback) {
        if (!this.billingClient.isReady()) {
            if (callback != null) {
                callback.onPurchaseQueried(false, null);
                return;
            }
            return;
        }
        Purchase.PurchasesResult queryResult =
                this.billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (queryResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            if (callback != null) {
                callback.onPurchaseQueried(false, null);
            }
        } else if (queryResult.getPurchasesList() == null) {
            if (callback != null) {
                callback.onPurchaseQueried(false, null);
            }
        } else {
            boolean handledExisting = false;
            Purchase activePurchase = null;
            Purchase validPurchase = null;
            for (Purchase purchase : queryResult.getPurchasesList()) {
                if (purchase == null || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }
                if (!purchase.isAcknowledged() && purchase.isAutoRenewing()) {
                    if (this.memberRecord == null) {
                        this.memberRecord = new PayOption(ListUtils.getOrEmpty(purchase.getSkus(), 0), purchase.getPurchaseToken());
                    }
                    // The query callback has the same shape as PurchaseCallback, so it receives
                    // each acknowledgement result directly.
                    acknowledgePurchase(purchase, callback != null ? callback::onPurchaseQueried : null);
                    handledExisting = true;
                    continue;
                }
                String activeSku2 = ListUtils.getOrEmpty(purchase.getSkus(),
                        0);
                if (!purchase.isAutoRenewing() || !isVipSku(activeSku2)) {
                    continue;
                }
                // A subscription matching the stored membership wins over any other one
                if (this.memberRecord != null && !TextUtils.isEmpty(this.memberRecord.title)
                        && activeSku2.equals(this.memberRecord.title)) {
                    activePurchase = purchase;
                    break;
                }
                // Overwritten on each pass, so the last non-matching candidate is kept as the
                // fallback.
                validPurchase = purchase;
            }
            if (!handledExisting) {
                if (activePurchase == null) {
                    activePurchase = validPurchase;
                }
                if (activePurchase != null) {
                    this.googleRecord = new PayOption(ListUtils.getOrEmpty(activePurchase.getSkus(), 0), activePurchase.getPurchaseToken());
                    // The discount prefs are reset only while the Play status is still cached,
                    // before a server answer has turned that cache off.
                    if (this.cacheVipStatus) {
                        resetPayDiscount();
                    }
                    verifyPurchase(activePurchase, new VerifyCallback() {
                        @Override
                        public void onVerified(@NonNull String response, @Nullable Purchase purchaseResult) {
                            if (callback != null) {
                                callback.onPurchaseQueried(true, purchaseResult);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            if (callback != null) {
                                callback.onPurchaseQueried(false, null);
                            }
                        }
                    });
                } else {
                    // No eligible subscription means membership is cleared, even when one was
                    // stored.
                    clearMembership();
                    if (callback != null) {
                        callback.onPurchaseQueried(false, null);
                    }
                }
            }
        }
    }

    /**
     * Requests details for the four VIP SKUs; on success it stores them and marks skuLoaded, while
     * a failure keeps any earlier list.
     */
    public void querySkuDetails(@Nullable SkuDetailsCallback callback) {
        if (this.billingClient.isReady()) {
            List<String> skuList = new ArrayList<>();
            skuList.add("bloom_1_month_2010");
            skuList.add("bloom_6_month_2010");
            skuList.add("bloom_12_month_2010");
            skuList.add("bloom_12_month_dis_2010");
            SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
            skuDetailsParams.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
            this.billingClient.querySkuDetailsAsync(skuDetailsParams.build(),
                    new SkuDetailsResponseListener() {
                        public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuList) {
                            if (skuList != null && billingResult != null && billingResult.getResponseCode() ==
                                    BillingClient.BillingResponseCode.OK) {
                                PurchaseManager.sInstance.skuDetailsList = skuList;
                                PurchaseManager.this.skuLoaded = true;
                                if (callback != null) {
                                    callback.onSkuDetailsResult(true,
                                            skuList);
                                    return;
                                }
                                return;
                            } else if (callback != null) {
                                callback.onSkuDetailsResult(false, null);
                                return;
                            } else {
                                return;
                            }
                        }
                    });
        } else if (callback != null) {
            callback.onSkuDetailsResult(false, null);
        }
    }

    /**
     * Handles three cases. When already ready, the listener is stopped at once. While a cycle
     * runs, it gets onStart if its class is new and is queued, with ready rechecked under the lock
     * first. Otherwise it starts a cycle. Each listener gets onStart before waiting and onStop
     * when the cycle ends.
     */
    public void addListener(Class<?> cls, VipStatusListener listener) {
        if (this.ready) {
            if (listener != null) {
                listener.onStop();
            }
        } else if (this.listening) {
            if (!this.listeners.containsKey(cls) && listener != null) {
                listener.onStart();
            }
            synchronized (PurchaseManager.class) {
                if (this.ready) {
                    if (listener != null) {
                        listener.onStop();
                    }
                } else if (listener != null) {
                    this.listeners.put(cls, listener);
                }
            }
        } else {
            this.listening = true;
            if (listener != null) {
                this.listeners.put(cls, listener);
                listener.onStart();
            }
            ensureConnected();
        }
    }

    /**
     * Clears the previous attempt's pending SKU and callback first, so a failed attempt leaves no
     * stale callback for purchasesListener. Fails at once without loaded SKU details or a SKU;
     * with a client that is not ready, it builds a new one and lets BillingStartListener launch
     * the flow after setup.
     */
    public void purchase(Activity activity, String sku,
                         @Nullable PurchaseCallback callback) {
        this.pendingSku = null;
        this.pendingCallback = null;
        if (this.skuDetailsList == null || TextUtils.isEmpty(sku)) {
            if (callback != null) {
                callback.onPurchaseResult(false, null);
            }
        } else if (this.billingClient.isReady()) {
            launchPurchaseFlow(activity, sku, callback);
        } else {
            // The replacement client uses the activity as its context and keeps the same
            // purchasesListener.
            this.billingClient = BillingClient.newBuilder(activity).setListener(this.purchasesListener).enablePendingPurchases().build();
            this.billingClient.startConnection(new BillingStartListener(this, activity, sku, callback));
        }
    }

    /**
     * Asks the server about a subscription and mirrors its answer into the membership prefs. The
     * timestamp is computed once so that the signed value and the sent value match.
     */
    public void verifyPurchase(final Purchase purchase, final VerifyCallback callback) {
        this.lastRequestOk = true;
        try {
            JSONObject jsonObjectData =
                    new JSONObject();
            jsonObjectData.put("subscriptionId",
                    ListUtils.getOrEmpty(purchase.getSkus(), 0));
            jsonObjectData.put("token", purchase.getPurchaseToken());
            jsonObjectData.put("needAck", false);
            String data = jsonObjectData.toString();
            long timestamp = System.currentTimeMillis();
            HashMap<String, Object> params = new HashMap<>();
            params.put("clientId", "YOUR_CLIENT_ID");
            params.put("data", data);
            params.put("sign",
                    RequestSigner.sign("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", data,
                            String.valueOf(timestamp)));
            params.put("timestamp", String.valueOf(timestamp));
            NetworkClient.getInstance().postJsonRaw(ApiUrls.SUB_CHECK_URL,
                    params, new Callback() {
                        private void notifyError(IOException exception) {
                            if (callback != null) {
                                callback.onError(exception);
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call call, @NonNull IOException exception) {
                            PurchaseManager.this.lastRequestOk = false;
                            notifyError(exception);
                        }

                        @Override
                        public void onResponse(@NonNull Call call, @NonNull Response response) {
                            try {
                                // A non-200 reply only marks the request as failed; membership is
                                // kept and reconnectIfNeeded can retry.
                                if (response.code() == 200) {
                                    PurchaseManager.this.lastRequestOk = true;
                                    String responseBody = response.body().string();
                                    JSONObject jsonObject =
                                            new JSONObject(responseBody);
                                    // A missing code defaults to -1 and, like any value other than
                                    // "0", counts as a rejection that clears membership.
                                    String code = jsonObject.optString("code", "-1");
                                    if ("0".equals(code)) {
                                        String dataStr = jsonObject.optString("data", "");
                                        if (TextUtils.isEmpty(dataStr)) {
                                            PurchaseManager.this.clearMembership();
                                            notifyError(null);
                                            return;
                                        }
                                        // data arrives as JSON text and is parsed again; a parse
                                        // failure lands in the catch below, which clears
                                        // membership.
                                        JSONObject dataObject = new JSONObject(dataStr);
                                        int acknowledgementState = dataObject.optInt("acknowledgementState", -1);
                                        int cancelReason = dataObject.optInt("cancelReason", -1);
                                        boolean hasAutoResumeTime = dataObject.has("autoResumeTimeMillis");
                                        // Active means acknowledgementState 1 with no cancelReason
                                        // present, since optInt gives -1 when the field is absent.
                                        // Example: a reply carrying any cancelReason value other
                                        // than -1 falls through to clearMembership.
                                        if (acknowledgementState == 1 && cancelReason == -1) {
                                            String sku = ListUtils.getOrEmpty(purchase.getSkus(), 0);
                                            if (PurchaseManager.this.isVipSku(sku)) {
                                                PurchaseManager.this.saveMember(sku, purchase.getPurchaseToken());
                                                // Marking cleared makes later connection cycles skip
                                                // the subscription query and rely on the saved
                                                // member.
                                                PurchaseManager.this.cleared = true;
                                            }
                                            // The 12-month SKUs always reset the discount prefs;
                                            // other SKUs reset them only when the status pref is
                                            // off.
                                            if ("bloom_12_month_dis_2010".equals(sku) || "bloom_12_month_2010".equals(sku)) {
                                                PurchaseManager.this.resetPayDiscount();
                                            } else if (!AppPrefs.getDefault().getBoolean("statusOfPayDiscounts", false)) {
                                                PurchaseManager.this.resetPayDiscount();
                                            }
                                            // From here on, the server answer replaces the cached
                                            // Play status.
                                            PurchaseManager.this.cacheVipStatus = false;
                                            AppPrefs.getDefault().putBoolean("googleCacheVipStatus", false);
                                            // An autoResumeTimeMillis field keeps the saved member
                                            // but drops the VIP flag and expiry, then reports an
                                            // error.
                                            if (hasAutoResumeTime) {
                                                PurchaseManager.this.clearVipPrefs();
                                                notifyError(null);
                                                return;
                                            }
                                            // The server expiry becomes the deadline that isVip
                                            // checks; a missing value stores 0, which is already
                                            // past.
                                            long expiryTimeMillis = dataObject.optLong("expiryTimeMillis", 0);
                                            AppPrefs.getDefault().putBoolean("vipPurchaseHistory", true);
                                            AppPrefs.getDefault().putBoolean("vipOfMember", true);
                                            AppPrefs.getDefault().putLong("timeOfVipMember", expiryTimeMillis);
                                            if (callback != null) {
                                                callback.onVerified(dataObject.toString(), purchase);
                                                return;
                                            }
                                            return;
                                        }
                                        PurchaseManager.this.clearMembership();
                                        notifyError(null);
                                        return;
                                    }
                                    PurchaseManager.this.clearMembership();
                                    notifyError(null);
                                    return;
                                }
                                PurchaseManager.this.lastRequestOk = false;
                                notifyError(null);
                            } catch (Exception exception) {
                                // Any exception while reading or parsing the reply clears
                                // membership, the same as a rejection.
                                PurchaseManager.this.clearMembership();
                                notifyError(null);
                            }
                        }
                    });
        } catch (Exception exception) {
            // A failure to build the request counts as a failed request, so reconnectIfNeeded will
            // retry.
            this.lastRequestOk = false;
            exception.printStackTrace();
            if (callback != null) {
                callback.onError(null);
            }
        }
    }

    /**
     * Reruns the connection cycle only after a failed verification request.
     */
    public void reconnectIfNeeded() {
        if (!this.lastRequestOk) {
            sInstance.ensureConnected();
        }
    }

    /**
     * Result of a purchase or acknowledgement; purchase is null on failure.
     */
    public interface PurchaseCallback {
        void onPurchaseResult(boolean success, Purchase purchase);
    }

    /**
     * Has the same signature as PurchaseCallback, which lets checkSubscriptions pass its method as
     * one.
     */
    public interface PurchaseQueryCallback {
        void onPurchaseQueried(boolean success, Purchase purchase);
    }

    public interface SkuDetailsCallback {
        void onSkuDetailsResult(boolean success, List<SkuDetails> skuDetailsList);
    }

    /**
     * onStart fires when a listener begins waiting on a check cycle, and onStop when the cycle
     * finishes or the connection fails; a listener added after ready gets only onStop.
     */
    public interface VipStatusListener {
        void onStart();

        void onStop();
    }
}
