/*
 * Receives the end of one pose zip download and either queues PoseUnzipTask on the CPU pool or
 * reports failure for the uid to PoseDownloader; it tracks no progress.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.callback.EmptyDownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;

import java.io.File;

class PoseDownloadListener extends EmptyDownloadListener {

    final PoseDownloader downloader;
    final File dir;
    final String uid;

    PoseDownloadListener(PoseDownloader downloader, File dir, String uid) {
        this.downloader = downloader;
        this.dir = dir;
        this.uid = uid;
    }

    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
        // On completion the waiters are answered later by PoseUnzipTask, not here.
        if (cause == EndCause.COMPLETED) {
            ThreadUtils.executeByCpu(new PoseUnzipTask(this));
        } else {
            downloader.notifyCallbacks(false, uid);
        }
    }
}
