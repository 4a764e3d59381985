/*
 * Event carrying a single uid string, set once in the constructor.
 */
package com.quavolin.selfie.camera.beauty.common.bean.event;

public class HomeRewardEvent {
    public String uid;

    public HomeRewardEvent(String uid){
        this.uid=uid;
    }
}
