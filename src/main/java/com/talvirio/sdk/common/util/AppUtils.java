/*
 * Opens the destination of an ad click and reports the outcome. openAd shows a loading dialog, and
 * on a pool thread openAdWithPlacement looks up the click URL for the ad's placement type.
 * openLink then does one of two things. It launches a resolvable non-http link directly as a deep
 * link, or it follows the link's redirects through UrlRedirectHelper and, back on the main thread,
 * opens the final URL as an intent URL, a market link or a browser page. Each reported outcome
 * closes the loading dialog and calls the OnAdClickOpenListener. FirebaseLog records status -1
 * when a link starts, then 1 or 0 for the path taken. The remaining methods are small package,
 * screen and keyguard queries.
 */
package com.talvirio.sdk.common.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.entity.VideoAdEntity;
import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;
import com.talvirio.sdk.ads.listener.OnAdOpenListener;
import com.talvirio.sdk.common.result.TaskResult;
import com.talvirio.sdk.core.open.AdOpenManager;
import com.talvirio.sdk.entity.KSAdEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.AiadMessage;
import com.talvirio.sdk.log.AdLogger;
import com.talvirio.sdk.other.FirebaseLog;
import com.talvirio.sdk.utils.LoadingDialogUtils;
import com.talvirio.sdk.utils.UrlRedirectHelper;

import java.util.List;

public class AppUtils {

    public static String USER_AGENT = "Mozilla/5.0 (Linux; Android 4.4.2; NoxW Build/KOT49H) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36";

    /**
     * Main-looper handler created lazily on the first redirect success. openLink posts the final
     * open through it so the activity is started on the main thread, whatever thread the redirect
     * callback runs on.
     */
    static Handler handler;

    /**
     * get version info
     *
     * @param context
     * @return versionName
     */
    public static String getVersionName(Context context) {
        // Returns null rather than throwing when the package manager cannot find this app's own
        // package.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }


    private static String buildMarketUrl(Intent i) {
        return "market://details?id=" + i.getPackage();
    }

    /**
     * The loading dialog is shown on the calling thread before the work moves to the pool. The
     * placement lookup and redirect handling then run there, with a redirect count of 10 passed
     * on.
     */
    public static void openAd(final Context context, final NoxAd ad, final OnAdClickOpenListener listener) {
        LoadingDialogUtils.showLoadingDialog(context);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                openAdWithPlacement(context, ad, listener, 10);
            }
        };
        ThreadPools.getThreadPoolExecutor().submit(runnable);
    }


    /**
     * Chooses where the click URL comes from by the placement's ad type. Types 3, 2 and 5 look the
     * source up by ad id, while types 1 and 4 use the placement id. A missing placement, or a
     * missing ad id for types 2 and 5, fails with 2002. A null ad or an empty placement id fails
     * with -1.
     */
    public static void openAdWithPlacement(Context context, NoxAd ad, OnAdClickOpenListener listener, int redirectCount) {
        if (ad != null && !TextUtils.isEmpty(ad.getPlacementId())) {
            String url = null;
            String placementId = ad.getPlacementId();
            PlacementEntity entity = AdPlacementManager.getInstance().getPlacement(placementId);
            if (entity == null) {
                if (listener != null) {
                    LoadingDialogUtils.closeLoadingDialog();
                    listener.openFailed(2002, AiadMessage.getMsg(context, 2002));
                }
                return;
            }
            if (entity.getAdType() == 3) { // rewarded video
                RewardedVideoAd source = AdPlacementManager.getInstance().getCurrentRewardVideoPlacementSource(ad.getAdId());
                if (source != null && source.getEntity() != null) {
                    VideoAdEntity videoAdEntity = source.getEntity();
                    url = videoAdEntity.getClickThrough();
                }
            } else if (entity.getAdType() == 1) { // video
                VideoAd source = AdPlacementManager.getInstance().getCurrentVideoPlacementSource(placementId);

                if (source != null && source.getEntity() != null) {
                    VideoAdEntity videoAdEntity = source.getEntity();
                    url = videoAdEntity.getClickThrough();
                }
            } else if (entity.getAdType() == 2) { // native
                if (TextUtils.isEmpty(ad.getAdId())) {
                    if (listener != null) {
                        LoadingDialogUtils.closeLoadingDialog();
                        listener.openFailed(2002, AiadMessage.getMsg(context, 2002));
                    }
                    return;
                }
                NativeAd source = AdPlacementManager.getInstance().getCurrentNativePlacementSource(ad.getAdId());
                if (source != null) {
                    url = source.getLinkUrl();
                }
            } else if (entity.getAdType() == 4) { // banner
                BannerAd source = AdPlacementManager.getInstance().getCurrentBannerPlacementSource(placementId);
                if (source != null) {
                    url = source.getClickThrough();
                }
            } else if (entity.getAdType() == 5) { // interstitial
                if (TextUtils.isEmpty(ad.getAdId())) {
                    if (listener != null) {
                        LoadingDialogUtils.closeLoadingDialog();
                        listener.openFailed(2002, AiadMessage.getMsg(context, 2002));
                    }
                    return;
                }
                InterstitialAd interstitialAd = AdPlacementManager.getInstance().getCurrentInterstitialPlacementSource(ad.getAdId());
                if (interstitialAd != null) {
                    // An interstitial with a video source uses that source's click-through.
                    // Otherwise the native source's link is used.
                    if (interstitialAd.getVideoSource() != null) {
                        VideoAdEntity videoAdEntity = interstitialAd.getVideoSource();
                        url = videoAdEntity.getClickThrough();
                    } else {
                        NativeAd nativeAd = interstitialAd.getNativeSource();
                        url = nativeAd.getLinkUrl();
                    }
                }
            }
            // An unknown ad type or a missing source leaves url null, and it is still passed on to
            // openUrl.
            openUrl(context, listener, redirectCount, url);
        } else {
            if (listener != null) {
                LoadingDialogUtils.closeLoadingDialog();
                listener.openFailed(-1, "placement info error");
            }
        }
    }

    /**
     * Entry point for clicks without placement context. Tracking receives the fixed ad id "123",
     * no placement id and fromAd false.
     */
    public static void openUrl(Context context, OnAdClickOpenListener listener, int redirectCount, String url) {
        openLink(context, "123", null, false, listener, redirectCount, url);
    }

    /**
     * The loading dialog is closed first. AdOpenManager's 2031 counts as success, while 2032 and
     * every other result are passed on as failure 2022.
     */
    private static void openMarket(final Context context, String marketUrl, final OnAdClickOpenListener listener) {
        LogUtils.warn("AppUtils", "doOpenMarket");
        AdOpenManager.getInstance().openMarket(context, marketUrl, new OnAdOpenListener() {
            @Override
            public void finish(TaskResult<KSAdEntity> result) {
                LoadingDialogUtils.closeLoadingDialog();
                if (result.getErrNum() == 2031) {
                    if (listener != null) {
                        listener.openSuccess();
                    }
                } else if (result.getErrNum() == 2032) {
                    if (listener != null) {
                        listener.openFailed(2022, AiadMessage.getMsg(context, 2022));
                    }
                } else {
                    if (listener != null) {
                        listener.openFailed(2022, AiadMessage.getMsg(context, 2022));
                    }
                }
            }
        });
    }

    /**
     * Advertising click redirection
     *
     * @param listener listen for open result
     * @param url      click url to open
     */

    public static void openLink(final Context context, final String adId, final String placementId, final boolean fromAd, final OnAdClickOpenListener listener, int redirectCount, final String url) {
        try {
            LogUtils.verbose("BannerContext", "Start Tracker Link : " + url);
            FirebaseLog.getInstance().trackUrlOpenStatus(fromAd, placementId, adId, -1, url, "unknown", "");
            /** Links that are not market urls are opened directly when an app can handle them; otherwise the redirects are followed first.*/
            if (UrlRedirectHelper.isMarketOrNonHttp(url) && !UrlRedirectHelper.isMarketUrl(url)) {
                // The intent is built only for links that UrlRedirectHelper counts as
                // market-or-non-http but not market. Market links skip this block and go straight
                // to redirect following.
                Uri uri = Uri.parse(url);
                Intent intent;
                // From API 22 the link is parsed with URI_ANDROID_APP_SCHEME, so android-app links
                // become intents, and the result is then restricted to browsable targets. Older
                // versions use a plain ACTION_VIEW on the URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    intent = restrictToBrowsable(Intent.parseUri(uri.toString(), Intent.URI_ANDROID_APP_SCHEME));
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                }

                // If no installed activity matches, control falls through to redirect following
                // instead of failing.
                if (canResolveIntent(context, intent)) {//Open with apps
                    openDeepLink(context, fromAd, placementId, adId, url, intent, listener);
                    return;
                }
            }

            // The failure and timeout callbacks track the original url, while a success opens the
            // final redirectUrl.
            UrlRedirectHelper.followRedirect(url, adId, placementId, fromAd, redirectCount, new UrlRedirectHelper.RedirectCallback() {
                @Override
                public void onSuccess(final String redirectUrl) {
                    // With a null context the success is dropped. Nothing is opened and the
                    // listener is not called.
                    if (context != null) {
                        if (handler == null) {
                            handler = new Handler(Looper.getMainLooper());
                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (UrlRedirectHelper.isIntentUrl(redirectUrl)) { // Intent scheme url
                                    openIntentUrl(context, fromAd, placementId, adId, redirectUrl, listener);
                                } else {// Open as http url
                                    openHttpUrl(context, fromAd, placementId, adId, redirectUrl, listener);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(String redirectUrl, int error, String errorMsg) {
                    LoadingDialogUtils.closeLoadingDialog();
                    if (listener != null) {
                        listener.openFailed(error, errorMsg);
                    }
                    // The tracked detail joins the code and message with no separator. For
                    // example, 404 and "not found" give "404not found".
                    FirebaseLog.getInstance().trackUrlOpenStatus(fromAd, placementId, adId, 0, url, "http", error + errorMsg);
                }

                @Override
                public void onTimeout(String redirectUrl) {
                    LoadingDialogUtils.closeLoadingDialog();
                    if (listener != null) {
                        listener.openFailed(-3, "timeout");
                    }
                    FirebaseLog.getInstance().trackUrlOpenStatus(fromAd, placementId, adId, 0, url, "http", "timeout");
                }
            });

        } catch (Exception e) {
            // Any exception while building the intent or starting redirect following ends the
            // click with 2022 and tracked status 0.
            e.printStackTrace();
            if (listener != null) {
                LoadingDialogUtils.closeLoadingDialog();
                listener.openFailed(2022, AiadMessage.getMsg(context, 2022));
            }
            FirebaseLog.getInstance().trackUrlOpenStatus(fromAd, placementId, adId, 0, url, "unknown", e.toString());
        }

    }

    /**
     * Open links based on the DeepLink
     **/
    private static void openDeepLink(Context context, boolean fromAd, String placementId, String adId, String url, Intent intent, OnAdClickOpenListener listener) {
        try {
            // The dialog is closed before the launch, whether or not the launch succeeds. Any
            // exception is reported as -1.
            LoadingDialogUtils.closeLoadingDialog();
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context. It is
            // the only flag left, because restrictToBrowsable cleared the others.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            FirebaseLog.getInstance().trackUrlOpenStatus(fromAd, placementId, adId, 1, url, "deeplink", "");
            if (listener != null) {
                listener.openSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseLog.getInstance().trackUrlOpenStatus(fromAd, placementId, adId, 0, url, "deeplink", e.toString());
            if (listener != null) {
                listener.openFailed(-1, "activity not found");
            }
        }
    }

    /**
     * Opens an intent url as a deep link, else its browser fallback url, else the market.
     */
    public static void openIntentUrl(Context context, boolean fromAd, String placementId, String adId, String redirectUrl, OnAdClickOpenListener listener) {
        try {
            // URI_INTENT_SCHEME turns an intent URL into the Intent it describes, including its
            // package and extras, before it is restricted to browsable activities.
            Intent intent = restrictToBrowsable(Intent.parseUri(Uri.parse(redirectUrl).toString(), Intent.URI_INTENT_SCHEME));
            if (canResolveIntent(context, intent)) {// can launch by 3rd activity
                openDeepLink(context, fromAd, placementId, adId, redirectUrl, intent, listener);
            } else {
                // browser_fallback_url is the intent-URL extra naming a web page to open when no
                // app handles the intent. Without one, the intent's package is opened in the
                // market.
                String fallbackUrl = intent.getStringExtra("browser_fallback_url");// Get the browser fallback url
                if (TextUtils.isEmpty(fallbackUrl)) {
                    /**Open the package name  market://details?id=com.package.name*/
                    FirebaseLog.getInstance().trackUrlOpenStatus(fromAd, placementId, adId, 1, redirectUrl, "http", "market");
                    String marketUrl = buildMarketUrl(intent);
                    openMarket(context, marketUrl, listener);

                } else {
                    openHttpUrl(context, fromAd, placementId, adId, fallbackUrl, listener);
                }
            }
        } catch (Exception e) {
            // Any exception, not only a URI syntax error, is reported as -1 with this message.
            e.printStackTrace();
            FirebaseLog.getInstance().trackUrlOpenStatus(fromAd, placementId, adId, 0, redirectUrl, "deeplink", e.toString());
            LoadingDialogUtils.closeLoadingDialog();
            if (listener != null) {
                listener.openFailed(-1, "uri syntax exception");
            }
        }
    }

    /**
     * Adds CATEGORY_BROWSABLE so only activities that accept links from a browser match. It drops
     * any explicit component and selector taken from the URI, so resolution goes by action, data
     * and category. It also clears the URI's flags.
     */
    private static Intent restrictToBrowsable(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            intent.setSelector(null);
        }
        intent.setFlags(0);
        return intent;
    }

    /**
     * True when at least one activity matches. Any exception from the package manager counts as no
     * match.
     */
    private static boolean canResolveIntent(Context context, Intent intent) {
        try {
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
            return !resolveInfos.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Judge if the app exsits on the device
     **/
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Any lookup failure, including an unknown package name, gives false.
        // GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept.
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isErrorPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        int idx = url.indexOf("?");
        if (idx > 0) {
            url = url.substring(0, idx);
        }
        if (url.trim().contains("404.html") || url.trim().contains("505.html")) { // 404 or 505 error page
            return true;
        }

        return false;
    }

    /*
     * Opens an http url in the market or in the browser; bad urls are reported as failures
     */
    public static void openHttpUrl(Context context, boolean fromAd, String placementId, String adId, String redirectUrl, OnAdClickOpenListener offerClickListener) {
        // Error pages fail with 2003 and end the click. Market urls go to the store, and
        // everything else opens in a browser.
        if (isErrorPage(redirectUrl)) {
            if (offerClickListener != null) {
                LoadingDialogUtils.closeLoadingDialog();
                offerClickListener.openFailed(2003, AiadMessage.getMsg(context, 2003));
            }
            FirebaseLog.getInstance().trackUrlOpenStatus(fromAd, placementId, adId, 0, redirectUrl, "http", "bad url");
            return;
        }
        if (UrlRedirectHelper.isMarketUrl(redirectUrl)) {//if redirected to marekt, go to market
            FirebaseLog.getInstance().trackUrlOpenStatus(fromAd, placementId, adId, 1, redirectUrl, "unknown", "market");
            openMarket(context, redirectUrl, offerClickListener);

        } else {
            // The dialog closes after the browser launch whether it succeeded or not. A failed
            // launch is reported as 2022.
            boolean isOpenBrowser = openBrowser(context, redirectUrl);
            LoadingDialogUtils.closeLoadingDialog();
            if (isOpenBrowser) {
                FirebaseLog.getInstance().trackUrlOpenStatus(fromAd, placementId, adId, 1, redirectUrl, "unknown", "browser");
                if (offerClickListener != null) {
                    offerClickListener.openSuccess();
                }
            } else {
                FirebaseLog.getInstance().trackUrlOpenStatus(fromAd, placementId, adId, 0, redirectUrl, "unknown", "open browser failed");
                if (offerClickListener != null) {
                    offerClickListener.openFailed(2022, AiadMessage.getMsg(context, 2022));
                }
            }
        }
    }

    /**
     * Determines whether the screen is on
     */
    public static boolean isScreenOn(Context context) {
        // If the power service cannot be queried, the screen is treated as on.
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return pm.isScreenOn();
        } catch (Exception e) {
            return true;
        }
    }

    public static boolean openBrowser(Context context, String url) {
        // ACTION_VIEW with FLAG_ACTIVITY_NEW_TASK can be started from any context. A launch
        // exception, such as no matching activity, makes this return false.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AdLogger.DebugLog("open google play url:" + url);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isKeyguardLocked(Context context) {
        try {
            // If the keyguard service cannot be queried, the device is treated as unlocked.
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            return km.inKeyguardRestrictedInputMode();
        } catch (Exception e) {
            return false;
        }
    }

    public static String getAppName(Context context) {
        try {
            // getPackageInfo returns null when the package is missing. The dereference that
            // follows then throws, and the catch turns that into an empty name.
            PackageInfo packageInfo = AppUtils.getPackageInfo(
                    context, 0);
            return packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Looks up this app's own package with the given flags. Returns null when the package is not
     * found.
     */
    public static PackageInfo getPackageInfo(Context context, int flags) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    public static String getPackageName(Context context) {
        String packageName = null;
        try {
            // Any exception from the context leaves the result null.
            packageName = context.getPackageName();
        } catch (Exception e) {
        }
        return packageName;
    }
}
