/*
 * Takes the scene-detail response that SceneManager.doDownload requests and starts the audio
 * download. A null body, missing data or an empty uid all go through onError. onError resets the
 * display effect's progress and animation flags, logs the failure and posts a DownloadErrorEvent.
 * On a usable response the task is registered in SceneManager.downloadTasks, progress is set to 10
 * and the audio download begins. AudioDownloadCallback and ZipDownloadCallback then read this
 * object's fields for the rest of the flow.
 */
package com.quavolin.selfie.camera.beauty.module.capture2;

import android.content.Context;
import android.text.TextUtils;

import com.quavolin.selfie.camera.beauty.network.JsonCallback;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceConnector;
import com.quavolin.selfie.camera.beauty.common.bean.BaseNetModel;
import com.quavolin.selfie.camera.beauty.common.bean.event.DownloadErrorEvent;
import com.quavolin.selfie.camera.beauty.common.bean.event.DownloadProgressEvent;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.BaseEffect;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.GetSceneDetailBean;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.SceneDetail;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.module.capture2.SceneManager.DownloadTask;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.SceneAudioDownloader;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.ImmersiveDialog;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

import java.io.File;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/** 拉取场景详情回调。 */
class SceneDetailCallback extends JsonCallback<GetSceneDetailBean> {

    /**
     * The task's effect, which may be an older object than displayEffect when doDownload reused a
     * task; it is used for uid-keyed bookkeeping.
     */
    final BaseEffect effect;
    final DownloadTask task;
    /**
     * One-slot holder shared by all stages: a non-null dialog receives progress, cancel and
     * confirm, otherwise progress and results are reported to AdServiceConnector under pageName.
     */
    final ImmersiveDialog[] dialogHolder;
    final String pageName;
    /**
     * The effect passed to doDownload; its circularProgress and animation flags are what the UI
     * reads through the posted events.
     */
    final BaseEffect displayEffect;
    /**
     * The scene audio directory chosen in startDownload, passed as the first argument of the audio
     * download.
     */
    final File tempFile;
    final Context appContext;

    SceneDetailCallback(Context context, Class clazz, BaseEffect effect, DownloadTask task,
                         ImmersiveDialog[] dialogHolder, String pageName, BaseEffect displayEffect,
                         File tempFile, Context appContext) {
        super(context, clazz);
        this.effect = effect;
        this.task = task;
        this.dialogHolder = dialogHolder;
        this.pageName = pageName;
        this.displayEffect = displayEffect;
        this.tempFile = tempFile;
        this.appContext = appContext;
    }

    @Override
    public void onError(BaseNetModel call, Call response, Exception e) {
        displayEffect.circularProgress = 0;
        displayEffect.animProgress = 0;
        // 重置动画状态
        displayEffect.startAnimFlag = true;
        displayEffect.endAnimFlag = false;
        // Network state only decides which failure event is logged; the reset and the error event
        // happen either way.
        if (MiscUtils.isNetworkAvailable(appContext)) {
            EventTracker.getInstance().logSceneRequestFailure(effect.uid, (e));
        } else {
            // 无网络
            EventTracker.getInstance().logEvent("com_req_sce_no_net");
        }
        EventBus.getDefault().post(new DownloadErrorEvent(effect.uid));
        if (dialogHolder[0] != null) {
            dialogHolder[0].onCancel();
        } else {
            AdServiceConnector.getInstance().reportDownloadFail(pageName,2,0);
        }
    }

    @Override
    public void onSuccess(GetSceneDetailBean sceneDetailBean) {
        SceneDetail tempSticker;
        if (sceneDetailBean != null) {
            if (sceneDetailBean.data != null) {
                if (!TextUtils.isEmpty(sceneDetailBean.data.uid)) {
                    tempSticker = sceneDetailBean.data;
                } else {
                    // Reuses the failure path with null arguments, so a connected device logs the
                    // request failure with a null exception.
                    onError(null,null, null);
                    return;
                }
            } else {
                onError(null,null, null);
                return;
            }
        } else {
            onError(null,null, null);
            return;
        }
        // When a task for this uid is already registered, the new task replaces it and no second
        // download starts, so ZipDownloadCallback later delivers completion to the newest
        // callback.
        if (SceneManager.downloadTasks.containsKey(effect.uid)) {
            // 此任务已经开始，不重复进行
            SceneManager.downloadTasks.put(effect.uid, task);
            return;
        }
        SceneManager.downloadTasks.put(effect.uid, task);

        // 10 marks the detail step as done; the audio stage fills 10 to 55 and the zip stage fills
        // 55 to 100.
        if (dialogHolder[0] != null) {
            dialogHolder[0].onProgress(10);
        } else {
            AdServiceConnector.getInstance().reportDownloadProgress(pageName,0,10);
        }
        displayEffect.circularProgress = 10;
        EventBus.getDefault().post(new DownloadProgressEvent(displayEffect));

        // 下载场景音频
        SceneAudioDownloader.getInstance().downloadSceneZip(tempFile, tempSticker.audioMd5, tempSticker.audioUrl, new AudioDownloadCallback(this, tempSticker));
    }
 }
