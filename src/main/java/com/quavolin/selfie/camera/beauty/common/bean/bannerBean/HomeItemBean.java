/*
 * Represents one home feed section parsed by Gson: a title, code, position and a list of child
 * groups.
 */
package com.quavolin.selfie.camera.beauty.common.bean.bannerBean;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeItemBean {

    @SerializedName("title")
    public String title;

    @SerializedName("code")
    public String code;

    @SerializedName("items")
    public List<HomeItemChildBean> items;

    @SerializedName("position")
    public String position;


    /**
     * Child fields carry no annotations, so Gson matches the keys title, code and list by field
     * name; list keeps each entry as an untyped JsonElement, so entries of any shape parse.
     */
    public static class HomeItemChildBean {
        public String title;

        public String code;

        public List<JsonElement> list;
    }
}
