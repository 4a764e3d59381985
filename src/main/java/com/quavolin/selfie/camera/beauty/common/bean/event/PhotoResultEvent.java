/*
 * Event reporting a photo result action as type, one of the TYPE_ constants from 0 to 3, and
 * whether it came from capture.
 */
package com.quavolin.selfie.camera.beauty.common.bean.event;

public class PhotoResultEvent {
    public int  type;
    public boolean fromCapture;
    public static final int TYPE_CLICK_CONTINUE = 1;
    public static final int TYPE_CLICK_HOME = 2;
    public static final int TYPE_CLICK_RETURN = 0;
    public static final int TYPE_POST_UGC = 3;


    public PhotoResultEvent(int type,boolean fromCapture){
        this.type=type;
        this.fromCapture=fromCapture;
    }
}
