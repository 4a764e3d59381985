package com.quavolin.selfie.camera.beauty.common.bean.user;

import com.google.gson.s.c;

import java.util.HashMap;

public class CircleLikeStatusNetData {

    @c("code")
    public int code;

    @c("msg")
    public String msg;

    /**
     * HashMap.get gives null for a key with no entry, not a false status.
     */
    @c("data")
    public HashMap<String,LikeStatusBean> data;

    public static class LikeStatusBean{
        @c("like")
        public boolean likeFlag;
    }
}
