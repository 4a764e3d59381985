/*
 * Holds a home section header parsed by Gson; unlike HomeItemBean, its items key is kept as a raw
 * String, not a list.
 */
package com.quavolin.selfie.camera.beauty.common.bean.bannerBean;

import com.google.gson.annotations.SerializedName;

public class HomeHeader {


    @SerializedName("title")
    public String title;

    @SerializedName("code")
    public String code;

    @SerializedName("items")
    public String items;

    @SerializedName("position")
    public String position;
}
