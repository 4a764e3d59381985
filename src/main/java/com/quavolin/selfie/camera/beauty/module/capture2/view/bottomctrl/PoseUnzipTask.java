package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import com.blankj.utilcode.util.g0;
import com.blankj.utilcode.util.m0;
import com.blankj.utilcode.util.m_2;

import java.io.File;

/**
 * Extracts dir/uid.zip into dir itself, not into a folder named after uid. The zip is returned so
 * onSuccess can pass it to m_2.l; null means failure.
 */
class PoseUnzipTask extends g0.f_2<File> {

    final PoseDownloadListener owner;

    PoseUnzipTask(PoseDownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public File doInBackground() {
        File zipFile = new File(owner.dir, owner.uid + ".zip");
        try {
            m0.b(zipFile, owner.dir);
            return zipFile;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onSuccess(File result) {
        // Cancel, failure and a null result all end the same way: every waiting callback gets
        // onError.
        if (result != null) {
            owner.downloader.notifyCallbacks(true, owner.uid);
            m_2.l(result);
        } else {
            owner.downloader.notifyCallbacks(false, owner.uid);
        }
    }

    @Override
    public void onCancel() {
        owner.downloader.notifyCallbacks(false, owner.uid);
    }

    @Override
    public void onFail(Throwable t) {
        owner.downloader.notifyCallbacks(false, owner.uid);
    }
}
