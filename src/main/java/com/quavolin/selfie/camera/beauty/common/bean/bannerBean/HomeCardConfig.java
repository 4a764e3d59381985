/*
 * Describes what a home card does when tapped, read from JSON by Gson and Serializable, so the
 * whole object can be written with Java serialization.
 */
package com.quavolin.selfie.camera.beauty.common.bean.bannerBean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomeCardConfig implements Serializable {


    @SerializedName("clickType")
    public int bannerClickType;


    @SerializedName("cameraType")
    public int cameraType;

    @SerializedName("cameraRatio")
    public int cameraRatio;


    @SerializedName("cameraCategory")
    public int cameraCategory;

    @SerializedName("cameraEffectId")
    public String cameraEffectId;

    @SerializedName("webUrl")
    public String webUrl;

    public String clickAction;

    /**
     * Also left to Gson's field-name mapping; toString below does not print it.
     */
    public int localType;

    @Override
    public String toString() {
        return "HomeCardConfig{" +
                "bannerClickType=" + bannerClickType +
                ", cameraType=" + cameraType +
                ", cameraRatio=" + cameraRatio +
                ", cameraCategory=" + cameraCategory +
                ", cameraEffectId='" + cameraEffectId + '\'' +
                ", webUrl='" + webUrl + '\'' +
                ", clickAction='" + clickAction + '\'' +
                '}';
    }
}
