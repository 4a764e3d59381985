/*
 * Event carrying whether an ad is available, the index of the containing screen and a content
 * type; only the screen index can change after construction.
 */
package com.quavolin.selfie.camera.beauty.common.bean.event;

public class RewardCheckShowUIBean {

    private int containerActivityIndex;
    private boolean hasAd;
    private int type;

    /**
     * Screen indexes count up from 0: capture 0, edit 1, picvideo 2, gif 3. They are static but
     * not final, and each value is computed once at class load.
     */
    public static int ACTIVITY_CAPTURE=0;
    public static int ACTIVITY_EDIT=ACTIVITY_CAPTURE+1;
    public static int ACTIVITY_PICVIDEO=ACTIVITY_EDIT+1;
    public static int ACTIVITY_GIF=ACTIVITY_PICVIDEO+1;

    /**
     * Type codes start at 111 and step by one: sticker 111, filter 112, style 113, picvideo 114,
     * layer 115, gif 116.
     */
    public static int TYPE_STICKER=111;
    public static int TYPE_FILTER=TYPE_STICKER+1;
    public static int TYPE_STYLE=TYPE_FILTER+1;
    public static int TYPE_PICVIDEO=TYPE_STYLE+1;
    public static int TYPE_LAYER=TYPE_PICVIDEO+1;
    public static int TYPE_GIF=TYPE_LAYER+1;

    public RewardCheckShowUIBean(boolean hasAd,int index,int type){
        this.hasAd=hasAd;
        this.containerActivityIndex=index;
        this.type=type;
    }

    public int getContainerActivityIndex() {
        return containerActivityIndex;
    }

    public int getType() {
        return type;
    }

    public void setContainerActivityIndex(int containerActivityIndex) {
        this.containerActivityIndex = containerActivityIndex;
    }

    public boolean isHasAd() {
        return hasAd;
    }
}
