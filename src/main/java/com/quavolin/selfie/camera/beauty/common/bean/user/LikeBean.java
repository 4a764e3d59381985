/*
 * Plain holder pairing a like count with a boolean flag; it has no Gson annotations.
 */
package com.quavolin.selfie.camera.beauty.common.bean.user;

public class LikeBean{
    public int likeCount;
    public boolean isMyLike;
}
