/*
 * Receives the outcome of VideoRecordController.compileVideo writing the clip to outputPath. On
 * success it hands the file to SaveVideoTask on an IO thread. On failure it shows a retry toast,
 * deletes the partial file and restores the capture screen, clearing the preview only if
 * clearAfter was set.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.capture;

import android.app.ProgressDialog;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.FileUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import com.ralrilor.app.common.av.listener.CompileListener;

class CompileProgressCallback implements CompileListener {
    final VideoRecordController owner;
    final String outputPath;
    final ProgressDialog dialog;
    final boolean clearAfter;

    CompileProgressCallback(VideoRecordController owner, String outputPath, ProgressDialog dialog, boolean clearAfter) {
        this.owner = owner;
        this.outputPath = outputPath;
        this.dialog = dialog;
        this.clearAfter = clearAfter;
    }

    @Override
    public void onCompileDone() {
        // SaveVideoTask reads this callback's fields to finish the UI once the file is published.
        ThreadUtils.executeByIo(new SaveVideoTask(this));
    }


    @Override
    public void onCompileProgress(float progress) {

    }

    @Override
    public void onCompileError(int errCode, int sysErrno, float progress, String desc) {
        ConfirmDialog.showToast(owner.view.getCaptureActivity().getResources().getString(R.string.camera_video_compose_retry));
        owner.view.setGridVisible(true);
        owner.view.getCaptureActivity().hideLoading();
        // The output file is removed before the UI is restored, so a failed compile leaves no
        // partial video at outputPath.
        FileUtils.delete(outputPath);
        dialog.dismiss();
        if (clearAfter) {
            owner.view.clearPreview();
        }
        owner.view.getCaptureActivity().showControls();
    }
}
