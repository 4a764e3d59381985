/*
 * Runs the last stage of a scene download: the resource zip that AudioDownloadCallback starts. It
 * continues the progress shown on the dialog or reported to AdServiceConnector and copies it into
 * the display effect. onRetry maps zip progress into 55 to 95, and onError drops the task and
 * resets the display effect as the audio stage does. onPause does the completion work: it reports
 * 95 and 99, saves the detail with status 1 and posts completion events. It then lets SceneManager
 * deliver the results to the task's callback and ends at 100.
 */
package com.quavolin.selfie.camera.beauty.module.capture2;

import android.os.Bundle;

import com.quavolin.selfie.camera.beauty.core.db.CleanerDbManager;
import com.quavolin.selfie.camera.beauty.callback.EmptyDownloadListener;
import com.quavolin.selfie.camera.beauty.common.ad.AdManager;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceConnector;
import com.quavolin.selfie.camera.beauty.common.bean.event.DownloadCompleteEvent;
import com.quavolin.selfie.camera.beauty.common.bean.event.DownloadErrorEvent;
import com.quavolin.selfie.camera.beauty.common.bean.event.DownloadProgressEvent;
import com.quavolin.selfie.camera.beauty.common.bean.event.HomeRewardEvent;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.BaseEffect;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.module.capture2.SceneManager.DownloadTask;
import com.quavolin.selfie.camera.beauty.module.capture2.SceneManager.SceneCallback;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

class ZipDownloadCallback extends EmptyDownloadListener {

    /**
     * Audio-stage callback; its outer field gives the shared download state and its detail field
     * gives the scene detail being finished.
     */
    final AudioDownloadCallback parent;

    ZipDownloadCallback(AudioDownloadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onPause() {
        if (parent.outer.dialogHolder[0] != null) {
            parent.outer.dialogHolder[0].onProgress(95);
        } else{AdServiceConnector.getInstance().reportDownloadProgress(parent.outer.pageName, 0, 95);}
        parent.outer.displayEffect.circularProgress = 95;
        EventBus.getDefault().post(new DownloadProgressEvent(parent.outer.displayEffect));
        // The success event is logged before the detail is stored or any callback runs.
        Bundle bundle = new Bundle();
        bundle.putString("sceneId", parent.detail.uid);
        EventTracker.getInstance().logEventWithParams("common_download_success", bundle);
        if (parent.outer.dialogHolder[0] != null) {
            parent.outer.dialogHolder[0].onProgress(99);
        } else{
            AdServiceConnector.getInstance().reportDownloadProgress(parent.outer.pageName, 0, 99);}
        // Removing the entry ends the in-flight task so a later doDownload builds a new one. The
        // entry may hold a newer task that SceneDetailCallback swapped in, and that task's effect
        // and callback then receive the result.
        DownloadTask resumeTask = SceneManager.downloadTasks.remove(parent.outer.effect.uid);
        // 任务不在表中时使用详情回调自身保存的 task
        if (resumeTask == null) {
            resumeTask = parent.outer.task;
        }
        // This effect can be a different object from displayEffect, so status and detail go here
        // while progress goes to displayEffect.
        BaseEffect resumeEffect = resumeTask.effect;
        WeakReference<SceneCallback> callbackRef = resumeTask.callbackRef;
        //detail 入库
        parent.detail.status = 1;
        resumeEffect.setStatus(1);
        resumeEffect.sceneDetail = parent.detail;
        // The timestamp is set before the database write so it is saved with the row.
        resumeEffect.sceneDetail.downloadTimeStamp = System.currentTimeMillis();
        CleanerDbManager.getInstance().replaceSceneDetail(parent.detail);
        EventBus.getDefault().post(new DownloadCompleteEvent(resumeEffect.uid, resumeEffect.version));
        // A scene on AdManager's forbidden list gets a HomeRewardEvent and is taken off that list
        // once downloaded.
        if (AdManager.getInstance().isForbiddenActivity(parent.detail.uid)) {
            EventBus.getDefault().post(new HomeRewardEvent(parent.detail.uid));
            AdManager.getInstance().removeForbiddenActivity(parent.detail.uid);
        }

        // Called after the database write. onDownloadParsed then switches downloadPath in memory
        // to the unzipped directory and calls onDetailUpdated, and onFileParsed for the current
        // effect.
        SceneManager.onDownloadParsed(parent.detail, callbackRef, false);
        // onDownloadFinished is sent only to a live Activity or Fragment.
        if (!SceneManager.isCallbackGone(callbackRef)) {
            SceneCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onDownloadFinished();
            }
        }
        // 100 and confirm come last, after every callback has run.
        if(parent.outer.dialogHolder[0] != null){
            parent.outer.dialogHolder[0].onProgress(100);
            parent.outer.dialogHolder[0].onConfirm();
        } else {
            AdServiceConnector.getInstance().reportDownloadComplete(parent.outer.pageName, 1, 100);
        }
        parent.outer.displayEffect.circularProgress = 100;
        EventBus.getDefault().post(new DownloadProgressEvent(parent.outer.displayEffect));
    }

    @Override
    public void onError(int code, String ex) {
        // Same reset as the audio stage's onError, so a failure in either stage leaves the same
        // state; only the logged message differs.
        SceneManager.downloadTasks.remove(parent.outer.effect.uid);
        parent.outer.displayEffect.circularProgress = 0;
        parent.outer.displayEffect.animProgress = 0;
        // 重置动画状态
        parent.outer.displayEffect.startAnimFlag = true;
        parent.outer.displayEffect.endAnimFlag = false;
        EventTracker.getInstance().logDownloadFailure(parent.outer.effect.uid, 0, "场景下载失败", parent.detail.resUrl);
        EventBus.getDefault().post(new DownloadErrorEvent(parent.outer.effect.uid));
        if (parent.outer.dialogHolder[0] != null) {
            parent.outer.dialogHolder[0].onCancel();
        } else{AdServiceConnector.getInstance().reportDownloadFail(parent.outer.pageName,2,0);}
    }

    @Override
    public void onRetry(int progress) {
        // Zip progress 50 gives 55 + round(20.0) = 75, and 100 gives 95, which matches the first
        // value onPause reports.
        progress = 55 + Math.round(progress * 0.4F);
        if (parent.outer.dialogHolder[0] != null) {
            parent.outer.dialogHolder[0].onProgress(progress);
        } else{AdServiceConnector.getInstance().reportDownloadProgress(parent.outer.pageName, 0, progress);}
        parent.outer.displayEffect.circularProgress = progress;
        EventBus.getDefault().post(new DownloadProgressEvent(parent.outer.displayEffect));
    }
}
