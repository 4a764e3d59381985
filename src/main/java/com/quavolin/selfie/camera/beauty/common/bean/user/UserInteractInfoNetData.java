/*
 * Gson model of a user's interaction counters: a code and msg status pair wrapping following,
 * follower and like counts. Each count is an int that reads as 0 when missing from the JSON.
 */
package com.quavolin.selfie.camera.beauty.common.bean.user;

import com.google.gson.annotations.SerializedName;

public class UserInteractInfoNetData {

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public UserInteractData data;

    public static class UserInteractData {

        //关注数量
        @SerializedName("followingNum")
        public int followingNum;
        //被关注者数量
        @SerializedName("followerNum")
        public int followerNum;
        //点赞数量
        @SerializedName("likeNum")
        public int likeNum;
    }
}
