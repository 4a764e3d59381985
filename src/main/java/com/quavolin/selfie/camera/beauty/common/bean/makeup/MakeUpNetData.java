/*
 * Gson target for a makeup listing: a timestamp and version for the whole payload, then titled,
 * coded groups of makeup items.
 */
package com.quavolin.selfie.camera.beauty.common.bean.makeup;

import com.quavolin.selfie.camera.beauty.common.bean.MakeUpDataItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MakeUpNetData {

    @SerializedName("timestamp")
    public long timestamp;
    @SerializedName("version")
    public String version;
    @SerializedName("items")
    public List<MakeUpNetItemBean> items;

    public static class MakeUpNetItemBean{
        @SerializedName("title")
        public String title;
        @SerializedName("code")
        public String code;
        /**
         * The JSON key is "list", not the field name.
         */
        @SerializedName("list")
        public List<MakeUpDataItem> makeUpDataItems;
    }


}
