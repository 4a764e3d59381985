/*
 * Mutable pair of a screen index and a content type, set in the constructor and changeable through
 * setters. No codes are defined here; the ints are whatever the sender passes.
 */
package com.quavolin.selfie.camera.beauty.common.bean.event;

public class RewardVideoBean {

    private int containerActivityIndex;

    private int type;

    public RewardVideoBean(int index, int type){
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

    public void setType(int type) {
        this.type = type;
    }


}
