/*
 * Holds one bidding entry as plain mutable properties. These cover identifiers for name, ad, ad
 * unit, source and placement, the returned ad markup and token, bid and load URLs with a secret,
 * numeric price, weight, expiry and timeout, an untyped extra and an integer type. Every field has
 * a plain getter and setter with no checks, so nulls and any float values are stored as given.
 */
package com.talvirio.sdk.ads.bidding.info;

public class BiddingInfo {
    private String name;
    private String adId;
    private String adUnitId;
    private String source;
    private String placementId;
    private String adMarkup;
    private String token;
    private String bidUrl;
    private String loadUrl;
    private String secret;
    /**
     * Price, weight, expiry and timeout default to 0 until set. No units are fixed here, so
     * writers and readers must agree on them.
     */
    private float price;
    private float bidWeight;
    private float expireTime;
    private float timeout;
    /**
     * Untyped payload: a reader must cast it to whatever the writer stored, and a wrong cast fails
     * at runtime with ClassCastException.
     */
    private Object extra;
    /**
     * Starts at 0; this class gives no meaning to any particular value.
     */
    private int type = 0;

    public Object getExtra() {
        return extra;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    public void setBidWeight(float bidWeight) {
        this.bidWeight = bidWeight;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getName() {
        return name;
    }

    public void setTimeout(float timeout) {
        this.timeout = timeout;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdId() {
        return adId;
    }

    public void setExpireTime(float expireTime) {
        this.expireTime = expireTime;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setBidUrl(String bidUrl) {
        this.bidUrl = bidUrl;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setAdMarkup(String adMarkup) {
        this.adMarkup = adMarkup;
    }

    public float getPrice() {
        return price;
    }

    public String getBidUrl() {
        return bidUrl;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAdMarkup() {
        return adMarkup;
    }

    public float getBidWeight() {
        return bidWeight;
    }

    public String getSource() {
        return source;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public float getTimeout() {
        return timeout;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getSecret() {
        return secret;
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    public String getLoadUrl() {
        return loadUrl;
    }

    public float getExpireTime() {
        return expireTime;
    }

}
