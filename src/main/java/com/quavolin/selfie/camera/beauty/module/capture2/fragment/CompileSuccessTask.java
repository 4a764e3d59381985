/*
 * Finishes a music-track export once the editor reports the compile done. On the IO pool it hands
 * the output path and the listener's uri to the fragment's saveToGallery. A false result or a
 * thrown error goes through the listener's onCompileError, so cleanup matches a compile failure.
 * On success it shows the result popup, restarts playback and clears the busy state.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.fragment;

import com.blankj.utilcode.util.ThreadUtils;

class CompileSuccessTask extends ThreadUtils.SimpleTask<Boolean> {
    final CompileProgressListener listener;

    CompileSuccessTask(CompileProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public Boolean doInBackground() throws Throwable {
        return listener.compileTask.fragment.saveToGallery(listener.compileTask.outputPath, listener.uri);
    }

    @Override
    public void onFail(Throwable t) {
        super.onFail(t);
        listener.onCompileError(0, 0, 0.0f, "");
    }

    @Override
    public void onSuccess(Boolean success) {
        if (!success) {
            listener.onCompileError(0, 0, 0.0f, "");
            return;
        }
        listener.compileTask.fragment.showResultPopup(listener.compileTask.share);
        if (listener.compileTask.fragment.videoEditor != null) {
            listener.compileTask.fragment.videoEditor.prepare();
            listener.compileTask.fragment.videoEditor.play();
        }
        listener.compileTask.fragment.compiling = false;
        listener.compileTask.loading.dismiss();
    }
}
