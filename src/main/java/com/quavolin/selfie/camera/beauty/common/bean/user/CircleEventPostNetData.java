/*
 * Gson model of a post feed response. It reuses CircleEventNetData's BaseData and detail blocks,
 * but lists the blocks directly instead of wrapping them in sections.
 */
package com.quavolin.selfie.camera.beauty.common.bean.user;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CircleEventPostNetData {

    @SerializedName("version")
    public String version;

    @SerializedName("timestamp")
    public long timestamp;

    @SerializedName("baseData")
    public CircleEventNetData.BaseData baseData;

    @SerializedName("items")
    public List<CircleEventNetData.CircleEventDetailBean> items;

}
