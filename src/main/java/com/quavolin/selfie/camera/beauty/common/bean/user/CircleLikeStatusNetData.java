/*
 * Gson model of a like-status reply: a code and msg pair plus a map from string keys to
 * LikeStatusBean.
 */
package com.quavolin.selfie.camera.beauty.common.bean.user;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class CircleLikeStatusNetData {

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public HashMap<String,LikeStatusBean> data;

    public static class LikeStatusBean{
        /**
         * Read from the JSON key like; false when the key is absent.
         */
        @SerializedName("like")
        public boolean likeFlag;
    }
}
