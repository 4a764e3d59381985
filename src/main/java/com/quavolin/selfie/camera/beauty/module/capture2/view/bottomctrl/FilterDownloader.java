/*
 * Downloads filter zips by uuid and passes each result to every listener that asked for that uuid.
 * Only the first request for a uuid starts an OkDownload task; later requests just join its
 * listener list. The download and unzip callbacks end in notifyCallbacks, which reports the
 * outcome and forgets the uuid.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import android.os.Build;

import com.quavolin.selfie.camera.beauty.callback.EmptyDownloadListener;
import com.quavolin.selfie.camera.beauty.common.bean.FilterSceneItem;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter.FilterAdapter;
import com.ralrilor.app.common.av.effects.ResourceManager;
import com.liulishuo.okdownload.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FilterDownloader {
  static class SingletonHolder {
    private static FilterDownloader INSTANCE = new FilterDownloader();
  }

  public static FilterDownloader getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * Maps a uuid to its waiting listeners. An entry exists only while a request is outstanding, and
   * access is guarded by this.
   */
  private HashMap<String, ArrayList<EmptyDownloadListener>> pendingCallbacks = new HashMap();

  private FilterDownloader() {}

  public void download(FilterSceneItem filterSceneItem, EmptyDownloadListener emptyDownloadListener) {
    enqueueDownload(filterSceneItem.getUuid(), filterSceneItem.getDownloadUrl(), filterSceneItem.getPath(), emptyDownloadListener);
  }

  public void enqueueDownload(String uuid, String url, String localPath, EmptyDownloadListener listener) {
    // A uuid that is already being fetched only gets one more waiting listener.
    synchronized (this) {
      ArrayList<EmptyDownloadListener> pending = pendingCallbacks.get(uuid);
      if (pending != null) {
        pending.add(listener);
        return;
      }
      pending = new ArrayList();
      pending.add(listener);
      pendingCallbacks.put(uuid, pending);
    }

    DownloadTask task;
    // API 29 and above use a single connection; older versions keep the builder's default.
    if (Build.VERSION.SDK_INT >= 29) {
      DownloadTask.Builder builder = new DownloadTask.Builder(
          url, new File(ResourceManager.getFilterPath()));
      builder.setFilename(uuid + ".zip");
      builder.setConnectionCount(1);
      task = builder.build();
    } else {
      DownloadTask.Builder builder = new DownloadTask.Builder(
          url, new File(ResourceManager.getFilterPath()));
      builder.setFilename(uuid + ".zip");
      task = builder.build();
    }
    // If isInvalidFilter returns true, the zip is fetched. Otherwise listeners are told of success
    // at once, with no download.
    if (FilterAdapter.isInvalidFilter(url, localPath)) {
      task.enqueue(new FilterDownloadListener(this, uuid));
    } else {
      notifyCallbacks(true, uuid);
    }
  }

  final void notifyCallbacks(boolean isOk, String uuid) {
    ArrayList<EmptyDownloadListener> pending;
    synchronized (this) {
      // The entry is removed under the lock, but listeners are called outside it, so a listener
      // may request the same uuid again and start a fresh download.
      pending = pendingCallbacks.remove(uuid);
    }
    if (pending != null) {
      for (int i = 0; i < pending.size(); i++) {
        final EmptyDownloadListener listener = pending.get(i);
        if (listener != null) {
          // Success is reported through onPause, and failure through onError with code 0.
          if (isOk) {
            listener.onPause();
          } else {
            listener.onError(0, "unknown");
          }
        }
      }
    }
  }
}
