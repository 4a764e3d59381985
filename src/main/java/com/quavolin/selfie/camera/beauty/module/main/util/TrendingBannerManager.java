/*
 * Keeps home-screen banner and trending state in one shared instance and turns server banner
 * entries into page launches. buildBannerList and collectTrendingItems both read a TrendingNetData
 * response. The first pulls the banner section's entries into BannerData items and edits the
 * response in place; the second gathers the other sections and records any activity entry on the
 * singleton. Clicks arrive through openBannerAction, handleBannerClick or onBannerClick, which ask
 * for the camera permission where needed and start capture, web, gallery or detail pages. The
 * non-"feature" click path copies filter, sticker, style, beauty and makeup settings into public
 * fields, which buildStyleBean reads and reset clears.
 */
package com.quavolin.selfie.camera.beauty.module.main.util;

import com.bumptech.glide.Glide;
import com.blankj.utilcode.util.PermissionUtils;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.home.TrendingNetData;
import com.quavolin.selfie.camera.beauty.common.bean.style.StyleBeanConfig;
import com.quavolin.selfie.camera.beauty.common.bean.style.StyleResponseBean;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.core.config.AppConfig;
import com.quavolin.selfie.camera.beauty.module.capture2.CaptureActivity;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryActivity;
import com.quavolin.selfie.camera.beauty.module.home.WebViewActivityActivity;
import com.quavolin.selfie.camera.beauty.module.login.CircleEventActivity;
import com.quavolin.selfie.camera.beauty.module.main.activity.TrendingDetailActivity;
import com.quavolin.selfie.camera.beauty.module.template.out.TemplateVideoActivity2;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;
import com.quavolin.selfie.camera.beauty.module.utils.FeatureSwitches;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.PermissionHelper;
import com.ralrilor.app.common.av.effects.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * banner
 */
public class TrendingBannerManager {
    /**
     * Created lazily by getInstance. Static methods such as collectTrendingItems and the
     * permission callbacks write to this same object, so all callers share one set of fields.
     */
    private static TrendingBannerManager instance;
    /**
     * These four flags and hasStyle are set only by the non-"feature" path of handleBannerClick.
     * Only reset sets them back to false.
     */
    public boolean hasFilter;  // 是否使用滤镜
    public boolean hasSticker;  // 是否使用贴图
    public boolean hasBeauty;  // 是否使用美颜
    public boolean hasMakeup;  // 是否使用美妆

    // banner 资源
    public String bannerUrl;
    /**
     * Written by handleBannerClick from the banner's uid. The filter, sticker and style capture
     * openers also write it, but only after the camera permission is granted.
     */
    public String trendingUid;
    public String stickerId;
    public String stickerImg;
    public String filterId;
    public String filterImg;
    /**
     * Set together with styleImg only when the banner config has a style with a non-empty styleId.
     * reset clears styleId but leaves styleImg as it was.
     */
    public String styleId;
    public String styleImg;

    // 美颜
    public int whiten; // 美白
    public int strength; // 磨皮
    public int sharpen;  // 锐化
    public int cheekThinning; // 瘦脸
    public int eyeEnlarging; // 大眼
    public int intensityForHead; // 头型
    public int intensityChin; // 下巴
    public int intensityNose; // 鼻子
    public int removePouch; // 祛眼袋
    public int smileFolds; // 祛皱
    public int whitenTeeth; // 牙齿

    // 美妆 blush
    public String blushId;
    /**
     * Within this class, reset is the only writer and sets it to null; buildStyleBean copies
     * whatever it holds. The other makeup path fields follow the same pattern.
     */
    public String blushPath;
    public int blushIntensity;

    // 美妆 lip
    public String lipId;
    public String lipPath;
    public int lipIntensity;

    // 美妆 facial
    public String facialId;
    public String facialPath;
    public int facialIntensity;

    // 美妆 eyebrow
    public String eyebrowId;
    public String eyebrowPath;
    public int eyebrowIntensity;

    // 美妆 eyeShadow
    public String eyeShadowId;
    public String eyeShadowPath;
    public int eyeShadowIntensity;

    // 美妆 pupil
    public String pupilId;
    public String pupilPath;
    public int pupilIntensity;

    // 美妆 hair
    public String hairId;
    public String hairPath;

    /**
     * Maps a short filter code to a longer name. The constructor fills it once and nothing in this
     * class changes it afterwards.
     */
    public HashMap<String, String> filterNameMap = new HashMap<>();

    // 美妆 ID
    public HashMap<String, String> makeupIdMap = new HashMap<>();

    /**
     * The trending entry whose bannerType is "activity", found by collectTrendingItems. It is null
     * whenever the most recent collect pass found no such entry.
     */
    public TrendingNetData.TrendingBean activityBean;

    /**
     * Set only when the banner config carries a style with a non-empty styleId. It does not feed
     * into buildStyleBean.
     */
    public boolean hasStyle;

    /**
     * Acts as a gate for getActivityTitle, getActivityDetailUrl, getActivityCode and
     * onBannerClick. Each of them returns an empty result or does nothing while this is false,
     * even if activityBean is still set.
     */
    public boolean showActivity;

    /**
     * Private, so getInstance is the only way to get an instance. Both lookup maps are filled here
     * once, before any caller can use them.
     */
    private TrendingBannerManager() {
        // 资源编码映射
        filterNameMap.put("PO1", "portrait1");
        filterNameMap.put("YM6", "tasty6");
        filterNameMap.put("ins6", "ins6");
        filterNameMap.put("ins3", "ins3");
        filterNameMap.put("PE4", "pet4");
        filterNameMap.put("ins11", "ins11");
        filterNameMap.put("NA5", "scenery5");
        filterNameMap.put("PE2", "pet2");
        filterNameMap.put("YM2", "tasty2");
        filterNameMap.put("ins15", "ins15");
        filterNameMap.put("ins1", "ins1");
        filterNameMap.put("ins4", "ins4");
        filterNameMap.put("ins7", "ins7");
        filterNameMap.put("ins13", "ins13");
        filterNameMap.put("RT1", "retro1");
        filterNameMap.put("RT5", "retro5");
        filterNameMap.put("ins8", "ins8");
        filterNameMap.put("SU4", "summer4");
        filterNameMap.put("PE3", "pet3");
        filterNameMap.put("PE5", "pet5");
        filterNameMap.put("ins2", "ins2");
        filterNameMap.put("YM4", "tasty4");
        filterNameMap.put("ins9", "ins9");
        filterNameMap.put("ins5", "ins5");
        filterNameMap.put("ins14", "ins14");
        filterNameMap.put("YM1", "tasty1");
        filterNameMap.put("NA2", "scenery2");
        filterNameMap.put("NA4", "scenery4");
        filterNameMap.put("NA1", "scenery1");
        filterNameMap.put("SU1", "summer1");
        filterNameMap.put("NA3", "scenery3");
        filterNameMap.put("SU2", "summer2");
        filterNameMap.put("SU5", "summer5");
        filterNameMap.put("SU3", "summer3");
        filterNameMap.put("PO2", "portrait2");
        filterNameMap.put("RT4", "retro4");
        filterNameMap.put("RT2", "retro2");
        filterNameMap.put("PO4", "portrait4");
        filterNameMap.put("ins16", "ins16");
        filterNameMap.put("ins12", "ins12");
        filterNameMap.put("PO5", "portrait5");
        filterNameMap.put("ins18", "ins18");
        filterNameMap.put("YM3", "tasty3");
        filterNameMap.put("ins19", "ins19");
        filterNameMap.put("ins10", "ins10");
        filterNameMap.put("ins17", "ins17");
        filterNameMap.put("ins20", "ins20");
        filterNameMap.put("YM5", "tasty5");


        // Keys follow the pattern makeup_<part>_<n>. Several parts share a value, for example
        // makeup_lip_3 and makeup_eyeshadow_1. That causes no clash, because lookups go by key and
        // each part writes to its own config field.
        makeupIdMap.put("makeup_blush_1", "richang");
        makeupIdMap.put("makeup_blush_2", "mitao");
        makeupIdMap.put("makeup_blush_3", "tiancheng");
        makeupIdMap.put("makeup_blush_4", "qiaopi");
        makeupIdMap.put("makeup_blush_5", "xinji");
        makeupIdMap.put("makeup_blush_6", "weixun");
        makeupIdMap.put("makeup_blush_7", "shaishang");
        makeupIdMap.put("makeup_lip_1", "shanhuse");
        makeupIdMap.put("makeup_lip_2", "doushafen");
        makeupIdMap.put("makeup_lip_3", "shaonvfen");
        makeupIdMap.put("makeup_lip_4", "yuanqiju");
        makeupIdMap.put("makeup_lip_5", "xiyouse");
        makeupIdMap.put("makeup_lip_6", "xiguahong");
        makeupIdMap.put("makeup_lip_7", "sironghong");
        makeupIdMap.put("makeup_lip_8", "fuguhong");
        makeupIdMap.put("makeup_lip_9", "zangjuse");
        makeupIdMap.put("makeup_lip_10", "meizise");
        makeupIdMap.put("makeup_facial_1", "xiurong01");
        makeupIdMap.put("makeup_facial_2", "xiurong02");
        makeupIdMap.put("makeup_facial_3", "xiurong03");
        makeupIdMap.put("makeup_facial_4", "xiurong04");
        makeupIdMap.put("makeup_eyebrow_1", "BR01");
        makeupIdMap.put("makeup_eyebrow_2", "BK01");
        makeupIdMap.put("makeup_eyebrow_3", "BK02");
        makeupIdMap.put("makeup_eyebrow_4", "BK03");
        makeupIdMap.put("makeup_eyeshadow_1", "shaonvfen");
        makeupIdMap.put("makeup_eyeshadow_2", "yuanqiju");
        makeupIdMap.put("makeup_eyeshadow_3", "naichase");
        makeupIdMap.put("makeup_eyeshadow_4", "qizhifen");
        makeupIdMap.put("makeup_eyeshadow_5", "dadizong");
        makeupIdMap.put("makeup_eyeshadow_6", "jiaotangzong");
        makeupIdMap.put("makeup_eyeshadow_7", "wanxiahong");
        makeupIdMap.put("makeup_eyeshadow_8", "meizihong");
        makeupIdMap.put("makeup_pupil_1", "kekezong");
        makeupIdMap.put("makeup_pupil_2", "hunxuezong");
        makeupIdMap.put("makeup_pupil_3", "chujianhui");
        makeupIdMap.put("makeup_pupil_4", "mitaofen");
        makeupIdMap.put("makeup_pupil_5", "shuiguanghei");
        makeupIdMap.put("makeup_pupil_6", "xingkonglan");
        makeupIdMap.put("makeup_hair_1", "shenzong");
        makeupIdMap.put("makeup_hair_2", "molv");
        makeupIdMap.put("makeup_hair_3", "anlan");
    }

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both saw null from each creating an instance.
     */
    public static TrendingBannerManager getInstance() {
        if (instance == null) {
            synchronized (TrendingBannerManager.class) {
                if (instance == null) {
                    instance = new TrendingBannerManager();
                }
            }
        }

        return instance;
    }

    /**
     * 打开滤镜相机
     *
     * @param bannerAction true banner action false 热门页九宫格 action
     */
    private void openFilterCapture(final Activity activity, final String id, final boolean bannerAction) {
        // The callback may run later, after the user answers the permission dialog. That is why
        // the activity is re-checked inside it instead of being assumed alive.
        PermissionHelper.requestCamera(activity, new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                // The user may leave the page while the permission dialog is open. Starting an
                // intent from a destroyed activity is skipped, and in that case no event is logged
                // and trendingUid stays unchanged.
                if (!MiscUtils.isActivityDestroyed(activity)) {
                    // Banner clicks log a fixed event name. Clicks from the trending grid log the
                    // category "filter" together with the item id.
                    if (bannerAction) {
                        EventTracker.getInstance().logEvent("click_banner_filter");
                    } else {
                        EventTracker.getInstance().logHomeTrendingClick("filter", id);
                    }

                    Intent intent = new Intent(activity, CaptureActivity.class);
                    intent.putExtra("home_action", "home_action_filter");
                    intent.putExtra("home_action_id", id);
                    // openBodyCapture sends 0 for home_camera_type, while the filter, sticker and
                    // style capture openers send 1. The ratio and category extras are the same for
                    // all four.
                    intent.putExtra("home_camera_type", 1);
                    intent.putExtra("home_camera_ratio", 2);
                    intent.putExtra("home_camera_category", 0);

                    intent.putExtra("page_from_pay", true);
                    // The id is stored on the shared instance only at this point, so a denied
                    // permission leaves the previous trendingUid in place.
                    getInstance().trendingUid = id;
                    intent.putExtra("page_from_trending", true);
                    activity.startActivity(intent);
                    // Called right after startActivity so the new screen slides in from the bottom
                    // while the current one stays put.
                    activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.remain);
                }
            }

            @Override
            public void onDenied() {
            }
        });
    }

    /**
     * 打开贴图相机
     *
     * @param bannerAction true banner action false 热门页九宫格 action
     */
    private void openStickerCapture(final Activity activity, final String id, final boolean bannerAction) {
        // Works like openFilterCapture. The differences are the action "home_action_tags", the
        // grid category "scene" and the banner event "click_banner_sticker".
        PermissionHelper.requestCamera(activity, new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                if (!MiscUtils.isActivityDestroyed(activity)) {
                    if (bannerAction) {
                        EventTracker.getInstance().logEvent("click_banner_sticker");
                    } else {
                        EventTracker.getInstance().logHomeTrendingClick("scene", id);
                    }

                    Intent intent = new Intent(activity, CaptureActivity.class);
                    intent.putExtra("home_action", "home_action_tags");
                    intent.putExtra("home_action_id", id);
                    intent.putExtra("home_camera_type", 1);
                    intent.putExtra("home_camera_ratio", 2);
                    intent.putExtra("home_camera_category", 0);

                    intent.putExtra("page_from_pay", true);
                    getInstance().trendingUid = id;
                    intent.putExtra("page_from_trending", true);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.remain);
                }
            }

            @Override
            public void onDenied() {
            }
        });
    }

    /**
     * 打开 H5 网页
     *
     * @param navigation 导航栏
     * @param share      分享图标
     */
    public static void openWebLink(Activity activity, String url, String title, boolean navigation, boolean share) {
        // Logged on every call, including clicks that come from handleBannerClick's "feature" path
        // and from onBannerClick, not only taps on the carousel.
        EventTracker.getInstance().logEvent("click_banner_link");

        Intent intent = new Intent(activity, WebViewActivityActivity.class);
        // The separator depends on whether the URL already has a query. "a.html" becomes
        // "a.html?languageCode=X&regionCode=Y". "a.html?k=1" becomes
        // "a.html?k=1&languageCode=X&regionCode=Y". regionCode can always use "&" because a "?" is
        // present by then. An empty or null URL is passed on unchanged.
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                url += "&languageCode=" + AppConfig.languageCode;
            } else {
                url += "?languageCode=" + AppConfig.languageCode;
            }
            url += "&regionCode=" + AppConfig.regionCode;
        }

        // The web page receives the URL with the language and region parameters already added,
        // plus the title and the two toolbar flags.
        intent.putExtra("home_web_view_url", url);
        intent.putExtra("home_web_view_title", title);
        intent.putExtra("home_web_view_navigation", navigation);
        intent.putExtra("home_web_view_share", share);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.remain);
    }

    /**
     * 打开模板视频裂变页面
     */
    public static void openTemplateVideo(Activity activity, String tplVideoId) {
        // Unlike the capture openers, this starts the page at once, with no permission request, no
        // destroyed-activity check and no event.
        Intent intent = new Intent(activity, TemplateVideoActivity2.class);
        intent.putExtra("tpl_video_id", tplVideoId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.remain);
    }

    /**
     * 打开风格化拍摄页
     *
     * @param bannerAction true banner action false 热门页九宫格 action
     */
    private void openStyleCapture(final Activity activity, final String id, final boolean bannerAction) {
        // Same flow as openFilterCapture, with the action "home_action_style", the grid category
        // "style" and the banner event "click_banner_style".
        PermissionHelper.requestCamera(activity, new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                if (!MiscUtils.isActivityDestroyed(activity)) {
                    if (bannerAction) {
                        EventTracker.getInstance().logEvent("click_banner_style");
                    } else {
                        EventTracker.getInstance().logHomeTrendingClick("style", id);
                    }

                    Intent intent = new Intent(activity, CaptureActivity.class);
                    intent.putExtra("home_action", "home_action_style");
                    intent.putExtra("home_action_id", id);
                    intent.putExtra("home_camera_type", 1);
                    intent.putExtra("home_camera_ratio", 2);
                    intent.putExtra("home_camera_category", 0);

                    intent.putExtra("page_from_pay", true);
                    getInstance().trendingUid = id;
                    intent.putExtra("page_from_trending", true);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.remain);
                }
            }

            @Override
            public void onDenied() {
            }
        });
    }

    /**
     * 打开美体相机
     */
    public void openBodyCapture(final Activity activity) {
        // Takes no id and never touches trendingUid. Like the other openers it still sets
        // page_from_trending and page_from_pay.
        PermissionHelper.requestCamera(activity, new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                if (!MiscUtils.isActivityDestroyed(activity)) {
                    EventTracker.getInstance().logEvent("click_banner_body");

                    Intent intent = new Intent(activity, CaptureActivity.class);
                    intent.putExtra("home_action", "home_action_body");
                    intent.putExtra("home_camera_type", 0);
                    intent.putExtra("home_camera_ratio", 2);
                    intent.putExtra("home_camera_category", 0);

                    intent.putExtra("page_from_pay", true);
                    intent.putExtra("page_from_trending", true);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.remain);
                }
            }

            @Override
            public void onDenied() {
            }
        });
    }

    /**
     * 打开 banner 配置的 action
     */
    public void openBannerAction(Activity activity, String pOnlineSource, String pOnlineSourceId, String navigationTitle, boolean openNavigation, boolean openShare) {
        // The source strings are the functionType values that buildBannerList produces, apart from
        // "gif". A "gif" source or any unknown value matches no branch and does nothing.
        if ("filter".equals(pOnlineSource)) {                          // 滤镜
            openFilterCapture(activity, pOnlineSourceId, true);

        } else if ("scene".equals(pOnlineSource)) {                    // 贴图
            openStickerCapture(activity, pOnlineSourceId, true);

        } else if ("link".equals(pOnlineSource)) {                     // h5 网页
            // For link items buildBannerList stores bannerLink in functionId, so the id passed
            // here is the target URL. The title and both flags come from the BannerData item.
            openWebLink(activity, pOnlineSourceId, navigationTitle, openNavigation, openShare);

        } else if ("style".equals(pOnlineSource)) {                    // 风格化
            openStyleCapture(activity, pOnlineSourceId, true);

        } else if ("tplVideo".equals(pOnlineSource)) {                 // 模板视频裂变
            openTemplateVideo(activity, pOnlineSourceId);

        } else if ("beautyBody".equals(pOnlineSource)) {               // 美体
            // The id is ignored, because openBodyCapture takes only the activity.
            openBodyCapture(activity);
        }
    }

    /**
     * 构建美妆数据
     */
    public StyleResponseBean.StyleBean buildStyleBean() {
        // Builds a fresh StyleBean from the current makeup fields. Parts with an empty id are left
        // at the defaults of a new StyleBeanConfig.
        StyleResponseBean.StyleBean styleBean = new StyleResponseBean.StyleBean();
        // config is assigned before any part is filled, so it is non-null even when every makeup
        // id is empty.
        styleBean.config = new StyleBeanConfig();

        // blush
        if (!TextUtils.isEmpty(blushId)) {
            // An id that is a key in makeupIdMap, such as "makeup_blush_2", is replaced by the
            // value stored under it. An id that is not a key is copied unchanged.
            if (makeupIdMap.containsKey(blushId)) {
                styleBean.config.blushId = makeupIdMap.get(blushId);
            } else {
                styleBean.config.blushId = blushId;
            }
            styleBean.config.blushPath = blushPath;
            styleBean.config.blushIntensity = blushIntensity;
        }

        // lip
        if (!TextUtils.isEmpty(lipId)) {
            if (makeupIdMap.containsKey(lipId)) {
                styleBean.config.lipId = makeupIdMap.get(lipId);
            } else {
                styleBean.config.lipId = lipId;
            }
            styleBean.config.lipPath = lipPath;
            styleBean.config.lipIntensity = lipIntensity;
        }

        // eyebrow
        if (!TextUtils.isEmpty(eyebrowId)) {
            if (makeupIdMap.containsKey(eyebrowId)) {
                styleBean.config.eyebrowId = makeupIdMap.get(eyebrowId);
            } else {
                styleBean.config.eyebrowId = eyebrowId;
            }
            styleBean.config.eyebrowPath = eyebrowPath;
            styleBean.config.eyebrowIntensity = eyebrowIntensity;
        }

        // eyeShadow
        if (!TextUtils.isEmpty(eyeShadowId)) {
            if (makeupIdMap.containsKey(eyeShadowId)) {
                styleBean.config.eyeShadowId = makeupIdMap.get(eyeShadowId);
            } else {
                styleBean.config.eyeShadowId = eyeShadowId;
            }
            styleBean.config.eyeShadowPath = eyeShadowPath;
            styleBean.config.eyeShadowIntensity = eyeShadowIntensity;
        }

        // facial
        if (!TextUtils.isEmpty(facialId)) {
            if (makeupIdMap.containsKey(facialId)) {
                styleBean.config.facialId = makeupIdMap.get(facialId);
            } else {
                styleBean.config.facialId = facialId;
            }
            styleBean.config.facialPath = facialPath;
            styleBean.config.facialIntensity = facialIntensity;
        }

        // pupil
        if (!TextUtils.isEmpty(pupilId)) {
            if (makeupIdMap.containsKey(pupilId)) {
                styleBean.config.pupilId = makeupIdMap.get(pupilId);
            } else {
                styleBean.config.pupilId = pupilId;
            }
            styleBean.config.pupilPath = pupilPath;
            styleBean.config.pupilIntensity = pupilIntensity;
        }

        // hair
        if (!TextUtils.isEmpty(hairId)) {
            if (makeupIdMap.containsKey(hairId)) {
                styleBean.config.hairId = makeupIdMap.get(hairId);
            } else {
                styleBean.config.hairId = hairId;
            }
            // Hair carries only an id and a path, because the class has no hair intensity field to
            // copy.
            styleBean.config.hairPath = hairPath;
        }

        // The returned bean has no link to this singleton, so a later reset does not change it.
        return styleBean;
    }

    /**
     * 处理 banner 点击事件
     *
     * @param otherFunction 功能类型, "feature" 时直接打开对应功能, 否则记录 banner 配置
     */
    public boolean handleBannerClick(final Activity activity, final String otherFunction, final TrendingNetData.TrendingBean tpl) {
        // Returns true only on the non-"feature" path, where the stored fields describe what
        // TrendingDetailActivity, opened here, shows. "feature" clicks open a page themselves and
        // return false. A null banner or missing bannerConfig also returns false.
        boolean openFilterCapture = false;

        if (tpl == null || tpl.bannerConfig == null) {
            return openFilterCapture;
        }

        // On the "feature" path only the first matching branch runs, in this order: sticker,
        // filter, filterSticker, link, activity, dataSetCode. If none matches, nothing opens. None
        // of these branches write the stored fields, apart from trendingUid once a capture
        // permission is granted.
        if (TextUtils.equals("feature", otherFunction)) {
            if (tpl.bannerConfig.sticker != null && !TextUtils.isEmpty(tpl.bannerConfig.sticker.stickerId)) {

                openStickerCapture(activity, tpl.bannerConfig.sticker.stickerId, false);

            } else if (tpl.bannerConfig.filter != null && !TextUtils.isEmpty(tpl.bannerConfig.filter.filterId)) {

                openFilterCapture(activity, tpl.bannerConfig.filter.filterId, false);

            } else if (tpl.bannerConfig.filterSticker != null && !TextUtils.isEmpty(tpl.bannerConfig.filterSticker.filterStickerId)) {

                openFilterCapture(activity, tpl.bannerConfig.filterSticker.filterStickerId, false);

            } else if ("link".equals(tpl.bannerType) && !TextUtils.isEmpty(tpl.bannerUrl)) { // h5
                // This branch requires bannerUrl to be non-empty but sends the user to bannerLink.
                // The navigation and share flags come from bannerConfig, which was checked
                // non-null at the top.
                openWebLink(
                        activity,
                        tpl.bannerLink,
                        tpl.bannerTitle,
                        (tpl.bannerConfig != null) && tpl.bannerConfig.openNavigation,
                        (tpl.bannerConfig != null) && tpl.bannerConfig.openShare
                );
            } else if ("activity".equals(tpl.bannerType) && !TextUtils.isEmpty(tpl.bannerUrl)) {
                // Opens the theme event page with the nav bar height from the beauty manager. The
                // banner's own URL is not passed along.
                CircleEventActivity.launch(activity, BeautyManager.getDefaultInstance().getNavBarHeight());//主题活动入口
            } else if (!TextUtils.isEmpty(tpl.bannerConfig.dataSetCode)) {  // 图集
                // The gallery opens only after runWithPermissionDialog calls the lambda, under the
                // tag "homeStamp". The activity is checked again because the callback may come
                // later.
                ThemeUtils.runWithPermissionDialog(activity, () -> {
                    if (!MiscUtils.isActivityDestroyed(activity)) {
                        GalleryActivity.launchForItem(activity, "stamp_code", tpl.bannerConfig.dataSetCode, "", "", "");
                    }
                }, "homeStamp");
            }
        } else {   // 其他功能
            // Fields are only overwritten when the banner supplies them. Values from an earlier
            // banner stay in place unless reset ran before this call.
            bannerUrl = tpl.bannerUrl;
            trendingUid = tpl.uid;

            if (tpl.bannerConfig.style != null && !TextUtils.isEmpty(tpl.bannerConfig.style.styleId)) {
                hasStyle = true;
                styleId = tpl.bannerConfig.style.styleId;
                styleImg = tpl.bannerConfig.style.styleImg;
            }

            if (tpl.bannerConfig.sticker != null && !TextUtils.isEmpty(tpl.bannerConfig.sticker.stickerId)) {
                hasSticker = true;
                stickerId = tpl.bannerConfig.sticker.stickerId;
                stickerImg = tpl.bannerConfig.sticker.stickerImg;
            }

            // When both are present, filter takes precedence over filterSticker. The else-if means
            // a filterSticker is read only when no filter with an id exists.
            if (tpl.bannerConfig.filter != null && !TextUtils.isEmpty(tpl.bannerConfig.filter.filterId)) {
                hasFilter = true;
                filterId = tpl.bannerConfig.filter.filterId;
                filterImg = tpl.bannerConfig.filter.filterImg;
            } else if (tpl.bannerConfig.filterSticker != null && !TextUtils.isEmpty(tpl.bannerConfig.filterSticker.filterStickerId)) {
                hasFilter = true;
                filterId = tpl.bannerConfig.filterSticker.filterStickerId;
                filterImg = tpl.bannerConfig.filterSticker.filterStickerImg;
            }

            // Unlike the other parts, beauty has no id check. Any non-null meiyan object sets
            // hasBeauty and copies all eleven values, including zeros.
            if (tpl.bannerConfig.meiyan != null) {
                hasBeauty = true;
                whiten = tpl.bannerConfig.meiyan.whiten;
                strength = tpl.bannerConfig.meiyan.strength;
                sharpen = tpl.bannerConfig.meiyan.sharpen;
                cheekThinning = tpl.bannerConfig.meiyan.cheekThinning;
                eyeEnlarging = tpl.bannerConfig.meiyan.eyeEnlarging;
                intensityForHead = tpl.bannerConfig.meiyan.intensityForHead;
                intensityChin = tpl.bannerConfig.meiyan.intensityChin;
                intensityNose = tpl.bannerConfig.meiyan.intensityNose;
                removePouch = tpl.bannerConfig.meiyan.removePouch;
                smileFolds = tpl.bannerConfig.meiyan.smileFolds;
                whitenTeeth = tpl.bannerConfig.meiyan.whitenTeeth;
            }

            // 美妆数据
            if (tpl.bannerConfig.blush != null && !TextUtils.isEmpty(tpl.bannerConfig.blush.blushId)) {
                // Any one makeup part with a non-empty id sets hasMakeup. Only ids and intensities
                // are copied here; the path fields are not set by this method.
                hasMakeup = true;
                blushId = tpl.bannerConfig.blush.blushId;
                blushIntensity = tpl.bannerConfig.blush.blushIntensity;
            }
            if (tpl.bannerConfig.lip != null && !TextUtils.isEmpty(tpl.bannerConfig.lip.lipId)) {
                hasMakeup = true;
                lipId = tpl.bannerConfig.lip.lipId;
                lipIntensity = tpl.bannerConfig.lip.lipIntensity;
            }
            if (tpl.bannerConfig.facial != null && !TextUtils.isEmpty(tpl.bannerConfig.facial.facialId)) {
                hasMakeup = true;
                facialId = tpl.bannerConfig.facial.facialId;
                facialIntensity = tpl.bannerConfig.facial.facialIntensity;
            }
            if (tpl.bannerConfig.eyebrow != null && !TextUtils.isEmpty(tpl.bannerConfig.eyebrow.eyebrowId)) {
                hasMakeup = true;
                eyebrowId = tpl.bannerConfig.eyebrow.eyebrowId;
                eyebrowIntensity = tpl.bannerConfig.eyebrow.eyebrowIntensity;
            }
            if (tpl.bannerConfig.eyeshadow != null && !TextUtils.isEmpty(tpl.bannerConfig.eyeshadow.eyeShadowId)) {
                hasMakeup = true;
                eyeShadowId = tpl.bannerConfig.eyeshadow.eyeShadowId;
                eyeShadowIntensity = tpl.bannerConfig.eyeshadow.eyeShadowIntensity;
            }
            if (tpl.bannerConfig.pupil != null && !TextUtils.isEmpty(tpl.bannerConfig.pupil.pupilId)) {
                hasMakeup = true;
                pupilId = tpl.bannerConfig.pupil.pupilId;
                pupilIntensity = tpl.bannerConfig.pupil.pupilIntensity;
            }
            if (tpl.bannerConfig.hair != null && !TextUtils.isEmpty(tpl.bannerConfig.hair.hairId)) {
                hasMakeup = true;
                hairId = tpl.bannerConfig.hair.hairId;
            }

            // The detail page is started only after every field has been written, so the stored
            // state is complete by the time it opens.
            openFilterCapture = true;
            activity.startActivity(new Intent(activity, TrendingDetailActivity.class));
        }

        return openFilterCapture;
    }

    /**
     * 重置变量
     */
    public void reset() {
        // Clears the flags, ids, beauty values and makeup fields. It leaves bannerUrl,
        // trendingUid, the image fields, styleImg and the activity fields unchanged.
        hasFilter = false;
        hasSticker = false;
        hasBeauty = false;
        hasMakeup = false;
        hasStyle = false;
        stickerId = null;
        filterId = null;
        styleId = null;
        whiten = 0;
        strength = 0;
        sharpen = 0;
        cheekThinning = 0;
        eyeEnlarging = 0;
        intensityForHead = 0;
        intensityChin = 0;
        intensityNose = 0;
        removePouch = 0;
        smileFolds = 0;
        whitenTeeth = 0;
        blushId = null;
        blushPath = null;
        blushIntensity = 0;
        lipId = null;
        lipPath = null;
        lipIntensity = 0;
        facialId = null;
        facialPath = null;
        facialIntensity = 0;
        eyebrowId = null;
        eyebrowPath = null;
        eyebrowIntensity = 0;
        eyeShadowId = null;
        eyeShadowPath = null;
        eyeShadowIntensity = 0;
        pupilId = null;
        pupilPath = null;
        pupilIntensity = 0;
        hairId = null;
        hairPath = null;
    }

    /**
     * 构造 banner 数据
     */
    public static List<TrendingNetData.BannerData> buildBannerList(TrendingNetData trendingData) {
        // Returns at least one item: when nothing qualifies, a single "gif" placeholder with no
        // URL is added near the end.
        List<TrendingNetData.BannerData> banners = new ArrayList<>();
        if (trendingData != null && trendingData.items != null) {

            List<TrendingNetData.TrendingBean> bannerList = new ArrayList<>();

            // An explicit Iterator is used so the loop can remove the current section with
            // iter.remove without a ConcurrentModificationException.
            Iterator<TrendingNetData.TrendingItemDetailBean> iter = trendingData.items.iterator();
            while (iter.hasNext()) {
                TrendingNetData.TrendingItemDetailBean trendingItemDetail = iter.next();

                // Only sections whose position is "banner" take part. Others are left untouched
                // for collectTrendingItems.
                if (!TextUtils.equals(trendingItemDetail.position, "banner")) {
                    continue;
                }

                // The section's first item is removed from the response's own list, and its beans
                // become banner candidates. Because the response is mutated in place, a later call
                // with the same data sees the shortened list.
                if (trendingItemDetail.trendingItemBeans != null && trendingItemDetail.trendingItemBeans.size() > 0) {
                    boolean remove = false;

                    // 移除第一轮播位广告数据
                    TrendingNetData.TrendingItemBean itemBean = trendingItemDetail.trendingItemBeans.remove(0);
                    if (itemBean != null && itemBean.trendingBeans != null) {
                        bannerList.addAll(itemBean.trendingBeans);
                    }
                    // 判断去除第一轮播广告位后是否还有数据
                    if (trendingItemDetail.trendingItemBeans.size() <= 0) {
                        remove = true;
                    } else {
                        // Inspects the item that has just become the first one. The section is
                        // dropped when that item is null or has no beans.
                        itemBean = trendingItemDetail.trendingItemBeans.get(0);
                        if (itemBean == null || itemBean.trendingBeans == null || itemBean.trendingBeans.size() <= 0) {
                            remove = true;
                        }
                    }

                    // Example: a section holding only [A] becomes empty after A is taken, so it is
                    // removed from items and the loop stops. A section [A, B] where B has beans is
                    // kept as [B] and scanning continues. The break also skips any later banner
                    // sections.
                    if (remove) {
                        iter.remove();
                        break;
                    }
                }
            }

            // Each bean is classified by the first matching test, in this order: gif, link,
            // filter/filterSticker, sticker, style, tplVideo, beautyBody. The captureBody case
            // adds no item, and beans that match nothing are dropped.
            if (bannerList.size() > 0) {
                for (TrendingNetData.TrendingBean banner : bannerList) {
                    TrendingNetData.BannerData item = new TrendingNetData.BannerData();
                    if (TextUtils.equals(banner.bannerType, "gif") && !TextUtils.isEmpty(banner.bannerUrl)) {
                        item.functionType = "gif";
                        item.functionUrl = banner.bannerUrl;
                        banners.add(item);
                    } else if (TextUtils.equals(banner.bannerType, "link") && !TextUtils.isEmpty(banner.bannerUrl)) { // h5
                        item.functionType = "link";
                        item.functionUrl = banner.bannerUrl;
                        item.functionId = banner.bannerLink;
                        item.navigationTitle = banner.bannerTitle;
                        if (banner.bannerConfig != null) {
                            item.openNavigation = banner.bannerConfig.openNavigation;
                            item.openShare = banner.bannerConfig.openShare;
                        }
                        banners.add(item);
                    } else if (!TextUtils.isEmpty(banner.bannerUrl) && banner.bannerConfig != null && (banner.bannerConfig.filter != null || banner.bannerConfig.filterSticker != null)) { // 滤镜
                        item.functionType = "filter";
                        item.functionUrl = banner.bannerUrl;
                        if (banner.bannerConfig.filter != null) {
                            item.functionId = banner.bannerConfig.filter.filterId;
                        } else {
                            item.functionId = banner.bannerConfig.filterSticker.filterStickerId;
                        }
                        banners.add(item);
                    } else if (!TextUtils.isEmpty(banner.bannerUrl) && banner.bannerConfig != null && banner.bannerConfig.sticker != null) { // 贴图
                        item.functionType = "scene";
                        item.functionUrl = banner.bannerUrl;
                        item.functionId = banner.bannerConfig.sticker.stickerId;
                        banners.add(item);
                    } else if (!TextUtils.isEmpty(banner.bannerUrl) && banner.bannerConfig != null && banner.bannerConfig.style != null) { // 风格化
                        item.functionType = "style";
                        item.functionUrl = banner.bannerUrl;
                        item.functionId = banner.bannerConfig.style.styleId;
                        banners.add(item);
                    } else if (!TextUtils.isEmpty(banner.bannerUrl) && banner.bannerConfig != null && !TextUtils.isEmpty(banner.bannerConfig.tplVideoId)) { // 模板视频裂变
                        item.functionType = "tplVideo";
                        item.functionUrl = banner.bannerUrl;
                        item.functionId = banner.bannerConfig.tplVideoId;
                        banners.add(item);
                    } else if (!TextUtils.isEmpty(banner.bannerUrl) && banner.bannerConfig != null && !TextUtils.isEmpty(banner.bannerConfig.beautyBody)) { // 美体
                        item.functionType = "beautyBody";
                        item.functionUrl = banner.bannerUrl;
                        item.functionId = banner.bannerConfig.beautyBody;
                        banners.add(item);
                    } else if (!TextUtils.isEmpty(banner.bannerUrl) && banner.bannerConfig != null && !TextUtils.isEmpty(banner.bannerConfig.captureBody)) {
                        // Adds no banner item. Instead it stores the image URL in AppConfig, and a
                        // later captureBody bean would overwrite it.
                        AppConfig.captureBodyBannerUrl = banner.bannerUrl;
                    }
                }
            }
        }
        // The placeholder has functionType "gif" and no URL, so the carousel still has one page to
        // show.
        if (banners.size() == 0) {
            TrendingNetData.BannerData item = new TrendingNetData.BannerData();
            item.functionType = "gif";
            banners.add(item);
        }

        // 预加载 banner 图片
        for (TrendingNetData.BannerData data : banners) {
            // Each URL is downloaded and waited for with get(), so this method blocks until every
            // download finishes or fails. Null entries and one fixed URL are skipped, and
            // exceptions are swallowed, so a failed download keeps its item in the list.
            if (data != null
                    && !TextUtils.equals("https://cdn.example/information/camera/image/20210812/1b0ca9edbd8144858eade83d9491b878.png",data.functionUrl)){
                try {
                    Glide.with(NoxApplication.getInstance()).downloadOnly().load(data.functionUrl).submit().get();
                }catch (Exception ignore){

                }
            }
        }

        // Items appear in the same order as the beans they came from, with the placeholder alone
        // when no bean qualified.
        return banners;
    }

    /**
     * 统计 数据, 特别处理活动 注意
     */
    public static List<TrendingNetData.TrendingItemBean> collectTrendingItems(TrendingNetData trendingData) {
        // Collects the non-banner sections, adjusts the showAd flags, and records on the singleton
        // whether an activity entry exists. It reads the same TrendingNetData that buildBannerList
        // edits in place.
        List<TrendingNetData.TrendingItemBean> trendingBeans = new ArrayList<>();

        // Tracks whether this pass found an activity entry, so stale activity state from an
        // earlier call can be cleared at the end.
        boolean visibleActivity = false;

        if (trendingData != null && trendingData.items != null) {
            for (TrendingNetData.TrendingItemDetailBean trendingItemDetail : trendingData.items) {
                // Sections with a null or empty item list contribute nothing, whether or not they
                // are banner sections.
                if (trendingItemDetail.trendingItemBeans == null || trendingItemDetail.trendingItemBeans.size() <= 0) {
                    continue;
                }

                // A banner section adds to the result only when its second item's first bean is an
                // "activity" entry. Otherwise the whole banner section is left out.
                if (TextUtils.equals(trendingItemDetail.position, "banner")) {
                    // 处理活动
                    if (trendingItemDetail.trendingItemBeans.size() >= 2) {
                        // Index 1 is read directly. A section with a single item is skipped by the
                        // size check above.
                        TrendingNetData.TrendingItemBean itemBean = trendingItemDetail.trendingItemBeans.get(1);
                        if (itemBean.trendingBeans != null && itemBean.trendingBeans.size() > 0) {
                            TrendingNetData.TrendingBean activity = itemBean.trendingBeans.get(0);
                            if (activity != null && TextUtils.equals(activity.bannerType, "activity")) {

                                // The shared instance is updated from this static method, which is
                                // what makes getActivityTitle and the other getters return data.
                                getInstance().showActivity = true;
                                getInstance().activityBean = activity;
                                visibleActivity = true;

                                // preload starts an asynchronous load and does not wait for it,
                                // unlike the blocking download in buildBannerList.
                                if (activity.bannerConfig != null && !TextUtils.isEmpty(activity.bannerConfig.compImageUrl)) {
                                    Glide.with(NoxApplication.getInstance())
                                            .load(activity.bannerConfig.compImageUrl)
                                            .preload();
                                }

                                List<TrendingNetData.TrendingItemBean> itemDetail = new ArrayList<>();
                                // A new item object is built with copies of the field references.
                                // Its trendingBeans is the same list object as the source item's,
                                // so changes to either list show in both.
                                TrendingNetData.TrendingItemBean valid = new TrendingNetData.TrendingItemBean();
                                valid.title = itemBean.title;
                                valid.code = itemBean.code;
                                valid.scope = itemBean.scope;
                                valid.config = itemBean.config;
                                valid.id = itemBean.id;
                                valid.trendingBeans = itemBean.trendingBeans;
                                itemDetail.add(valid);
                                trendingBeans.addAll(itemDetail);

                            }
                        }
                    }
                } else {
                    // Only beans with showAd set and a non-null bannerConfig are changed. showAd
                    // is never switched from false to true here.
                    for (TrendingNetData.TrendingItemBean itemBean : trendingItemDetail.trendingItemBeans) {
                        if (itemBean.trendingBeans != null) {
                            for (TrendingNetData.TrendingBean trendingBean : itemBean.trendingBeans) {
                                if (trendingBean != null && trendingBean.showAd && trendingBean.bannerConfig != null) {
                                    // When reward ads are switched off, every flagged bean loses
                                    // its ad.
                                    if (FeatureSwitches.getInstance().isRewardAds()) {
                                        String filePath = "";

                                        // The first present config wins: filter, then
                                        // filterSticker, then sticker. A filter id is resolved
                                        // under the filter path, while filterSticker and sticker
                                        // ids are resolved under the sticker path.
                                        if (trendingBean.bannerConfig.filter != null) { // 滤镜
                                            trendingBean.adUidPlaceHolder = trendingBean.bannerConfig.filter.filterId;
                                            filePath = ResourceManager.getFilterPath() + trendingBean.bannerConfig.filter.filterId;
                                        } else if (trendingBean.bannerConfig.filterSticker != null) { // 滤镜贴图
                                            trendingBean.adUidPlaceHolder = trendingBean.bannerConfig.filterSticker.filterStickerId;
                                            filePath = ResourceManager.getStickerPath() + trendingBean.bannerConfig.filterSticker.filterStickerId;
                                        } else if (trendingBean.bannerConfig.sticker != null) { // 贴图
                                            trendingBean.adUidPlaceHolder = trendingBean.bannerConfig.sticker.stickerId;
                                            filePath = ResourceManager.getStickerPath() + trendingBean.bannerConfig.sticker.stickerId;
                                        }

                                        // 资源已下载则不再展示广告
                                        if (!TextUtils.isEmpty(filePath)) {
                                            // The path is the resource directory prefix plus the
                                            // id. If that file or folder already exists, the ad
                                            // flag is cleared and adUidPlaceHolder stays set.
                                            File fileItemPath = new File(filePath);
                                            if (fileItemPath.exists()) {
                                                trendingBean.showAd = false;
                                            }
                                        }
                                    } else {
                                        trendingBean.showAd = false;
                                    }
                                }
                            }
                        }
                    }

                    // The section's whole item list is appended, including the beans whose showAd
                    // was just changed in place.
                    trendingBeans.addAll(trendingItemDetail.trendingItemBeans);
                }
            }
        }

        // No activity was found in this pass, so any entry stored by an earlier call is cleared.
        // The getters then return empty strings and onBannerClick does nothing.
        if (!visibleActivity) {
            getInstance().showActivity = false;
            getInstance().activityBean = null;
        }

        return trendingBeans;
    }

    /**
     * Returns "" instead of null when there is no activity or it has no title.
     */
    public String getActivityTitle() {
        if (showActivity && activityBean != null && !TextUtils.isEmpty(activityBean.bannerTitle)) {
            return activityBean.bannerTitle;
        }
        return "";
    }

    /**
     * Appends only languageCode, using "?" or "&" depending on whether a query already exists.
     * Example: "e.html" becomes "e.html?languageCode=X". Unlike openWebLink, no regionCode is
     * added.
     */
    public String getActivityDetailUrl() {
        if (showActivity && activityBean != null && activityBean.bannerConfig != null && !TextUtils.isEmpty(activityBean.bannerConfig.detailUrl)) {
            String url = activityBean.bannerConfig.detailUrl;
            if (url.contains("?")) { // h5 语言参数
                url += "&languageCode=" + AppConfig.languageCode;
            } else {
                url += "?languageCode=" + AppConfig.languageCode;
            }
            return url;
        }
        return "";
    }

    /**
     * Does nothing unless collectTrendingItems recorded an activity entry and showActivity is
     * still true.
     */
    public void onBannerClick(Activity activity) {
        if (activityBean == null || !showActivity) {
            return;
        }
        // An "activity" entry with an image opens the theme event page. Anything else is treated
        // as a web link and routed through openBannerAction, so the "click_banner_link" event is
        // logged.
        if ("activity".equals(activityBean.bannerType) && !TextUtils.isEmpty(activityBean.bannerUrl)) { // 主题活动入口
            CircleEventActivity.launch(activity, BeautyManager.getDefaultInstance().getNavBarHeight());
        } else {
            openBannerAction(activity, "link", activityBean.bannerLink, activityBean.bannerTitle, activityBean.bannerConfig != null && activityBean.bannerConfig.openNavigation, activityBean.bannerConfig != null && activityBean.bannerConfig.openShare);
        }

    }

    /**
     * Returns the activity code only while an activity is being shown and its config carries a
     * non-empty code; otherwise it returns "".
     */
    public String getActivityCode() {
        if (showActivity && activityBean != null && activityBean.bannerConfig != null && !TextUtils.isEmpty(activityBean.bannerConfig.activityCode)) {
            return activityBean.bannerConfig.activityCode;
        }
        return "";
    }

}
