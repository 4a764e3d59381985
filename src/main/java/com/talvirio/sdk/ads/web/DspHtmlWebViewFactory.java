/*
 * Builds a DspHtmlWebView, returning null instead of throwing when construction fails, and logs
 * that failure with the placement and caller tag.
 */
package com.talvirio.sdk.ads.web;

import android.content.Context;

import com.talvirio.sdk.other.FirebaseLog;

public class DspHtmlWebViewFactory {

    public static DspHtmlWebView createWebView(Context context, String placementId, String adId, String jumpUrl, boolean googlePlayEnabled, String TAG) {
        try{
            return new DspHtmlWebView(context,placementId,adId,jumpUrl,googlePlayEnabled);
        }catch (Exception e){
            // Error type 1 is logged with the caller's TAG; callers must handle the null return.
            FirebaseLog.getInstance().trackWebViewException(placementId,1,TAG);
            return null;
        }
    }
}
