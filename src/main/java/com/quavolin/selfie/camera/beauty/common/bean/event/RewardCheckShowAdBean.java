/*
 * Immutable event holding one boolean about reward ad availability, read through isHasAd.
 */
package com.quavolin.selfie.camera.beauty.common.bean.event;

public class RewardCheckShowAdBean {

    //是否展示激励视频
    private boolean hasAd;

    public RewardCheckShowAdBean(boolean hasAd){
        this.hasAd=hasAd;
    }

    public boolean isHasAd() {
        return hasAd;
    }
}
