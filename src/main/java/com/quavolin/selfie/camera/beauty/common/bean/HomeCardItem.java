/*
 * Home screen banner card parsed from JSON, with a title, an image URL and a config object. It
 * also defines int codes for the click action, the camera type, the camera mode, the aspect ratio
 * and the gallery entry.
 */
package com.quavolin.selfie.camera.beauty.common.bean;

import com.quavolin.selfie.camera.beauty.common.bean.bannerBean.HomeCardConfig;
import com.google.gson.annotations.SerializedName;

public class HomeCardItem {
    // 点击banner的动作
    public static final int TYPE_OF_CLICK_NONE = 0;     // 无操作
    public static final int TYPE_OF_CLICK_FILTER = 1;
    public static final int TYPE_OF_CLICK_TAGS = 2;
    public static final int TYPE_OF_CLICK_WEBVIEW = 3;  // 打开h5页面
    public static final int TYPE_OF_CLICK_GALLERY = 4;  // 进入图库

    /**
     * Camera type codes 0 and 1 reuse values from other groups, so a number only has meaning
     * together with the field it came from.
     */
    public static final int TYPE_OF_CAMERA_POST = 0;
    public static final int TYPE_OF_CAMERA_PRE = 1;

    public static final int CATEGORY_OF_CAMERA_PHOTO = 0;   // 拍照模式
    public static final int CATEGORY_OF_CAMERA_VIDEO = 1;   // 拍视频模式
    public static final int CATEGORY_OF_CAMERA_EMOJI = 2;   // 表情模式
    /**
     * Mode codes are not in file order: style is 5 and the picture-video mode is 6.
     */
    public static final int CATEGORY_OF_CAMERA_PICVIDEO = 6;   // 动图（视频）模式
    public static final int CATEGORY_OF_CAMERA_STYLE = 5;   // style模式

    // 点击进入相机后的尺寸
    public static final int RATIO_OF_CAMERA_9v16 = 1;       // 9/16的比例
    /**
     * Ratio codes start at 1, so 0 matches none of them.
     */
    public static final int RATIO_OF_CAMERA_3v4 = 2;        // 3/4的比例
    public static final int RATIO_OF_CAMERA_1v1 = 3;        // 1/1的比例
    public static final int RATIO_OF_CAMERA_FULL = 4;       // 铺满全屏

    // 进入图库的方式
    public static final int ACTION_OF_GALLERY_NORMAL = 0;   // 正常进入图库

    @SerializedName("bannerTitle")
    public String bannerTitle;

    @SerializedName("bannerUrl")
    public String bannerImageUrl;

    // banner相关配置
    @SerializedName("bannerConfig")
    public HomeCardConfig bannerConfig;
}
