package com.quavolin.selfie.camera.beauty.common.bean.user;

import com.google.gson.s.c;

/**
 * Only code and msg; there is no payload.
 */
public class UserOpFollowNetData {

    @c("code")
    public int code;

    @c("msg")
    public String msg;
}
