/*
 * Event object holding one public string field that callers set directly.
 */
package com.quavolin.selfie.camera.beauty.common.bean.edit;

public class EditBeautyDataEvent {


    public String event;


}
