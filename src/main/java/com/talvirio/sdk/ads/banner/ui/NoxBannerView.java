package com.talvirio.sdk.ads.banner.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirio.sdk.ads.bidding.BiddingManager;
import com.talvirio.sdk.ads.bidding.dsp.DspSourceRegistry;
import com.talvirio.sdk.ads.offline.OfflineAdManager;
import com.talvirio.sdk.export.listener.OnBannerShowListener;

/**
 * The app's banner/native ad slot. show(placementId, listener) fills it with the placement's
 * bid-won HTML ad (BiddingManager adds the ad's web view here), else with an offline HTML ad, or
 * reports onBannerError when the placement has nothing to show. An "AD" flag is laid over a shown ad unless hidden. The custom
 * native view is the template a native ad would be bound into (no native ad source is linked into
 * this build).
 */
public class NoxBannerView extends RelativeLayout {
    private boolean hideAdFlag;
    private View customNativeView;
    private String placementId;
    private int position = -1;

    public NoxBannerView(Context context) {
        super(context);
    }

    public NoxBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideAdFlag(boolean hide) {
        this.hideAdFlag = hide;
    }

    public void setCustomNativeView(View customNativeView) {
        this.customNativeView = customNativeView;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void show(String placementId, OnBannerShowListener listener) {
        show(placementId, -1, listener);
    }

    public void show(String placementId, int position, final OnBannerShowListener listener) {
        this.placementId = placementId;
        this.position = position;
        OnBannerShowListener wrap = new OnBannerShowListener() {
            @Override
            public void onBannerImpression() {
                addAdFlag();
                if (listener != null) {
                    listener.onBannerImpression();
                }
            }

            @Override
            public void onBannerClick() {
                if (listener != null) {
                    listener.onBannerClick();
                }
            }

            @Override
            public void onBannerError(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onBannerError(errorCode, errorMsg);
                }
            }
        };
        if (DspSourceRegistry.getInstance().isBidAvailable(placementId)) {
            BiddingManager.getInstance().showBanner(placementId, this, wrap);
        } else if (OfflineAdManager.getInstance().hasAvailableAd(placementId)) {
            OfflineAdManager.getInstance().showBanner(placementId, this, wrap);
        } else if (listener != null) {
            listener.onBannerError(-1, "no ad available for " + placementId);
        }
    }

    private void addAdFlag() {
        if (hideAdFlag) {
            return;
        }
        TextView flag = new TextView(getContext());
        flag.setText("AD");
        flag.setTextSize(9);
        flag.setTextColor(Color.WHITE);
        flag.setBackgroundColor(0x80000000);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(ALIGN_PARENT_START);
        addView(flag, params);
    }

    public void destroyAd() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof WebView) {
                ((WebView) child).destroy();
            }
        }
        removeAllViews();
        placementId = null;
    }
}
