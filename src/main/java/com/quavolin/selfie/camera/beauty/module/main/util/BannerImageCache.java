/*
 * Downloads banner images and their composite images into a local folder, then reports when they
 * are on disk. preloadBanners runs on an IO thread, starts downloadBanner for each non-empty URL,
 * and waits on a latch until every image has reported back through notifyCallbacks. Each file is
 * named by the MD5 hex of its URL plus ".png". getBannerPath, getCompImagePath and isAllCached
 * derive names the same way, so they find what preloading wrote. pendingCallbacks, guarded by this
 * instance's lock, lets concurrent requests for one URL share a single download.
 */
package com.quavolin.selfie.camera.beauty.module.main.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.callback.EmptyDownloadListener;
import com.quavolin.selfie.camera.beauty.common.bean.home.TrendingNetData;
import com.quavolin.selfie.camera.beauty.module.pay.billing.Md5Utils;
import com.quavolin.selfie.camera.beauty.module.utils.StoragePathManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public class BannerImageCache {

  /**
   * Maps a file key to the listeners waiting on its download. The presence of a key means a
   * request for it is in progress. notifyCallbacks removes the entry, so a later request for the
   * same key starts again.
   */
  private final HashMap<String, ArrayList<EmptyDownloadListener>> pendingCallbacks = new HashMap<>();
  private static BannerImageCache instance;
  /**
   * Read once, when the singleton is built. Later changes to the mount state do not move the cache
   * folder.
   */
  private final boolean isExternalStorageMounted;

  private BannerImageCache() {
    this.isExternalStorageMounted = Environment.getExternalStorageState().equals("mounted");
  }

  /**
   * The first caller for a key registers a new list and goes on to download. A caller that arrives
   * while that list exists only appends its listener and returns, and it is notified together with
   * the others when the shared request finishes.
   */
  private void downloadBanner(final Context context, final String key, String url, EmptyDownloadListener listener) {
    synchronized (this) {
      ArrayList<EmptyDownloadListener> listenerList = this.pendingCallbacks.get(key);
      if (listenerList != null) {
        listenerList.add(listener);
        return;
      }

      listenerList = new ArrayList<>();
      listenerList.add(listener);
      this.pendingCallbacks.put(key, listenerList);
    }

    // The disk check runs after registration, so a file that already exists is still reported
    // through notifyCallbacks, just as a finished download is.
    final File cacheDirectory = this.getCacheDirectory(context);
    File file = new File(cacheDirectory, key + ".png");
    if (isFileMissing(file)) {
      try {
        // downloadOnly fetches the URL into a file. preload starts the request without a view
        // target, and the listener receives the outcome.
        Glide.with(NoxApplication.getInstance()).downloadOnly().load(url).listener(new RequestListener<File>() {
          @Override
          public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
            BannerImageCache.this.notifyCallbacks(false, key);
            return false;
          }

          @Override
          public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
            // The copy goes to the bare key first and is renamed to key.png afterwards. The ".png"
            // name that isFileMissing checks therefore only appears once the copy is complete.
            File tempFile = new File(cacheDirectory, key);
            boolean isCopySuccessful = FileUtils.copy(resource, tempFile);
            // The rename is attempted even if the copy failed. Either failure deletes the
            // temporary file and reports failure.
            boolean isRenameSuccessful = tempFile.renameTo(new File(cacheDirectory, key + ".png"));
            if (isCopySuccessful && isRenameSuccessful) {
              BannerImageCache.this.notifyCallbacks(true, key);
            } else {
              FileUtils.delete(tempFile);
              BannerImageCache.this.notifyCallbacks(false, key);
            }
            // Returning false leaves Glide to carry on with its usual handling of the result.
            return false;
          }
        }).preload();
      } catch (Exception ignored) {
      }
    } else {
      // The file is already present with a non-zero length, so success is reported at once.
      notifyCallbacks(true, key);
    }
  }

  private void notifyCallbacks(boolean success, String key) {
    ArrayList<EmptyDownloadListener> listeners;
    synchronized (this) {
      // The list is removed under the lock and its listeners are called outside it, so each list
      // is notified by a single call and the callbacks never run while the lock is held.
      listeners = this.pendingCallbacks.remove(key);
    }

    if (listeners != null) {
      for (int i = 0; i < listeners.size(); ++i) {
        EmptyDownloadListener listener = listeners.get(i);
        if (listener != null) {
          if (success) {
            // In this class, onPause is the success signal. A failure is reported with code 0 and
            // a fixed message.
            listener.onPause();
          } else {
            listener.onError(0, "unknown");
          }
        }
      }
    }
  }

  private File getCacheDirectory(Context context) {
    // Uses the app storage path when external storage was mounted at construction and that path is
    // non-empty. Otherwise it uses the app's internal files directory. Either way, the folder is
    // home_img under that root and is created if absent.
    String savePath = StoragePathManager.getInstance().getStoragePath();
    String localPath = this.isExternalStorageMounted && !TextUtils.isEmpty(savePath) ?
        savePath + "/home_img" : context.getFilesDir() + "/home_img";
    File localFile = new File(localPath);
    if (!localFile.exists() || !localFile.isDirectory()) {
      localFile.mkdirs();
    }
    return localFile;
  }

  /**
   * Creates the shared instance lazily. The second check inside the class lock keeps two threads
   * from both constructing one.
   */
  public static BannerImageCache getInstance() {
    if (instance == null) {
      synchronized (BannerImageCache.class) {
        if (instance == null) {
          instance = new BannerImageCache();
        }
      }
    }
    return instance;
  }

  private boolean isFileMissing(File file) {
    // A zero-length file counts as missing, so an empty leftover file gets downloaded again.
    return !FileUtils.isFileExists(file) || file.length() <= 0L;
  }

  public String getBannerPath(Context context, TrendingNetData.TrendingBean bannerData) {
    // Only builds the path; the file may not exist yet. bannerUrl must be non-null.
    return this.getCacheDirectory(context) + File.separator + Md5Utils.md5Hex(bannerData.bannerUrl.getBytes()) + ".png";
  }

  public String getCompImagePath(Context context, TrendingNetData.TrendingBean bannerData) {
    // Uses the same naming as getBannerPath for the composite image. bannerConfig and its
    // compImageUrl must be non-null.
    return this.getCacheDirectory(context) + File.separator + Md5Utils.md5Hex(bannerData.bannerConfig.compImageUrl.getBytes()) + ".png";
  }

  /**
   * Returns true for null or empty input and for beans whose URLs are empty, because only
   * non-empty URLs are checked. The first missing file makes it return false.
   */
  public boolean isAllCached(Context context, TrendingNetData.TrendingBean... bannerData) {
    if (bannerData != null && bannerData.length > 0) {
      File cacheDirectory = this.getCacheDirectory(context);

      for (TrendingNetData.TrendingBean bean : bannerData) {
        if (!TextUtils.isEmpty(bean.bannerUrl) && isFileMissing(new File(cacheDirectory, Md5Utils.md5Hex(bean.bannerUrl.getBytes()) + ".png"))) {
          return false;
        }

        if (bean.bannerConfig != null && !TextUtils.isEmpty(bean.bannerConfig.compImageUrl) && isFileMissing(new File(cacheDirectory, Md5Utils.md5Hex(bean.bannerConfig.compImageUrl.getBytes()) + ".png"))) {
          return false;
        }
      }
    }

    return true;
  }

  public void preloadBanners(Context context, PreloadCallback callback, TrendingNetData.TrendingBean... trendingBeans) {
    ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
      @Override
      public Object doInBackground() throws Throwable {
        if (trendingBeans != null && trendingBeans.length > 0) {
          // A one-element array lets the anonymous listeners change the flag. Any single failure
          // marks the whole preload as failed.
          boolean[] isSuccess = {true};
          // two images per banner: the banner itself and its composite image
          CountDownLatch countDownLatch = new CountDownLatch(trendingBeans.length * 2);

          for (TrendingNetData.TrendingBean banner : trendingBeans) {
            if (!TextUtils.isEmpty(banner.bannerUrl)) {
              downloadBanner(context, Md5Utils.md5Hex(banner.bannerUrl.getBytes()), banner.bannerUrl, new EmptyDownloadListener() {
                @Override
                public void onPause() {
                  countDownLatch.countDown();
                }

                @Override
                public void onError(int errorCode, String msg) {
                  isSuccess[0] = false;
                  countDownLatch.countDown();
                }
              });
            } else {
              // An empty URL counts as done, so the await does not stay one countdown short.
              countDownLatch.countDown();
            }

            if (banner.bannerConfig != null && !TextUtils.isEmpty(banner.bannerConfig.compImageUrl)) {
              downloadBanner(context, Md5Utils.md5Hex(banner.bannerConfig.compImageUrl.getBytes()), banner.bannerConfig.compImageUrl, new EmptyDownloadListener() {
                @Override
                public void onPause() {
                  countDownLatch.countDown();
                }

                @Override
                public void onError(int errorCode, String msg) {
                  isSuccess[0] = false;
                  countDownLatch.countDown();
                }
              });
            } else {
              countDownLatch.countDown();
            }
          }

          try {
            // Blocks this IO worker until every countdown has happened.
            countDownLatch.await();
          } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupt ends the wait early and passes the exception to the callback. Downloads
            // already started still finish and notify their own listeners.
            if (callback != null) {
              callback.onFailure(e);
            }
            return null;
          }

          if (isSuccess[0]) {
            if (callback != null) {
              // Both callback methods are invoked on this background thread, not the main thread,
              // so any UI work inside them needs its own switch to the main thread.
              callback.onSuccess();
            }
          } else {
            if (callback != null) {
              callback.onFailure(null);
            }
          }
        } else if (callback != null) {
          // Having nothing to preload counts as success.
          callback.onSuccess();
        }
        return null;
      }

      @Override
      public void onSuccess(Object result) { }
    });
  }

  /**
   * Receives the preload outcome. onFailure gets the InterruptedException when the wait was
   * interrupted, and null when a download failed.
   */
  public static abstract class PreloadCallback {
    public abstract void onSuccess();

    public abstract void onFailure(@Nullable Exception e);
  }
}
