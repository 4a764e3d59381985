/*
 * Gson model of one page of circle posts. It holds a code and msg status pair, the post list,
 * paging info with a token, an offset and a total size, and a users map whose values reuse
 * CircleEventNetData.Users. PageInfo is also reused by the notify, observe and UGC detail
 * responses.
 */
package com.quavolin.selfie.camera.beauty.common.bean.user;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class CircleEventPageNetData {

    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("items")
    public List<CircleEventBean> items;
    @SerializedName("pageInfo")
    public PageInfo pageInfo;
    @SerializedName("baseData")
    public BaseData baseData;

    public static class PageInfo {
        @SerializedName("pageToken")
        public String pageToken;
        @SerializedName("offset")
        public int offset;
        @SerializedName("totalSize")
        public int totalSize;
    }

    public static class BaseData {

        @SerializedName("users")
        public HashMap<String,CircleEventNetData.Users> users;

    }

}
