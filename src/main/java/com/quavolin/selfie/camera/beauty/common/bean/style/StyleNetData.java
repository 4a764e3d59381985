/*
 * Gson model of the style catalogue: version, timestamp, base page config and categories. Each
 * category lists style items, and each item's styleConfig nests one makeup bean per layer, a
 * filter bean and a face-retouch bean. The makeup and filter beans hold an id, a resource URL and
 * an intensity under renamed fields. These correspond to the flat per-layer fields of
 * StyleBeanConfig, though nothing shown here converts one into the other.
 */
package com.quavolin.selfie.camera.beauty.common.bean.style;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StyleNetData {

    @SerializedName("version")
    public String version;// 版本号
    @SerializedName("timestamp")
    public long timestamp;
    @SerializedName("baseData")
    public BaseData baseData;
    @SerializedName("items")
    public List<StyleItemDetailBean> items; // 风格分类详情

    /**
     * 风格分类列表
     * */
    public static class StyleItemDetailBean{
        @SerializedName("code")
        public String code;
        @SerializedName("title")
        public String title;
        @SerializedName("scope")
        public String scope;
        /**
         * The JSON key "list" is read into styleItemBeans.
         */
        @SerializedName("list")
        public List<StyleItemBean> styleItemBeans;
    }

    public static class StyleItemBean{
        @SerializedName("uid")
        public String uid; // 素材唯一标识
        @SerializedName("styleName")
        public String styleName; // 素材名称
        @SerializedName("styleTitle")
        public String styleTitle; // 标题
        @SerializedName("imageUrl")
        public String imageUrl; // 缩略图
        @SerializedName("cornerMarker")
        public String cornerMarker; // Hot/New
        @SerializedName("bottomColor")
        public String bottomColor;
        @SerializedName("showAd")
        public boolean showAd; // 是否显示广告标签
        @SerializedName("styleConfig")
        public StyleBean styleConfig;
    }

    public static class StyleBean {
        @SerializedName("blush")
        public StyleMakeupBean blush; // 腮红
        @SerializedName("lip")
        public StyleMakeupBean lip; // 唇彩
        @SerializedName("facial")
        public StyleMakeupBean facial; // 修容
        @SerializedName("eyebrow")
        public StyleMakeupBean eyebrow; // 眉毛
        @SerializedName("eyeshadow")
        public StyleMakeupBean eyeshadow; // 眼影
        @SerializedName("pupil")
        public StyleMakeupBean pupil; // 美瞳
        /**
         * Hair reuses the makeup bean, so it gets an intensity here even though StyleBeanConfig
         * has no hair intensity field.
         */
        @SerializedName("hair")
        public StyleMakeupBean hair; // 头发
        @SerializedName("filter")
        public StyleFilterBean filter; // 滤镜
        @SerializedName("meiyan")
        public StyleMeiYanBean meiyan; // 美颜
    }

    public static class BaseData{
        @SerializedName("compConfig")
        public CompConfig compConfig; // 页面常用配置
    }

    public static class CompConfig{
        @SerializedName("styleHot")
        public String[] styleHot; // 热门标签uid列表
    }

    /**
     * 风格美妆配置
     * */
    public static class StyleMakeupBean{
        /**
         * The JSON keys uid, resUrl and intensity are renamed. A missing intensity stays 0.
         */
        @SerializedName("uid")
        public String makeupId; // 美妆唯一标识
        @SerializedName("resUrl")
        public String makeupPath; // 美妆资源路径
        @SerializedName("intensity")
        public int  makeupIntensity; // 美妆效果强度
    }

    /**
     * Every field is a primitive int, so a missing key reads as 0 and cannot be told apart from an
     * explicit zero.
     */
    public static class StyleMeiYanBean{ // 美颜
        @SerializedName("strength")
        public int strength; // 美型
        @SerializedName("whiten")
        public int whiten; //美白
        @SerializedName("eyeEnlarging")
        public int eyeEnlarging; // 大眼
        @SerializedName("cheekThinning")
        public int cheekThinning; // 瘦脸
        @SerializedName("intensityForHead")
        public int intensityForHead; // 小头
        @SerializedName("intensityNose")
        public int intensityNose; // 小鼻
        @SerializedName("intensityChin")
        public int intensityChin; // 下巴
        @SerializedName("sharpen")
        public int sharpen; // 锐化
        @SerializedName("removePouch")
        public int removePouch; // 祛眼袋
        @SerializedName("smileFolds")
        public int smileFolds; // 祛法令纹
        @SerializedName("whitenTeeth")
        public int whitenTeeth; // 美牙
    }

    public static class StyleFilterBean{ // 滤镜
        @SerializedName("uid")
        public String filterId; // 滤镜唯一标识
        @SerializedName("resUrl")
        public String filterPath; // 滤镜资源路径
        @SerializedName("intensity")
        public int filterIntensity; // 滤镜强度
        /**
         * The filter's JSON imageUrl is read into filterImg.
         */
        @SerializedName("imageUrl")
        public String filterImg; // 滤镜缩略图
    }

}
