/*
 * Holds the parsed data of one companion ad: size, image and click-through URLs, static, HTML and
 * iframe resources, and a list of creative-view tracking strings, all behind plain accessors with
 * no checks. Every field starts null and may stay null, including the boxed Long fields
 * similar_numerator and similar_denominator. In the shown code VastPlayerController reads only the
 * first companion's imgUrl, to build the end card, and its companionClickThrough, as the fallback
 * click target.
 */
package com.talvirio.sdk.agreement.vast;

import java.util.ArrayList;

public class VideoAdCompanionAdEntity {

    private Long similar_numerator;
    private Long similar_denominator;
    /**
     * Width and height are kept as strings, so callers must parse them before any arithmetic.
     */
    private String width;
    private String height;
    private String imgUrl;
    private String companionClickThrough;
    private String staticResource;
    private String htmlResource;
    private String iFrameResource;
    private ArrayList<String> creativeViewTrackingEvent;

    public Long getSimilar_numerator() {
        return similar_numerator;
    }

    public void setSimilar_numerator(Long similar_numerator) {
        this.similar_numerator = similar_numerator;
    }

    public Long getSimilar_denominator() {
        return similar_denominator;
    }

    public void setSimilar_denominator(Long similar_denominator) {
        this.similar_denominator = similar_denominator;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCompanionClickThrough() {
        return companionClickThrough;
    }

    public void setCompanionClickThrough(String companionClickThrough) {
        this.companionClickThrough = companionClickThrough;
    }

    public String getStaticResource() {
        return staticResource;
    }

    public void setStaticResource(String staticResource) {
        this.staticResource = staticResource;
    }

    public String getHtmlResource() {
        return htmlResource;
    }

    public void setHtmlResource(String htmlResource) {
        this.htmlResource = htmlResource;
    }

    public String getiFrameResource() {
        return iFrameResource;
    }

    public void setiFrameResource(String iFrameResource) {
        this.iFrameResource = iFrameResource;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this entity.
     */
    public ArrayList<String> getCreativeViewTrackingEvent() {
        return creativeViewTrackingEvent;
    }

    public void setCreativeViewTrackingEvent(ArrayList<String> creativeViewTrackingEvent) {
        this.creativeViewTrackingEvent = creativeViewTrackingEvent;
    }
}
