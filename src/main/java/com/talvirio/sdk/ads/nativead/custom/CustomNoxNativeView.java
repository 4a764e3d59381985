package com.talvirio.sdk.ads.nativead.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvirio.sdk.ads.nativead.custom.ui.NoxAdRatingView;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.ads.template.base.BaseCustomViewImpl;

/**
 * A native ad view made from an app layout (BaseCustomViewImpl): the inflated layout and its parts
 * by the ids the layout names (a part with id 0 is absent). Adapters bind an ad's title, body,
 * icon, media and call to action into the parts.
 */
public class CustomNoxNativeView extends NoxNativeView {
    private final View nativeChildView;
    private final BaseCustomViewImpl impl;
    private View choicesView;

    public CustomNoxNativeView(Context context, BaseCustomViewImpl impl) {
        super(context);
        this.impl = impl;
        this.nativeChildView = LayoutInflater.from(context).inflate(impl.inflateLayout(), this, false);
        addView(nativeChildView);
    }

    private View part(int id) {
        return id == 0 ? null : nativeChildView.findViewById(id);
    }

    public View getNativeChildView() {
        return nativeChildView;
    }

    public FrameLayout getAdMediaView() {
        View v = part(impl.adMediaView());
        return v instanceof FrameLayout ? (FrameLayout) v : null;
    }

    public FrameLayout getAdIconView() {
        View v = part(impl.adIconView());
        return v instanceof FrameLayout ? (FrameLayout) v : null;
    }

    public View getHeadView() {
        return part(impl.adHeadView());
    }

    public View getAdBodyView() {
        return part(impl.adBodyView());
    }

    public View getCallToAction() {
        return part(impl.callToActionView());
    }

    public View getAdPriceView() {
        return part(impl.adPriceView());
    }

    public NoxAdRatingView getAdRatingView() {
        View v = part(impl.adRatingView());
        return v instanceof NoxAdRatingView ? (NoxAdRatingView) v : null;
    }

    public View getAdStoreView() {
        return part(impl.adStoreView());
    }

    /** Lays the network's ad-choices view over the top end corner. */
    public void addChoicesView(View view) {
        if (choicesView != null) {
            removeView(choicesView);
        }
        choicesView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
    }

    /** Empties the media and icon containers and hides every part, before an ad is bound. */
    public void resetAllViews() {
        if (getAdMediaView() != null) {
            getAdMediaView().removeAllViews();
        }
        if (getAdIconView() != null) {
            getAdIconView().removeAllViews();
        }
        for (View v : new View[]{getAdMediaView(), getAdIconView(), getHeadView(), getAdBodyView(),
                getCallToAction(), getAdPriceView(), getAdRatingView(), getAdStoreView()}) {
            if (v != null) {
                v.setVisibility(View.INVISIBLE);
            }
        }
    }
}
