package com.quavolin.selfie.camera.beauty.common.bean.user;

import com.google.gson.s.c;

public class UserInteractInfoNetData {

    @c("code")
    public int code;

    @c("msg")
    public String msg;

    @c("data")
    public UserInteractData data;

    /**
     * Counts default to 0 when missing, so 0 cannot tell an absent value from a real zero.
     */
    public static class UserInteractData {

        //关注数量
        @c("followingNum")
        public int followingNum;
        //被关注者数量
        @c("followerNum")
        public int followerNum;
        //点赞数量
        @c("likeNum")
        public int likeNum;
    }
}
