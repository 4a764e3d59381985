/*
 * Models, for Gson, a three-level tree: items holds FontItemBean groups, whose own "items" key
 * fills fontListBeans, and the "list" key of each FontListBean holds FontBean entries.
 */
package com.quavolin.selfie.camera.beauty.common.bean.font;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FontNetData {

    @SerializedName("timestamp")
    public long timestamp;
    @SerializedName("version")
    public String version;
    @SerializedName("items")
    public List<FontItemBean> items;

    public static class FontItemBean {
        @SerializedName("code")
        public String code;
        @SerializedName("title")
        public String title;
        @SerializedName("items")
        public List<FontListBean> fontListBeans;
    }

    public static class FontListBean {
        @SerializedName("code")
        public String code;
        @SerializedName("title")
        public String title;
        @SerializedName("list")
        public List<FontBean> fontBeans;
    }

    public static class FontBean {
        @SerializedName("uid")
        public String uid;
        @SerializedName("imageUrl")
        public String imageUrl;
        /**
         * The JSON key resUrl is stored in zipUrl.
         */
        @SerializedName("resUrl")
        public String zipUrl;
        public String resPath;
        public int status = 0;
        public int animProgress;
        public int circularProgress;
        public boolean startAnimFlag = true;
        public boolean endAnimFlag = false;
    }
}
