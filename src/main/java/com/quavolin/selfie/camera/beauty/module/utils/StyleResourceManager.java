/*
 * Finds which makeup parts and which filter a style needs that are missing from disk, then
 * downloads them. downloadMissingResources builds a list of DownloadItems and hands it to an IO
 * thread. There, downloadStyleResources starts one download per item and blocks on a
 * CountDownLatch until each listener has counted down once. Makeup zips come through okdownload
 * and are unzipped into per-type folders; filters go through FilterDownloader. Each finished part
 * sets its slot in bean.downloadProgress and posts a StyleDownloadProgressEvent, and the shared
 * downloadSuccess flag decides whether StyleCallback gets onSuccess or onFailure.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import com.blankj.utilcode.util.ZipUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.FileUtils;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavolin.selfie.camera.beauty.core.db.CleanerDbManager;
import com.quavolin.selfie.camera.beauty.callback.EmptyDownloadListener;
import com.quavolin.selfie.camera.beauty.network.ApiUrls;
import com.quavolin.selfie.camera.beauty.common.bean.event.StyleDownloadProgressEvent;
import com.quavolin.selfie.camera.beauty.common.bean.filter.FilterNetDownloadDetail;
import com.quavolin.selfie.camera.beauty.common.bean.makeup.MakeUpNetDownloadDetail;
import com.quavolin.selfie.camera.beauty.common.bean.style.StyleBeanConfig;
import com.quavolin.selfie.camera.beauty.common.bean.style.StyleResponseBean;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.FilterDownloader;
import com.ralrilor.app.common.av.effects.ResourceManager;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * 样式资源管理器
 * 用于管理样式相关的资源下载
 */
public class StyleResourceManager extends StyleLoader {

    /**
     * Passed as the first argument to the StyleLoader constructor.
     */
    public static final String rootPath = ApiUrls.CAMERA_BYTEDANCE_PAGE_URL;

    private static StyleResourceManager instance;
    
    /**
     * 单例模式获取实例
     */
    public static StyleResourceManager getInstance() {
        if (instance == null) {
            synchronized (StyleResourceManager.class) {
                if (instance == null) {
                    instance = new StyleResourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Instance field of the singleton, so any overlapping downloadStyleResources runs read and
     * write this same flag; the download listeners clear it on failure.
     */
    private boolean downloadSuccess;

    private StyleResourceManager() {
        super(rootPath, "style", "styleNewVersion130", "styleNewJson130"
                );
    }

    /**
     * Serves as the "already downloaded" test: it is true only when the path exists, is a
     * directory, reports a positive length() and lists at least one entry. A null listFiles result
     * counts as empty.
     */
    public static boolean isNonEmptyDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists() && file.length() > 0 && file.isDirectory()) {
            File[] files = file.listFiles();
            return files != null && files.length > 0;
        }
        return false;
    }

    /**
     * Filter download through FilterDownloader into the filter path plus filterId; the latch is
     * counted down in onPause or in onError.
     */
    private void downloadFilter(String filterId, String url, CountDownLatch latch,
                                int filterVersion, StyleResponseBean.StyleBean bean, int position) {
        FilterDownloader.getInstance().enqueueDownload(filterId, url, ResourceManager.getFilterPath() + filterId,
                new EmptyDownloadListener() {
                    @Override
                    public void onPause() {
                        // onPause is treated as completion: the slot goes to 100 and the latch
                        // drops before the filter record is saved, so the waiting thread may
                        // resume before that save happens.
                        super.onPause();
                        bean.downloadProgress[position] = 100;
                        org.greenrobot.eventbus.EventBus.getDefault().post(new StyleDownloadProgressEvent(bean));
                        latch.countDown();
                        FilterNetDownloadDetail filterNetDownloadDetail = new FilterNetDownloadDetail(filterId, filterVersion, "", "");
                        CleanerDbManager.getInstance().saveFilterDetail(filterNetDownloadDetail);
                    }

                    @Override
                    public void onError(int error, String msg) {
                        super.onError(error, msg);
                        downloadSuccess = false;
                        latch.countDown();
                    }

                    @Override
                    public void onRetry(int retryCount) {
                        bean.downloadProgress[position] = retryCount;
                        org.greenrobot.eventbus.EventBus.getDefault().post(new StyleDownloadProgressEvent(bean));
                    }
                });
    }

    /**
     * Saves the zip as dir + itemId + ".zip"; dir comes from getResourceDir and already ends in a
     * separator for makeup types.
     */
    private void downloadMakeup(String url, String dir, String itemId, CountDownLatch latch,
                                int version, StyleResponseBean.StyleBean bean, int position) {
        DownloadTask downloadTask;
        // The two branches differ only in the priority setting, which is applied on Android Q and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            DownloadTask.Builder builder = new DownloadTask.Builder(url, new File(dir));
            builder.setPriority(1);
            builder.setFilename(itemId + ".zip");
            downloadTask = builder.build();
        } else {
            DownloadTask.Builder builderLegacy = new DownloadTask.Builder(url, new File(dir));
            builderLegacy.setFilename(itemId + ".zip");
            downloadTask = builderLegacy.build();
        }
        downloadTask.enqueue(new EmptyDownloadListener() {
            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause status, @Nullable Exception realCause) {
                // On completion, the zip is unpacked into dir + itemId, the folder that
                // isNonEmptyDir checks, then it is deleted and the version is recorded. An
                // IOException is only printed: the slot still reaches 100 and downloadSuccess is
                // not cleared.
                if (status == EndCause.COMPLETED) {
                    String targetDir = dir + itemId;
                    String zipPath = targetDir + ".zip";
                    try {
                        FileUtils.createOrExistsDir(targetDir);
                        ZipUtils.unzipFile(zipPath, targetDir);
                        FileUtils.delete(zipPath);
                        MakeUpNetDownloadDetail makeUpNetDownloadDetail = new MakeUpNetDownloadDetail(itemId, version, "", "");
                        CleanerDbManager.getInstance().saveMakeUpDetail(makeUpNetDownloadDetail);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    bean.downloadProgress[position] = 100;
                    org.greenrobot.eventbus.EventBus.getDefault().post(new StyleDownloadProgressEvent(bean));
                    latch.countDown();
                } else {
                    latch.countDown();
                    downloadSuccess = false;
                }
            }

            @Override
            public void onRetry(int retryCount) {
                bean.downloadProgress[position] = retryCount;
                org.greenrobot.eventbus.EventBus.getDefault().post(new StyleDownloadProgressEvent(bean));
            }
        });
    }

    /**
     * Maps a part type to the folder used when the presence checks build their paths; an unknown
     * type gives an empty string.
     */
    private String getResourceDir(String type) {
        String dir = "";
        switch (type) {
            case "blush":
                dir = ResourceManager.getComposeMakeupPath() + "blush" + File.separator;
                break;
            case "lip":
                dir = ResourceManager.getComposeMakeupPath() + "lip" + File.separator;
                break;
            case "facial":
                dir = ResourceManager.getComposeMakeupPath() + "facial" + File.separator;
                break;
            case "eyebrow":
                dir = ResourceManager.getComposeMakeupPath() + "eyebrow" + File.separator;
                break;
            case "eyeshadow":
                dir = ResourceManager.getComposeMakeupPath() + "eyeshadow" + File.separator;
                break;
            case "pupil":
                dir = ResourceManager.getComposeMakeupPath() + "pupil" + File.separator;
                break;
            case "hair":
                dir = ResourceManager.getComposeMakeupPath() + "hair" + File.separator;
                break;
            case "filter":
                dir = ResourceManager.getFilterPath();
                break;
            default:
                break;
        }
        return dir;
    }

    /**
     * Makeup ids are set to empty strings, so the presence checks skip every makeup part of this
     * style; filterId is left at StyleBeanConfig's default.
     */
    public static StyleResponseBean.StyleBean createDefaultStyle() {
        StyleResponseBean.StyleBean styleBean = new StyleResponseBean.StyleBean();
        StyleBeanConfig configBean = new StyleBeanConfig();
        styleBean.config = configBean;
        configBean.styleName = "";
        configBean.strength = 50;
        configBean.whiten = 40;
        configBean.blushId = "";
        configBean.blushIntensity = 0;
        configBean.lipId = "";
        configBean.lipIntensity = 0;
        configBean.facialId = "";
        configBean.facialIntensity = 0;
        configBean.eyebrowId = "";
        configBean.eyebrowIntensity = 0;
        configBean.eyeShadowId = "";
        configBean.eyeShadowIntensity = 0;
        configBean.pupilId = "";
        configBean.pupilIntensity = 0;
        configBean.hairId = "";
        return styleBean;
    }

    /**
     * onSuccess runs either on the calling thread (nothing missing) or on the IO thread after the
     * downloads. onFailure can get null when a download failed.
     */
    public abstract static class StyleCallback {
        public abstract void onSuccess(StyleResponseBean.StyleBean bean);

        public abstract void onFailure(Exception e);
    }

    /**
     * position is the index into bean.downloadProgress given by
     * StyleResponseBean.getDownloadPosition for the type.
     */
    public static class DownloadItem {
        public String type;
        public String id;
        public String url;
        public int version;
        public int position;

        public DownloadItem(String type, String id, String url, int version, int position) {
            this.type = type;
            this.id = id;
            this.url = url;
            this.version = version;
            this.position = position;
        }
    }

    /**
     * Queues only resources whose id is set and whose folder is missing or empty. If nothing is
     * missing, onSuccess runs at once on the calling thread. A null bean or config gets onFailure
     * with a NullPointerException.
     */
    public void downloadMissingResources(StyleResponseBean.StyleBean bean, StyleCallback callback) {
        ArrayList<DownloadItem> downloadList = new ArrayList<>();
        if (bean != null && bean.config != null) {
            // Makeup parts resolve to composeMakeupPath/type/id, while the filter check below uses
            // the filter path plus the id with no type folder, as getResourceDir does.
            String resourceDir = com.ralrilor.app.common.av.effects.ResourceManager.getComposeMakeupPath();
            if (!TextUtils.isEmpty(bean.config.blushId) && !isNonEmptyDir(resourceDir + "blush" + File.separator + bean.config.blushId)) {
                downloadList.add(new DownloadItem("blush", bean.config.blushId, bean.config.blushPath, bean.config.blushVersion, StyleResponseBean.getDownloadPosition("blush")));
            }
            if (!TextUtils.isEmpty(bean.config.lipId) && !isNonEmptyDir(resourceDir + "lip" + File.separator + bean.config.lipId)) {
                downloadList.add(new DownloadItem("lip", bean.config.lipId, bean.config.lipPath, bean.config.lipVersion, StyleResponseBean.getDownloadPosition("lip")));
            }
            if (!TextUtils.isEmpty(bean.config.facialId) && !isNonEmptyDir(resourceDir + "facial" + File.separator + bean.config.facialId)) {
                downloadList.add(new DownloadItem("facial", bean.config.facialId, bean.config.facialPath, bean.config.facialVersion, StyleResponseBean.getDownloadPosition("facial")));
            }
            if (!TextUtils.isEmpty(bean.config.eyebrowId) && !isNonEmptyDir(resourceDir + "eyebrow" + File.separator + bean.config.eyebrowId)) {
                downloadList.add(new DownloadItem("eyebrow", bean.config.eyebrowId, bean.config.eyebrowPath, bean.config.eyebrowVersion, StyleResponseBean.getDownloadPosition("eyebrow")));
            }
            if (!TextUtils.isEmpty(bean.config.eyeShadowId) && !isNonEmptyDir(resourceDir + "eyeshadow" + File.separator + bean.config.eyeShadowId)) {
                downloadList.add(new DownloadItem("eyeshadow", bean.config.eyeShadowId, bean.config.eyeShadowPath, bean.config.eyeShadowVersion, StyleResponseBean.getDownloadPosition("eyeshadow")));
            }
            if (!TextUtils.isEmpty(bean.config.pupilId) && !isNonEmptyDir(resourceDir + "pupil" + File.separator + bean.config.pupilId)) {
                downloadList.add(new DownloadItem("pupil", bean.config.pupilId, bean.config.pupilPath, bean.config.pupilVersion, StyleResponseBean.getDownloadPosition("pupil")));
            }
            if (!TextUtils.isEmpty(bean.config.hairId) && !isNonEmptyDir(resourceDir + "hair" + File.separator + bean.config.hairId)) {
                downloadList.add(new DownloadItem("hair", bean.config.hairId, bean.config.hairPath, bean.config.hairVersion, StyleResponseBean.getDownloadPosition("hair")));
            }
            if (!TextUtils.isEmpty(bean.config.filterId) && !isNonEmptyDir(ResourceManager.getFilterPath() + bean.config.filterId)) {
                downloadList.add(new DownloadItem("filter", bean.config.filterId, bean.config.filterPath, bean.config.filterVersion, StyleResponseBean.getDownloadPosition("filter")));
            }
            if (downloadList.size() == 0) {
                if (callback != null) {
                    callback.onSuccess(bean);
                }
                return;
            }
            // Runs on an IO thread because downloadStyleResources blocks on its latch. The
            // StyleCallback methods therefore fire from that thread, and the task's own onSuccess
            // does nothing.
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
                @Override
                public Object doInBackground() throws Throwable {
                    downloadStyleResources(downloadList, callback, bean);
                    return null;
                }

                @Override
                public void onSuccess(Object result) {
                }
            });
        } else if (callback != null) {
            callback.onFailure(new NullPointerException("style bean == null "));
        }
    }

    /**
     * Makes the same checks as downloadMissingResources, in the same order, but stops at the first
     * missing part; a null bean or config gives false here rather than onFailure. The two lists
     * must be changed together.
     */
    public boolean hasMissingResources(StyleResponseBean.StyleBean bean) {
        if (bean != null && bean.config != null) {
            String resourceDir = com.ralrilor.app.common.av.effects.ResourceManager.getComposeMakeupPath();
            if (!TextUtils.isEmpty(bean.config.blushId) && !isNonEmptyDir(resourceDir + "blush" + File.separator + bean.config.blushId)) {
                return true;
            }
            if (!TextUtils.isEmpty(bean.config.lipId) && !isNonEmptyDir(resourceDir + "lip" + File.separator + bean.config.lipId)) {
                return true;
            }
            if (!TextUtils.isEmpty(bean.config.facialId) && !isNonEmptyDir(resourceDir + "facial" + File.separator + bean.config.facialId)) {
                return true;
            }
            if (!TextUtils.isEmpty(bean.config.eyebrowId) && !isNonEmptyDir(resourceDir + "eyebrow" + File.separator + bean.config.eyebrowId)) {
                return true;
            }
            if (!TextUtils.isEmpty(bean.config.eyeShadowId) && !isNonEmptyDir(resourceDir + "eyeshadow" + File.separator + bean.config.eyeShadowId)) {
                return true;
            }
            if (!TextUtils.isEmpty(bean.config.pupilId) && !isNonEmptyDir(resourceDir + "pupil" + File.separator + bean.config.pupilId)) {
                return true;
            }
            if (!TextUtils.isEmpty(bean.config.hairId) && !isNonEmptyDir(resourceDir + "hair" + File.separator + bean.config.hairId)) {
                return true;
            }
            if (!TextUtils.isEmpty(bean.config.filterId) && !isNonEmptyDir(ResourceManager.getFilterPath() + bean.config.filterId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Total progress is 100 per item: three missing parts give 300. The array has 8 slots, one for
     * each of the 8 types handled here, so every position must be 0 to 7.
     */
    private void downloadStyleResources(ArrayList<DownloadItem> list, StyleCallback callback, StyleResponseBean.StyleBean bean) {
        int count = list.size();
        bean.downloadTotalProgress = 100 * count;
        bean.downloadProgress = new int[8];
        // The count equals the number of items, and each listener counts down once whether it
        // succeeds or fails, so await returns only after every download has ended.
        CountDownLatch latch = new CountDownLatch(count);
        for (int i = 0; i < count; i++) {
            DownloadItem item = list.get(i);
            String dir = getResourceDir(item.type);
            downloadSuccess = true;
            // Every type except "filter" goes through the makeup zip path.
            if (!TextUtils.equals(item.type, "filter")) {
                downloadMakeup(item.url, dir, item.id, latch, item.version, bean, item.position);
            } else {
                downloadFilter(item.id, item.url, latch, item.version, bean, item.position);
            }
        }
        try {
            // Blocks this IO thread until each download has ended; a download that never reports
            // an end keeps it waiting.
            latch.await();
            if (downloadSuccess) {
                if (callback != null) {
                    callback.onSuccess(bean);
                }
            } else {
                // On failure the bean's animation flags are reset (start true, end false) before
                // onFailure is called.
                bean.startAnimFlag = true;
                bean.endAnimFlag = false;
                if (callback != null) {
                    callback.onFailure(null);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Interruption is handled like a failed download, except that onFailure gets the
            // InterruptedException.
            bean.startAnimFlag = true;
            bean.endAnimFlag = false;
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }
}
