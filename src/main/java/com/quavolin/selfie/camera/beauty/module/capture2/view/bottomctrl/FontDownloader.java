/*
 * Downloads a font package once per uid and fans the single result out to every caller who asked
 * for it meanwhile. download registers the caller in pendingCallbacks under the instance lock, and
 * only the first caller for a uid builds an okdownload task saving dir/uid.zip.
 * FontDownloadListener and FontUnzipTask then carry the outcome to notifyCallbacks, which clears
 * the uid entry and calls each waiter. Success reaches waiters as onPause(), failure as onError(0,
 * "unknown").
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.quavolin.selfie.camera.beauty.callback.EmptyDownloadListener;
import com.quavolin.selfie.camera.beauty.common.bean.font.FontNetData;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter.MakeUpAdapter;
import com.quavolin.selfie.camera.beauty.module.utils.StoragePathManager;
import com.liulishuo.okdownload.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FontDownloader {

    private static FontDownloader instance;

    /**
     * Maps uid to the callbacks waiting on it; an entry is added by the first download for a uid
     * and removed by notifyCallbacks, always under synchronized(this).
     */
    private HashMap<String, ArrayList<EmptyDownloadListener>> pendingCallbacks = new HashMap<>();

    public static FontDownloader getInstance() {
        if (instance == null) {
            synchronized (FontDownloader.class) {
                if (instance == null) {
                    instance = new FontDownloader();
                }
            }
        }
        return instance;
    }

    public void download(Context context, FontNetData.FontBean item, EmptyDownloadListener callback,
                         MakeUpAdapter.ProgressListener progressListener) {

        String id = item.uid;
        String zipUrl = item.zipUrl;

        synchronized (this) {
            ArrayList<EmptyDownloadListener> callbacks = pendingCallbacks.get(id);
            // A request for this uid is already running, so this caller just waits for its result
            // and no second task is built.
            if (callbacks != null) {
                callbacks.add(callback);
                return;
            }

            // first time. create callback list
            callbacks = new ArrayList<>();
            callbacks.add(callback);
            pendingCallbacks.put(id, callbacks);
        }

        File dir = getFontDir(context);

        DownloadTask task;
        // On Android Q and later the task is limited to one connection; below Q okdownload's
        // default connection count applies.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
            DownloadTask.Builder builder = new DownloadTask.Builder(zipUrl, dir);
            builder.setFilename(id + ".zip");
            builder.setConnectionCount(1);
            task = builder.build();
        } else {
            DownloadTask.Builder builder = new DownloadTask.Builder(zipUrl, dir);
            builder.setFilename(id + ".zip");
            task = builder.build();
        }


        // The zip is fetched only when dir/uid is not a non-empty folder; otherwise the callbacks
        // are answered at once on the calling thread.
        if (isMissing(new File(dir, id))) {
            task.enqueue(new FontDownloadListener(this, item, progressListener, dir, id));
        } else {
            // already downloaded, just notify
            notifyCallbacks(true, id);
        }
    }

    final void notifyCallbacks(boolean status, String uid) {
        ArrayList<EmptyDownloadListener> callbacks = null;
        synchronized (this) {
            // Removing rather than reading the list means a later download for this uid starts
            // over, and the listeners below run outside the lock.
            callbacks = pendingCallbacks.remove(uid);
        }
        if (callbacks != null) {
            for (int i = 0; i < callbacks.size(); i++) {
                EmptyDownloadListener listener = callbacks.get(i);
                if (listener != null) {
                    if (status) {
                        listener.onPause();
                    } else {
                        listener.onError(0, "unknown");
                    }
                }
            }
        }
    }

    public static boolean isMissing(File file) {
        // True when the path is not a directory or ThemeUtils.getFolderSize reports 0 or less, so
        // an empty extracted folder counts as missing.
        return !FileUtils.isDir(file) || ThemeUtils.getFolderSize(file) <= 0;
    }

    public static File getFontDir(Context context) {

        String destDirStr = null;
        String path = StoragePathManager.getInstance().getStoragePath();
        // Uses StoragePathManager's path plus /font only when external storage is mounted and the
        // path is non-empty; otherwise falls back to the app's internal files/font.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && !TextUtils.isEmpty(path)) {
            destDirStr = path + "/font";
        } else {
            destDirStr = context.getFilesDir() + File.separator + "font";
        }
        File dir = new File(destDirStr);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }
}
