/*
 * Renders a NativeAd into a CustomNoxNativeView using only this SDK's own views. A localized
 * "sponsored" label becomes the choices view, and body, title, icon and call-to-action are filled
 * and each given a NativeAdClickListener. The media slot reports its own outcome through a
 * NoxMediaListener: it records clicks, opens the ad through AppUtils and forwards impression,
 * click and error events to the show listener. After the view is made visible, telnonoImpression
 * decides whether to record an impression right away.
 */
package com.talvirio.sdk.ads.adapters.telnono;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.R;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.NoxMediaListener;
import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;
import com.talvirio.sdk.ads.nativead.NativeAdClickListener;
import com.talvirio.sdk.ads.nativead.custom.CustomNoxNativeView;
import com.talvirio.sdk.common.util.AppUtils;
import com.talvirio.sdk.common.util.LogUtils;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.ralrilor.android.utils.glide.GlideImageLoader;

public class TelnonoCustomNativeViewFiller {

    private static final String TAG = "TelnonoCustomNativeViewFiller";

    /**
     * Fills a CustomNoxNativeView from a Telnono native ad. It routes clicks on each filled field
     * through NativeAdClickListener and then checks whether to record an impression.
     */
    public static void fillTelnonoNative(final CustomNoxNativeView adView, final NativeAd nativeAd, final OnNativeShowListener templateAdListener) {
        final Context context = adView.getContext();

        // Without a native child view, the method returns before touching the layout and calls no
        // listener.
        if (adView.getNativeChildView() == null){
            return;
        }

        adView.removeAllViews();

        // The child is detached from its current parent first, clearing its siblings there,
        // because a View may have only one parent. It is then added directly to adView with no
        // wrapping container.
        ViewGroup viewGroup = (ViewGroup) adView.getNativeChildView().getParent();

        if (viewGroup != null){
            viewGroup.removeAllViews();
        }

        adView.addView(adView.getNativeChildView());

        adView.resetAllViews();

        // The choices slot gets a plain TextView showing the localized sponsored string, not an
        // ad-network choices widget.
        TextView textView = new TextView(context);

        textView.setText(context.getResources().getString(R.string.sponsored));


        adView.addChoicesView(textView);

        // The body is filled and made clickable only when the ad has a non-empty description;
        // otherwise the slot keeps its reset state and gets no click listener.
        if (adView.getAdBodyView() != null && !TextUtils.isEmpty(nativeAd.getDesc())) {

            ((TextView) adView.getAdBodyView()).setText(nativeAd.getDesc());
            adView.getAdBodyView().setOnClickListener(new NativeAdClickListener(context, nativeAd,templateAdListener));

        }

        // The same rule applies to the title: no title text means no text and no click listener.
        if (adView.getHeadView() != null && !TextUtils.isEmpty(nativeAd.getTitle())) {

            ((TextView) adView.getHeadView()).setText(nativeAd.getTitle());

            adView.getHeadView().setOnClickListener(new NativeAdClickListener(context, nativeAd,templateAdListener));

        }


        // The icon image is loaded from the ad's URL into a new ImageView that fills the slot. The
        // click listener goes on the slot frame, not on the image.
        if (adView.getAdIconView() != null && !TextUtils.isEmpty(nativeAd.getIconUrl())) {
            ImageView imageView = new ImageView(context);

            GlideImageLoader imageLoader = GlideImageLoader.with(context);
            imageLoader.load(nativeAd.getIconUrl());
            imageLoader.into(imageView);

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            adView.getAdIconView().addView(imageView,layoutParams);

            adView.getAdIconView().setOnClickListener(new NativeAdClickListener(context, nativeAd,templateAdListener));
        }

        if (adView.getCallToAction() != null) {

            // A default label is set only when the button text is empty; existing text in the
            // layout is kept. The button gets a click listener even when the ad has no call text.
            if (TextUtils.isEmpty(((TextView)adView.getCallToAction()).getText())) {
                ((TextView)adView.getCallToAction()).setText(context.getResources().getString(R.string.sdk_install_text));
            }
            adView.getCallToAction().setOnClickListener(new NativeAdClickListener(context, nativeAd,templateAdListener));
        }

        if (adView.getAdMediaView() != null) {
            // Media show success is what triggers onTemplateImpression here; a media error is
            // forwarded as a template error.
            adView.getAdMediaView().show(nativeAd, new NoxMediaListener() {
                @Override
                public void onMediaShowError(int errorCode, String msg) {

                    if (templateAdListener != null) {
                        templateAdListener.onTemplateError(errorCode,msg);
                    }
                }

                @Override
                public void onMediaClick() {

                    // The click is recorded before the ad is opened. onTemplateClick fires right
                    // after openAd returns, whatever the open's outcome turns out to be.
                    Telnono.getInstance().adClick(nativeAd);


                    AppUtils.openAd(context, nativeAd, new OnAdClickOpenListener() {
                        @Override
                        public void openFailed(final int code,final String msg) {

                            // The error is posted to the main looper, so the listener runs on the
                            // UI thread whichever thread openFailed is called on.
                            Handler mainHandler = new Handler(context.getMainLooper());
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (templateAdListener != null) {
                                        templateAdListener.onTemplateError(code,msg);
                                    }
                                }
                            });

                            LogUtils.warn(TAG,"openUrl failed");
                        }

                        @Override
                        public void openSuccess() {
                            LogUtils.warn(TAG,"openUrl success");
                        }
                    });

                    if (templateAdListener != null) {
                        templateAdListener.onTemplateClick();
                    }
                }

                @Override
                public void onMediaShowSuccess() {

                    if (templateAdListener != null) {
                        templateAdListener.onTemplateImpression();
                    }
                }
            });
        }

        if (adView.getAdRatingView() != null) {
            // The rating arrives as a string. "4.5" becomes 4.5f, while non-numeric text such as
            // "4.5 stars" makes Float.valueOf throw NumberFormatException.
            if (!TextUtils.isEmpty(nativeAd.getRating())) {
                adView.getAdRatingView().setRating(Float.valueOf(nativeAd.getRating()));
            }
        }

        adView.setVisibility(View.VISIBLE);
        // This runs right after the view is made visible. isShown needs the view and all of its
        // ancestors to be visible and attached to a window, so an unattached view records nothing
        // here.
        telnonoImpression(adView,nativeAd);

    }


    private static void telnonoImpression(CustomNoxNativeView adView,NativeAd nativeAd) {
        // An ad without an ad ID never gets an impression through this path.
        if (TextUtils.isEmpty(nativeAd.getAdId())){
            return;
        }

        // Ads that AdPlacementManager already reports as shown are skipped, so this path does not
        // record them a second time.
        boolean isAdShowed = AdPlacementManager.getInstance().getNativeShowedState(nativeAd.getAdId());

        if (isAdShowed) {
            return;
        }

        // The icon, title and call-to-action slots must all exist and be shown. A layout with no
        // icon slot, for example, never records an impression here.
        if (adView.getAdIconView() != null && adView.getAdIconView().isShown()) {
            if (adView.getHeadView() != null && adView.getHeadView().isShown()) {
                if (adView.getCallToAction() != null && adView.getCallToAction().isShown()) {
                    Telnono.getInstance().adImpression(nativeAd);
                }
            }
        }
    }
}
