/*
 * Write-only user details for requests: a user id, a first start time and an install channel. All
 * three are strings, so the time has no fixed format here.
 */
package com.talvirio.sdk.entity;

public class SDKUserFeatureEntity extends KSBaseEntity {
    private String userId;
    private String firstStartTime;
    private String installChannel;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFirstStartTime(String firstStartTime) {
        this.firstStartTime = firstStartTime;
    }

    public void setInstallChannel(String installChannel) {
        this.installChannel = installChannel;
    }
}
