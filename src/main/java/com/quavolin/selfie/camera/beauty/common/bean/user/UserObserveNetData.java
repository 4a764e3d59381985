package com.quavolin.selfie.camera.beauty.common.bean.user;

import com.google.gson.s.c;

import java.util.List;

public class UserObserveNetData {

    @c("code")
    public int code;

    @c("msg")
    public String msg;

    @c("data")
    public UserObserveData data;

    /**
     * Paged user list, using the circle page PageInfo shape.
     */
    public static class UserObserveData {

        @c("pageInfo")
        public CircleEventPageNetData.PageInfo pageInfo;

        @c("list")
        public List<UserBaseBean> list;
    }

    /**
     * Holds both name and nickName; either may be absent and then reads as null.
     */
    public static class UserBaseBean {
        @c("uid")
        public String uid;
        @c("icon")
        public String icon;
        @c("name")
        public String name;
        @c("nickName")
        public String nickName;
        //当前用户是否关注该用户
        @c("following")
        public boolean following;
        @c("createTime")
        public long createTime;
    }
}
