/*
 * Mutable base record shared by every ad kind: identity, placement, source and network names,
 * format, pricing and request ids, plus an optional paid listener. Each field has a plain getter
 * and setter, with no synchronization. AdImpressionTracker hands the whole object to the app's
 * revenue listener, so that listener receives whatever these fields hold at impression time.
 */
package com.talvirio.sdk.ads.entity;

import com.talvirio.sdk.ads.listener.OnAdPaidListener;

public class NoxAd {
    private String adId;
    /**
     * AdImpressionTracker records each show under this value.
     */
    private String placementId;
    private String sourceId;
    private String realSourceId;
    private String realSourceName;
    private String networkSourceName;
    private String adFormat;
    private String currency;
    private String precisionType;
    /**
     * Primitive doubles, so cpm and revenue read 0.0 until set rather than null.
     */
    private double cpm;
    private double revenue;
    /**
     * Boxed, so it stays null until set; unboxing it into an int while it is unset throws
     * NullPointerException.
     */
    private Integer adType;
    private String appId;
    private String bidRequestId;
    private String sessionId;
    private String sourceType;
    /**
     * 0 until set; this class fixes no unit for it.
     */
    private long createTime;
    /**
     * Held by a strong reference, so the listener stays reachable for as long as the ad is.
     */
    private OnAdPaidListener adPaidListener;
    /**
     * Kept apart from adType; the two are set independently.
     */
    private int type;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getRealSourceId() {
        return realSourceId;
    }

    public void setRealSourceId(String realSourceId) {
        this.realSourceId = realSourceId;
    }

    public String getRealSourceName() {
        return realSourceName;
    }

    public void setRealSourceName(String realSourceName) {
        this.realSourceName = realSourceName;
    }

    public String getNetworkSourceName() {
        return networkSourceName;
    }

    public void setNetworkSourceName(String networkSourceName) {
        this.networkSourceName = networkSourceName;
    }

    public String getAdFormat() {
        return adFormat;
    }

    public void setAdFormat(String adFormat) {
        this.adFormat = adFormat;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPrecisionType() {
        return precisionType;
    }

    public void setPrecisionType(String precisionType) {
        this.precisionType = precisionType;
    }

    public double getCpm() {
        return cpm;
    }

    public void setCpm(double cpm) {
        this.cpm = cpm;
    }

    public double getRevenue() {
        return revenue;
    }

    /**
     * Stored as given; no currency conversion is done here, and the currency is held in its own
     * field.
     */
    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    public Integer getAdType() {
        return adType;
    }

    /**
     * Null is allowed and puts the type back to unset.
     */
    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBidRequestId() {
        return bidRequestId;
    }

    public void setBidRequestId(String bidRequestId) {
        this.bidRequestId = bidRequestId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public OnAdPaidListener getAdPaidListener() {
        return adPaidListener;
    }

    /**
     * Null is accepted and clears the listener.
     */
    public void setAdPaidListener(OnAdPaidListener adPaidListener) {
        this.adPaidListener = adPaidListener;
    }

    /** The ad unit's type (from its config). */
    public void setType(int type) {
        this.type = type;
    }
}
