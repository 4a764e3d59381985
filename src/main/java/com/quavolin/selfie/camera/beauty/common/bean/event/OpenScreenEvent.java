/*
 * The constructor accepts any int; FLAG_ADWILLSHOW (1) and FLAG_ADCLOSE (2) are the defined
 * values.
 */
package com.quavolin.selfie.camera.beauty.common.bean.event;

public class OpenScreenEvent {

    public static final int FLAG_ADWILLSHOW=1;
    public static final int FLAG_ADCLOSE=2;

    public OpenScreenEvent(int flag){
        this.flag = flag;
    }


    private int flag;

    public int getFlag() {
        return flag;
    }
}
