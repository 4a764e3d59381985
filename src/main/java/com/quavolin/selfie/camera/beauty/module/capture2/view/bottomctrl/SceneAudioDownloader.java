/*
 * Downloads scene resources with OkDownload and lets several callers wait on one transfer. Each
 * public download first registers its listener through addCallback under a key (the temp id for
 * zips, the URL for archives to extract); only the first caller for a key starts a task, later
 * ones just join the list. When the task ends, dispatchResult takes the whole list out of its map
 * under the lock and notifies each listener, success through onPause and failure through onError,
 * with progress reported in between through onRetry. downloadAndUnzip also extracts the archive on
 * a background thread before reporting.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.callback.BlockDownloadListener;
import com.quavolin.selfie.camera.beauty.callback.EmptyDownloadListener;
import com.quavolin.selfie.camera.beauty.common.utils.FileUtils2;
import com.quavolin.selfie.camera.beauty.module.capture2.SceneManager;
import com.quavolin.selfie.camera.beauty.module.utils.StoragePathManager;
import com.ralrilor.app.common.av.effects.ResourceManager;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class SceneAudioDownloader {

    /**
     * Uses the app's storage path when external storage is mounted and that path is set, otherwise
     * the internal files directory; either way the scene_audio folder is created if it is absent.
     */
    public static File getSceneAudioDir(Context context){
        File file;
        String path = StoragePathManager.getInstance().getStoragePath();
        String SD_CARD_PATH = android.os.Environment.getExternalStorageState();
        if(SD_CARD_PATH.equals(android.os.Environment.MEDIA_MOUNTED) && !TextUtils.isEmpty(path)){
            file = new File(path +"/scene_audio");
        }else{
            file = new File(context.getFilesDir()+"/scene_audio");
        }
        if(!file.exists() || !file.isDirectory()){
            file.mkdirs();
        }
        return file;
    }

    /**
     * The name is dirPath plus the URL's suffix from its last dot, so a url ending in clip.mp3
     * with dirPath rain gives rain.mp3; url must contain a dot.
     */
    public static File getAudioFile(Context context, String url, String dirPath){
        return new File(getSceneAudioDir(context), dirPath + url.substring(url.lastIndexOf(".")));
    }

    private static SceneAudioDownloader instance;

    public static SceneAudioDownloader getInstance() {
        if (instance == null) {
            synchronized (SceneAudioDownloader.class) {
                if (instance == null) {
                    instance = new SceneAudioDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * Listeners waiting per key; an entry exists only while a download for that key is running, so
     * its presence tells addCallback that a transfer is in flight.
     */
    private HashMap<String, ArrayList<EmptyDownloadListener>> zipCallbacks = new HashMap<>();
    private HashMap<String, ArrayList<EmptyDownloadListener>> audioCallbacks = new HashMap<>();

    /**
     * True for a path that is absent, a directory or a zero-length file.
     */
    public static boolean isMissingOrEmpty(File file) {
        return !file.exists() || !file.isFile() || file.length() <= 0;
    }

    /**
     * Removing the list inside the lock means a request arriving after this point starts a new
     * download instead of joining a finished one; the listeners themselves are called outside the
     * lock.
     */
    private void dispatchResult(HashMap<String, ArrayList<EmptyDownloadListener>> map, boolean isSuccess, String id) {
        ArrayList<EmptyDownloadListener> downloadListeners;
        synchronized (this) {
            downloadListeners = map.remove(id);
        }
        if (downloadListeners != null) {
            for (int i = 0; i < downloadListeners.size(); i++) {
                EmptyDownloadListener listener = downloadListeners.get(i);
                if (listener != null) {
                    if (isSuccess) {
                        listener.onPause();
                    } else {
                        listener.onError(0,"unknown");
                    }
                }
            }
        }
    }

    /**
     * Returns true when the key already has waiters, so the caller must not start another task;
     * false when this call created the entry and must start the download.
     */
    private boolean addCallback(HashMap<String, ArrayList<EmptyDownloadListener>> map, EmptyDownloadListener callback, String id) {
        synchronized (this) {
            ArrayList<EmptyDownloadListener> callbackList = map.get(id);
            if (callbackList != null) {
                callbackList.add(callback);
                return true;
            } else {
                callbackList = new ArrayList<>();
                callbackList.add(callback);
                map.put(id, callbackList);
                return false;
            }
        }
    }

    /**
     * An empty url reports success at once without registering. The download lands as tempId.zip
     * and is renamed to tempId plus the URL's suffix only after completion, so a partial file
     * never carries the final name. If that final file already exists with content, no task runs
     * and every waiter for tempId is told of success.
     */
    public void downloadSceneZip(File zipDir, String tempId, String url, EmptyDownloadListener callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onPause();
            return;
        }
        if (addCallback(zipCallbacks, callback, tempId)) {
            return;
        }
        DownloadTask task = null;
        // From Android Q upward the task uses a single connection; below that OkDownload's default
        // applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            DownloadTask.Builder builder = new DownloadTask.Builder(url, zipDir);
            builder.setFilename(tempId + ".zip");
            builder.setConnectionCount(1);
            task = builder.build();
        } else {
            DownloadTask.Builder builder = new DownloadTask.Builder(url, zipDir);
            builder.setFilename(tempId + ".zip");
            task = builder.build();
        }
        String zipName = tempId + url.substring(url.lastIndexOf("."));
        File zipFile = new File(zipDir, zipName);
        if (isMissingOrEmpty(zipFile)) {
            task.enqueue(new BlockDownloadListener() {

                private long totalSize;

                @Override
                public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean isBreak, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                    totalSize = info.getTotalLength();
                }

                @Override
                public void progress(@NonNull DownloadTask task, long cacheLen, @NonNull SpeedCalculator taskSpeed) {
                    if (callback != null) {
                        // Progress is skipped while the total length is unknown (0); otherwise it
                        // is a percentage capped at 100, e.g. 3,500 of 7,000 bytes gives 50.
                        if (totalSize != 0) {
                            int percent = Math.min(100, Math.round(cacheLen * 100f / totalSize));
                            callback.onRetry(percent);
                        }
                    }
                }

                @Override
                public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
                    File resultFile = new File(zipDir, tempId + ".zip");
                    if (cause == EndCause.COMPLETED) {
                        // A failed rename counts as failure and the temp file is removed, as for
                        // any end cause other than COMPLETED.
                        boolean result = resultFile.renameTo(new File(zipDir, zipName));
                        if (result) {
                            dispatchResult(zipCallbacks, true, tempId);
                        } else {
                            dispatchResult(zipCallbacks, false, tempId);
                            FileUtils.delete(resultFile);
                        }
                    } else {
                        dispatchResult(zipCallbacks, false, tempId);
                        FileUtils.delete(resultFile);
                    }
                }
            });
        } else {
            dispatchResult(zipCallbacks, true, tempId);
        }
    }

    /**
     * Keyed by url rather than by file. The archive is saved under zipFile's name inside zipDir,
     * then extracted on ThreadUtils' single background thread into the sticker path; the zip is
     * deleted in every outcome, and after a failed extraction the folder SceneManager.resolveDir
     * gives for it is deleted too.
     */
    public void downloadAndUnzip(File zipFile, File zipDir, String url, EmptyDownloadListener callback) {
        if (addCallback(audioCallbacks, callback, url)) {
            return;
        }
        DownloadTask task = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            DownloadTask.Builder builder = new DownloadTask.Builder(url, zipDir);
            builder.setConnectionCount(1);
            builder.setFilename(zipFile.getName());
            task = builder.build();
        } else {
            DownloadTask.Builder builder = new DownloadTask.Builder(url, zipDir);
            builder.setFilename(zipFile.getName());
            task = builder.build();
        }
        task.enqueue(new BlockDownloadListener() {

            private long totalSize;

            @Override
            public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean isBreak, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                totalSize = info.getTotalLength();
            }

            @Override
            public void progress(@NonNull DownloadTask task, long cacheLen, @NonNull SpeedCalculator taskSpeed) {
                if (callback != null) {
                    if (totalSize != 0) {
                        int percent = Math.min(100, Math.round(cacheLen * 100f / totalSize));
                        callback.onRetry(percent);
                    }
                }
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
                if (cause == EndCause.COMPLETED) {
                    ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<Boolean>() {
                        @Override
                        public void onFail(Throwable throwable) {
                            FileUtils.delete(zipFile);
                            File processFolder = SceneManager.resolveDir(zipFile.getAbsolutePath());
                            if (processFolder != null) {
                                FileUtils.delete(processFolder);
                            }
                            dispatchResult(audioCallbacks, false, url);
                        }

                        @Override
                        public Boolean doInBackground() {
                            return FileUtils2.unzip(zipFile.getAbsolutePath(),
                                    ResourceManager.getStickerPath());
                        }

                        @Override
                        public void onSuccess(Boolean result) {
                            // A false unzip result goes through the same cleanup and failure
                            // report as an exception thrown while extracting.
                            if (result) {
                                FileUtils.delete(zipFile);
                                dispatchResult(audioCallbacks, true, url);
                            } else {
                                onFail(null);
                            }
                        }
                    });
                } else {
                    FileUtils.delete(zipFile);
                    dispatchResult(audioCallbacks, false, url);
                }
            }
        });
    }
}
