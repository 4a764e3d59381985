/*
 * Gson model of a bare status reply with only code and msg; UserNotifyNetData extends it.
 */
package com.quavolin.selfie.camera.beauty.common.bean.user;

import com.google.gson.annotations.SerializedName;

public class UserOpLikeNetData {

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;
}
