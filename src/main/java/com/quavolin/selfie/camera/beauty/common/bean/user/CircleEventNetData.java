package com.quavolin.selfie.camera.beauty.common.bean.user;

import com.google.gson.s.c;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Feed response nesting: items holds sections, each section holds CircleEventDetailBean blocks,
 * and each block lists CircleEventBean posts. baseData sits at the top, beside items.
 */
public class CircleEventNetData {

    public static final String POSITION_TYPE_POST = "post";
    public static final String POSITION_TYPE_BANNER = "banner";
    public static final String SCOPE_TYPE_POST = "camera_post";
    public static final String SCOPE_TYPE_BANNER = "data_banner";

    @c("version")
    public String version;
    @c("timestamp")
    public long timestamp;
    @c("baseData")
    public BaseData baseData;
    @c("items")
    public List<CircleEventItemBean> items;

    public static class BaseData {
        @c("labels")
        public HashMap<String, String> labels;
        @c("users")
        public HashMap<String, Users> users;
    }

    public static class Users implements Serializable{
        /**
         * Fixed at 200L. Changing it, or changing fields incompatibly, stops earlier serialized
         * Users objects from being read back.
         */
        private static final long serialVersionUID = 200L;
        @c("userUid")
        public String userUid;
        @c("avatar")
        public String avatar;
        @c("name")
        public String name;
        /**
         * Has no key annotation, unlike the fields above.
         */
        public boolean following;
    }

    public static class CircleEventItemBean {
        @c("title")
        public String title;
        @c("code")
        public String code;
        @c("position")
        public String position;
        @c("items")
        public List<CircleEventDetailBean> items;
    }

    /**
     * pageToken, totalSize and size describe paging for this one block's list.
     */
    public static class CircleEventDetailBean {
        @c("pageToken")
        public String pageToken;
        @c("totalSize")
        public int totalSize;
        @c("size")
        public int size;
        @c("title")
        public String title;
        @c("code")
        public String code;
        @c("scope")
        public String scope;
        @c("dataSetCode")
        public String dataSetCode;
        @c("list")
        public List<CircleEventBean> list;
    }

    public static class BannerConfig {
        @c("activityCode")
        public String activityCode;
        @c("imageUrl")
        public String imageUrl;
        /**
         * Primitive sizes stay 0 when the response omits them, so check before using them as a
         * ratio.
         */
        @c("imageWidth")
        public int imageWidth;
        @c("imageHeight")
        public int imageHeight;
        @c("detailUrl")
        public String detailUrl;
        @c("desc")
        public String desc;
        @c("userUid")
        public String userUid;
    }
}
