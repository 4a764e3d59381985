/*
 * Gson model holding one following flag, which is false when absent from the JSON.
 */
package com.quavolin.selfie.camera.beauty.common.bean.user;

import com.google.gson.annotations.SerializedName;

public class FollowStatus {
    @SerializedName("following")
    public boolean following;
}
