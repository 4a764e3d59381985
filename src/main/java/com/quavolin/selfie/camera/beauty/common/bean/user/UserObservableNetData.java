/*
 * Gson status wrapper with the same code, msg and data shape as UserObserveNetData.
 */
package com.quavolin.selfie.camera.beauty.common.bean.user;

import com.google.gson.annotations.SerializedName;

public class UserObservableNetData {

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public UserObserveNetData.UserObserveData data;

}
