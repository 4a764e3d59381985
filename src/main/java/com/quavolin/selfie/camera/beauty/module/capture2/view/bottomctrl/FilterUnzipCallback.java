/*
 * Completes a finished filter download for one uuid. doInBackground does no work, so the unpacking
 * happens in onSuccess. There the zip is extracted into the filter directory and success is
 * reported, or an exception reports failure. A cancelled or failed task also reports failure.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.blankj.utilcode.util.FileUtils;
import com.ralrilor.app.common.av.effects.ResourceManager;

class FilterUnzipCallback extends ThreadUtils.Task<Object> {
  final FilterDownloadListener listener;

  FilterUnzipCallback(FilterDownloadListener listener) {
    this.listener = listener;
  }

  @Override
  public void onCancel() {
    listener.downloader.notifyCallbacks(false, listener.uuid);
  }

  @Override
  public void onFail(Throwable throwable) {
    listener.downloader.notifyCallbacks(false, listener.uuid);
  }

  @Override
  public void onSuccess(Object o) {
    // Uses the same directory and uuid + ".zip" name that FilterDownloader gives the download.
    String zipFilename = ResourceManager.getFilterPath() + listener.uuid + ".zip";
    try {
      FileUtils.createOrExistsDir(ResourceManager.getFilterPath());
      ZipUtils.unzipFile(zipFilename, ResourceManager.getFilterPath());
      listener.downloader.notifyCallbacks(true, listener.uuid);
    } catch (Exception exception) {
      exception.printStackTrace();
      listener.downloader.notifyCallbacks(false, listener.uuid);
    }
    FileUtils.delete(zipFilename);
  }

  @Override
  public Object doInBackground() throws Throwable {
    return null;
  }
}
