/*
 * Checks the server for a newer licence bundle and installs it. requestLicenceWithCallback sends
 * the numeric suffix of the current licence version to LIBS_CHECK_URL. When the reply names a
 * higher version with a non-empty url, it hands off to downloadLicence. downloadLicence saves the
 * bundle as "licbag_v2_" plus the version, records that filename as the licence version and
 * re-initialises ResourceLoader. isLicenceValid is checked at each step: a licence that already
 * validates makes callers hear a result without any change.
 */
package com.quavolin.selfie.camera.beauty.update;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileUtils;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.callback.EmptyDownloadListener;
import com.quavolin.selfie.camera.beauty.common.bean.BaseNetModel;
import com.quavolin.selfie.camera.beauty.common.bean.UpdateInfo;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.network.ApiUrls;
import com.quavolin.selfie.camera.beauty.network.JsonCallback;
import com.quavolin.selfie.camera.beauty.network.NetworkClient;
import com.ralrilor.app.common.video.ResourceLoader;
import com.ralrilor.app.common.av.effects.ResourceManager;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;

public class LicenceUpdater {
    private static class SingletonHolder {
        /**
         * Holder idiom: the JVM creates the instance when getInstance first touches
         * SingletonHolder, and class initialisation is thread-safe.
         */
        private static LicenceUpdater instance = new LicenceUpdater();
    }

    public static LicenceUpdater getInstance() {
        return SingletonHolder.instance;
    }

    public void requestLicence(final Activity activity) {
        // With a null callback, a successful install logs only the "silence" event.
        requestLicenceWithCallback(activity, null);
    }

    public void requestLicenceWithCallback(final Activity activity, final LicenceCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("clientKey", "YOUR_CLIENT_KEY");
        map.put("channel", "hsauth");
        // Example: a version of "licbag_v2_12" has its last "_" before "12", so "12" is sent. With
        // no "_", lastIndexOf gives -1 and the whole string is sent.
        int index = ResourceManager.getLicenceVersion().lastIndexOf("_");
        final String currentVer = ResourceManager.getLicenceVersion().substring(index + 1);
        map.put("versionCode", currentVer);
        NetworkClient.getInstance().postJson(ApiUrls.LIBS_CHECK_URL, map, new JsonCallback<UpdateInfo>(activity,UpdateInfo.class) {

            @Override
            public void onError(BaseNetModel model, Call call, Exception e) {
                LogUtils.logDebug("load licence false");
                // An error reaches the callback as false only while the current licence still
                // validates; otherwise the callback hears nothing.
                if (callback != null && isLicenceValid()) {
                    callback.onResult(false);
                }
            }

            @Override
            public void onSuccess(UpdateInfo updateInfo) {
                LogUtils.logDebug("load licence suceesss");
                // With a callback and an already valid licence, this ends with true before the
                // response is read, so no download happens. A null callback always goes on to the
                // version check.
                if (callback != null && isLicenceValid()) {
                    callback.onResult(true);
                    return;
                }
                if (updateInfo == null || updateInfo.data == null){
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    return;
                }

                String url = updateInfo.data.url;
                // versionCode is narrowed to int and compared with the parsed local suffix;
                // Integer.parseInt throws if that suffix isn't digits. Example: server 13 against
                // local 12 with a url set starts a download.
                int ver = (int) updateInfo.data.versionCode;
                if (ver > Integer.parseInt(currentVer) && !TextUtils.isEmpty(url)) {
                    downloadLicence(updateInfo, callback);
                } else {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }
        });
    }

    public void downloadLicence(final UpdateInfo updateInfo, final LicenceCallback callback) {
        UpdateInfo.DataBean data = updateInfo.data;
        final String url = data.url;
        DownloadTask task;
        // On SDK 29 and above the download uses a single connection; below that, the library
        // default applies. setPassIfAlreadyCompleted lets an existing completed file finish
        // without downloading it again.
        if (Build.VERSION.SDK_INT >= 29) {
            DownloadTask.Builder builder = new DownloadTask.Builder(url, new File(ResourceManager.getLicenseBagDir()));
            // The filename ends with the version, so requestLicenceWithCallback can read it back
            // after the last "_".
            builder.setFilename("licbag_v2_" + data.versionCode);
            builder.setPassIfAlreadyCompleted(true);
            builder.setConnectionCount(1);
            task = builder.build();
        } else {
            DownloadTask.Builder builder = new DownloadTask.Builder(url, new File(ResourceManager.getLicenseBagDir()));
            builder.setFilename("licbag_v2_" + data.versionCode);
            builder.setPassIfAlreadyCompleted(true);
            task = builder.build();
        }

        task.enqueue(new EmptyDownloadListener() {
            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception e) {
                LogUtils.logDebug("download gif taskEnd url = " + url + "\nendCause = " + cause + "  e = " + e);
                // The same shortcut as in the request: an already valid licence reports true
                // without installing the file.
                if (callback!=null && isLicenceValid()){
                    callback.onResult(true);
                    return;
                }
                // Only a completed task whose file exists is installed. Any other end
                // cause gets no callback.
                if (cause == EndCause.COMPLETED && FileUtils.isFileExists(task.getFile())) {
                    // Recording the filename makes the next request send this version.
                    // ResourceLoader is initialised synchronously on the download callback thread
                    // before validity is checked again.
                    ResourceManager.setLicenceVersion(task.getFilename());
                    ResourceLoader.initSync(NoxApplication.getInstance());
                    // If the licence still fails to validate after install, no callback runs and
                    // no event is logged.
                    if (LicenceUpdater.this.isLicenceValid()) {
                        if (callback != null) {
                            callback.onResult(true);
                            EventTracker.getInstance().logEvent("update_licence_success");
                        }else{
                            EventTracker.getInstance().logEvent("update_licence_success_silence");
                        }
                    }
                }
            }
        });
    }

    boolean isLicenceValid() {
        // Both authResult must be 0 and authorize() must return true; && skips authorize() when
        // authResult is not 0.
        return ResourceLoader.authResult == 0 && ResourceLoader.authorize();
    }

    public interface LicenceCallback {
        void onResult(boolean success);
    }
}
