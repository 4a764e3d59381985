/*
 * Models, for Gson, a trending payload nested four levels deep: items holds TrendingItemDetailBean
 * groups, the "items" key of each group holds TrendingItemBean tabs, the "list" key of each tab
 * holds TrendingBean entries, and each entry's bannerConfig carries one TrendingBannerConfig. That
 * config bundles per-feature beans: facial, eyebrow, eyeshadow, pupil, lip, blush and hair each
 * carry a uid, a resUrl and mostly an intensity, alongside style, meiyan, filter, filterScene and
 * scene. BaseData sits beside items at the top level. Many Java names differ from their JSON keys,
 * so match fields to the payload by the @SerializedName key.
 */
package com.quavolin.selfie.camera.beauty.common.bean.home;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrendingNetData {

    @SerializedName("timestamp")
    public long timestamp;
    @SerializedName("version")
    public String version;
    @SerializedName("baseData")
    public BaseData baseData;
    /**
     * Gson leaves a missing list null rather than empty, at this level and every level below.
     */
    @SerializedName("items")
    public List<TrendingItemDetailBean> items;

    // 分类group
    public static class TrendingItemDetailBean {
        @SerializedName("code")
        public String code;
        @SerializedName("title")
        public String title;
        /**
         * position arrives as a string, so any ordering by it needs a parse first.
         */
        @SerializedName("position")
        public String position;
        /**
         * The key "items" is reused: at the top it fills the group list, inside a group it fills
         * the tab list.
         */
        @SerializedName("items")
        public List<TrendingItemBean> trendingItemBeans;
    }

    // 主Tab栏目
    public static class TrendingItemBean {
        @SerializedName("code")
        public String code;
        @SerializedName("title")
        public String title;
        @SerializedName("id")
        public String id;
        @SerializedName("scope")
        public String scope;
        @SerializedName("list")
        public List<TrendingBean> trendingBeans;
        @SerializedName("config")
        public TrendingConfig config;
        public boolean filterRefresh = true;
        public int[] filterPos;
    }

    public static class TrendingConfig {
        /**
         * A showType that is not a number makes Gson throw a JsonSyntaxException for the whole
         * parse, and an absent key leaves it 0.
         */
        @SerializedName("showType")
        public int showType;    // 子Tab的显示样式
    }

    // 每个item的具体内容，可以变形为banner
    public static class TrendingBean {
        @SerializedName("uid")
        public String uid;

        @SerializedName("bannerUrl")
        public String bannerUrl;
        /**
         * bannerType is a plain string, not an enum, so unknown values pass through unchanged.
         */
        @SerializedName("bannerType")
        public String bannerType;
        @SerializedName("bannerTitle")
        public String bannerTitle;
        @SerializedName("bannerLink")
        public String bannerLink;

        @SerializedName("categoryCode")
        public String categoryCode;
        /**
         * viewCount is kept as the string the payload sends and needs parsing before any
         * arithmetic.
         */
        @SerializedName("viewCount")
        public String viewCount;
        @SerializedName("showAd")
        public boolean showAd;
        @SerializedName("bannerConfig")
        public TrendingBannerConfig bannerConfig;
        /**
         * adUidPlaceHolder and startAnimFlag bind only to keys with the same names; each new
         * instance starts with adUidPlaceHolder non-null and startAnimFlag true.
         */
        public String adUidPlaceHolder = "";
        public boolean startAnimFlag = true;
    }

    public static class TrendingBannerConfig {
        @SerializedName("imageUrl")
        public String imageUrl;
        @SerializedName("compImageUrl")
        public String compImageUrl;
        /**
         * Both dimensions default to 0 when absent, so a ratio that divides by imageHeight needs a
         * zero check.
         */
        @SerializedName("imageWidth")
        public int imageWidth;
        @SerializedName("imageHeight")
        public int imageHeight;
        @SerializedName("beautyBody")
        public String beautyBody;
        @SerializedName("captureBody")
        public String captureBody;
        @SerializedName("detailUrl")
        public String detailUrl;
        /**
         * Java names differ from the keys here: doShare fills openShare and doNavigation fills
         * openNavigation; both default to false.
         */
        @SerializedName("doShare")
        public boolean openShare;
        @SerializedName("doNavigation")
        public boolean openNavigation;
        @SerializedName("tplVideoId")
        public String tplVideoId;
        @SerializedName("activityCode")
        public String activityCode;
        @SerializedName("dataSetCode")
        public String dataSetCode;
        /**
         * Each nested bean from here down is null when its key is missing from bannerConfig.
         */
        @SerializedName("facial")
        public TrendingFacialBean facial;
        @SerializedName("eyebrow")
        public TrendingEyebrowBean eyebrow;
        @SerializedName("eyeshadow")
        public TrendingEyeShadowBean eyeshadow;
        @SerializedName("pupil")
        public TrendingPupilBean pupil;
        @SerializedName("lip")
        public TrendingLipBean lip;
        @SerializedName("blush")
        public TrendingBlushBean blush;
        @SerializedName("hair")
        public TrendingHairBean hair;
        @SerializedName("style")
        public TrendingStyleBean style;
        @SerializedName("meiyan")
        public TrendingMeiYanBean meiyan;
        @SerializedName("filter")
        public TrendingFilterBean filter;           // 滤镜
        /**
         * filterScene fills filterSticker and scene fills sticker, so search by JSON key, not by
         * Java name.
         */
        @SerializedName("filterScene")
        public TrendingFilterStickerBean filterSticker;  // FilterSticker:拍摄的滤镜场景贴纸
        @SerializedName("scene")
        public TrendingStickerBean sticker;              // 拍摄的场景贴纸
    }

    /**
     * In this bean and the next five, uid fills an Id field, resUrl fills a Path field, and
     * intensity fills an int that is 0 when absent.
     */
    public static class TrendingFacialBean {
        @SerializedName("uid")
        public String facialId;
        @SerializedName("resUrl")
        public String facialPath;
        @SerializedName("intensity")
        public int facialIntensity;
    }

    public static class TrendingEyebrowBean {
        @SerializedName("uid")
        public String eyebrowId;
        @SerializedName("resUrl")
        public String eyebrowPath;
        @SerializedName("intensity")
        public int eyebrowIntensity;
    }

    public static class TrendingEyeShadowBean {
        @SerializedName("uid")
        public String eyeShadowId;
        @SerializedName("resUrl")
        public String eyeShadowPath;
        @SerializedName("intensity")
        public int eyeShadowIntensity;
    }

    public static class TrendingPupilBean {
        @SerializedName("uid")
        public String pupilId;
        @SerializedName("resUrl")
        public String pupilPath;
        @SerializedName("intensity")
        public int pupilIntensity;
    }

    public static class TrendingLipBean {
        @SerializedName("uid")
        public String lipId;
        @SerializedName("resUrl")
        public String lipPath;
        @SerializedName("intensity")
        public int lipIntensity;
    }

    public static class TrendingBlushBean {
        @SerializedName("uid")
        public String blushId;
        @SerializedName("resUrl")
        public String blushPath;
        @SerializedName("intensity")
        public int blushIntensity;
    }

    /**
     * Unlike the six beans above, hair has no intensity.
     */
    public static class TrendingHairBean {
        @SerializedName("uid")
        public String hairId;
        @SerializedName("resUrl")
        public String hairPath;
    }

    public static class TrendingStyleBean {
        @SerializedName("uid")
        public String styleId;
        /**
         * styleImg reads the imageUrl key, not resUrl.
         */
        @SerializedName("imageUrl")
        public String styleImg;
    }

    /**
     * Every meiyan value is an int that is 0 when absent; a fractional number such as 1.5 makes
     * Gson throw a JsonSyntaxException.
     */
    public static class TrendingMeiYanBean {
        @SerializedName("whiten")
        public int whiten;
        @SerializedName("removePouch")
        public int removePouch;
        @SerializedName("smileFolds")
        public int smileFolds;
        @SerializedName("whitenTeeth")
        public int whitenTeeth;
        @SerializedName("eyeEnlarging")
        public int eyeEnlarging;
        @SerializedName("cheekThinning")
        public int cheekThinning;
        @SerializedName("intensityChin")
        public int intensityChin;
        @SerializedName("intensityForHead")
        public int intensityForHead;
        @SerializedName("intensityNose")
        public int intensityNose;
        @SerializedName("strength")
        public int strength;
        @SerializedName("sharpen")
        public int sharpen;
    }

    /**
     * Of the filter, filterScene and scene beans, only this one has an intensity.
     */
    public static class TrendingFilterBean {
        @SerializedName("uid")
        public String filterId;
        @SerializedName("resUrl")
        public String filterPath;
        @SerializedName("imageUrl")
        public String filterImg;
        @SerializedName("intensity")
        public int filterIntensity;
    }

    public static class TrendingFilterStickerBean {
        @SerializedName("uid")
        public String filterStickerId;
        @SerializedName("resUrl")
        public String filterStickerPath;
        @SerializedName("imageUrl")
        public String filterStickerImg;
    }

    public static class TrendingStickerBean {
        @SerializedName("uid")
        public String stickerId;

        /**
         * audioUrl appears only on this bean.
         */
        @SerializedName("audioUrl")
        public String stickerAudioPath;
        @SerializedName("resUrl")
        public String stickerPath;
        @SerializedName("imageUrl")
        public String stickerImg;
    }

    public static class BannerData {
        public String functionId;
        public String functionType;
        public String functionUrl;
        public String navigationTitle;
        public boolean openNavigation;
        public boolean openShare;
    }

    /**
     * Null when the payload has no baseData key, so read its fields only after a check.
     */
    public static class BaseData {
        @SerializedName("regionCode")
        public String regionCode;
        @SerializedName("expandId")
        public String expandId;           // 活动的ID
        @SerializedName("expandType")
        public String expandType;         // 活动的类型
        @SerializedName("expandUrl")
        public String expandUrl;          // 活动的资源图片
        @SerializedName("functionId")
        public String functionId;         // 对应模块ID
        @SerializedName("functionType")
        public String functionType;       // 对应模块类型
        @SerializedName("functionUrl")
        public String functionUrl;        // 对应子模块图片的详细信息
    }

}
