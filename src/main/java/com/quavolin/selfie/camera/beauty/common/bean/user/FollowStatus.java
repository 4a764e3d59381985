package com.quavolin.selfie.camera.beauty.common.bean.user;

import com.google.gson.s.c;

/**
 * Only the following flag. A missing value reads as false, the boolean default.
 */
public class FollowStatus {
    @c("following")
    public boolean following;
}
