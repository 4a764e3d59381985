/*
 * Moves the views of a loaded MaxNativeAdView into the matching slots of a CustomNoxNativeView.
 * fillIntoNoxCustomNativeView is the only public entry. It registers the show listener for the
 * placement, checks its inputs, then calls realFillCustomNativeView. That method first nests the
 * custom layout inside the MaxNativeAdView with fillGroupView, then fills the media, icon, text,
 * call-to-action and ad-options slots one by one, and finally makes the whole view visible.
 */
package com.talvirio.sdk.ads.adapters.applovinmediation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.custom.CustomNoxNativeView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

/**
 * @desc : CustomNativeView 渲染
 */
public class ApplovinMediationCustomNativeViewFiller {

    /**
     * Wraps the custom child layout inside the MaxNativeAdView and adds that back into the custom
     * view at match-parent size. Any exception is printed and swallowed, so a failure here does
     * not stop the slot filling that follows.
     */
    private static void fillGroupView(CustomNoxNativeView nativeStaticView, MaxNativeAdView nativeAdView, ViewGroup.LayoutParams contentContainerView) {
        try {
            nativeStaticView.resetAllViews();

            // Android throws IllegalStateException when a view that already has a parent is added
            // again, so the child is detached first. Removing all views of the old parent also
            // drops any siblings it held.
            ViewGroup oldSuperViewGroup = (ViewGroup) nativeStaticView.getNativeChildView().getParent();
            if (oldSuperViewGroup != null) {
                oldSuperViewGroup.removeAllViews();
            }

            nativeAdView.addView(nativeStaticView.getNativeChildView());
            nativeStaticView.addView(nativeAdView, contentContainerView);
            nativeStaticView.resetAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registration happens before any check, so the listener is registered for the placement even
     * when the fill then stops early.
     */
    public static void fillIntoNoxCustomNativeView(CustomNoxNativeView contentView, NativeAd nativeAd, MaxNativeAdView nativeAdView, OnNativeShowListener customNativeListener) {
        contentView.getContext();
        String pId = nativeAd.getPlacementId();
        Telnono.getInstance().registerTemplateNativeStateListener(pId, customNativeListener);
        // A missing source view is reported as onTemplateError(-1, "source error"). A missing
        // child view two checks later returns with no callback at all.
        if (nativeAdView == null) {
            if (customNativeListener != null) {
                customNativeListener.onTemplateError(-1, "source error");
            }
            return;
        }
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the first set fills both axes and the
        // second fills the width and wraps the height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        ViewGroup.LayoutParams defaultViewGroupParams = new ViewGroup.LayoutParams(-1, -2);
        if (contentView.getNativeChildView() == null) {
            return;
        }

        realFillCustomNativeView(nativeAdView, contentView, layoutParams, defaultViewGroupParams);
    }

    /**
     * The third argument, match-parent params, is the one used for every addView below.
     */
    private static void realFillCustomNativeView(MaxNativeAdView nativeAdView, CustomNoxNativeView staticView,
                                                 ViewGroup.LayoutParams contentContainerView, ViewGroup.LayoutParams layoutParams) {
        fillGroupView(staticView, nativeAdView, contentContainerView);

        // The media view may still sit in an earlier parent, so it is detached before being added
        // to the custom media slot.
        ViewGroup mediaView = nativeAdView.getMediaContentViewGroup();
        // add media view.

        if (staticView.getAdMediaView() != null && mediaView != null) {
            try {
                staticView.getAdMediaView().removeAllViews();

                ViewGroup mediaViewRealParent = (ViewGroup) mediaView.getParent();
                if (mediaViewRealParent != null) {
                    mediaViewRealParent.removeAllViews();
                }
                staticView.getAdMediaView().addView(mediaView, contentContainerView);

                staticView.getAdMediaView().setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //add icon view
        ImageView adIconView = nativeAdView.getIconImageView();
        // When the ad has no icon, a fresh blank ImageView with a generated id is used, so the
        // icon slot still gets a child.
        if (adIconView == null) {
            adIconView = (new ImageView(staticView.getContext()));
            adIconView.setId(View.generateViewId());
        }
        if (staticView.getAdIconView() != null && adIconView != null) {
            staticView.getAdIconView().removeAllViews();
            ViewGroup oldParent = (ViewGroup) adIconView.getParent();
            if (oldParent != null) {
                oldParent.removeAllViews();
            }
            adIconView.setVisibility(View.VISIBLE);
            staticView.getAdIconView().addView(adIconView, contentContainerView);
            staticView.getAdIconView().setVisibility(View.VISIBLE);
        }

        final TextView headView = nativeAdView.getTitleTextView();

        // Only the text is copied. A click on the custom headline is forwarded to the original
        // title view through performClick, so the ad's own click handling still runs.
        if (staticView.getHeadView() != null && headView != null && headView.getText() != null) {
            ((TextView) staticView.getHeadView()).setText(headView.getText().toString());

            staticView.getHeadView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    headView.performClick();
                }
            });
            staticView.getHeadView().setVisibility(View.VISIBLE);
        }

        final TextView bodyView = nativeAdView.getBodyTextView();

        if (staticView.getAdBodyView() != null && bodyView != null && bodyView.getText() != null) {
            ((TextView) staticView.getAdBodyView()).setText(bodyView.getText().toString());

            // This listener is set on the whole custom view, not on the body slot, so clicks that
            // no child consumes are forwarded to the original body view.
            staticView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bodyView.performClick();
                }
            });
            staticView.getAdBodyView().setVisibility(View.VISIBLE);

        }

        // The cast to TextView and the click forwarding are guarded, so a slot of another type is
        // printed and skipped.
        try {
            final Button callView = nativeAdView.getCallToActionButton();
            if (staticView.getCallToAction() != null && callView != null && callView.getText() != null) {
                ((TextView) staticView.getCallToAction()).setText(callView.getText().toString());

                staticView.getCallToAction().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callView.performClick();
                    }
                });
                staticView.getCallToAction().setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The options view is detached from its current parent before addChoicesView takes it.
            ViewGroup adOptionsView = nativeAdView.getOptionsContentViewGroup();
            if (adOptionsView != null) {
                ViewGroup adChoiceOldParent = (ViewGroup) adOptionsView.getParent();
                if (adChoiceOldParent != null) {
                    adChoiceOldParent.removeAllViews();
                }
                staticView.addChoicesView(adOptionsView);
            } else {
                new FrameLayout(staticView.getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The price, store and rating slots are never filled from this source, so they are hidden.
        if (staticView.getAdPriceView() != null) {
            staticView.getAdPriceView().setVisibility(View.GONE);
        }

        if (staticView.getAdStoreView() != null) {
            staticView.getAdStoreView().setVisibility(View.GONE);
        }

        if (staticView.getAdRatingView() != null) {
            staticView.getAdRatingView().setVisibility(View.GONE);
        }
        staticView.setVisibility(View.VISIBLE);
    }
}
