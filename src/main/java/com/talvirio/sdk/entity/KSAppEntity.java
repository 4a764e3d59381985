/*
 * App identity part of a request body: platform, token, app key, app name, package name, mac and
 * gaid. Only token and appkey have getters; the other fields are written here and read back only
 * by serialization or reflection.
 */
package com.talvirio.sdk.entity;

public class KSAppEntity extends KSBaseEntity {
    private String platform;
    private String token;
    private String appkey;
    private String appName;
    private String packageName;
    private String mac;
    private String gaid;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }
}
