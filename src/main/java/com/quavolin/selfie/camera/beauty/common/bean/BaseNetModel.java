/*
 * Common response envelope that holds a numeric result code and a message.
 */
package com.quavolin.selfie.camera.beauty.common.bean;

public class BaseNetModel {

    public int code;

    public String msg;

}
