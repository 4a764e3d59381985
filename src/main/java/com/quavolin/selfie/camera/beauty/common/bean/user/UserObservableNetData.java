package com.quavolin.selfie.camera.beauty.common.bean.user;

import com.google.gson.s.c;

/**
 * Same code and msg envelope as UserObserveNetData, reusing its UserObserveData payload.
 */
public class UserObservableNetData {

    @c("code")
    public int code;

    @c("msg")
    public String msg;

    @c("data")
    public UserObserveNetData.UserObserveData data;

}
