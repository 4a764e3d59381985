/*
 * Sends app analytics events to Firebase Analytics, and exceptions to Crashlytics, through one
 * lazily built instance. Most log methods put their arguments into a new Bundle under fixed key
 * names. They pass that bundle, with a fixed or caller-given event name, to logEventWithParams,
 * which is the only method that calls FirebaseAnalytics.logEvent. The two builder methods return a
 * bundle without sending it, and the ad methods pass on a bundle the caller built. Building the
 * instance sets a country-code user property from the application's locale. truncate caps
 * free-text values, and fillBottomCtrlParams lets a beauty panel add its own keys to a bundle.
 */
package com.quavolin.selfie.camera.beauty.common.utils;

import com.blankj.utilcode.util.DeviceUtils;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.common.bean.bannerBean.HomeCardConfig;
import com.quavolin.selfie.camera.beauty.core.config.AppConfig;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.BeautyBottomPanel;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

public class EventTracker {
    /**
     * A field initializer runs before the constructor body, so this field is already set when the
     * constructor reads it for setUserProperty.
     */
    private FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(NoxApplication.getInstance());

    /**
     * In the shown code only Holder calls this constructor, so the "CC" user property is set when
     * Holder is first initialized and not on each getInstance call.
     */
    private EventTracker() {
        analytics.setUserProperty("CC", getCountryCode(NoxApplication.getInstance()));
    }

    /**
     * Returns "" for null or empty input. A string of 100 or more characters is cut to its first
     * 99, and shorter strings pass through unchanged. For example, a 150-character string and a
     * 100-character string both come back as 99 characters, while a 99-character string is
     * returned as it is.
     */
    public static String truncate(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        } else {
            if (content.length() >= 100) {
                try {
                    content = content.substring(0, 99);
                } catch (Exception ignored) {
                }
            }
            return content;
        }
    }

    /**
     * A null panel leaves the bundle untouched; otherwise the panel writes its own keys into the
     * same bundle. A Bundle put replaces any earlier value under the same key, so where callers
     * place this call decides which value wins on a clash.
     */
    private void fillBottomCtrlParams(Bundle bundle, BeautyBottomPanel bottomCtrl) {
        if (null != bottomCtrl) {
            bottomCtrl.putBeautyParams(bundle);
        }
    }

    /**
     * Returns "UNKNOWN" only for a null context; otherwise it returns the region of the primary
     * locale.
     */
    private String getCountryCode(Context context) {
        String result = "";
        if (null != context) {
            // Starts from the configuration's single locale, which is used as is on versions
            // before N.
            Locale locale = context.getResources().getConfiguration().locale;
            // From Android N on, the first entry of the locale list replaces the single locale; a
            // null or empty list keeps the single locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList localeList = context.getResources().getConfiguration().getLocales();
                if (localeList != null && localeList.size() > 0) {
                    locale = localeList.get(0);
                }
            }
            // Locale.getCountry returns an empty string when the locale has no region, so the
            // property can be "" rather than "UNKNOWN".
            result = locale.getCountry();
        } else {
            result = "UNKNOWN";
        }
        return result;
    }

    /**
     * Accessing Holder.instance triggers Holder's class initialization on first use. The JVM runs
     * that static block once and makes its result visible to every thread, so no locking is needed
     * here.
     */
    public static EventTracker getInstance() {
        return EventTracker.Holder.instance;
    }

    /**
     * Static, so it does not build the analytics instance. Any Exception thrown by Crashlytics is
     * swallowed so reporting never throws back into the caller, but Errors still propagate.
     */
    public static void recordException(Throwable throwable) {
        try {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        } catch (Exception ignored) {

        }

    }

    /**
     * The caller supplies the event name. fromType is 0 when the event comes from capture and 1
     * otherwise.
     */
    public void logFilterPreviewEvent(String eventName, String filterId, String sceneId, BeautyBottomPanel bottomCtrl, String cameraPos, String cameraRatio, boolean cameraGrid, boolean delayFlag, int flashFlag, boolean isFromCapture) {
        Bundle bundle = new Bundle();
        bundle.putString("filterId", filterId);
        bundle.putString("sceneId", sceneId);
        bundle.putInt("fromType", isFromCapture ? 0 : 1);
        // The panel's keys go in after filterId, sceneId and fromType, so the panel can replace
        // those three. The camera keys put afterwards replace any panel key with the same name.
        fillBottomCtrlParams(bundle, bottomCtrl);
        bundle.putString("cameraPos", cameraPos);
        bundle.putString("cameraRatio", cameraRatio);
        bundle.putBoolean("cameraGrid", cameraGrid);
        bundle.putBoolean("delayFlag", delayFlag);
        bundle.putInt("flashFlag", flashFlag);
        logEventWithParams(eventName, bundle);
    }

    public void logStylePreviewActive(String filterId) {
        Bundle bundle = new Bundle();
        bundle.putString("style_id", filterId);
        logEventWithParams("style_preview_active_item", bundle);
    }

    /**
     * Generic event carrying only an int position under the caller's event name.
     */
    public void logEvent(String logName, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        logEventWithParams(logName, bundle);
    }

    public void logGenerateTime(long wasteTime, String key, int type) {
        Bundle bundle = new Bundle();
        bundle.putLong("wasteTime", wasteTime);
        bundle.putString("key", key);
        bundle.putInt("type", type);
        logEventWithParams("cartoon_generate_time", bundle);
    }

    public void logSwipeFilter(String filterId, int cameraPos) {
        Bundle bundle = new Bundle();
        bundle.putString("actionSwipe", filterId);
        bundle.putInt("cameraPos", cameraPos);
        // getInstance() returns the same singleton that this method runs on, so this is the same
        // call as logEventWithParams on this.
        getInstance().logEventWithParams("common_swipe_filter", bundle);
    }

    public void logApplySticker(String stickerId, int cameraPos) {
        Bundle bundle = new Bundle();
        bundle.putString("sceneId", stickerId);
        bundle.putInt("cameraPos", cameraPos);
        getInstance().logEventWithParams("common_apply_sticker", bundle);
    }

    /**
     * Builds and returns the bundle without sending anything. Keys follow the put calls, not the
     * parameter names: flash is stored under openPose, filterName under poseId and isFav under
     * flashFlag.
     */
    public Bundle buildFilterBundle(String filterId, String sceneId, boolean isFromCapture, int cameraType, int cameraRatio, boolean cameraGrid, int delayFlag, boolean flash, String filterName, boolean isFav, BeautyBottomPanel bottomPanel) {
        Bundle bundle = new Bundle();
        bundle.putString("filterId", filterId);
        bundle.putString("sceneId", sceneId);
        bundle.putInt("fromType", isFromCapture ? 0 : 1);
        bundle.putInt("cameraType", cameraType);
        bundle.putInt("cameraRatio", cameraRatio);

        bundle.putBoolean("cameraGrid", cameraGrid);
        bundle.putInt("delayFlag", delayFlag);
        bundle.putBoolean("openPose", flash);
        bundle.putString("poseId", filterName);

        bundle.putBoolean("flashFlag", isFav);

        // Added last, so any panel key with the same name as one above replaces it.
        fillBottomCtrlParams(bundle, bottomPanel);
        return bundle;
    }

    /**
     * A smaller form of buildFilterBundle. The panel again writes last and so wins on any key
     * clash.
     */
    public Bundle buildFilterTypeBundle(String filterId, String sceneId, boolean isFromCapture, int cameraType, BeautyBottomPanel bottomCtrl) {
        Bundle bundle = new Bundle();
        bundle.putString("filterId", filterId);
        bundle.putString("sceneId", sceneId);
        bundle.putInt("fromType", isFromCapture ? 0 : 1);
        bundle.putInt("cameraType", cameraType);
        fillBottomCtrlParams(bundle, bottomCtrl);
        return bundle;
    }

    /**
     * isCache is sent under the key isSwipe.
     */
    public void logApplyFilter(String filterId, int cameraPos, boolean isCache) {
        Bundle bundle = new Bundle();
        bundle.putString("filterId", filterId);
        bundle.putInt("cameraPos", cameraPos);
        bundle.putBoolean("isSwipe", isCache);
        getInstance().logEventWithParams("common_apply_filter", bundle);
    }

    public void logSwitchResolution(int cameraPos, int cameraRatio) {
        Bundle bundle = new Bundle();
        bundle.putInt("cameraRatio", cameraRatio);
        bundle.putInt("cameraPos", cameraPos);
        getInstance().logEventWithParams("common_switch_resolution", bundle);
    }

    public void logSwitchCamera(int cameraType, int cameraPos) {
        Bundle bundle = new Bundle();
        bundle.putInt("cameraType", cameraType);
        bundle.putInt("cameraPos", cameraPos);
        getInstance().logEventWithParams("common_switch_camera", bundle);
    }

    public void logSwitchMode(int cameraPos) {
        Bundle bundle = new Bundle();
        bundle.putInt("cameraPos", cameraPos);
        getInstance().logEventWithParams("common_switch_mode", bundle);
    }

    public void logSwitchGrid(boolean openGrid, int cameraPos) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("cameraGrid", openGrid);
        bundle.putInt("cameraPos", cameraPos);
        getInstance().logEventWithParams("common_switch_grid", bundle);
    }

    public void logSwitchFlash(int cameraType, int cameraPos, int flashFlag) {
        Bundle bundle = new Bundle();
        bundle.putInt("cameraType", cameraType);
        bundle.putInt("cameraPos", cameraPos);
        bundle.putInt("flashFlag", flashFlag);
        getInstance().logEventWithParams("common_switch_flash", bundle);
    }

    public void logSwitchDelay(String delayTime, int cameraPos) {
        Bundle bundle = new Bundle();
        bundle.putInt("cameraPos", cameraPos);
        bundle.putString("delayFlag", delayTime);
        getInstance().logEventWithParams("common_switch_delay", bundle);
    }

    public void logCameraPosEvent(String logName, int cameraPos) {
        Bundle bundle = new Bundle();
        bundle.putInt("cameraPos", cameraPos);
        getInstance().logEventWithParams(logName, bundle);
    }

    public void logFilterFavClick(boolean isFav) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("collectFlag", isFav);
        logEventWithParams("filter_fav_click", bundle);
    }

    public void logGifPreviewTagsAdd(String tagsId) {
        Bundle bundle = new Bundle();
        bundle.putString("tagsId", tagsId);
        logEventWithParams("gif_preview_tags_add", bundle);
    }

    public void logGifPreviewTagsRemove(String tagsId) {
        Bundle bundle = new Bundle();
        bundle.putString("tagsId", tagsId);
        logEventWithParams("gif_preview_tags_remove", bundle);
    }

    /**
     * Share and save send the same bundle layout from buildGifBundle and differ only in the event
     * name.
     */
    public void logShareClick(String templateId, String templateName, String shareParams, String source, boolean flag, int textCount, int tagCount, String textInfo, String tagInfo, boolean speedUp, boolean reverse) {
        logEventWithParams("gif_preview_share", buildGifBundle(templateId, templateName, shareParams, source, flag, textCount, tagCount, textInfo, tagInfo, speedUp, reverse));
    }

    public void logSaveClick(String templateId, String templateName, String shareParams, String source, boolean flag, int textCount, int tagCount, String textInfo, String tagInfo, boolean speedUp, boolean reverse) {
        logEventWithParams("gif_preview_save", buildGifBundle(templateId, templateName, shareParams, source, flag, textCount, tagCount, textInfo, tagInfo, speedUp, reverse));
    }

    /**
     * Both free-text fields pass through truncate, so null becomes "" and long text is capped at
     * 99 characters. tagCount goes under the key tagsCount.
     */
    private Bundle buildGifBundle(String templateId, String templateName, String shareParams, String source, boolean flag, int textCount, int tagCount, String textInfo, String tagInfo, boolean speedUp, boolean reverse) {
        Bundle bundle = new Bundle();
        bundle.putString("templateId", templateId);
        bundle.putString("templateName", templateName);
        bundle.putString("shareParams", shareParams);
        bundle.putString("source", source);
        bundle.putBoolean("flag", flag);
        bundle.putInt("textCount", textCount);
        bundle.putInt("tagsCount", tagCount);
        // For example, a 120-character textInfo is sent as its first 99 characters.
        bundle.putString("textInfo", truncate(textInfo));
        bundle.putString("tagsInfo", truncate(tagInfo));
        bundle.putBoolean("speedUp", speedUp);
        bundle.putBoolean("reverse", reverse);
        return bundle;
    }

    public void logImageUuid(String uuid) {
        Bundle bundle = new Bundle();
        bundle.putString("tagsId", uuid);
        logEventWithParams("gif_preview_image_uuid", bundle);
    }

    /**
     * cardConfig must be non-null, since its fields are read directly and a null argument throws
     * NullPointerException before anything is logged.
     */
    public void logNewsPush(HomeCardConfig cardConfig) {
        Bundle bundle = new Bundle();
        bundle.putString("clickAction", cardConfig.clickAction);
        bundle.putInt("cameraCategory", cardConfig.cameraCategory);
        bundle.putString("cameraEffectId", cardConfig.cameraEffectId);
        bundle.putInt("cameraRatio", cardConfig.cameraRatio);
        bundle.putInt("cameraType", cardConfig.cameraType);
        getInstance().logEventWithParams("news_push", bundle);
    }

    public void logStylePreviewSave(String stickerId, int stylePos) {
        Bundle bundle = new Bundle();
        bundle.putString("style_id", stickerId);
        bundle.putInt("style_progress", stylePos);
        logEventWithParams("style_preview_save", bundle);
    }

    public void logStyleVideoCaptureSave(String stickerId, int stylePos) {
        Bundle bundle = new Bundle();
        bundle.putString("style_id", stickerId);
        bundle.putInt("style_progress", stylePos);
        logEventWithParams("style_video_capture_save", bundle);
    }


    public void logStyleVideoPreviewShare(String stickerId, int stylePos) {
        Bundle bundle = new Bundle();
        bundle.putString("style_id", stickerId);
        bundle.putInt("style_progress", stylePos);
        logEventWithParams("style_video_preview_share", bundle);
    }

    public void logStyleVideoItemCapture(String stickerId, int stylePos) {
        Bundle bundle = new Bundle();
        bundle.putString("style_id", stickerId);
        bundle.putInt("style_progress", stylePos);
        logEventWithParams("style_video_item_capture", bundle);
    }

    public void logStylePreviewWaterButton(String stickerId, String waterStatus) {
        Bundle bundle = new Bundle();
        bundle.putString("subscribe_id", waterStatus);
        logEventWithParams("style_preview_water_button", bundle);
    }

    public void logStyleRetouchClick(String stickerId, int stylePos) {
        Bundle bundle = new Bundle();
        bundle.putString("style_id", stickerId);
        bundle.putInt("style_progress", stylePos);
        logEventWithParams("style_retouch_click", bundle);
    }

    public void logNetRequestSuccess(String url, String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("netUrl", url);
        bundle.putString("code", msg);
        logEventWithParams("net_request_success", bundle);
    }

    /**
     * Connectivity is checked when this method runs, not when the request failed. When no network
     * is available, the reason becomes "netNoConnect" and failReason is dropped.
     */
    public void logNetRequestFail(String url, String msg, String failReason) {
        Bundle bundle = new Bundle();
        bundle.putString("netUrl", url);
        bundle.putString("code", msg);
        if (MiscUtils.isNetworkAvailable(NoxApplication.getInstance())) {
            bundle.putString("reason", failReason);
        } else {
            bundle.putString("reason", "netNoConnect");
        }
        logEventWithParams("net_request_fail", bundle);
    }


    public void logCaptureForYouSuccess(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("trendingId", id);
        logEventWithParams("capture_foryou_success", bundle);
    }

    public void logShareForYouSuccess(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("trendingId", id);
        logEventWithParams("share_foryou_success", bundle);
    }

    public void logHomeForYouCapture(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("trendingId", id);
        logEventWithParams("home_foryou_capture", bundle);
    }

    public void logHomeForYouAckClick(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("trendingId", id);
        logEventWithParams("home_foryou_ack_click", bundle);
    }

    public void logHomeTrendingClick(String trendingType, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("trendingId", id);
        bundle.putString("trendingType", trendingType);
        logEventWithParams("home_trending_click", bundle);
    }

    public void logHomeTrendingCapture(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("trendingId", id);
        logEventWithParams("home_trending_capture", bundle);
    }

    public void logCaptureTrendingSuccess(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("trendingId", id);
        logEventWithParams("capture_trending_success", bundle);
    }

    public void logShareTrendingSuccess(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("trendingId", id);
        logEventWithParams("share_trending_success", bundle);
    }

    public void logWaterModeCapture(String waterMarkId) {
        Bundle bundle = new Bundle();
        bundle.putString("watermark_id", waterMarkId);
        logEventWithParams("water_mode_capture", bundle);
    }

    public void logWaterPreviewClose(String waterMarkId) {
        Bundle bundle = new Bundle();
        bundle.putString("watermark_id", waterMarkId);
        logEventWithParams("water_preview_click_close", bundle);
    }

    public void logWaterPreviewLocation(String waterMarkId) {
        Bundle bundle = new Bundle();
        bundle.putString("watermark_id", waterMarkId);
        logEventWithParams("water_preview_click_location", bundle);
    }

    public void logWaterPreviewText(String waterMarkId) {
        Bundle bundle = new Bundle();
        bundle.putString("watermark_id", waterMarkId);
        logEventWithParams("water_preview_click_text", bundle);
    }

    public void logWaterPreviewDatePicker(String waterMarkId) {
        Bundle bundle = new Bundle();
        bundle.putString("watermark_id", waterMarkId);
        logEventWithParams("water_preview_click_datepicker", bundle);
    }

    public void logWaterPreviewChangeTemplate(String waterMarkId) {
        Bundle bundle = new Bundle();
        bundle.putString("watermark_id", waterMarkId);
        logEventWithParams("water_preview_change_template", bundle);
    }

    public void logMakeupKeep(String name, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("makeup_name", name);
        bundle.putInt("makeup_progress", position);
        logEventWithParams("makeup_item_keep_final", bundle);
    }


    public void logPhotoCorrection(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("correctionId", name);
        logEventWithParams("ed_ph_correction", bundle);
    }

    public void logPosePhotoClick(String poseId) {
        Bundle bundle = new Bundle();
        bundle.putString("poseId", poseId);
        logEventWithParams("pose_photo_click", bundle);
    }

    public void logPosePhotoSave(String poseId) {
        Bundle bundle = new Bundle();
        bundle.putString("poseId", poseId);
        logEventWithParams("pose_photo_save", bundle);
    }

    /**
     * fromType is fixed at 2 for the square events, apart from the 0 and 1 that the capture-based
     * methods derive from isFromCapture.
     */
    public void logClickSquare(String sceneId) {
        Bundle bundle = new Bundle();
        bundle.putString("sceneId", sceneId);
        bundle.putInt("fromType", 2);
        logEventWithParams("common_click_square", bundle);
    }

    public void logShowSquare(String sceneId) {
        Bundle bundle = new Bundle();
        bundle.putString("sceneId", sceneId);
        bundle.putInt("fromType", 2);
        logEventWithParams("common_show_square", bundle);
    }


    /**
     * The first argument becomes the event name, and watermark_id carries waterMarkName.
     */
    public void logWatermarkSave(String watermarkId, String waterMarkName, boolean hasLocation, boolean hasTime, boolean hasText, int bgResId) {
        Bundle bundle = new Bundle();
        bundle.putString("watermark_id", waterMarkName);
        bundle.putBoolean("position_change", hasLocation);
        bundle.putBoolean("date_change", hasTime);
        bundle.putBoolean("location_change", hasText);
        bundle.putInt("save_from", bgResId);
        logEventWithParams(watermarkId, bundle);
    }

    /**
     * As in logWatermarkSave, name is the event name and the second argument is stored as
     * watermark_id.
     */
    public void logWatermarkSettingsChange(String name, String uninLockCount, boolean hasLocation, boolean hasTime, boolean hasText, int bgId) {
        Bundle bundle = new Bundle();
        bundle.putString("watermark_id", uninLockCount);
        bundle.putBoolean("position_change", hasLocation);
        bundle.putBoolean("date_change", hasTime);
        bundle.putBoolean("location_change", hasText);
        bundle.putInt("save_from", bgId);
        logEventWithParams(name, bundle);
    }

    /**
     * The url argument is stored under sceneId, and method is stored under url.
     */
    public void logDownloadFailure(String url, int code, String msg, String method) {
        Bundle bundle = new Bundle();
        bundle.putString("sceneId", url);
        bundle.putInt("errorCode", code);
        // Each optional key is added only when its value is non-empty, so an empty message,
        // language code or method leaves its key out entirely. Text values are capped at 99
        // characters.
        if (!TextUtils.isEmpty(msg)) {
            bundle.putString("reason", truncate(msg));
        }
        if (!TextUtils.isEmpty(AppConfig.languageCode)) {
            bundle.putString("languageCode", AppConfig.languageCode);
        }
        if (!TextUtils.isEmpty(method)) {
            bundle.putString("url", truncate(method));
        }
        // mac
        try {
            // If reading this value throws, the stack trace is printed and the event is still sent
            // without the mac key.
            String mac = DeviceUtils.getMacAddress();
            bundle.putString("mac", mac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getInstance().logEventWithParams("common_download_failure", bundle);
    }

    /**
     * The reason comes from exc.toString(). A null exception leaves the buffer empty, so the
     * reason key is left out.
     */
    public void logSceneRequestFailure(String url, Exception exc) {
        Bundle bundle = new Bundle();
        bundle.putString("sceneId", url);
        StringBuffer buffer = new StringBuffer();
        if (null != exc && !TextUtils.isEmpty(exc.toString())) {
            buffer.append(exc.toString());
        }

        if (!TextUtils.isEmpty(buffer.toString())) {
            // Capped at 99 characters; for example, a long exception message with its class-name
            // prefix is sent as its first 99 characters.
            bundle.putString("reason", truncate(buffer.toString()));
        }
        if (!TextUtils.isEmpty(AppConfig.languageCode)) {
            bundle.putString("languageCode", AppConfig.languageCode);
        }
        // mac
        try {
            String mac = DeviceUtils.getMacAddress();
            bundle.putString("mac", mac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getInstance().logEventWithParams("com_request_scene_failure_1", bundle);
    }

    public void logCameraPermissionClick(String permission_pos) {
        Bundle bundle = new Bundle();
        bundle.putString("permission_pos", permission_pos);
        getInstance().logEventWithParams("click_permission_camera", bundle);
    }

    public void logStoragePermissionClick(String permission_pos) {
        Bundle bundle = new Bundle();
        bundle.putString("permission_pos", permission_pos);
        getInstance().logEventWithParams("click_permission_storage", bundle);
    }

    public void logLocationPermissionClick(String permission_pos) {
        Bundle bundle = new Bundle();
        bundle.putString("permission_pos", permission_pos);
        getInstance().logEventWithParams("click_permission_location", bundle);
    }

    public void logAudioPermissionClick(String permission_pos) {
        Bundle bundle = new Bundle();
        bundle.putString("permission_pos", permission_pos);
        getInstance().logEventWithParams("click_permission_audio_recorder", bundle);
    }

    /**
     * The ad methods forward the caller's bundle unchanged, so its keys and contents are up to the
     * caller.
     */
    public void logAdRewardFinishCount(Bundle bundle) {
        getInstance().logEventWithParams("ad_reward_finish_count", bundle);
    }

    public void logAdRewardShowCount(Bundle bundle) {
        getInstance().logEventWithParams("ad_reward_show_count", bundle);
    }

    public void logAdRewardSuccessCount(Bundle bundle) {
        getInstance().logEventWithParams("ad_reward_success_count", bundle);
    }

    public void logAdLockShow(Bundle bundle) {
        getInstance().logEventWithParams("ad_lock_show", bundle);
    }

    public void logAdRewardChanceCount(Bundle bundle) {
        getInstance().logEventWithParams("ad_reward_chance_count", bundle);
    }

    public void logResultActivity(boolean isFromCapture) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromCapture", isFromCapture);
        getInstance().logEventWithParams("result_activity", bundle);
    }

    /**
     * The four music methods build the same layout as logFilterPreviewEvent, with the same order
     * of panel and camera puts, and differ only in their fixed event names.
     */
    public void logMusicPreviewSave(String filterId, String sceneId, BeautyBottomPanel bottomCtrl, String cameraPos, String cameraRatio, boolean cameraGrid, boolean delayFlag, int flashFlag, boolean isFromCapture) {
        Bundle bundle = new Bundle();
        bundle.putString("filterId", filterId);
        bundle.putString("sceneId", sceneId);
        bundle.putInt("fromType", isFromCapture ? 0 : 1);
        fillBottomCtrlParams(bundle, bottomCtrl);
        bundle.putString("cameraPos", cameraPos);
        bundle.putString("cameraRatio", cameraRatio);
        bundle.putBoolean("cameraGrid", cameraGrid);
        bundle.putBoolean("delayFlag", delayFlag);
        bundle.putInt("flashFlag", flashFlag);
        logEventWithParams("music_preview_save", bundle);
    }

    public void logMusicPreviewShare(String filterId, String sceneId, BeautyBottomPanel bottomCtrl, String cameraPos, String cameraRatio, boolean cameraGrid, boolean delayFlag, int flashFlag, boolean isFromCapture) {
        Bundle bundle = new Bundle();
        bundle.putString("filterId", filterId);
        bundle.putString("sceneId", sceneId);
        bundle.putInt("fromType", isFromCapture ? 0 : 1);
        fillBottomCtrlParams(bundle, bottomCtrl);
        bundle.putString("cameraPos", cameraPos);
        bundle.putString("cameraRatio", cameraRatio);
        bundle.putBoolean("cameraGrid", cameraGrid);
        bundle.putBoolean("delayFlag", delayFlag);
        bundle.putInt("flashFlag", flashFlag);
        logEventWithParams("music_preview_share", bundle);
    }

    public void logMusicVideoPreviewSave(String filterId, String sceneId, BeautyBottomPanel bottomCtrl, String cameraPos, String cameraRatio, boolean cameraGrid, boolean delayFlag, int flashFlag, boolean isFromCapture) {
        Bundle bundle = new Bundle();
        bundle.putString("filterId", filterId);
        bundle.putString("sceneId", sceneId);
        bundle.putInt("fromType", isFromCapture ? 0 : 1);
        fillBottomCtrlParams(bundle, bottomCtrl);
        bundle.putString("cameraPos", cameraPos);
        bundle.putString("cameraRatio", cameraRatio);
        bundle.putBoolean("cameraGrid", cameraGrid);
        bundle.putBoolean("delayFlag", delayFlag);
        bundle.putInt("flashFlag", flashFlag);
        logEventWithParams("music_video_preview_save", bundle);
    }

    public void logMusicVideoPreviewShare(String filterId, String sceneId, BeautyBottomPanel bottomCtrl, String cameraPos, String cameraRatio, boolean cameraGrid, boolean delayFlag, int flashFlag, boolean isFromCapture) {
        Bundle bundle = new Bundle();
        bundle.putString("filterId", filterId);
        bundle.putString("sceneId", sceneId);
        bundle.putInt("fromType", isFromCapture ? 0 : 1);
        fillBottomCtrlParams(bundle, bottomCtrl);
        bundle.putString("cameraPos", cameraPos);
        bundle.putString("cameraRatio", cameraRatio);
        bundle.putBoolean("cameraGrid", cameraGrid);
        bundle.putBoolean("delayFlag", delayFlag);
        bundle.putInt("flashFlag", flashFlag);
        logEventWithParams("music_video_preview_share", bundle);
    }

    /**
     * The caller chooses the event name; only vibeId is attached.
     */
    public void logVibeEvent(String logName, String vibeId) {
        Bundle bundle = new Bundle();
        bundle.putString("vibeId", vibeId);
        logEventWithParams(logName, bundle);
    }

    public void logTypeIdEvent(String logName, String type, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("id", id);
        logEventWithParams(logName, bundle);
    }

    public void logBeautyEvent(String logName, String params) {
        Bundle bundle = new Bundle();
        bundle.putString("beautyId", params);
        logEventWithParams(logName, bundle);
    }

    /**
     * The only method that calls FirebaseAnalytics.logEvent. If the field is null, the event is
     * dropped silently rather than throwing.
     */
    public void logEventWithParams(String logName, Bundle bundle) {
        if (analytics == null) {
            return;
        }
        analytics.logEvent(logName, bundle);
    }

    /**
     * Sends the event with a null parameter bundle, so it has no parameters.
     */
    public void logEvent(String logName) {
        if (analytics == null) {
            return;
        }
        analytics.logEvent(logName, null);
    }

    /**
     * Lazy holder: the static block, and so the constructor, runs only when getInstance first
     * reads instance.
     */
    private static class Holder {
        private static EventTracker instance;

        static {
            instance = new EventTracker();
        }
    }
}
