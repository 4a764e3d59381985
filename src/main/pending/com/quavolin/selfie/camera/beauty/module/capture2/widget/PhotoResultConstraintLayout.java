package com.quavolin.selfie.camera.beauty.module.capture2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.PathQBean;
import com.quavolin.selfie.camera.beauty.common.utils.ShareHelper;
import com.talvirio.sdk.Telnono;

/**
 * Body of the result screen: the saved photo or video, back/return/home buttons, share, and a
 * banner slot that opens when the ad SDK has a banner cached.
 */
public class PhotoResultConstraintLayout extends ConstraintLayout {

    private static final String BANNER_POSITION = "YOUR_BANNER_AD_UNIT_ID";

    private Listener listener;
    private PathQBean media;
    private boolean isPicture;
    private boolean showBanner;
    private boolean adDestroyed;

    public interface Listener {
        void onBackClick();

        void onReturnClick();

        void onHomeClick();
    }

    public PhotoResultConstraintLayout(Context context) {
        super(context);
    }

    public PhotoResultConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoResultConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the media and wires the buttons. type is the MIME type ("image/*" or "video/*");
     * showShare hides the share button when false; showBanner allows the banner slot.
     */
    public void setData(int currentType, PathQBean media, String type, boolean keyCaptureEdit, Listener listener,
                        boolean fromForyou, boolean fromTrending, int homeMainFrom, String homeUid, String tag,
                        String itemType, String itemId, boolean showShare, boolean showBanner, boolean photoFlag) {
        this.media = media;
        this.listener = listener;
        this.showBanner = showBanner;
        this.isPicture = type == null || type.startsWith("image");
        findViewById(R.id.result_back).setOnClickListener(v -> {
            if (this.listener != null) this.listener.onBackClick();
        });
        findViewById(R.id.result_return).setOnClickListener(v -> {
            if (this.listener != null) this.listener.onReturnClick();
        });
        findViewById(R.id.result_home).setOnClickListener(v -> {
            if (this.listener != null) this.listener.onHomeClick();
        });
        View share = findViewById(R.id.result_share);
        share.setVisibility(showShare ? VISIBLE : GONE);
        share.setOnClickListener(v -> ShareHelper.shareContent(getContext(), this.media.getObject(), isPicture, null));
        Object object = media.getObject();
        if (object != null) {
            Glide.with(this).load(object).into((ImageView) findViewById(R.id.result_preview));
        }
    }

    /** Opens the banner slot when a banner is cached, or as soon as one arrives. */
    public void loadBannerAd() {
        if (!showBanner) {
            return;
        }
        adDestroyed = false;
        if (Telnono.getInstance().hasAvailableAdSource(BANNER_POSITION)) {
            findViewById(R.id.result_ad_container).setVisibility(VISIBLE);
        } else {
            Telnono.getInstance().waitAdCacheForSuccess(BANNER_POSITION, adSource -> post(() -> {
                if (!adDestroyed) {
                    findViewById(R.id.result_ad_container).setVisibility(VISIBLE);
                }
            }));
        }
    }

    /** Closes the banner slot (the user became VIP). */
    public void hideAdPlaceholder() {
        findViewById(R.id.result_ad_container).setVisibility(GONE);
    }

    public void destroyAd() {
        adDestroyed = true;
        Telnono.getInstance().removeWaitAdCacheListener(BANNER_POSITION);
        hideAdPlaceholder();
    }
}
