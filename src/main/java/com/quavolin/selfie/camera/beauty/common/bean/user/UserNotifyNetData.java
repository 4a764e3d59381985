/*
 * Gson model of a paged notification list. It inherits the code and msg pair from
 * UserOpLikeNetData and adds data holding PageInfo and a list of notify entries. Each entry names
 * the sender, the receiver, the notification type, a related data id and a creation time.
 */
package com.quavolin.selfie.camera.beauty.common.bean.user;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserNotifyNetData extends UserOpLikeNetData{

    public static final String TYPE_NOTIFY_LIKE = "like";
    public static final String TYPE_NOTIFY_FOLLOW = "";

    @SerializedName("data")
    public NotifyCountData data;


    public static class NotifyCountData {

        @SerializedName("pageInfo")
        public CircleEventPageNetData.PageInfo pageInfo;

        @SerializedName("list")
        public List<UserNotifyBean> list;
    }

    /**
     * The JSON keys icon and nickName map to the fields userIcon and userName. createTime is a
     * long that reads as 0 when absent.
     */
    public static class UserNotifyBean {

        //通知方id
        @SerializedName("uid")
        public String uid;
        //通知方icon
        @SerializedName("icon")
        public String userIcon;
        //通知方名称
        @SerializedName("nickName")
        public String userName;
        //通知类型
        @SerializedName("dataType")
        public String dataType;
        //被通知方id
        @SerializedName("toUid")
        public String toUid;
        //通知关联的数据，根据类型区分
        @SerializedName("dataId")
        public String dataId;
        //通知时间
        @SerializedName("createTime")
        public long createTime;
    }



}
