// Stand-in for the AppLovin MAX SDK (not served here): only the members the MAX adapter calls. It loads
// no ads: every load reports a failure (no fill) on the main thread.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** The binder's layout, inflated; its parts found by the binder's ids. */
public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        LayoutInflater.from(context).inflate(binder.layoutResId, this, true);
    }

    public TextView getTitleTextView() {
        return findViewById(binder.titleTextViewId);
    }

    public TextView getBodyTextView() {
        return findViewById(binder.bodyTextViewId);
    }

    public ImageView getIconImageView() {
        return findViewById(binder.iconImageViewId);
    }

    public ViewGroup getMediaContentViewGroup() {
        return findViewById(binder.mediaContentViewGroupId);
    }

    public ViewGroup getOptionsContentViewGroup() {
        return findViewById(binder.optionsContentViewGroupId);
    }

    public Button getCallToActionButton() {
        return findViewById(binder.callToActionButtonId);
    }
}
