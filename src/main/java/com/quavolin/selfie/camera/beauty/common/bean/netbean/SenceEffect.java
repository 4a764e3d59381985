/*
 * Gson target for an effect listing. It carries an optional baseData block with an array of
 * recommended scenes, a timestamp and a version, and titled, coded groups that each hold
 * BaseEffect entries.
 */
package com.quavolin.selfie.camera.beauty.common.bean.netbean;

import com.quavolin.selfie.camera.beauty.common.bean.BaseNetModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SenceEffect extends BaseNetModel {
    @SerializedName("baseData")
    public BaseData baseData;
    public long timestamp;
    public String version;


    public List<ItemsBean> items;

    @Override
    public String toString() {
        // Labels itself FilterEffect and leaves out baseData; items print through
        // ItemsBean.toString.
        return "FilterEffect{" +
                "timestamp=" + timestamp +
                ", version='" + version + '\'' +
                ", items=" + items +
                '}';
    }

    public static class BaseData{
        @SerializedName("compConfig")
        public CompConfig compConfig;
    }

    public static class CompConfig{
        @SerializedName("sceneRecommend")
        public String[] sceneRecommend;
    }

    public static class ItemsBean{

        public String title;
        public String code;
        public List<BaseEffect> list;

        public boolean showNotify;
        public boolean showAd;



        /**
         * The output leaves out showNotify and showAd.
         */
        @Override
        public String toString() {
            return "ItemsBean{" +
                    "title='" + title + '\'' +
                    ", code='" + code + '\'' +
                    ", list=" + list +
                    '}';
        }
    }

}
