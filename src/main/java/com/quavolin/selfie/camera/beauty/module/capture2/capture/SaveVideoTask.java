/*
 * Publishes a compiled video after CompileProgressCallback reports success, doing the storage work
 * in the background and then restoring the capture UI. Under scoped storage the file is copied
 * into a new media-store entry and the temporary output is deleted. Otherwise the file was
 * compiled straight to its DCIM path, so it is only announced to the media scanner.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.capture;

import android.net.Uri;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.FileUtils;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import android.media.MediaScannerConnection;
import com.quavolin.selfie.camera.beauty.module.utils.MediaFileUtils;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

import java.io.File;

class SaveVideoTask extends ThreadUtils.SimpleTask<Boolean> {
    final CompileProgressCallback outer;

    SaveVideoTask(CompileProgressCallback outer) {
        this.outer = outer;
    }

    @Override
    public Boolean doInBackground() throws Throwable {
        if (MediaFileUtils.isScopedStorage()) {
            Uri mediaUri = MediaFileUtils.insertCameraVideo(NoxApplication.getInstance());
            if (mediaUri == null) {
                // A null Uri means no media entry could be created. The error path shows the retry
                // toast, deletes the output and resets the UI, and returning false keeps onSuccess
                // from resetting it a second time.
                outer.onCompileError(0, 0, 0, "");
                return false;
            }
            MediaFileUtils.copyFileToUri(outer.owner.view.getCaptureActivity(), outer.outputPath, mediaUri);
            FileUtils.delete(outer.outputPath);
        } else {
            File file = new File(outer.outputPath);
            com.blankj.utilcode.util.FileUtils.notifySystemToScan(file);
            MediaScannerConnection.scanFile(outer.owner.view.getCaptureActivity(), new String[]{file.getPath()}, null, null);
        }
        return true;
    }

    @Override
    public void onSuccess(Boolean result) {
        // Runs on the main thread; on false the error path has already restored the UI, so nothing
        // more happens here.
        if (result && !MiscUtils.isActivityDestroyed(outer.owner.view.getCaptureActivity())) {
            ConfirmDialog.showToastWithOffset(outer.owner.view.getCaptureActivity(), outer.owner.view.getCaptureActivity().getString(R.string.camera_photo_saved));
            outer.owner.view.setGridVisible(true);
            outer.owner.view.getCaptureActivity().hideLoading();
            outer.dialog.dismiss();
            if (outer.clearAfter) {
                outer.owner.view.clearPreview();
            }
            outer.owner.view.getCaptureActivity().showControls();
        }
    }
}
