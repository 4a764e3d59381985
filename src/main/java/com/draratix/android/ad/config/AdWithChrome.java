/*
 * Pairs an Offer with presentation extras: two display flags plus a web traffic header and a
 * footer. Every Offer method here forwards unchanged to the wrapped ad, so wrapping never alters
 * the id, timeouts, orientation, reward token or any other offer value. Only the added public
 * fields carry new information.
 */
package com.draratix.android.ad.config;

import com.draratix.android.sdk.footer.Footer;
import com.draratix.android.sdk.header.WebTrafficHeader;

/**
 * An offer together with its header and footer; all offer data is delegated to the wrapped ad.
 */
public final class AdWithChrome implements Offer {
    /**
     * Must be non-null, because each forwarding getter dereferences it. A null here fails on the
     * first getter call, not in the constructor.
     */
    public final Offer ad;
    /**
     * The flags are stored apart from the header and footer objects, and nothing here checks them
     * against those objects.
     */
    public final boolean showHeader;
    public final boolean showFooter;
    public final WebTrafficHeader webTrafficHeader;
    public final Footer footer;

    public AdWithChrome(Offer ad, boolean showHeader, boolean showFooter, WebTrafficHeader webTrafficHeader, Footer footer) {
        this.showHeader = showHeader;
        this.showFooter = showFooter;
        this.webTrafficHeader = webTrafficHeader;
        this.footer = footer;
        this.ad = ad;
    }

    @Override
    public String getId() {
        return this.ad.getId();
    }

    @Override
    public String getUserAgent() {
        return this.ad.getUserAgent();
    }

    @Override
    public int getInitiationTimeoutSeconds() {
        return this.ad.getInitiationTimeoutSeconds();
    }

    @Override
    public String getCatalogFrameUrl() {
        return this.ad.getCatalogFrameUrl();
    }

    @Override
    public AllowedOrientation getAllowedOrientation() {
        return this.ad.getAllowedOrientation();
    }

    @Override
    public int getWebViewTimeout() {
        return this.ad.getWebViewTimeout();
    }

    @Override
    public String getRewardToken() {
        return this.ad.getRewardToken();
    }

    @Override
    public String getType() {
        return this.ad.getType();
    }

    @Override
    public boolean getShowCloseButton() {
        return this.ad.getShowCloseButton();
    }

    @Override
    public CancellationDialog getCancellationDialog() {
        return this.ad.getCancellationDialog();
    }
}
