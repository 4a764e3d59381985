/*
 * Write-only body of a config request: app key, token, placement id, geo and an int m. It also
 * carries the device, user and app data inherited from SDKBaseEntity.
 */
package com.talvirio.sdk.entity;

public class SDKConfigRequestEntity extends SDKBaseEntity {
    private String appKey;
    private String token;
    private String placementId;
    private String geo;
    private int m;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setToken(String token) {
        this.token = token;
    }


    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }

    public void setM(int m) {
        this.m = m;
    }
}
