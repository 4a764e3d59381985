/*
 * Write-only record of one ad event for the event log. It holds app and device identity, the event
 * code, the request and placement, and three competing bids (DSP, third-party and waterfall), each
 * with a source and a float price. It also names the winning network and platform. Every field has
 * only a setter, so nothing in this class reads it back.
 */
package com.talvirio.sdk.entity;

public class SDKEventLogRequestEntity extends KSBaseEntity {
    private String androidId;
    private String appKey;
    private String appVer;
    /**
     * A float keeps about seven significant digits, so finely split prices lose precision. An
     * unset price stays 0.0 and cannot be told apart from a real zero.
     */
    private float dspPrice;
    private String dspSource;
    /**
     * The event code as an int, 0 if never set.
     */
    private int event;
    private String gaid;
    private String mac;
    private String os;
    private String packageName;
    private String placementId;
    private String requestId;
    private String sdkVer;
    /**
     * thirdAdUnit, thirdPrice and thirdSource describe the third-party bid, in parallel with the
     * dsp and waterfall groups.
     */
    private String thirdAdUnit;
    private float thirdPrice;
    private String thirdSource;
    private String token;
    private String waterfallAdUnit;
    private float waterfallPrice;
    private String waterfallSource;
    /**
     * winNetwork and winPlatform are free strings; nothing here checks that they match one of the
     * three sources above.
     */
    private String winNetwork;
    private String winPlatform;

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setDspPrice(float dspPrice) {
        this.dspPrice = dspPrice;
    }

    public void setDspSource(String dspSource) {
        this.dspSource = dspSource;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
    }

    public void setThirdAdUnit(String thirdAdUnit) {
        this.thirdAdUnit = thirdAdUnit;
    }

    public void setThirdPrice(float thirdPrice) {
        this.thirdPrice = thirdPrice;
    }

    public void setThirdSource(String thirdSource) {
        this.thirdSource = thirdSource;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setWaterfallAdUnit(String waterfallAdUnit) {
        this.waterfallAdUnit = waterfallAdUnit;
    }

    public void setWaterfallPrice(float waterfallPrice) {
        this.waterfallPrice = waterfallPrice;
    }

    public void setWaterfallSource(String waterfallSource) {
        this.waterfallSource = waterfallSource;
    }

    public void setWinNetwork(String winNetwork) {
        this.winNetwork = winNetwork;
    }

    public void setWinPlatform(String winPlatform) {
        this.winPlatform = winPlatform;
    }
}
