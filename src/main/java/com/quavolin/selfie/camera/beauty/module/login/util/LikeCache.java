/*
 * A process-wide static map from event id to like state, filled from CircleEventBean objects and
 * read back by id.
 */
package com.quavolin.selfie.camera.beauty.module.login.util;

import com.quavolin.selfie.camera.beauty.common.bean.user.CircleEventBean;
import com.quavolin.selfie.camera.beauty.common.bean.user.LikeBean;

import java.util.HashMap;

public class LikeCache {

    private static HashMap<String, LikeBean> cache = new HashMap<>();

    public static void clear(){
        cache.clear();
    }

    public static boolean isEmpty(){
        return cache.isEmpty();
    }

    public static void putFromEvent(CircleEventBean e){
        LikeBean bean = new LikeBean();
        bean.isMyLike = e.isLikeFlag;
        bean.likeCount = e.likeCount;
        // A second event with the same id replaces the earlier entry.
        cache.put(e.id, bean);
    }

    public static LikeBean get(String id){
        // Returns null for an id never put, or after clear.
        return cache.get(id);
    }
}
