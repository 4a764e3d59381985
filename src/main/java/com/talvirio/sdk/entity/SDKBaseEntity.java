package com.talvirio.sdk.entity;

/** Base of the SDK's requests to the ad server: the device, user and app they come from, and the SDK version. */
public class SDKBaseEntity extends KSBaseEntity {
    private SDKDeviceEntity device;
    private SDKUserFeatureEntity userInfo;
    private SDKAppEntity appInfo;
    private String ver;

    public SDKDeviceEntity getDevice() {
        return device;
    }

    public void setDevice(SDKDeviceEntity device) {
        this.device = device;
    }

    public SDKUserFeatureEntity getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(SDKUserFeatureEntity userInfo) {
        this.userInfo = userInfo;
    }

    public SDKAppEntity getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(SDKAppEntity appInfo) {
        this.appInfo = appInfo;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
