package com.quavolin.selfie.camera.beauty.common.bean.user;

import com.google.gson.s.c;

import java.util.List;

/**
 * Same envelope as CircleEventNetData, but items are detail blocks directly, without the section
 * level.
 */
public class CircleEventPostNetData {

    @c("version")
    public String version;

    @c("timestamp")
    public long timestamp;

    @c("baseData")
    public CircleEventNetData.BaseData baseData;

    @c("items")
    public List<CircleEventNetData.CircleEventDetailBean> items;

}
