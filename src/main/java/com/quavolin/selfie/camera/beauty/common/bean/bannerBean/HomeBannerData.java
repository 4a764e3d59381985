/*
 * Holds a home feed payload parsed by Gson: a version string, a long timestamp and the home item
 * sections.
 */
package com.quavolin.selfie.camera.beauty.common.bean.bannerBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeBannerData {

    @SerializedName("version")
    public String version;

    @SerializedName("timestamp")
    public long timestamp;

    @SerializedName("items")
    public List<HomeItemBean> items;

}
