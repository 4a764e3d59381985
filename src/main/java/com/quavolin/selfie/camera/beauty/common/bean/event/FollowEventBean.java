/*
 * Event giving the follow state of one user; the constructor stores uid as userId.
 */
package com.quavolin.selfie.camera.beauty.common.bean.event;

public class FollowEventBean {
    public boolean isFollowing;
    public String userId;

    public FollowEventBean(boolean isFollowing,String uid) {
        this.isFollowing = isFollowing;
        this.userId = uid;
    }
}
