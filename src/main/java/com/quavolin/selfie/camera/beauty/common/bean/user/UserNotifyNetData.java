package com.quavolin.selfie.camera.beauty.common.bean.user;

import com.google.gson.s.c;

import java.util.List;

/**
 * Inherits code and msg from UserOpLikeNetData and adds a paged notification list.
 */
public class UserNotifyNetData extends UserOpLikeNetData{

    public static final String TYPE_NOTIFY_LIKE = "like";
    public static final String TYPE_NOTIFY_FOLLOW = "";

    @c("data")
    public NotifyCountData data;


    /**
     * Uses the same PageInfo paging shape as the circle page response.
     */
    public static class NotifyCountData {

        @c("pageInfo")
        public CircleEventPageNetData.PageInfo pageInfo;

        @c("list")
        public List<UserNotifyBean> list;
    }

    /**
     * createTime is a primitive, so it reads as 0 when the response omits it.
     */
    public static class UserNotifyBean {

        //通知方id
        @c("uid")
        public String uid;
        //通知方icon
        @c("icon")
        public String userIcon;
        //通知方名称
        @c("nickName")
        public String userName;
        //通知类型
        @c("dataType")
        public String dataType;
        //被通知方id
        @c("toUid")
        public String toUid;
        //通知关联的数据，根据类型区分
        @c("dataId")
        public String dataId;
        //通知时间
        @c("createTime")
        public long createTime;
    }



}
