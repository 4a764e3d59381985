/*
 * Fetches pose zips into a shared pose folder, starting one okdownload task per id while requests
 * for it are pending. Callers for an id already in flight are queued in pendingCallbacks. The
 * first caller's task ends in PoseDownloadListener and PoseUnzipTask, whose result goes through
 * notifyCallbacks to every queued caller: success as onPause(), failure as onError(0, "unknown").
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.quavolin.selfie.camera.beauty.callback.EmptyDownloadListener;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.module.utils.StoragePathManager;
import com.liulishuo.okdownload.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PoseDownloader {

    private static PoseDownloader instance;

    /**
     * Keyed by pose id; every read and write happens inside synchronized(this).
     */
    private HashMap<String, ArrayList<EmptyDownloadListener>> pendingCallbacks = new HashMap<>();

    /**
     * Lazily creates the shared instance with a check on the class lock, so callers share one
     * pendingCallbacks map.
     */
    public static PoseDownloader getInstance() {
        if (instance == null) {
            synchronized (PoseDownloader.class) {
                if (instance == null) {
                    instance = new PoseDownloader();
                }
            }
        }
        return instance;
    }

    public void download(Context context, String id, String zipUrl, EmptyDownloadListener callback) {

        synchronized (this) {
            ArrayList<EmptyDownloadListener> callbacks = pendingCallbacks.get(id);
            // The id is already being fetched: the caller joins the waiters and the method returns
            // without starting anything.
            if (callbacks != null) {
                callbacks.add(callback);
                return;
            }

            // first time. create callback list
            callbacks = new ArrayList<>();
            callbacks.add(callback);
            pendingCallbacks.put(id, callbacks);
        }

        File dir = getPoseDir(context);

        DownloadTask task;
        // The file is always named id.zip in the pose folder, which is where PoseUnzipTask looks
        // for it; only Q and later force a single connection.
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


        // dir/id existing as a non-empty folder counts as already installed, and the waiters are
        // answered synchronously.
        if (isMissing(new File(dir, id))) {
            task.enqueue(new PoseDownloadListener(this, dir, id));
        } else {
            // already downloaded, just notify
            notifyCallbacks(true, id);
        }
    }

    final void notifyCallbacks(boolean status, String uid) {
        ArrayList<EmptyDownloadListener> callbacks = null;
        synchronized (this) {
            callbacks = pendingCallbacks.remove(uid);
        }
        if (callbacks != null) {
            for (int i = 0; i < callbacks.size(); i++) {
                EmptyDownloadListener listener = callbacks.get(i);
                // Null entries are skipped; the loop runs outside the lock on whichever thread
                // finished the work.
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
        return !FileUtils.isDir(file) || ThemeUtils.getFolderSize(file) <= 0;
    }

    public static File getPoseDir(Context context) {

        String destDirStr = null;
        // Picks the external storage path plus /pose when media is mounted and the path is set,
        // else internal files/pose, creating the folder if absent.
        String path = StoragePathManager.getInstance().getStoragePath();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && !TextUtils.isEmpty(path)) {
            destDirStr = path + "/pose";
        } else {
            destDirStr = context.getFilesDir() + File.separator + "pose";
        }
        File dir = new File(destDirStr);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }
}
