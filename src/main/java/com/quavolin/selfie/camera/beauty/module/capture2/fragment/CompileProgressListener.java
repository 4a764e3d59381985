package com.quavolin.selfie.camera.beauty.module.capture2.fragment;

import android.net.Uri;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.ralrilor.app.common.av.listener.CompileListener;

/**
 * Receives editor compile callbacks. Done hands the gallery copy to a background task. An error
 * restores the UI and playback, passes the output path to FileUtils.delete, and clears compiling.
 */
class CompileProgressListener implements CompileListener {
    final CompileVideoTask compileTask;
    final Uri uri;

    CompileProgressListener(CompileVideoTask task, Uri uri) {
        compileTask = task;
        this.uri = uri;
    }

    @Override
    public void onCompileProgress(float progress) {
    }

    @Override
    public void onCompileDone() {
        ThreadUtils.executeByIo(new CompileSuccessTask(this));
    }

    @Override
    public void onCompileError(int code, int subCode, float value, String message) {
        compileTask.fragment.showCompileError();
        if (compileTask.fragment.videoEditor != null) {
            compileTask.fragment.videoEditor.play();
        }
        FileUtils.delete(compileTask.outputPath);
        compileTask.loading.dismiss();
        compileTask.fragment.compiling = false;
    }
}
