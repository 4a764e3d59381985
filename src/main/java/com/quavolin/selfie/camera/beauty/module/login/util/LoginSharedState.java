/*
 * Holds static fields that any class can read or replace: a list of CircleEventBean items, a set
 * of pending id strings and the current user id.
 */
package com.quavolin.selfie.camera.beauty.module.login.util;

import com.quavolin.selfie.camera.beauty.common.bean.user.CircleEventBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class LoginSharedState {
    public static List<CircleEventBean> circleEvents = new ArrayList<>();
    public static HashSet<String> pendingIds = new HashSet<>();

    public static String currentUserId;
}
