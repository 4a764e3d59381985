/*
 * Describes one downloadable filter or scene that Gson parses from JSON, plus screen state for
 * download animations and a tab color. Fields marked with SerializedName map to the JSON key named
 * there, and the remaining fields map by their own names. Two items are equal when their uuids
 * match, and their natural order puts the newest timeStamp first.
 */
package com.quavolin.selfie.camera.beauty.common.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class FilterSceneItem implements Comparable<FilterSceneItem> {

    /**
     * Sort key for compareTo: larger values sort earlier.
     */
    public long timeStamp;
    public boolean isSeparate;
    public String firebaseNickName;
    @SerializedName("uid")
    public String uuid;
    @SerializedName("name")
    public String name;
    @SerializedName("cornerMarker")
    public String cornerMarker;
    @SerializedName("resUrl")
    private String downloadUrl;   //  资源url
    @SerializedName("imageUrl")
    private String imagePath;
    private String path;
    private int type;
    private int resourceType;
    @SerializedName("intensity")
    private int defaultIntensity;
    private int tabIndex;
    @SerializedName("tabName")
    public String tabTitle;
    @SerializedName("version")
    private int version = 1;
    @SerializedName("showAd")
    private boolean showAd;

    //是否是滤镜
    public boolean isFilter = true;

    @SerializedName("showNotify")
    public boolean isRecommend;

    public int status = 0;


    /**
     * Animation and progress fields are screen state only; equality and ordering ignore them.
     */
    public int animProgress;

    public int circularProgress;

    public boolean startAnimFlag = true;
    public boolean endAnimFlag = false;
    public int tabBottomColor;

    /**
     * Gson builds instances through this no-argument constructor, so when the JSON omits a key the
     * field keeps its initializer: version 1, isFilter true, startAnimFlag true.
     */
    public FilterSceneItem() {

    }

    public boolean isShowAd() {
        return showAd;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public boolean isFilter() {
        return isFilter;
    }

    public void setFilter(boolean filter) {
        isFilter = filter;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name){
        this.name=name;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public int getResourceType() {
        return resourceType;
    }

    public int getDefaultIntensity() {
        return defaultIntensity;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public int getVersion() {
        return version;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setDefaultIntensity(int defaultIntensity) {
        this.defaultIntensity = defaultIntensity;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public boolean equals(Object obj) {
        // TextUtils.equals treats two null uuids as equal, so two items without an id compare
        // equal.
        if (obj instanceof FilterSceneItem) {
            FilterSceneItem item = (FilterSceneItem) obj;
            if (TextUtils.equals(this.getUuid(), item.getUuid())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int compareTo(FilterSceneItem other) {
        // Example: timestamps 200 and 100 give -1 for the 200 item, so Collections.sort places it
        // first. Equal stamps give 0, and the stable sort keeps their order.
        if (this.timeStamp > other.timeStamp) {
            return -1;
        } else if (this.timeStamp == other.timeStamp) {
            return 0;
        }
        return 1;
    }
}
