package com.quavolin.selfie.camera.beauty.module.capture2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.bean.PathQBean;
import com.quavolin.selfie.camera.beauty.common.utils.ShareHelper;
import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.template.NativeTemplateFactory;

/**
 * Body of the result screen for a saved photo or video: the preview, back, return-to-camera and
 * home buttons, share, and the banner slot.
 */
public class PhotoResultConstraintLayout extends ConstraintLayout {

    /** The screen's navigation. */
    public interface Listener {
        void onBackClick();

        void onReturnClick();

        void onHomeClick();
    }

    private PathQBean item;
    private boolean isVideo;
    private boolean showBanner;
    private Listener listener;
    private NoxBannerView bannerView;

    public PhotoResultConstraintLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the saved media and wires the buttons. isVideo tells a video result from a photo one;
     * showBanner allows the banner slot.
     */
    public void setData(int currentType, PathQBean item, String type, boolean keyCaptureEdit, Listener listener,
                        boolean fromForyou, boolean fromTrending, int homeMainFrom, String homeUid, String tag,
                        String itemType, String itemId, boolean editable, boolean showBanner, boolean isVideo) {
        this.item = item;
        this.listener = listener;
        this.showBanner = showBanner;
        this.isVideo = isVideo;
        ImageView preview = findViewById(R.id.result_preview);
        if (preview != null && item != null && item.getObject() != null) {
            Glide.with(this).load(item.getObject()).into(preview);
        }
        bind(R.id.result_back, () -> this.listener.onBackClick());
        bind(R.id.result_return, () -> this.listener.onReturnClick());
        bind(R.id.result_home, () -> this.listener.onHomeClick());
        bind(R.id.result_share, () -> {
            if (this.item != null && this.item.getObject() != null) {
                ShareHelper.shareContent(getContext(), this.item.getObject(), !this.isVideo, null);
            }
        });
    }

    private void bind(int id, Runnable action) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(new DebounceClickListener(300) {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null || id == R.id.result_share) {
                        action.run();
                    }
                }
            });
        }
    }

    /**
     * Opens the banner slot when banners are allowed and fills it with the banner placement's ad,
     * at once when the SDK has one, else when one arrives (as DownloadAdActivity does).
     */
    public void loadBannerAd() {
        View container = findViewById(R.id.result_ad_container);
        if (container != null && showBanner) {
            container.setVisibility(VISIBLE);
            if (Telnono.getInstance().hasAvailableAdSource("YOUR_BANNER_AD_UNIT_ID")) {
                showBanner();
            } else {
                Telnono.getInstance().waitAdCacheForSuccess("YOUR_BANNER_AD_UNIT_ID", placementId -> showBanner());
            }
        }
    }

    private void showBanner() {
        ViewGroup container = findViewById(R.id.result_ad_container);
        if (container == null || bannerView != null) {
            return;
        }
        bannerView = new NoxBannerView(getContext());
        bannerView.setCustomNativeView(NativeTemplateFactory.create(getContext(), 4));
        container.addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bannerView.show("YOUR_BANNER_AD_UNIT_ID", null);
    }

    public void hideAdPlaceholder() {
        View container = findViewById(R.id.result_ad_container);
        if (container != null) {
            container.setVisibility(GONE);
        }
    }

    /** Stops waiting for a banner and releases the one shown. */
    public void destroyAd() {
        Telnono.getInstance().removeWaitAdCacheListener("YOUR_BANNER_AD_UNIT_ID");
        if (bannerView != null) {
            bannerView.destroyAd();
            bannerView = null;
        }
        View container = findViewById(R.id.result_ad_container);
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).removeAllViews();
        }
        hideAdPlaceholder();
    }

    /** Stops the preview load and drops the listener. */
    public void release() {
        ImageView preview = findViewById(R.id.result_preview);
        if (preview != null) {
            Glide.with(this).clear(preview);
        }
        listener = null;
    }
}
