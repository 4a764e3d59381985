/*
 * A native ad: NoxAd's shared fields plus an impression id, a landing link, impression and click
 * tracker lists, and a template type, which is 0 until setTemplateType is called.
 */
package com.talvirio.sdk.ads.entity;

import java.util.ArrayList;

public class NativeAd extends NoxAd {
    private String impId;
    private String linkUrl;
    private ArrayList<String> imptrackers;
    private ArrayList<String> clicktrackers;
    private int templateType;

    public String getImpId() {
        return impId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public ArrayList<String> getImptrackers() {
        return imptrackers;
    }

    public ArrayList<String> getClicktrackers() {
        return clicktrackers;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }
}
