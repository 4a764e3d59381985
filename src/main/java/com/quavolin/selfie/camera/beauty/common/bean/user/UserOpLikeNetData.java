package com.quavolin.selfie.camera.beauty.common.bean.user;

import com.google.gson.s.c;

/**
 * Only code and msg. UserNotifyNetData extends this class, so fields added here appear there too.
 */
public class UserOpLikeNetData {

    @c("code")
    public int code;

    @c("msg")
    public String msg;
}
