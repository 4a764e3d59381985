package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import com.blankj.utilcode.util.g0;
import com.blankj.utilcode.util.m0;
import com.blankj.utilcode.util.m_2;

import java.io.File;

/**
 * Extracts dir/uid.zip into dir/uid. The zip file is returned so onSuccess can pass it to m_2.l
 * after notifying; null means extraction failed.
 */
class FontUnzipTask extends g0.f_2<File> {

    final FontDownloadListener owner;

    FontUnzipTask(FontDownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public File doInBackground() {
        File zipFile = new File(owner.dir, owner.uid + ".zip");
        File saveDir = new File(owner.dir, owner.uid);
        try {
            m_2.h(saveDir);

            m0.b(zipFile, saveDir);
            return zipFile;
        } catch (Exception e) {
            m_2.l(saveDir);
            return null;
        }
    }

    @Override
    public void onSuccess(File result) {
        // Cancel, failure and a null result all end the same way: every waiting callback gets
        // onError.
        if (result != null) {
            owner.of.notifyCallbacks(true, owner.uid);
            m_2.l(result);
        } else {
            owner.of.notifyCallbacks(false, owner.uid);
        }
    }

    @Override
    public void onCancel() {
        owner.of.notifyCallbacks(false, owner.uid);
    }

    @Override
    public void onFail(Throwable t) {
        owner.of.notifyCallbacks(false, owner.uid);
    }
}
