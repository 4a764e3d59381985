/*
 * Handles the end of one filter zip download. A completed download is handed to an unzip task on
 * the CPU thread pool; any other end cause reports failure for this uuid to everyone waiting on
 * it.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.callback.EmptyDownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;

class FilterDownloadListener extends EmptyDownloadListener {
  final FilterDownloader downloader;
  final String uuid;

  FilterDownloadListener(FilterDownloader downloader, String uuid) {
    this.downloader = downloader;
    this.uuid = uuid;
  }

  @Override
  public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause status, @Nullable Exception e) {
    if (status == EndCause.COMPLETED) {
      ThreadUtils.executeByCpu(new FilterUnzipCallback(this));
    } else {
      downloader.notifyCallbacks(false, uuid);
    }
  }
}
