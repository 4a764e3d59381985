/*
 * Gson model of a bare status reply with only a code and a msg.
 */
package com.quavolin.selfie.camera.beauty.common.bean.user;

import com.google.gson.annotations.SerializedName;

public class UserOpFollowNetData {

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;
}
