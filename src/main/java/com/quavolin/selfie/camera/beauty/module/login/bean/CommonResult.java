package com.quavolin.selfie.camera.beauty.module.login.bean;

/**
 * The app server's plain answer: a business code (0 is success) and its message.
 */
public class CommonResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }
}
