/*
 * Downloads, verifies and unpacks template zip packages, and reports each stage to one app
 * callback per url. addDownLoadTask stores the expected md5 and calls checkNeedDownload. That
 * check looks on disk for an unpacked config.json or a cached zip whose md5 matches, and otherwise
 * the url is enqueued with DownloadHelper using this helper's adapter. DownloadHelper events come
 * back through the adapter into the notify methods, which record a state and forward it to the app
 * callback; a finished download starts startUnZip on an IO thread. A callback added with
 * addDownLoadListener after an event has fired does not receive that event, since none are
 * replayed.
 */
package com.ralrilor.app.common.template.download;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ZipUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Singleton for template packages. Each package and its unpacked folder are named by the key
 * EncryptUtils.encryptMD5ToString(url). State, listeners and expected md5 per key live in plain HashMaps with no locking,
 * and only in memory.
 */
public class DownLoadTemplateResHelper {
    /**
     * Per-key states written by the notify methods and read by checkNeedDownload and
     * removeDownLoadListener. A cancelled download is also recorded as STATE_DOWNLOADFAIL, and a
     * key with no entry counts as having no recorded state.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_DOWNLOADFAIL = 2;
    public static final int STATE_DOWNLOADFINISHED = 3;
    public static final int STATE_UNZIPING = 4;
    public static final int STATE_UNZIP_FAIL = 5;
    public static final int STATE_UNZIPED = 6;

    /**
     * One adapter shared by all urls; DownloadHelper holds it per url, and it routes download
     * events back into this helper's notify methods.
     */
    private DownloadCallbackAdapter downloadCallbackAdapter;
    /**
     * At most one app callback per key; adding another for the same url replaces the earlier one.
     */
    private HashMap<String, DownLoadTemplateResCallback> downloadCallbackHashMap = new HashMap<>();
    /**
     * Entries are overwritten, never removed, in this class.
     */
    private HashMap<String, Integer> downLoadStateHashMap = new HashMap<>();
    /**
     * Filled only by addDownLoadTask with a non-empty md5 and read by startUnZip; a missing or
     * empty entry means the zip is unpacked without an md5 check.
     */
    private HashMap<String, String> packageMd5HashMap = new HashMap<>();

    private DownLoadTemplateResHelper() {
        downloadCallbackAdapter = new DownloadCallbackAdapter();
    }

    private static final String KEY_URL = "url";
    private static final String KEY_URLMD5 = "urlmd5";
    private static final String KEY_STATE = "state";
    private static final String KEY_EXIST = "exist";
    private static final String KEY_ACTIONFROM = "actionFrom";
    private static final String KEY_ZIPFILEPATH = "zipFilePath";

    // 模板资源的下载目录
    private String getDefaultDownloadFolder() {
        // Zips and unpacked folders both sit directly in this folder under the app's internal
        // files directory.
        String downloadPath = Utils.getApp().getFilesDir().getAbsolutePath() + File.separator + "template";
        return downloadPath;
    }


    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call.
     */
    private static class SingleHolder {
        private static final DownLoadTemplateResHelper INSTANCE = new DownLoadTemplateResHelper();
    }

    public static DownLoadTemplateResHelper getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * 检查资源是否需要下载
     *
     * @param url   资源下载地址
     * @param onlyCheck 只检查
     * @return 返回true则需要下载，否则不需要下载
     */
    public boolean checkNeedDownload(@NonNull String url, String urlMd5, boolean onlyCheck) {
        File downloadDir = new File(getDefaultDownloadFolder());
        String downHashKey = EncryptUtils.encryptMD5ToString(url);
        String zipFileName = downHashKey + ".zip";
        // A missing folder means nothing can be cached, so this returns true at once, before any
        // recorded state is checked and whatever onlyCheck is.
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
            return true;
        }

        return checkNeedDownload(url, urlMd5, downloadDir, downHashKey, zipFileName, onlyCheck);
    }

    /**
     * 检查资源是否需要下载
     *
     * @param url       资源下载地址
     * @param urlMd5    压缩包文件的md5值，用于校验已下载的文件
     * @param onlyCheck 只检查
     * @return 返回true则需要下载，否则不需要下载
     */
    private boolean checkNeedDownload(@NonNull String url, String urlMd5, File targetDir, String downHashKey,
                                      String zipFileName, boolean onlyCheck) {
        // Null becomes empty so the equalsIgnoreCase call below cannot throw.
        if (urlMd5 == null) {
            urlMd5 = "";
        }
        File zipFile = new File(targetDir, zipFileName);
        // The folder name is the bare key, so each url unpacks to its own folder next to its zip.
        File unZipedTargetDir = new File(targetDir, downHashKey);
        File jsonFile = new File(unZipedTargetDir, "config.json");

        // config.json in the unpacked folder is the only marker of a finished unpack checked here.
        // With onlyCheck false and a non-empty url, the listener hears onUnZipFinished
        // synchronously, before this returns false.
        if (jsonFile.exists()) {//已经解压了
            if (!onlyCheck) {
                if (!TextUtils.isEmpty(url)) {
                    notifyUnZipFinished(url, downHashKey);
                }
            }
            return false;
        }

        // Null when nothing for the key has happened since the process started.
        Integer state = downLoadStateHashMap.get(downHashKey);

        // A cached zip whose file MD5 matches urlMd5 is reused. It is unpacked instead of
        // downloaded, unless unzipping, unzipped or downloading is already recorded for the key.
        if (zipFile.exists() && urlMd5.equalsIgnoreCase(EncryptUtils.encryptMD5File2String(zipFile))) {
            if (!onlyCheck) {
                if (state == null || (state != STATE_UNZIPING && state != STATE_UNZIPED
                        && state != STATE_DOWNLOADING)) {
                    // startUnZip records STATE_UNZIPING before returning, so a repeat call here
                    // skips a second unzip.
                    startUnZip(url, downHashKey, 100, state);
                }
            }
            return false;
        }
        // No usable zip: a download or unzip in progress blocks a new one. Any other state returns
        // true so the package is fetched again, including STATE_DOWNLOADFAIL, STATE_UNZIP_FAIL or
        // a STATE_UNZIPED key whose config.json is gone.
        if (state != null && (state == STATE_DOWNLOADING || state == STATE_UNZIPING)) {
            return false;
        }
        return true;
    }

    /**
     * 检查资源是否需要下载，如果需要下载则进行下载操作，否则不下载
     *
     * @param url 资源下载地址
     */
    public void addDownLoadTask(@NonNull String url, String urlMd5) {
        // Stored before the check because an unzip started inside checkNeedDownload reads this map
        // at once; an empty md5 leaves any value stored earlier for the key.
        if (!TextUtils.isEmpty(urlMd5)) {
            packageMd5HashMap.put(EncryptUtils.encryptMD5ToString(url), urlMd5);
        }
        if (checkNeedDownload(url, urlMd5, false)) {
            String downHashKey = EncryptUtils.encryptMD5ToString(url);
            String zipFileName = downHashKey + ".zip";
            // The adapter is registered before enqueueing so the shared DownloadHelper listener
            // finds it when the task starts.
            DownloadHelper.getInstance().addDownLoadListener(url, downloadCallbackAdapter);
            // The file name must match the key plus ".zip" name that checkNeedDownload and
            // startUnZip look for.
            DownloadHelper.getInstance().addDownloadTask(url, getDefaultDownloadFolder(), zipFileName);
        }
    }

    public void addDownLoadListener(@NonNull String url, @NonNull DownLoadTemplateResCallback downLoadCallback) {
        // An empty url or null callback is ignored without error.
        if (TextUtils.isEmpty(url) || downLoadCallback == null) {
            return;
        }
        String downHashKey = EncryptUtils.encryptMD5ToString(url);
        downloadCallbackHashMap.put(downHashKey, downLoadCallback);
        // Re-registering the adapter lets download events reach this helper again after
        // removeDownLoadListener dropped it.
        DownloadHelper.getInstance().addDownLoadListener(url, downloadCallbackAdapter);
    }

    /**
     * 移除已经监听的下载状态回调接口
     */
    public void removeDownLoadListener(@NonNull String url) {
        // Also drops the adapter from DownloadHelper unless a download for the url is running. Until
        // the url is added again, finished downloads no longer update state here or lead to an unzip.
        if (!TextUtils.isEmpty(url)) {
            String downHashKey = EncryptUtils.encryptMD5ToString(url);
            if (downloadCallbackHashMap.containsKey(downHashKey)) {
                downloadCallbackHashMap.remove(downHashKey);
            }
        }
        Integer state = downLoadStateHashMap.get(EncryptUtils.encryptMD5ToString(url));
        // A null state counts as not downloading.
        if (state == null || state != STATE_DOWNLOADING) {
            DownloadHelper.getInstance().removeDownLoadListener(url);
        }
    }

    /**
     * Each notify method records the state before calling back. So the state changes even when no
     * callback is registered, and a callback finds the new state already stored.
     */
    private void notifyDownloadFinished(String downLoadFileUrl, String downLoadKey) {
        downLoadStateHashMap.put(downLoadKey, STATE_DOWNLOADFINISHED);
        if (downloadCallbackHashMap.containsKey(downLoadKey)) {
            DownLoadTemplateResCallback downLoadCallback = downloadCallbackHashMap.get(downLoadKey);
            if (downLoadCallback != null) {
                downLoadCallback.onDownLoadFinished(downLoadFileUrl);
            }
        }
    }

    private void notifyDownloading(String downLoadFileUrl, String downLoadKey) {
        downLoadStateHashMap.put(downLoadKey, STATE_DOWNLOADING);
        if (downloadCallbackHashMap.containsKey(downLoadKey)) {
            DownLoadTemplateResCallback downLoadCallback = downloadCallbackHashMap.get(downLoadKey);
            if (downLoadCallback != null) {
                downLoadCallback.onStartDownLoad(downLoadFileUrl);
            }
        }
    }

    /**
     * A cancel is stored as a failure, so checkNeedDownload will ask for the package again.
     */
    private void notifyDownloadCancel(String downLoadFileUrl, String downLoadKey) {
        downLoadStateHashMap.put(downLoadKey, STATE_DOWNLOADFAIL);
        if (downloadCallbackHashMap.containsKey(downLoadKey)) {
            DownLoadTemplateResCallback downLoadCallback = downloadCallbackHashMap.get(downLoadKey);
            if (downLoadCallback != null) {
                downLoadCallback.onDownLoadCancel(downLoadFileUrl);
            }
        }
    }

    private void notifyDownloadFail(String downLoadFileUrl, String downLoadKey, int errorCode, String message) {
        downLoadStateHashMap.put(downLoadKey, STATE_DOWNLOADFAIL);
        if (downloadCallbackHashMap.containsKey(downLoadKey)) {
            DownLoadTemplateResCallback downLoadCallback = downloadCallbackHashMap.get(downLoadKey);
            if (downLoadCallback != null) {
                downLoadCallback.onDownLoadFail(downLoadFileUrl, errorCode, message);
            }
        }
    }

    private void notifyUnZipFail(@NonNull String downLoadFileUrl, String downLoadKey) {
        downLoadStateHashMap.put(downLoadKey, STATE_UNZIP_FAIL);
        if (downloadCallbackHashMap.containsKey(downLoadKey)) {
            DownLoadTemplateResCallback downLoadCallback = downloadCallbackHashMap.get(downLoadKey);
            if (downLoadCallback != null) {
                downLoadCallback.onUnZipFail(downLoadFileUrl);
            }
        }
    }

    /**
     * Also called from checkNeedDownload when config.json already exists, without any download.
     */
    private void notifyUnZipFinished(@NonNull String downLoadFileUrl, String downLoadKey) {
        downLoadStateHashMap.put(downLoadKey, STATE_UNZIPED);
        if (downloadCallbackHashMap.containsKey(downLoadKey)) {
            DownLoadTemplateResCallback downLoadCallback = downloadCallbackHashMap.get(downLoadKey);
            if (downLoadCallback != null) {
                downLoadCallback.onUnZipFinished(downLoadFileUrl);
            }
        }
    }

    private void notifyUnZiping(@NonNull String downLoadFileUrl, String downLoadKey) {
        downLoadStateHashMap.put(downLoadKey, STATE_UNZIPING);
        if (downloadCallbackHashMap.containsKey(downLoadKey)) {
            DownLoadTemplateResCallback downLoadCallback = downloadCallbackHashMap.get(downLoadKey);
            if (downLoadCallback != null) {
                downLoadCallback.onUnZiping(downLoadFileUrl);
            }
        }
    }

    /**
     * Removes the cached zip and unpacked folder for the url through FileUtils.delete, and swallows every
     * exception. The in-memory state for the key is left as it was.
     */
    public void deleteOldConf( String url) {
        try {
            File downloadDir = new File(getDefaultDownloadFolder());
            String downHashKey = EncryptUtils.encryptMD5ToString(url);
            String zipFileName = downHashKey + ".zip";
            File zipFile = new File(downloadDir, zipFileName);
            if (zipFile.exists()) {
                FileUtils.delete(zipFile);
            }
            File unZipedTargetDir = new File(downloadDir, downHashKey);
            // Removing the folder removes config.json; with the zip also gone, checkNeedDownload
            // then returns true even if STATE_UNZIPED is still stored.
            if (unZipedTargetDir.exists()) {
                FileUtils.delete(unZipedTargetDir);
            }
        } catch (Exception ignore) {
        }
    }

    public String getConfigPath( String url) {
        // Built without checking that the file exists; it is the same path checkNeedDownload
        // tests.
        File unZipedTargetDir = new File(getDefaultDownloadFolder(), EncryptUtils.encryptMD5ToString(url));
        return unZipedTargetDir.getAbsolutePath() + File.separator + "config.json";
    }

    /**
     * State becomes STATE_UNZIPING before the work is handed to ThreadUtils.executeByIo, so checks made meanwhile do
     * not start a second unzip.
     */
    private void startUnZip(String downLoadFileUrl, String url2Md5, int requestCode, Integer state) {
        notifyUnZiping(downLoadFileUrl, url2Md5);
        // Read on the calling thread, so an md5 stored later by addDownLoadTask does not affect
        // this run.
        final String expectedMd5 = packageMd5HashMap.get(url2Md5);
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Boolean>() {

            @Override
            public Boolean doInBackground() throws Throwable {
                File downloadDir = new File(getDefaultDownloadFolder());
                // Paths are rebuilt from the key on the IO thread and match those
                // checkNeedDownload uses.
                File zipFile = new File(downloadDir, url2Md5 + ".zip");
                File unZipedTargetDir = new File(downloadDir, url2Md5);
                boolean unZipSuccess = false;
                // A zip whose file MD5 differs from the expected md5 goes to FileUtils.delete and the
                // unzip reports failure without extracting.
                if (!TextUtils.isEmpty(expectedMd5) && !expectedMd5.equalsIgnoreCase(EncryptUtils.encryptMD5File2String(zipFile))) {
                    FileUtils.delete(zipFile);
                    return false;
                }
                try {
                    // The zip goes to FileUtils.delete only after ZipUtils.unzipFile returns normally. Any exception leaves
                    // unZipSuccess false.
                    ZipUtils.unzipFile(zipFile, unZipedTargetDir);
                    FileUtils.delete(zipFile);
                    unZipSuccess = true;
                } catch (Exception ignore) {

                }
                return unZipSuccess;
            }


            @Override
            public void onSuccess(Boolean result) {
                // False covers both an md5 mismatch and an extraction exception, and both end as
                // STATE_UNZIP_FAIL.
                if (result) {// 解压成功
                    notifyUnZipFinished(downLoadFileUrl, url2Md5);
                } else {
                    notifyUnZipFail(downLoadFileUrl, url2Md5);
                }
            }
        });
    }

    /**
     * Each method ignores an empty url and turns the url into the same md5 key this helper uses.
     */
    public class DownloadCallbackAdapter implements DownLoadCallback {

        @Override
        public void onStartDownLoad(String downLoadFileUrl) {
            if (TextUtils.isEmpty(downLoadFileUrl)) {
                return;
            }
            String downHashKey = EncryptUtils.encryptMD5ToString(downLoadFileUrl);
            notifyDownloading(downLoadFileUrl, downHashKey);
        }

        @Override
        public void onDownLoadCancel(String downLoadFileUrl) {
            if (TextUtils.isEmpty(downLoadFileUrl)) {
                return;
            }
            String downHashKey = EncryptUtils.encryptMD5ToString(downLoadFileUrl);
            notifyDownloadCancel(downLoadFileUrl, downHashKey);
        }

        @Override
        public void onDownLoadFail(String downLoadFileUrl, int erroCode, String message) {
            if (TextUtils.isEmpty(downLoadFileUrl)) {
                return;
            }
            String downHashKey = EncryptUtils.encryptMD5ToString(downLoadFileUrl);
            notifyDownloadFail(downLoadFileUrl, downHashKey, erroCode, message);
        }

        @Override
        public void onDownLoadFinished(String downLoadFileUrl) {
            if (TextUtils.isEmpty(downLoadFileUrl)) {
                return;
            }
            String downHashKey = EncryptUtils.encryptMD5ToString(downLoadFileUrl);
            notifyDownloadFinished(downLoadFileUrl, downHashKey);
            // STATE_DOWNLOADFINISHED is recorded and reported first; startUnZip then moves the key
            // to STATE_UNZIPING.
            startUnZip(downLoadFileUrl, downHashKey, 101, STATE_DOWNLOADFINISHED);
        }

    }

}
