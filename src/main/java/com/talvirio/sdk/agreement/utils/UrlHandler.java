package com.talvirio.sdk.agreement.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talvirio.sdk.agreement.vast.OnClickOpenListener;

public class UrlHandler {
    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";
    private static final String TAG = "[UrlHandler] ";


    private static boolean doOpenBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // NEW_TASK lets startActivity work from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void doOpenMarket(Context context, String clickUrl, OnClickOpenListener clickListener) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Limiting the intent to this package makes startActivity fail, not offer another app,
            // when that package is not installed.
            intent.setPackage(GOOGLE_PLAY_PACKAGE);
            intent.setData(Uri.parse(clickUrl));
            context.startActivity(intent);
            if (null != clickListener) {
                clickListener.onOpenSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != clickListener) {
                clickListener.onOpenFailed(130, "open failed");
            }
        }
    }

    /**
     * Blocks the calling thread while each redirect hop is resolved.
     */
    public static void doOpenUrl(Context ctx, OnClickOpenListener clickListener,
                                 int maxRedirectTimesFromResponse, String clickUrl) {
        try {
            String redirectUrl = "Start Tracker Link : " + clickUrl;

            String finalUrl = RedirectUtils.followRedirect(clickUrl, maxRedirectTimesFromResponse);
            redirectUrl = "Open Click Url: " + finalUrl;

            if (isBadUrl(finalUrl)) {
                if (null != clickListener) {
                    clickListener.onOpenFailed(131, "illegal click link");
                }
                return;
            }

            if (finalUrl.startsWith("market://")) {
                doOpenMarket(ctx, finalUrl, clickListener);
            } else {
                if (doOpenBrowser(ctx, finalUrl)) {
                    if (null != clickListener) {
                        clickListener.onOpenSuccess();
                    }
                } else {
                    if (null != clickListener) {
                        clickListener.onOpenFailed(130, "open browser failed");
                    }
                }
            }
        } catch (MaxRedirectException e) {
            // Caught before the generic handler so the redirect limit gets its own message.
            e.printStackTrace();
            if (null != clickListener) {
                clickListener.onOpenFailed(130, "over max redirect");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != clickListener) {
                clickListener.onOpenFailed(130, "exception");
            }
        }
    }

    private static boolean isBadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        int i = url.indexOf("?");
        String cutUrl = url;
        if (i > 0) {
            cutUrl = url.substring(0, i);
        }
        if (cutUrl.trim().contains("404.html") || cutUrl.trim().contains("505.html")) {
            return true;
        }
        return false;
    }
}
