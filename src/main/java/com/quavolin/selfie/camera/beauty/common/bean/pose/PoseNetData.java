/*
 * Gson model of a pose catalogue response. A version and a timestamp wrap a list of categories,
 * and each category has a code, a title and its pose materials. Each PoseBean maps JSON keys onto
 * renamed Java fields. It also has client-side fields with no @SerializedName, which Gson fills
 * only from a key spelled exactly like the field.
 */
package com.quavolin.selfie.camera.beauty.common.bean.pose;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PoseNetData {

    @SerializedName("version")
    public String version;// 版本号
    @SerializedName("timestamp")
    public long timestamp;
    @SerializedName("items")
    public List<PoseItemBean> items; // pose分类详情

    /**
     * pose分类列表
     * */
    public static class PoseItemBean{
        @SerializedName("code")
        public String code;
        @SerializedName("title")
        public String title;
        /**
         * The JSON key "list" is read into poseBeans, not into a field named list.
         */
        @SerializedName("list")
        public List<PoseBean> poseBeans;
    }

    /**
     * 具体pose素材
     * */
    public static class PoseBean{
        @SerializedName("version")
        public String version;
        /** pose名称 */
        @SerializedName("name")
        public  String name;
        /** 是否推荐 */
        @SerializedName("showNotify")
        public boolean isRecommend;
        /** pose uid */
        @SerializedName("uid")
        public  String uid;
        /** 是否是pro素材 true:是pro素材  false:不是pro素材*/
        @SerializedName("isPaid")
        public  boolean isPro;
        /** pose 缩略图URL*/
        @SerializedName("imageUrl")
        public  String imageUrl;
        /** pose 素材下载地址*/
        @SerializedName("resUrl")
        public  String zipUrl;

        @SerializedName("scaleType")
        public String zipScaleType;

        /** pose的下载状态 */
        public int status = 0;
        /** 本地标志位 */
        public boolean localFlag;
        /** 所在tab序号 */
        public int tabIndex;


    }

}
