/*
 * Models, for Gson, a JSON payload: a timestamp, a version string, and a list of items that each
 * carry a code, a title, a scope, a FilterSceneItem list under the key "list" and a config with
 * bgColor. Beside the items sits baseData, whose compConfig holds a filterHot string array.
 */
package com.quavolin.selfie.camera.beauty.common.bean.filter;

import com.quavolin.selfie.camera.beauty.common.bean.FilterSceneItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FilterNetData {
    /**
     * Values that a FilterNetItemBean.scope string can be compared against.
     */
    public static final String SCOPE_CAMERA_FILTER = "camera_filter";
    public static final String SCOPE_CAMERA_SCENE = "camera_scene";

    @SerializedName("timestamp")
    public long timestamp;
    @SerializedName("version")
    public String version;
    @SerializedName("items")
    public List<FilterNetItemBean> items;
    @SerializedName("baseData")
    public BaseData baseData;

    public static class FilterNetItemBean {
        @SerializedName("code")
        public String code;
        @SerializedName("title")
        public String title;
        @SerializedName("scope")
        public String scope;
        @SerializedName("list")
        public List<FilterSceneItem> filterBeans;
        @SerializedName("config")
        public FilterConfig config;
    }

    public static class FilterConfig {
        @SerializedName("bgColor")
        public String bgColor;
    }

    public static class BaseData {
        @SerializedName("compConfig")
        public CompConfig compConfig;
    }

    public static class CompConfig {
        /**
         * A missing filterHot key leaves the array null.
         */
        @SerializedName("filterHot")
        public String[] filterHot;
    }
}
