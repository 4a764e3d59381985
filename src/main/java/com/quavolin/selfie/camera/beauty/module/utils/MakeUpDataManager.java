/*
 * Two independent jobs. requestMakeUpList asks the server for the makeup list with the stored
 * version; a non-empty list under a different version is saved to AppPrefs and passed on, while a
 * failed request, an unreadable or empty reply, or the same version falls back to the parsed
 * stored list. downloadMakeUpItem fetches an item's zip with OkDownload, posts a progress event on
 * each progress step, and after completion unpacks the zip on an IO thread into type/uid, removing
 * the zip afterwards.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.google.gson.Gson;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.quavolin.selfie.camera.beauty.callback.BlockDownloadListener;
import com.quavolin.selfie.camera.beauty.common.bean.MakeUpDataItem;
import com.quavolin.selfie.camera.beauty.common.bean.event.MakeupDownloadProgressEvent;
import com.quavolin.selfie.camera.beauty.common.bean.MakeUpTitleItem;
import com.quavolin.selfie.camera.beauty.common.bean.makeup.MakeUpNetData;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.network.ApiUrls;
import com.quavolin.selfie.camera.beauty.network.NetworkClient;
import com.ralrilor.app.common.av.effects.ResourceManager;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The makeup catalogue from the server and the download of one makeup item. A list request sends
 * the stored version; a newer list is stored and reported, otherwise the stored list (null when
 * there is none, which keeps the panel as it is) is reported.
 */
public class MakeUpDataManager {

    /**
     * The stored reply JSON and its version; the version is only sent while a JSON is stored too.
     */
    private static final String KEY_JSON = "makeupJson";
    private static final String KEY_VERSION = "makeupVersion";

    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile MakeUpDataManager instance;

    public interface MakeUpListCallback {
        void onListLoaded(List<MakeUpNetData.MakeUpNetItemBean> list);

        void onTitlesLoaded(List<MakeUpTitleItem> list);
    }

    public interface MakeUpDownloadCallback {
        void onResult(boolean isSuccess);
    }

    public static MakeUpDataManager getInstance() {
        if (instance == null) {
            synchronized (MakeUpDataManager.class) {
                if (instance == null) {
                    instance = new MakeUpDataManager();
                }
            }
        }
        return instance;
    }

    public void requestMakeUpList(Context context, Class<?> page, @Nullable MakeUpListCallback callback) {
        String stored = AppPrefs.getDefault().getString(KEY_JSON);
        // Without a stored list the version is sent empty, so a leftover version key without its
        // list is never sent.
        String version = TextUtils.isEmpty(stored) ? "" : AppPrefs.getDefault().getString(KEY_VERSION, "");
        HashMap<String, Object> params = new HashMap<>();
        params.put("version", version);
        params.put("code", "makeup");
        NetworkClient.getInstance().getAsync(ApiUrls.buildBodyUrl(ApiUrls.CAMERA_BYTEDANCE_PAGE_URL, params), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                LogUtils.logDebug(page.getSimpleName() + " makeup list request failed: " + e);
                reportStored(stored, callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String json;
                try (ResponseBody body = response.body()) {
                    // try-with-resources closes the body; a non-2xx status or a missing body
                    // leaves json null, which parse turns into the stored-list fallback.
                    json = response.isSuccessful() && body != null ? body.string() : null;
                }
                MakeUpNetData data = parse(json);
                // An unchanged version counts as nothing new: with stored version 5 and reply
                // version 5 the stored list is reported and prefs stay untouched.
                if (data == null || data.items == null || data.items.isEmpty() || TextUtils.equals(data.version, version)) {
                    reportStored(stored, callback);
                    return;
                }
                // The raw reply text is stored, not the parsed object, so reportStored can parse
                // it the same way later.
                AppPrefs.getDefault().putString(KEY_JSON, json);
                AppPrefs.getDefault().putString(KEY_VERSION, data.version);
                if (callback != null) {
                    callback.onListLoaded(data.items);
                }
            }
        });
    }

    /**
     * Empty text and Gson failures both become null, so callers handle a single no-data case.
     */
    private static MakeUpNetData parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, MakeUpNetData.class);
        } catch (RuntimeException e) {
            LogUtils.logDebug("makeup list unreadable: " + e);
            return null;
        }
    }

    private static void reportStored(String stored, @Nullable MakeUpListCallback callback) {
        if (callback == null) {
            return;
        }
        MakeUpNetData data = parse(stored);
        // A null list reaches the callback when nothing is stored or the stored text cannot be
        // parsed.
        callback.onListLoaded(data == null ? null : data.items);
    }

    /**
     * Downloads the item's zip into the compose-makeup folder and unpacks it into type/uid there;
     * the result is reported on the main thread.
     */
    public static void downloadMakeUpItem(MakeUpDataItem item, MakeUpDownloadCallback callback) {
        // A null item or missing URL fails at once on the caller's thread, before any file is
        // touched.
        if (item == null || TextUtils.isEmpty(item.zipUrl)) {
            callback.onResult(false);
            return;
        }
        File typeDir = new File(ResourceManager.getComposeMakeupPath() + item.type);
        FileUtils.createOrExistsDir(typeDir);
        String zipName = item.uid + ".zip";
        // setPassIfAlreadyCompleted(false) makes OkDownload fetch again even when a completed file
        // of that name exists.
        DownloadTask task = new DownloadTask.Builder(item.zipUrl, typeDir).setFilename(zipName).setPassIfAlreadyCompleted(false).build();
        task.enqueue(new BlockDownloadListener() {
            private long totalLength;

            @Override
            public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                // Total length from the breakpoint info; zero or less means unknown, which
                // progress treats as 0%.
                totalLength = info.getTotalLength();
            }

            // the share fetched so far is the item's ring progress; the makeup panel (MakeupView) redraws on the event
            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
                // Whole percent in long arithmetic: 3,000,000 of 12,000,000 bytes gives 25;
                // multiplying before dividing keeps the result from collapsing to 0.
                item.circularProgress = totalLength <= 0 ? 0 : (int) (currentOffset * 100 / totalLength);
                EventBus.getDefault().post(new MakeupDownloadProgressEvent(item));
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
                File zip = new File(typeDir, zipName);
                // Any end other than COMPLETED, or a missing file, removes whatever was written
                // and reports failure.
                if (cause != EndCause.COMPLETED || !zip.isFile()) {
                    FileUtils.delete(zip);
                    callback.onResult(false);
                    return;
                }
                ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Boolean>() {
                    @Override
                    public Boolean doInBackground() throws Throwable {
                        File target = new File(typeDir, item.uid);
                        // Clears the old unpacked folder first so files of an earlier copy cannot
                        // mix with the new ones.
                        FileUtils.deleteAllInDir(target);
                        List<File> files = ZipUtils.unzipFile(zip, target);
                        FileUtils.delete(zip);
                        // An empty or null file list counts as failure even when unzipping did not
                        // throw.
                        return files != null && !files.isEmpty();
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        callback.onResult(Boolean.TRUE.equals(result));
                    }

                    @Override
                    public void onFail(Throwable t) {
                        // Unzip errors land here; the zip is removed so a retry starts from a
                        // fresh download.
                        FileUtils.delete(zip);
                        callback.onResult(false);
                    }
                });
            }
        });
    }
}
