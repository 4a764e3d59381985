/*
 * Serializable Gson model of one template video: ids, title, description, URLs, preview details,
 * times, a template object, status and position. Most fields are private with accessors, but
 * cornerMarker and showAd are public. tabIndex has no annotation, so Gson fills it only from a key
 * spelled the same; otherwise the client sets it through setTabIndex.
 */
package com.quavolin.selfie.camera.beauty.common.bean.template;

import com.google.gson.annotations.SerializedName;
import com.ralrilor.app.common.template.bean.TemplateInfo;

import java.io.Serializable;

public class VideoInfo implements Serializable {

    @SerializedName("uid")
    private String uid;
    @SerializedName("videoTitle")
    private String videoTitle;
    @SerializedName("videoDesc")
    private String videoDesc;
    @SerializedName("videoUrl")
    private String videoUrl;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("userId")
    private String userId;
    @SerializedName("unionId")
    private String unionId;
    @SerializedName("productKey")
    private String productKey;
    @SerializedName("preType")
    private String preType;
    @SerializedName("preImageUrl")
    private String preImageUrl;
    /**
     * createTime and updateTime are boxed Long values and are null when absent; nothing here gives
     * their unit.
     */
    @SerializedName("createTime")
    private Long createTime;
    @SerializedName("updateTime")
    private Long updateTime;
    @SerializedName("cornerMarker")
    public String cornerMarker;
    /**
     * The JSON key templateObj is reached through getTemplateInfo and setTemplateInfo, not through
     * accessors named after the field.
     */
    @SerializedName("templateObj")
    private TemplateInfo templateObj;
    /**
     * status is a nullable Integer, so getStatus() can return null.
     */
    @SerializedName("status")
    private Integer status;
    @SerializedName("showAd")
    public boolean showAd;
    /**
     * position is a primitive int, so a missing key reads as 0, unlike the nullable status.
     */
    @SerializedName("position")
    private int position;
    private int tabIndex;

    public Long getCreateTime() {
        return createTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getPosition() {
        return position;
    }

    public String getPreImageUrl() {
        return preImageUrl;
    }

    public String getPreType() {
        return preType;
    }

    public String getProductKey() {
        return productKey;
    }

    public Integer getStatus() {
        return status;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public TemplateInfo getTemplateInfo() {
        return templateObj;
    }

    public String getUid() {
        return uid;
    }

    public String getUnionId() {
        return unionId;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getVideoDesc() {
        return videoDesc;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPreImageUrl(String preImageUrl) {
        this.preImageUrl = preImageUrl;
    }

    public void setPreType(String preType) {
        this.preType = preType;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setTemplateInfo(TemplateInfo templateInfo) {
        this.templateObj = templateInfo;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVideoDesc(String videoDesc) {
        this.videoDesc = videoDesc;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
