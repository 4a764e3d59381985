/*
 * Models, for Gson, JSON with a timestamp, a version and a list of groups, each holding a code, a
 * title, an icon URL, a Config of two color strings and a "list" of StaticImgBean entries.
 */
package com.quavolin.selfie.camera.beauty.common.bean.gif;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GifStaticData {
    @SerializedName("timestamp")
    public long timestamp;
    @SerializedName("version")
    public String version;
    @SerializedName("items")
    public List<GifStaticItemBean> items;

    public static class GifStaticItemBean {
        @SerializedName("code")
        public String code;
        @SerializedName("title")
        public String title;
        @SerializedName("icon")
        public String iconUrl;
        @SerializedName("config")
        public Config config;
        @SerializedName("list")
        public List<StaticImgBean> staticImgBeans;
        public String childColor;
    }

    public static class StaticImgBean {
        @SerializedName("uid")
        public String uid;
        @SerializedName("version")
        public String version;
        @SerializedName("imageUrl")
        public String imageUrl;
        /**
         * The JSON key bgColor is read into colorRes as a string.
         */
        @SerializedName("bgColor")
        public String colorRes;
        /**
         * Starts false on each new instance.
         */
        public boolean imageLoadComplete;
    }

    public static class Config {
        @SerializedName("iconBgColor")
        public String iconBgColor;
        @SerializedName("bgColor")
        public String bgColor;
    }
}
