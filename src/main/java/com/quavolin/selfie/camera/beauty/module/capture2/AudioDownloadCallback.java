/*
 * Runs the audio stage of a scene download, which SceneDetailCallback starts after it fetches the
 * scene details. Progress goes to the dialog in outer.dialogHolder when one is set, and to
 * AdServiceConnector under outer.pageName when it is not. Each update is also copied into
 * outer.displayEffect.circularProgress and posted as a DownloadProgressEvent. onPause moves to the
 * resource zip download through ZipDownloadCallback. onError drops the task entry and resets the
 * display effect.
 */
package com.quavolin.selfie.camera.beauty.module.capture2;

import com.blankj.utilcode.util.FileUtils;
import com.quavolin.selfie.camera.beauty.callback.EmptyDownloadListener;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceConnector;
import com.quavolin.selfie.camera.beauty.common.bean.event.DownloadErrorEvent;
import com.quavolin.selfie.camera.beauty.common.bean.event.DownloadProgressEvent;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.SceneDetail;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.SceneAudioDownloader;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

// ==================== 音频下载回调 ====================

class AudioDownloadCallback extends EmptyDownloadListener {

    /**
     * Detail callback that holds the task, dialog holder, page name and display effect shared by
     * every stage of this download.
     */
    final SceneDetailCallback outer;
    final SceneDetail detail;

    AudioDownloadCallback(SceneDetailCallback outer, SceneDetail detail) {
        this.outer = outer;
        this.detail = detail;
    }

    @Override
    public void onPause() {
        if (outer.dialogHolder[0] != null) {
            outer.dialogHolder[0].onProgress(55);
        } else{AdServiceConnector.getInstance().reportDownloadProgress(outer.pageName, 0, 55);}
        outer.displayEffect.circularProgress = 55;
        EventBus.getDefault().post(new DownloadProgressEvent(outer.displayEffect));
        // Deletes any leftover zip for this uid, then stores the zip path and status 2 on the
        // detail and in the database before the zip download starts.
        File downloadFile = SceneManager.prepareDownloadFile(detail);

        // prepareDownloadFile has just set detail.downloadPath to the zip path, so this resolves
        // the unzipped directory next to it, for example x/abc for x/abc.zip.
        File oldDir = SceneManager.getSceneDir(detail);
        // 当前场景下载过时先删除旧目录
        if (oldDir != null && oldDir.exists()) {
            FileUtils.delete(oldDir);
        }

        File destDir = downloadFile.getParentFile();
        // The zip is unpacked into the sticker directory that holds it, so the directory deleted
        // above is rebuilt in the same place.
        SceneAudioDownloader.getInstance().downloadAndUnzip(downloadFile, destDir, detail.resUrl, new ZipDownloadCallback(this));
    }

    @Override
    public void onError(int code, String ex) {
        // Dropping the uid lets a later request start a new download instead of being treated as
        // already running.
        SceneManager.downloadTasks.remove(outer.effect.uid);
        outer.displayEffect.circularProgress = 0;
        outer.displayEffect.animProgress = 0;
        // 重置动画状态
        outer.displayEffect.startAnimFlag = true;
        outer.displayEffect.endAnimFlag = false;
        EventTracker.getInstance().logDownloadFailure(outer.effect.uid, 0, "音频下载失败", detail.resUrl);
        EventBus.getDefault().post(new DownloadErrorEvent(outer.effect.uid));
        if (outer.dialogHolder[0] != null) {
            outer.dialogHolder[0].onCancel();
        } else{AdServiceConnector.getInstance().reportDownloadFail(outer.pageName,2,0);}
    }

    /**
     * A raw progress of 50 becomes 10 + round(22.5) = 33, and 100 becomes 55, so this stage ends
     * at the 55 that onPause sets.
     */
    @Override
    public void onRetry(int progress) {
        // 音频阶段进度映射到 10~55
        int rawProgress = 10 + Math.round(progress * 0.45F);
        if (outer.dialogHolder[0] != null) {
            outer.dialogHolder[0].onProgress(rawProgress);
        } else{AdServiceConnector.getInstance().reportDownloadProgress(outer.pageName, 0, rawProgress);}
        outer.displayEffect.circularProgress = rawProgress;
        EventBus.getDefault().post(new DownloadProgressEvent(outer.displayEffect));
    }
}
