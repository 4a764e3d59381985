/*
 * Runs off the download thread to turn a finished font zip into its folder, then reports the
 * outcome through FontDownloader.notifyCallbacks for the listener's uid.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.blankj.utilcode.util.FileUtils;

import java.io.File;

/**
 * Extracts dir/uid.zip into dir/uid. The zip file is returned so onSuccess can pass it to FileUtils.delete
 * after notifying; null means extraction failed.
 */
class FontUnzipTask extends ThreadUtils.Task<File> {

    final FontDownloadListener owner;

    FontUnzipTask(FontDownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public File doInBackground() {
        File zipFile = new File(owner.dir, owner.uid + ".zip");
        File saveDir = new File(owner.dir, owner.uid);
        try {
            FileUtils.createOrExistsDir(saveDir);

            ZipUtils.unzipFile(zipFile, saveDir);
            return zipFile;
        } catch (Exception e) {
            // Removing the partial folder keeps isMissing true for this uid, so the next download
            // fetches the zip again instead of reporting success.
            FileUtils.delete(saveDir);
            return null;
        }
    }

    @Override
    public void onSuccess(File result) {
        if (result != null) {
            owner.downloader.notifyCallbacks(true, owner.uid);
            FileUtils.delete(result);
        } else {
            owner.downloader.notifyCallbacks(false, owner.uid);
        }
    }

    /**
     * Cancellation and thrown failures both count as failure, so the uid's waiters are released
     * and its pending entry is cleared.
     */
    @Override
    public void onCancel() {
        owner.downloader.notifyCallbacks(false, owner.uid);
    }

    @Override
    public void onFail(Throwable t) {
        owner.downloader.notifyCallbacks(false, owner.uid);
    }
}
