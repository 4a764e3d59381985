package com.talvirio.sdk.ads.entity;

public class NoxAd {
    private String adId;
    private String placementId;
    private String sourceId;
    private String realSourceId;
    private String realSourceName;
    private String networkSourceName;
    private String adFormat;
    private String currency;
    private String precisionType;
    private double cpm;
    private double revenue;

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

    public void setAdFormat(String adFormat) {
        this.adFormat = adFormat;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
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

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }
}
