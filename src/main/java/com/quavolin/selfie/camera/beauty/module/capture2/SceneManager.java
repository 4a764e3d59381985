/*
 * Coordinates scene effects. It starts the three-stage download: detail request, then audio, then
 * resource zip, handled by SceneDetailCallback, AudioDownloadCallback and ZipDownloadCallback. It
 * also finds where a scene's unzipped files live and rebuilds the scene lists from JSON stored in
 * AppPrefs plus scene-detail rows in the database. All state is static: sceneItems holds the
 * categories, effectCache maps uid to effect, and downloadTasks maps uid to the task in flight,
 * which the callbacks add and remove. When the stored JSON is missing or empty, loadSceneJson
 * leaves sceneItems as it was.
 */
package com.quavolin.selfie.camera.beauty.module.capture2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.constant.PermissionConstants;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.core.db.CollectSceneManager;
import com.quavolin.selfie.camera.beauty.core.db.CleanerDbManager;
import com.quavolin.selfie.camera.beauty.network.ApiUrls;
import com.quavolin.selfie.camera.beauty.network.NetworkClient;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.BaseEffect;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.GetSceneDetailBean;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.SceneDetail;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.SenceEffect;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.SceneAudioDownloader;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.ImmersiveDialog;
import com.quavolin.selfie.camera.beauty.module.other.DownloadAdActivity;
import com.quavolin.selfie.camera.beauty.module.pay.billing.PurchaseManager;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;
import com.quavolin.selfie.camera.beauty.module.utils.FeatureSwitches;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.google.gson.Gson;
import com.ralrilor.app.common.av.effects.ResourceManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 场景管理器：场景的下载、缓存、排序与本地持久化。
 */
public class SceneManager {

    /** 场景项列表 */
    public static List<SenceEffect.ItemsBean> sceneItems = new ArrayList<>();

    /**
     * onDownloadParsed sends onFileParsed only when the finished scene's uid equals this effect's
     * uid.
     */
    public static BaseEffect currentEffect;
    /**
     * uid to effect for every effect bound in refreshEffects; cleared and rebuilt on each call.
     */
    private static HashMap<String, BaseEffect> effectCache = new HashMap<>();
    /**
     * Rebuilt in refreshEffects: the delete item maps to Long.MAX_VALUE and the other entries come
     * from CollectSceneManager.
     */
    public static HashMap<String, Long> effectTimestamps = new HashMap<>();
    /**
     * SceneDetailCallback adds the entry when a download starts; either stage's onError removes
     * it, and so does the zip stage's completion.
     */
    public static HashMap<String, DownloadTask> downloadTasks = new HashMap<>();

    // --- 下载 ---

    public static class DownloadTask {
        /**
         * The effect the download was first started for; it is kept when a later doDownload reuses
         * the task.
         */
        public BaseEffect effect;
        /**
         * Held weakly so a closed screen can be collected; isCallbackGone decides whether it may
         * still be called.
         */
        public WeakReference<SceneCallback> callbackRef;
    }

    /**
     * isCallbackGone treats any implementation other than an Activity or Fragment as gone, so
     * onDownloadFinished reaches only those two kinds.
     */
    public interface SceneCallback {
        void onDetailUpdated(SceneDetail detail);
        void onFileParsed(SceneDetail detail, String path);
        void onDownloadFinished();
    }

    /**
     * With clearDown, DownloadAdActivity opens with the effect image, VIP state and banner switch
     * before the download starts. The effect uid serves as pageName, and the dialog holder starts
     * empty, so progress goes to AdServiceConnector.
     */
    public static void startDownload(BaseEffect effect, Activity activity,
                                     WeakReference<SceneCallback> callbackRef, boolean clearDown) {
        Context appContext = activity.getApplicationContext();
        File audioDir = SceneAudioDownloader.getSceneAudioDir(appContext);
        ImmersiveDialog[] dialogHolder = new ImmersiveDialog[1];

        String pageName = effect.uid;
        if (clearDown) {
            DownloadAdActivity.start(activity, effect.imageUrl, pageName,
                    PurchaseManager.getInstance(NoxApplication.getInstance()).isVip(),
                    FeatureSwitches.getInstance().isStickerBanner());
        }

        doDownload(effect, appContext, audioDir, callbackRef, dialogHolder, pageName);
    }

    /**
     * Reuses the task already registered for this uid, keeping its original effect, but always
     * points it at the latest callback. A new task is not put in downloadTasks here;
     * SceneDetailCallback does that once the detail arrives.
     */
    public static void doDownload(final BaseEffect effect, final Context context, final File audioDir,
                                  final WeakReference<SceneCallback> callbackRef,
                                  final ImmersiveDialog[] dialogHolder, final String pageName) {
        effect.setStatus(2);
        // 使用 SceneManager 内部的 downloadTasks 创建 DownloadTask
        DownloadTask task = downloadTasks.get(effect.uid);
        if (task == null) {
            task = new DownloadTask();
            effect.setStatus(2);
            task.effect = effect;
        }
        // For a reused task this is the earlier effect object: the request and the detail callback
        // use it, while the passed effect still receives UI progress.
        final BaseEffect baseEffect = task.effect;
        // 更新回调引用为当前 WeakReference
        task.callbackRef = callbackRef;

        Bundle bundle = new Bundle();
        bundle.putString("sceneId", baseEffect.uid);
        EventTracker.getInstance().logEventWithParams("common_download_sticker", bundle);

        // The request carries dataType camera_scene and, under data, the Gson JSON of a map
        // holding the uid and version.
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> dataParam = new HashMap<>();
        dataParam.put("uid", baseEffect.uid);
        dataParam.put("version", baseEffect.version);
        params.put("dataType", "camera_scene");
        params.put("data", (new Gson()).toJson(dataParam));
        NetworkClient.getInstance().getAsync(ApiUrls.buildBodyUrl(ApiUrls.DATA_DETAIL_URL, params), new SceneDetailCallback(NoxApplication.getInstance(), GetSceneDetailBean.class, baseEffect, task, dialogHolder, pageName, effect, audioDir, context));
    }

    /**
     * Builds stickerPath + uid + .zip and deletes any leftover file with that name. It then saves
     * the detail with that path and status 2, which refreshEffects deletes unless completion later
     * stores 1. getSceneDir later finds the unzipped directory by removing .zip.
     */
    static File prepareDownloadFile(SceneDetail sceneDetail) {
        String fileName = sceneDetail.uid + ".zip";
        FileUtils.createOrExistsDir(ResourceManager.getStickerPath());
        ResourceManager.getCacheResourceDir();
        File downloadFile = new File(ResourceManager.getStickerPath() + fileName);
        if (downloadFile.exists()) {
            boolean delete = downloadFile.delete();
            LogUtils.logDebug("delete1 = " + delete);
        }
        LogUtils.logDebug("downloadFile = " + downloadFile.getAbsolutePath());
        sceneDetail.downloadPath = downloadFile.getAbsolutePath();
        sceneDetail.status = 2;
        CleanerDbManager.getInstance().replaceSceneDetail(sceneDetail);
        return downloadFile;
    }

    /**
     * Same naming and cleanup as prepareDownloadFile, but it leaves the detail and the database
     * untouched.
     */
    public static File getZipFile(String uid) {
        String fileName = uid + ".zip";
        FileUtils.createOrExistsDir(ResourceManager.getStickerPath());
        ResourceManager.getCacheResourceDir();
        File zipFile = new File(ResourceManager.getStickerPath() + fileName);
        if (zipFile.exists()) {
            zipFile.delete();
        }
        return zipFile;
    }

    public static File getSceneDir(SceneDetail detail) {
        if (detail == null) {
            return null;
        }
        return resolveDir(detail.downloadPath);
    }

    /**
     * For x/abc.zip it returns x/abc when that directory exists, otherwise x/abc.zip itself if
     * that is a directory, otherwise null; an empty path also gives null.
     */
    public static File resolveDir(String downloadPath) {
        if (TextUtils.isEmpty(downloadPath)) {
            return null;
        }
        // A path under external storage returns null while storage permission is not granted, so the scene
        // counts as not downloaded.
        if (downloadPath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()) &&
                !PermissionUtils.isGranted(PermissionConstants.getPermissions(PermissionConstants.STORAGE))) {
            LogUtils.logDebug("老版本下载的贴纸 还没有存储权限 直接重新下载");
            return null;
        } else if (downloadPath.endsWith(".zip")) {
            String underPath = downloadPath.substring(0, downloadPath.lastIndexOf("."));
            File file = new File(underPath);
            if (file.exists() && file.isDirectory()) {
                return file;
            }
        }
        // Paths that already name the directory, as onDownloadParsed sets them, are matched here.
        File file = new File(downloadPath);
        if (file.exists() && file.isDirectory()) {
            return file;
        }
        return null;
    }

    // --- 缓存 ---

    public static boolean isCached(String uid) {
        return effectCache.containsKey(uid);
    }

    /**
     * A scene counts as downloaded only when its directory resolves and holds at least one entry.
     * For effects with audio, the file for the detail's audio URL and MD5 must also exist and be
     * non-empty.
     */
    public static boolean isEffectDownloaded(Context context, BaseEffect effect) {
        if (effect == null) return false;
        SceneDetail detail = effect.sceneDetail;
        if (detail == null) return false;
        File sceneDir = getSceneDir(detail);
        if (sceneDir == null || !sceneDir.exists() || !FileUtils.isDir(sceneDir)) return false;
        File[] files = sceneDir.listFiles();
        // listFiles returns null when the directory cannot be read.
        if (files == null || files.length <= 0) return false;
        // 需要音频的场景必须同时校验音频文件
        if (effect.hasAudio) {
            if (TextUtils.isEmpty(detail.audioUrl)) return false;
            File audioFile = SceneAudioDownloader.getAudioFile(context, detail.audioUrl, detail.audioMd5);
            if (SceneAudioDownloader.isMissingOrEmpty(audioFile)) return false;
        }
        return true;
    }

    /**
     * Rebuilds effectCache and sceneItems. Database rows whose status is not 1 are deleted, the
     * stored JSON is reloaded and effects from ordinary categories are cached and bound first. The
     * hot, reserved, pro and scene_new categories are then rewritten to use those cached objects.
     * Finally a sorted "my scenes" category is inserted at index 0.
     */
    public static void refreshEffects(Context context) {
        effectCache.clear();
        List<SceneDetail> detailList = CleanerDbManager.getInstance().getSceneDetailDao().loadAll();
        HashMap<String, SceneDetail> detailMap = new HashMap<>();
        for (SceneDetail detail : detailList) {
            // Only status 1 rows are kept, so for example the status 2 rows written by
            // prepareDownloadFile before a zip finishes are removed.
            if (detail.status != 1) {
                CleanerDbManager.getInstance().getSceneDetailDao().delete(detail);
            } else {
                detailMap.put(detail.uid, detail);
            }
        }

        // When the stored list is valid this replaces sceneItems, dropping the category an earlier
        // call inserted at index 0.
        SceneManager.loadSceneJson();

        effectTimestamps.clear();
        effectTimestamps.put(BaseEffect.UID_ITEM_DELETE, Long.MAX_VALUE);
        effectTimestamps.putAll(CollectSceneManager.getInstance().getTimeStamps());
        // 我的场景列表，需要排序
        ArrayList<BaseEffect> collectItems = new ArrayList<>();
        // Placeholder with the delete uid, always part of the "my scenes" list.
        BaseEffect item = new BaseEffect();
        item.uid = BaseEffect.UID_ITEM_DELETE;
        collectItems.add(item);

        String stickerRootPath = ResourceManager.getExternalStickerPath();
        // 缓存普通分类的场景并绑定本地详情
        for (SenceEffect.ItemsBean items : sceneItems) {
            // These categories are rebuilt in the next pass, so their effects are taken from the
            // ordinary categories cached here.
            if (items.code.startsWith("camera_scenes_reserved_") ||
                    items.code.startsWith("camera_scenes_pro_bytedance") ||
                    items.code.startsWith("camera_scenes_hot_bytedance") ||
                    items.code.startsWith("scene_new")) {
                continue;
            }
            // A uid listed in several ordinary categories keeps the last object put here.
            for (BaseEffect effect : items.list) {
                effectCache.put(effect.uid, effect);
                bindSceneDetail(detailMap.get(effect.uid), effect, stickerRootPath);
            }
        }

        // Hot, reserved and pro lists keep only uids already cached, swapping in the shared object
        // and copying showNotify into keepServerNotify; scene_new entries not found are cached and
        // bound as new effects.
        for (SenceEffect.ItemsBean items : sceneItems) {
            if (items.code.startsWith("camera_scenes_hot_bytedance") ||
                    items.code.startsWith("camera_scenes_reserved_") ||
                    items.code.startsWith("camera_scenes_pro_bytedance")) {
                List<BaseEffect> list = items.list;
                items.list = new ArrayList<>();
                for (BaseEffect effect : list) {
                    BaseEffect found = effectCache.get(effect.uid);
                    if (found != null) {
                        found.keepServerNotify = effect.showNotify;
                        items.list.add(found);
                    }
                }
            } else if (items.code.startsWith("scene_new")) {
                List<BaseEffect> list = items.list;
                items.list = new ArrayList<>();
                for (BaseEffect effect : list) {
                    BaseEffect found = effectCache.get(effect.uid);
                    if (found != null) {
                        found.keepServerNotify = effect.showNotify;
                        items.list.add(found);
                    } else {
                        effectCache.put(effect.uid, effect);
                        bindSceneDetail(detailMap.get(effect.uid), effect, stickerRootPath);
                        items.list.add(effect);
                    }
                }
            }
        }

        // Each cached effect with a bound detail takes the detail's status, and status 1 effects
        // join the "my scenes" list.
        for (BaseEffect effectServer : effectCache.values()) {
            SceneDetail sceneDetail = effectServer.sceneDetail;
            if (sceneDetail != null) {
                effectServer.setStatus(sceneDetail.status);
                if (sceneDetail.status == 1) {
                    collectItems.add(effectServer);
                }
            }
        }
        // With nothing cached, no "my scenes" category is added and the placeholder is dropped.
        if (effectCache.size() > 0) {
            Collections.sort(collectItems);
            addSceneItem(collectItems, context.getResources().getString(2131886991), 0, "camera_scenes_my_bytedance");
        }
    }

    /**
     * Attaches the stored detail and copies its status. The binding is undone, with status 0 and
     * no detail, only when the download path is outside stickerRootPath and the two resource file
     * names differ. An exception, such as a null downloadPath, is printed and leaves the binding
     * in place.
     */
    private static void bindSceneDetail(SceneDetail detail, BaseEffect effect, String stickerRootPath) {
        if (detail != null) {
            effect.setStatus(detail.status);
            effect.sceneDetail = detail;
            try {
                if (!detail.downloadPath.startsWith(stickerRootPath) &&
                        !TextUtils.equals(MiscUtils.fileNameWithoutExtension(effect.resUrl),
                                MiscUtils.fileNameWithoutExtension(effect.sceneDetail.resUrl))) {
                    effect.setStatus(0);
                    effect.sceneDetail = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the list into a new category and inserts it at index, shifting later categories down.
     */
    private static void addSceneItem(ArrayList<BaseEffect> items, String title, int index, String code) {
        SenceEffect.ItemsBean item = new SenceEffect.ItemsBean();
        item.title = title;
        item.code = code;
        item.list = new ArrayList<>();
        item.list.addAll(items);
        sceneItems.add(index, item);
    }

    // --- 工具方法 ---

    static boolean isCallbackGone(WeakReference<SceneCallback> callbackRef) {
        // Gone means a cleared reference, a finishing or destroyed Activity, a Fragment that is
        // not added, detached or without an Activity, or any other callback type.
        SceneCallback callback = callbackRef.get();
        if (callback == null) {
            return true;
        }
        if (callback instanceof Activity) {
            Activity activity = (Activity) callback;
            return activity.isFinishing() || activity.isDestroyed();
        } else if (callback instanceof Fragment) {
            Fragment fragment = (Fragment) callback;
            return !fragment.isAdded() || fragment.isDetached() || fragment.getActivity() == null;
        }
        return true;
    }

    /**
     * True only when the selected effect has a non-empty uid equal to this one.
     */
    private static boolean isCurrentEffect(String uid) {
        return currentEffect != null && !TextUtils.isEmpty(currentEffect.uid) && currentEffect.uid.equals(uid);
    }

    // --- 下载结果解析 ---

    public static void onDownloadParsed(SceneDetail tempSticker, WeakReference<SceneCallback> callbackRef,
                                        boolean shouldDelete) {
        // Returns early when the directory is missing. Otherwise it sets status 1 and the
        // directory path on the detail object before checking the callback, and resolveDir accepts
        // both the zip path and this path. With shouldDelete false, onDetailUpdated reaches any
        // live reference without the Activity or Fragment check.
        File downloadDir = getSceneDir(tempSticker);
        LogUtils.logDebug("parseFile dir");
        if (downloadDir == null || !downloadDir.exists()) return;
        File[] files = downloadDir.listFiles();
        tempSticker.status = 1;
        tempSticker.downloadPath = downloadDir.getAbsolutePath();

        // 回调存活性检查
        if (shouldDelete && isCallbackGone(callbackRef)) return;
        SceneCallback callback = callbackRef.get();
        if (!shouldDelete && callback != null) {
            callback.onDetailUpdated(tempSticker);
        }

        // onFileParsed is sent only when the directory has entries and the scene is the current
        // effect.
        if (files == null || files.length == 0) return;
        if (isCurrentEffect(tempSticker.uid)) {
            if (downloadDir != null && downloadDir.exists()) {
                if (callback != null) {
                    callback.onFileParsed(tempSticker, downloadDir.getAbsolutePath());
                }
            }
        }
    }

    // --- Data 持久化 ---

    public static void loadSceneJson() {
        // Reads the list saved by saveSceneJson; unparsable, missing or empty JSON returns before
        // sceneItems or the beauty candidates change.
        String jsonValue = AppPrefs.getDefault().getString("sceneJson");
        SenceEffect result;
        Gson gson = new Gson();
        result = null;
        try {
            result = gson.fromJson(jsonValue, SenceEffect.class);
        } catch (Exception e) { }
        if (result == null || result.items == null || result.items.isEmpty()) {
            return;
        }
        sceneItems.clear();
        sceneItems.addAll(result.items);
        // 提取场景推荐配置到美妆管理器
        if (result.baseData != null && result.baseData.compConfig != null) {
            try {
                // An exception while setting candidates is ignored, so the new list stays loaded.
                BeautyManager.getDefaultInstance().setCandidateUids(result.baseData.compConfig.sceneRecommend);
            } catch (Exception e) { }
        } else {
            // With no recommendation config, the candidates are cleared.
            BeautyManager.getDefaultInstance().setCandidateUids(null);
        }
    }

    /**
     * Stores the version under sceneVersion_pro next to the JSON that loadSceneJson reads.
     */
    public static void saveSceneJson(String version, String jsonValue) {
        AppPrefs.getDefault().putString("sceneVersion_pro", version);
        AppPrefs.getDefault().putString("sceneJson", jsonValue);
    }
}
