/*
 * Renders an MBridge Campaign into a CustomNoxNativeView. The view's native child is moved into a
 * new RelativeLayout inside adView. Media, icon, title, body, call-to-action and rating are then
 * written into whichever slots the view provides. Most filled slots are registered with the
 * MBNativeHandler, so that handler manages their interaction with the campaign. Price and store
 * slots are hidden, and an MBAdChoice widget is added last. The show listener is registered with
 * Telnono for the placement before any check runs. Of the early exits, only a null campaign
 * reports an error.
 */
package com.talvirio.sdk.ads.adapters.mintegral;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.custom.CustomNoxNativeView;
import com.talvirio.sdk.ads.nativead.custom.ui.NoxAdRatingView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.mbridge.msdk.nativex.view.MBMediaView;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.widget.MBAdChoice;
import com.ralrilor.android.utils.glide.GlideImageLoader;

public class MintegralCustomNativeViewFiller {



    /**
     * adView and nativeAd are dereferenced unconditionally, so neither may be null. nativeHandler
     * is used whenever an icon, title, body, call-to-action or rating slot is filled.
     */
    public static void fillMintegralNative(CustomNoxNativeView adView, NativeAd nativeAd, MBNativeHandler nativeHandler, Campaign campaign, final OnNativeShowListener templateAdListener) {
        final Context context = adView.getContext();
        final String placementId = nativeAd.getPlacementId();
        // Registration comes before the campaign check, so the listener stays registered for the
        // placement even when the method ends early with an error.
        Telnono.getInstance().registerTemplateNativeStateListener(placementId,templateAdListener);

        // A null campaign is the only early exit that calls the listener; the missing-child return
        // further down is silent.
        if (campaign == null) {
            if (templateAdListener != null) {
                templateAdListener.onTemplateError(-1,"source error");
            }
            return;
        }



        // The container is added with these match-parent parameters.
        ViewGroup.LayoutParams layoutParamsMM = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Full width with wrap-content height, used for the media view so its height follows the
        // content.
        ViewGroup.LayoutParams layoutParamsFW = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);



        if (adView.getNativeChildView() == null){
            return;
        }
        RelativeLayout container = new RelativeLayout(context);
        adView.removeAllViews();

        // A View may have only one parent, and addView throws IllegalStateException otherwise. The
        // child is therefore detached first, which also clears any siblings in its old parent.
        ViewGroup viewGroup = (ViewGroup) adView.getNativeChildView().getParent();
        if (viewGroup != null){
            viewGroup.removeAllViews();
        }
        container.removeAllViews();
        container.addView(adView.getNativeChildView());

        adView.addView(container,layoutParamsMM);
        adView.resetAllViews();

        FrameLayout mediaFrameLayout = adView.getAdMediaView();
        if (mediaFrameLayout != null) {

            MBMediaView mediaView = new MBMediaView(context);
            // Full-screen expansion is turned off, and the view is bound to the campaign before it
            // replaces whatever the media frame held.
            mediaView.setIsAllowFullScreen(false);
            mediaView.setNativeAd(campaign);

            mediaFrameLayout.removeAllViews();
            mediaFrameLayout.addView(mediaView, layoutParamsFW);
            mediaFrameLayout.setVisibility(View.VISIBLE);
        }

        // icon
        FrameLayout iconFrameLayout = adView.getAdIconView();
        // The icon slot is filled only when the campaign has a non-empty icon URL; otherwise the
        // slot is left as resetAllViews left it.
        if (adView.getAdIconView() != null && !TextUtils.isEmpty(campaign.getIconUrl())) {
            ImageView iconImageView = new ImageView(context);
            GlideImageLoader glideImageLoader = GlideImageLoader.with(context);
            glideImageLoader.load(campaign.getIconUrl());


            glideImageLoader.into(iconImageView);

            ViewGroup.LayoutParams iconParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            iconFrameLayout.removeAllViews();
            iconFrameLayout.addView(iconImageView, iconParams);
            iconFrameLayout.setVisibility(View.VISIBLE);
            // The ImageView is registered rather than its frame, so only the image itself is tied
            // to the campaign.
            nativeHandler.registerView(iconImageView, campaign);
        }

        // title
        View titleView = adView.getHeadView();
        if (adView.getHeadView() != null) {
            ((TextView) titleView).setText(campaign.getAppName());
            titleView.setVisibility(View.VISIBLE);
            nativeHandler.registerView(titleView, campaign);
        }

        // desc
        View descView = adView.getAdBodyView();
        if (descView != null) {
            ((TextView) descView).setText(campaign.getAppDesc());
            descView.setVisibility(View.VISIBLE);
            nativeHandler.registerView(descView, campaign);
        }
        View launchView = adView.getCallToAction();
        if (launchView != null) {

            // A null or empty getAdCall() gives the label "Install"; otherwise the campaign's own
            // call text is shown.
            if (!TextUtils.isEmpty(campaign.getAdCall())){
                ((TextView) launchView).setText(campaign.getAdCall());
            }else {
                ((TextView) launchView).setText("Install");
            }

            launchView.setVisibility(View.VISIBLE);
            nativeHandler.registerView(launchView, campaign);
        }

        // The campaign supplies no price or store value here, so both slots are hidden instead of
        // showing stale content.
        if (adView.getAdPriceView() != null) {
            adView.getAdPriceView().setVisibility(View.GONE);
        }

        if (adView.getAdStoreView() != null) {
            adView.getAdStoreView().setVisibility(View.GONE);
        }

        NoxAdRatingView ratingView = adView.getAdRatingView();

        if (ratingView != null) {
            double ratingValue = campaign.getRating();
            // The rating is shown only when it is positive. With a rating of 0.0 the view keeps
            // its reset visibility, yet it is still registered below.
            if (ratingValue > 0) {


                ratingView.setRating((float) ratingValue);
                ratingView.setVisibility(View.VISIBLE);
            }

            nativeHandler.registerView(ratingView, campaign);
        }

        // The choices widget is added whether or not any slot was filled, and only then is the
        // whole view made visible.
        MBAdChoice choicesView =
                new MBAdChoice(context);
        choicesView.setCampaign(campaign);
        adView.addChoicesView(choicesView);
        adView.setVisibility(View.VISIBLE);


    }
}
