/*
 * Plain immutable implementation of Offer: the constructor stores each parsed value once and every
 * getter returns its field unchanged. OfferParser builds it first and may then wrap it for the web
 * traffic or mraid types.
 */
package com.draratix.android.ad.config;

public final class OfferImpl implements Offer {

    public final String id;

    public final String type;

    public final String catalogFrameUrl;

    public final String rewardToken;

    public final boolean showCloseButton;

    /**
     * Comes from offer_initiation_timeout_in_seconds when OfferParser builds it, 8 when that key
     * is absent.
     */
    public final int initiationTimeoutSeconds;

    /**
     * OfferParser never passes null here: unrecognised strings become ANY.
     */
    public final AllowedOrientation allowedOrientation;

    /**
     * 1200 by the parser's default; this class does not fix a unit.
     */
    public final int webViewTimeout;

    /**
     * May be null when the offer JSON has no usable cancellation dialog.
     */
    public final CancellationDialog cancellationDialog;
    public final String userAgent;


    // title and description are accepted but not kept.
    public OfferImpl(
        String id,
        String title,
        String description,
        String type,
        String catalogFrameUrl,
        String rewardToken,
        boolean showCloseButton,
        int initiationTimeoutSeconds,
        AllowedOrientation allowedOrientation,
        int webViewTimeout,
        CancellationDialog cancellationDialog,
        String userAgent
    ) {
        this.id = id;
        this.type = type;
        this.catalogFrameUrl = catalogFrameUrl;
        this.rewardToken = rewardToken;
        this.showCloseButton = showCloseButton;
        this.initiationTimeoutSeconds = initiationTimeoutSeconds;
        this.allowedOrientation = allowedOrientation;
        this.webViewTimeout = webViewTimeout;
        this.cancellationDialog = cancellationDialog;
        this.userAgent = userAgent;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public int getInitiationTimeoutSeconds() {
        return initiationTimeoutSeconds;
    }

    @Override
    public String getCatalogFrameUrl() {
        return catalogFrameUrl;
    }

    @Override
    public AllowedOrientation getAllowedOrientation() {
        return allowedOrientation;
    }

    @Override
    public int getWebViewTimeout() {
        return webViewTimeout;
    }

    @Override
    public String getRewardToken() {
        return rewardToken;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public boolean getShowCloseButton() {
        return showCloseButton;
    }


    @Override
    public CancellationDialog getCancellationDialog() {
        return cancellationDialog;
    }
}
