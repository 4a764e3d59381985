/*
 * Mutable holder of one cached offline ad: its identifiers, the bidder, the ad payload and its
 * type, deeplink, price, tracking links, expiry and update times, and a parsed VAST entity. Each
 * field is set on its own through a setter. Bundle, the three tracking-link fields and updateTime
 * have setters but no getters here, so this class only writes them.
 */
package com.talvirio.sdk.entity;

import com.talvirio.sdk.agreement.vast.VastEntity;

public class OfflineAd extends KSBaseEntity {
    private String adId;
    private String requestId;
    private String bidderName;
    private String adData;
    /**
     * An integer code for the kind of payload in adData; this class gives its values no meaning
     * and stays 0 until set.
     */
    private int dataType;
    private String deeplink;
    /**
     * Kept as a string, so no numeric parsing or rounding happens here.
     */
    private String price;
    private String bundle;
    private String clickTrackLinks;
    private String impNoticeLink;
    private String impTrackLinks;
    /**
     * expireTime and updateTime are raw longs; this class does no time arithmetic or unit
     * conversion on them.
     */
    private long expireTime;
    private long updateTime;
    /**
     * VAST data for the ad, set apart from adData; it stays null until setVastEntity is called.
     */
    private VastEntity vastEntity;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getBidderName() {
        return bidderName;
    }

    public void setBidderName(String bidderName) {
        this.bidderName = bidderName;
    }

    public String getAdData() {
        return adData;
    }

    public void setAdData(String adData) {
        this.adData = adData;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public void setClickTrackLinks(String clickTrackLinks) {
        this.clickTrackLinks = clickTrackLinks;
    }

    public void setImpNoticeLink(String impNoticeLink) {
        this.impNoticeLink = impNoticeLink;
    }

    public void setImpTrackLinks(String impTrackLinks) {
        this.impTrackLinks = impTrackLinks;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public VastEntity getVastEntity() {
        return vastEntity;
    }

    public void setVastEntity(VastEntity vastEntity) {
        this.vastEntity = vastEntity;
    }
}
