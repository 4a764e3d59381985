package com.quavolin.selfie.camera.beauty.common.bean.user;

import com.google.gson.s.c;

import java.util.HashMap;
import java.util.List;

public class CircleEventPageNetData {

    @c("code")
    public int code;
    @c("msg")
    public String msg;
    @c("items")
    public List<CircleEventBean> items;
    @c("pageInfo")
    public PageInfo pageInfo;
    @c("baseData")
    public BaseData baseData;

    /**
     * Shared paging shape, also used by the notify, observe and UGC detail responses.
     */
    public static class PageInfo {
        @c("pageToken")
        public String pageToken;
        @c("offset")
        public int offset;
        @c("totalSize")
        public int totalSize;
    }

    /**
     * Separate from CircleEventNetData.BaseData: this one has only users and no labels map.
     */
    public static class BaseData {

        @c("users")
        public HashMap<String,CircleEventNetData.Users> users;

    }

}
