/*
 * Gson model of a circle feed response nested three levels deep. The top-level items are sections,
 * each with a position. Each section holds detail blocks with a scope, a paging token and sizes,
 * and each block holds a list of CircleEventBean posts. BaseData sits beside the items and holds
 * label and user maps keyed by string. The nested types are reused by the page, post and UGC
 * detail responses.
 */
package com.quavolin.selfie.camera.beauty.common.bean.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class CircleEventNetData {

    public static final String POSITION_TYPE_POST = "post";
    public static final String POSITION_TYPE_BANNER = "banner";
    public static final String SCOPE_TYPE_POST = "camera_post";
    public static final String SCOPE_TYPE_BANNER = "data_banner";

    @SerializedName("version")
    public String version;
    @SerializedName("timestamp")
    public long timestamp;
    @SerializedName("baseData")
    public BaseData baseData;
    @SerializedName("items")
    public List<CircleEventItemBean> items;

    public static class BaseData {
        @SerializedName("labels")
        public HashMap<String, String> labels;
        @SerializedName("users")
        public HashMap<String, Users> users;
    }

    public static class Users implements Serializable{
        private static final long serialVersionUID = 200L;
        @SerializedName("userUid")
        public String userUid;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("name")
        public String name;
        public boolean following;
    }

    public static class CircleEventItemBean {
        @SerializedName("title")
        public String title;
        @SerializedName("code")
        public String code;
        @SerializedName("position")
        public String position;
        @SerializedName("items")
        public List<CircleEventDetailBean> items;
    }

    public static class CircleEventDetailBean {
        @SerializedName("pageToken")
        public String pageToken;
        @SerializedName("totalSize")
        public int totalSize;
        @SerializedName("size")
        public int size;
        @SerializedName("title")
        public String title;
        @SerializedName("code")
        public String code;
        @SerializedName("scope")
        public String scope;
        @SerializedName("dataSetCode")
        public String dataSetCode;
        @SerializedName("list")
        public List<CircleEventBean> list;
    }

    /**
     * Extra banner data. imageWidth and imageHeight are ints that read as 0 when the JSON omits
     * them, so code deriving an aspect ratio from them must check for zero.
     */
    public static class BannerConfig {
        @SerializedName("activityCode")
        public String activityCode;
        @SerializedName("imageUrl")
        public String imageUrl;
        @SerializedName("imageWidth")
        public int imageWidth;
        @SerializedName("imageHeight")
        public int imageHeight;
        @SerializedName("detailUrl")
        public String detailUrl;
        @SerializedName("desc")
        public String desc;
        @SerializedName("userUid")
        public String userUid;
    }
}
