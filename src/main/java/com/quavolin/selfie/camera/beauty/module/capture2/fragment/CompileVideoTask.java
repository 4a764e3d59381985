/*
 * First step of an export that has a music track. On the IO pool it reserves a MediaStore video
 * entry when scoped storage applies, and returns null otherwise. On success it starts the editor
 * compile into outputPath at the fragment's outputSize. The uri travels in a
 * CompileProgressListener, because CompileSuccessTask later needs it for saveToGallery; loading
 * and share are read by those callbacks.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.fragment;

import android.net.Uri;

import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.loading.LoadingDialog;
import com.quavolin.selfie.camera.beauty.module.utils.MediaFileUtils;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

class CompileVideoTask extends ThreadUtils.SimpleTask<Uri> {
    final PreviewVideoFragment fragment;
    final String outputPath;
    final LoadingDialog loading;
    final boolean share;

    CompileVideoTask(PreviewVideoFragment fragment, String outputPath, LoadingDialog loading, boolean share) {
        super();
        this.fragment = fragment;
        this.outputPath = outputPath;
        this.loading = loading;
        this.share = share;
    }

    @Override
    public Uri doInBackground() throws Throwable {
        if (MediaFileUtils.isScopedStorage()) {
            return MediaFileUtils.insertCameraVideo(NoxApplication.getInstance());
        }
        return null;
    }

    @Override
    public void onSuccess(Uri uri) {
        // If the fragment is gone, no compile starts and the loading dialog and the compiling flag
        // are left as they are.
        if (MiscUtils.isFragmentUnavailable(fragment)) {
            return;
        }
        fragment.videoEditor.compile(fragment.outputSize.width, fragment.outputSize.height, outputPath, new CompileProgressListener(this, uri));
    }
}
