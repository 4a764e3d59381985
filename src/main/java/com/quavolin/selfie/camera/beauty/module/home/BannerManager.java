/*
 * Turns the home-page configuration into the shared banner list and caches each banner image on
 * disk. loadBanners looks for beans whose code is "home_header", parses the first child's JSON
 * list into HomeCardItems, replaces bannerItems with them and queues a download for each.
 * downloadBannerImage saves into a "header/" folder under the resource directory. It downloads to
 * a random temporary name and renames the file to the URL's last path segment only once the
 * download completes, skipping images that already exist.
 */
package com.quavolin.selfie.camera.beauty.module.home;

import com.blankj.utilcode.util.FileUtils;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavolin.selfie.camera.beauty.callback.EmptyDownloadListener;
import com.quavolin.selfie.camera.beauty.common.bean.HomeCardItem;
import com.quavolin.selfie.camera.beauty.common.bean.bannerBean.HomeItemBean;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.ralrilor.app.common.av.effects.ResourceManager;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BannerManager {
    /**
     * Shared static list read by other code. It is cleared only when a non-empty header list is
     * found, so a response without banners keeps the banners from the previous load.
     */
    public static List<HomeCardItem> bannerItems = new ArrayList<>();


    public static void loadBanners(List<HomeItemBean> homeItemVoBeans) {
        try {
            // A null list throws inside the try block and is caught below, so loadBanners never
            // throws to its caller.
            for (int i = 0; i < homeItemVoBeans.size(); i++) {
                HomeItemBean homeItemBean = homeItemVoBeans.get(i);
                if (homeItemBean == null) {
                    continue;
                }
                if (TextUtils.equals(homeItemBean.code, "home_header")) {
                    if (homeItemBean.items != null && !homeItemBean.items.isEmpty()) {
                        HomeItemBean.HomeItemChildBean homeItemChildBean = homeItemBean.items.get(0);
                        if (homeItemChildBean != null) {
                            if (homeItemChildBean.list != null && !homeItemChildBean.list.isEmpty()) {
                                // Clears the list only now, once new data is known to exist. If
                                // more than one bean has code "home_header", the last matching one
                                // wins.
                                bannerItems.clear();
                                for (JsonElement jsonElement : homeItemChildBean.list) {
                                    // Elements that Gson turns into null are skipped. An element
                                    // that fails to parse throws, and the catch below then stops
                                    // the whole loop, leaving the list partly filled.
                                    HomeCardItem homeCardItem = new Gson().fromJson(jsonElement, HomeCardItem.class);
                                    if (homeCardItem != null) {
                                        bannerItems.add(homeCardItem);
                                        downloadBannerImage(homeCardItem);
                                    }
                                }
                            }
                        }
                    }
                }
                // Logs once per bean, not once per banner.
                LogUtils.logDebug("bannerItems.size()  = " + bannerItems.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each banner's file name is the last path segment of its URL, including the leading slash.
     * For example, a URL ending in "/img/a.png" gives "/a.png". The cache is keyed on that name
     * alone, so two URLs that end in the same segment share one file on disk.
     */
    public static void downloadBannerImage(HomeCardItem homeCardItem) {
        final String fileName = buildImageFileName(homeCardItem);
        if (fileName == null) {
            return;
        }
        final File dir = new File(ResourceManager.getResourceDir() + "header/");
        FileUtils.createOrExistsDir(dir);
        File f = new File(dir, fileName);
        if (FileUtils.isFileExists(f)) {
            return;
        }
        try {
            // A random temporary name keeps parallel downloads apart, and means a partly written
            // download never appears under the final file name that the existence check above
            // looks for.
            String uuid = UUID.randomUUID().toString().replaceAll("-", "");
            final String tempFileName = "temp_" + uuid;
            DownloadTask task;
            // From Android Q on, the download uses a single connection; on older versions the
            // library's default connection count is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                DownloadTask.Builder builder = new DownloadTask.Builder(homeCardItem.bannerImageUrl, dir);
                builder.setConnectionCount(1);
                builder.setFilename(tempFileName);
                task = builder.build();
            } else {
                DownloadTask.Builder builder = new DownloadTask.Builder(homeCardItem.bannerImageUrl, dir);
                builder.setFilename(tempFileName);
                task = builder.build();
            }
            task.enqueue(new EmptyDownloadListener() {
                @Override
                public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
                    File file = new File(dir, tempFileName);
                    // Only a completed download gets renamed. If the rename fails, any file
                    // already at the target path is deleted, and the next call will download it
                    // again.
                    if (cause == EndCause.COMPLETED) {
                        File targetFile = new File(dir, fileName);
                        if (!file.renameTo(targetFile)) {
                            FileUtils.delete(targetFile);
                        }
                    }
                    // Runs for every end cause. After a successful rename the temporary file no
                    // longer exists; otherwise this removes the partial or failed download.
                    FileUtils.delete(file);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Returns null for a null item or an empty URL, which makes downloadBannerImage return before
     * touching the disk.
     */
    private static String buildImageFileName(HomeCardItem homeCardItem) {
        if (homeCardItem == null) {
            return null;
        }
        if (TextUtils.isEmpty(homeCardItem.bannerImageUrl)) {
            return null;
        }
        int lastSlash = homeCardItem.bannerImageUrl.lastIndexOf("/");
        return homeCardItem.bannerImageUrl.substring(lastSlash, homeCardItem.bannerImageUrl.length());
    }
}
