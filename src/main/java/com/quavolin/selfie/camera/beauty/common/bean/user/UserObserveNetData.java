/*
 * Gson model of a paged user list: a code and msg status pair wrapping PageInfo and a list of
 * basic user entries. Each entry has a uid, an icon, both name and nickName, a following flag and
 * a creation time.
 */
package com.quavolin.selfie.camera.beauty.common.bean.user;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserObserveNetData {

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public UserObserveData data;

    public static class UserObserveData {

        @SerializedName("pageInfo")
        public CircleEventPageNetData.PageInfo pageInfo;

        @SerializedName("list")
        public List<UserBaseBean> list;
    }

    /**
     * name and nickName are separate JSON keys; neither is filled from the other here.
     */
    public static class UserBaseBean {
        @SerializedName("uid")
        public String uid;
        @SerializedName("icon")
        public String icon;
        @SerializedName("name")
        public String name;
        @SerializedName("nickName")
        public String nickName;
        //当前用户是否关注该用户
        @SerializedName("following")
        public boolean following;
        @SerializedName("createTime")
        public long createTime;
    }
}
