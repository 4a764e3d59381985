/*
 * Write-only request body for an action log: app key, token, platform, placement, bid request id
 * and an impression id. It also carries the device, user and app data inherited from
 * SDKBaseEntity.
 */
package com.talvirio.sdk.entity;

public class SDKActionLogRequestEntity extends SDKBaseEntity {
    private String appkey;
    private String token;
    private String platform;
    private String placementId;
    private String bidRequestId;
    private String impid;

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setToken(String token) {
        this.token = token;
    }


    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBidRequestId(String bidRequestId) {
        this.bidRequestId = bidRequestId;
    }

    public void setImpid(String impid) {
        this.impid = impid;
    }
}
