/*
 * Bridges one font zip download back to FontDownloader. It mirrors progress into the FontBean's
 * circularProgress and pings the adapter's ProgressListener. When the task ends it either hands
 * off to FontUnzipTask on the CPU pool or reports failure for the bean's uid to every waiting
 * caller.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.callback.EmptyDownloadListener;
import com.quavolin.selfie.camera.beauty.common.bean.font.FontNetData;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter.MakeUpAdapter;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;

import java.io.File;

class FontDownloadListener extends EmptyDownloadListener {
    final FontDownloader downloader;
    final FontNetData.FontBean bean;
    final MakeUpAdapter.ProgressListener progressListener;
    /**
     * dir and uid are read by FontUnzipTask to locate dir/uid.zip and the dir/uid target folder,
     * so they must match what FontDownloader gave the DownloadTask builder.
     */
    final File dir;
    final String uid;

    FontDownloadListener(FontDownloader downloader, FontNetData.FontBean bean,
                         MakeUpAdapter.ProgressListener progressListener, File dir, String uid) {
        this.downloader = downloader;
        this.bean = bean;
        this.progressListener = progressListener;
        this.dir = dir;
        this.uid = uid;
    }

    @Override
    public void onRetry(int progress) {
        bean.circularProgress = progress;
        if (progressListener != null) {
            progressListener.onProgressUpdated();
        }
    }

    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
        // Completion alone is not reported as success: waiters hear only after FontUnzipTask ends.
        // Any other EndCause resets the ring to 0 and fails all waiters at once.
        if (cause == EndCause.COMPLETED) {
            bean.circularProgress = 100;
            ThreadUtils.executeByCpu(new FontUnzipTask(this));
        } else {
            bean.circularProgress = 0;
            downloader.notifyCallbacks(false, uid);
        }
    }
}
