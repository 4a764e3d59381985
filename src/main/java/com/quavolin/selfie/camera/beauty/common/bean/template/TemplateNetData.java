/*
 * Serializable Gson model of a template response: version, timestamp, status code, message,
 * categories and base data. Each category (ItemsBean) carries paging and scope fields plus its
 * list of VideoInfo. The boxed Long and Integer fields stay null when their key is absent, so
 * callers that unbox getCode(), getTimestamp(), getSize() or similar values must handle null. The
 * nested beans and VideoInfo all declare Serializable, which Java serialization of the whole tree
 * needs.
 */
package com.quavolin.selfie.camera.beauty.common.bean.template;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TemplateNetData implements Serializable {

    @SerializedName("version")
    private String version;// 版本号
    @SerializedName("timestamp")
    private Long timestamp;
    /**
     * code is a nullable Integer; comparing it to an int unboxes it and throws if it is null.
     */
    @SerializedName("code")
    private Integer code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("items")
    private List<ItemsBean> items; // 分类
    /**
     * baseData is public and also has a getter and setter, and both reach the same field.
     */
    @SerializedName("baseData")
    public BaseDataBean baseData; // 页面常用配置

    public static class BaseDataBean implements Serializable {
        @SerializedName("regionCode")
        private String regionCode;

        @SerializedName("compConfig")
        public CompConfig compConfig; // 页面常用配置

        public String getRegionCode() {
            return regionCode;
        }

        public void setRegionCode(String regionCode) {
            this.regionCode = regionCode;
        }
    }

    public static class CompConfig implements Serializable {
        @SerializedName("tplVideoHot")
        public String[] tplVideoHot; // 热门标签uid列表
    }

    /**
     * template分类列表
     * */
    public static class ItemsBean implements Serializable {
        @SerializedName("dataSetCode")
        private String dataSetCode;
        @SerializedName("code")
        private String code;
        @SerializedName("id")
        private Integer id;
        /**
         * pageToken, size and totalSize are kept exactly as received; this class does no paging of
         * its own.
         */
        @SerializedName("pageToken")
        private String pageToken;
        @SerializedName("scope")
        private String scope;
        @SerializedName("size")
        private Integer size;
        @SerializedName("title")
        private String title;
        @SerializedName("totalSize")
        private Integer totalSize;
        @SerializedName("list")
        private List<VideoInfo> list;

        public String getCode() {
            return code;
        }

        public String getDataSetCode() {
            return dataSetCode;
        }

        public Integer getId() {
            return id;
        }

        public String getPageToken() {
            return pageToken;
        }

        public String getScope() {
            return scope;
        }

        public Integer getSize() {
            return size;
        }

        public String getTitle() {
            return title;
        }

        public Integer getTotalSize() {
            return totalSize;
        }

        public List<VideoInfo> getVideoInfoList() {
            return list;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setDataSetCode(String dataSetCode) {
            this.dataSetCode = dataSetCode;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setPageToken(String pageToken) {
            this.pageToken = pageToken;
        }

        public void setScope(String scope) {
            this.scope = scope;
        }

        public void setSize(Integer size) {
            this.size = size;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTotalSize(Integer totalSize) {
            this.totalSize = totalSize;
        }

        public void setVideoInfoList(List<VideoInfo> list) {
            this.list = list;
        }

    }

    public String getVersion() {
        return version;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public BaseDataBean getBaseData() {
        return baseData;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public void setBaseData(BaseDataBean baseData) {
        this.baseData = baseData;
    }
}
