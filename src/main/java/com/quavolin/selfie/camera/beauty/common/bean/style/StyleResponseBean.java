/*
 * Style list model without @SerializedName, so Gson would match keys by field name. Its StyleBean
 * adds download and click-state fields to each style. getDownloadProgress turns the per-layer
 * progress into a capped percentage. Static helpers map a makeup code to a slot number and build a
 * blank style.
 */
package com.quavolin.selfie.camera.beauty.common.bean.style;

import java.util.List;

public class StyleResponseBean {

    /**
     * This is the starting value of progress on every new StyleBean, including the one from
     * getEmptyStyleBean.
     */
    public static final int STYLE_DEFAULT_VALUE = 70;

    public String version;// 版本号
    /**
     * timestamp is a String here, while StyleNetData holds it as a long.
     */
    public String timestamp;

    public int code;
    public String msg;

    public List<StyleResponseListBean> items; // 分类

    /**
     * 风格分类列表
     * */
    public static class StyleResponseListBean{
        public String code;
        public String title;
        public List<StyleBean> list;
    }

    public static class StyleBean{
        public String uid;
        public String imageUrl;
        public String rectImageUrl; // 长方形图片
        public String cornerMarker; // 角标 Hot/New
        public String title; // 标题（可能为空）
        public String version; // 配置文件版本号
        public boolean showAd; // 是否显示广告
        public StyleBeanConfig config;

        // 各美妆项目的下载进度
        public int[] downloadProgress;
        // 下载总进度
        public int downloadTotalProgress;
        public int status = 0; // 下载状态
        public int progress = STYLE_DEFAULT_VALUE;
        public boolean itemChangeFlag; // 是否当重置美妆item，如果为true，标识被点击的item
        public boolean progressVisibleFlag; // 点击逻辑控制字段，进度条显示状态
        public boolean startAnimFlag = true; // 点击逻辑控制字段，开始动画开关标志位
        public boolean endAnimFlag = false; // 下载完成后，控制字段，防止重复下载
        public int animProgress;

        /**
         * 计算下载进度百分比，最大为100
         */
        public int getDownloadProgress() {
            // A null array or a zero total returns 100 at once, which also avoids dividing by
            // zero.
            if (downloadProgress == null || downloadTotalProgress == 0) {
                return 100;
            }
            int totalProgress = 0;
            for (int i : downloadProgress) {
                totalProgress += i;
            }
            // Worked example: entries 30 and 45 with total 150 give round(7500 / 150) = 50.
            // Entries summing to 180 would give 120, and Math.min caps that at 100. A negative sum
            // is not raised to 0.
            return Math.min(Math.round(totalProgress * 100.0F / downloadTotalProgress), 100);
        }

    }

    /**
     * Maps a makeup code to a slot: blush 1, lip 2, facial 3, eyebrow 4, eyeshadow 5, pupil 6,
     * hair 7. Any other string gives 0. Matching is case-sensitive, so "Lip" gives 0. A null code
     * throws NullPointerException, because a switch on a String calls hashCode.
     */
    public static int getDownloadPosition(String code) {
        int mPosition = 0;
        switch (code) {
            case "blush":
                mPosition = 1;
                break;
            case "lip":
                mPosition = 2;
                break;
            case "facial":
                mPosition = 3;
                break;
            case "eyebrow":
                mPosition = 4;
                break;
            case "eyeshadow":
                mPosition = 5;
                break;
            case "pupil":
                mPosition = 6;
                break;
            case "hair":
                mPosition = 7;
                break;
            default:
                mPosition = 0;
                break;
        }
        return mPosition;
    }

    /**
     * Each call returns a new bean whose config is a default StyleBeanConfig rather than null.
     * Every other field keeps its initial value, such as progress 70 and startAnimFlag true.
     */
    public static StyleBean getEmptyStyleBean() {
        StyleBean emptyBean = new StyleBean();
        emptyBean.config = new StyleBeanConfig();
        return emptyBean;
    }

}
