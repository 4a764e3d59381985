/*
 * Wraps another Offer for the mraid type and adds a preload player URL; every Offer getter passes
 * straight through to the wrapped offer, so the wrapper changes none of the common values.
 */
package com.draratix.android.ad.config;

public final class PreloadedMraidOffer implements Offer {

    /**
     * Not final, so it can be replaced after construction; OfferParser sets about:blank when the
     * JSON lacks the key.
     */
    public String preloadPlayerUrl;

    /**
     * The inner offer that answers every getter; wrapping does not copy its values.
     */
    public final Offer ad;

    // readyTimeout is accepted but not kept.
    public PreloadedMraidOffer(
        Offer ad,
        int readyTimeout,
        String preloadPlayerUrl
    ) {
        super();
        this.preloadPlayerUrl = preloadPlayerUrl;
        this.ad = ad;
    }

    @Override
    public String getId() {
        return ad.getId();
    }

    @Override
    public String getUserAgent() {
        return ad.getUserAgent();
    }

    @Override
    public int getInitiationTimeoutSeconds() {
        return ad.getInitiationTimeoutSeconds();
    }

    @Override
    public String getCatalogFrameUrl() {
        return ad.getCatalogFrameUrl();
    }

    @Override
    public AllowedOrientation getAllowedOrientation() {
        return ad.getAllowedOrientation();
    }

    @Override
    public int getWebViewTimeout() {
        return ad.getWebViewTimeout();
    }

    @Override
    public String getRewardToken() {
        return ad.getRewardToken();
    }

    @Override
    public String getType() {
        return ad.getType();
    }

    @Override
    public boolean getShowCloseButton() {
        return ad.getShowCloseButton();
    }

    @Override
    public CancellationDialog getCancellationDialog() {
        return ad.getCancellationDialog();
    }
}
