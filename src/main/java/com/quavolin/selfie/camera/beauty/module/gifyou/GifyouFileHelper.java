package com.quavolin.selfie.camera.beauty.module.gifyou;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.common.bean.Gifyou;
import com.quavolin.selfie.camera.beauty.common.bean.GifyouFace;
import com.quavolin.selfie.camera.beauty.common.dao.bean.GifyouFaceDao;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.data.db.GifyouDbManager;
import com.quavolin.selfie.camera.beauty.module.gifyou.callback.GifLoadCallback;

import java.io.File;
import java.util.List;

/**
 * GIF-you's files and the current face. A face keyed by its add time keeps face, mouth and outside
 * PNGs in the GIF-you folder; the bundled GIF sources sit in its resource folder, and each GIF made
 * with the current face is kept in the GIF folder (emptied when the face changes) until it is shown.
 */
public class GifyouFileHelper {

    public interface SaveCallback {
        void onResult(boolean isSuccess, String path);
    }

    private static final GifyouFileHelper INSTANCE = new GifyouFileHelper();

    /** Raised by clear(): GIFs still being made for the previous face are then dropped. */
    private volatile int generation;

    public static GifyouFileHelper getInstance() {
        return INSTANCE;
    }

    /** The key is also kept under a second name, read back when the first was cleared. */
    public void setCurrentFace(long addTime) {
        AppPrefs.getInstance().putLong("currentGifyoufaceKey", addTime);
        AppPrefs.getInstance().putLong("currrentFaceKey", addTime);
    }

    public long getCurrentFace() {
        return AppPrefs.getInstance().getLong("currentGifyoufaceKey", 0L);
    }

    /** The GIF lists belong to the current face. */
    public long getUserId() {
        return getCurrentFace();
    }

    public void clear() {
        generation++;
    }

    public static String getNewGifPath() {
        return PathUtils.getInternalAppFilesPath() + "/gifyou/";
    }

    /** Where an older version kept the faces, in shared storage. */
    public static String getLegacyGifPath() {
        return PathUtils.getExternalStoragePath() + "/.gifyou/";
    }

    public static String getFacePath(long addTime) {
        return getNewGifPath() + "face" + addTime + ".png";
    }

    public static String getOutsidePath(long addTime) {
        return getNewGifPath() + "outside" + addTime + ".png";
    }

    public static String getMouthPath(long addTime) {
        return getNewGifPath() + "mouth" + addTime + ".png";
    }

    public static String getGifResourceDir() {
        return getNewGifPath() + "resource/";
    }

    public static String getGifDir() {
        return getNewGifPath() + "gif/";
    }

    public static String getGifCacheDir() {
        return getGifDir();
    }

    public static String getGifPath(String uid) {
        return getGifDir() + uid + ".gif";
    }

    /** Shows the GIF made with the current face, or starts fetching its source to make it. */
    public void loadGif(Activity activity, GifLoadCallback callback) {
        Gifyou gifyou = callback.getGifyou();
        if (gifyou == null) {
            return;
        }
        File made = new File(getGifPath(gifyou.uid));
        if (made.length() > 0) {
            callback.showGifDrawable(activity, gifyou.uid, made.getAbsolutePath());
        } else {
            callback.startDownload(gifyou);
        }
    }

    public void retryLoad(GifLoadCallback callback) {
        loadGif(ActivityUtils.getTopActivity(), callback);
    }

    /** Renders the source GIF with the current face into the GIF folder, then shows it. */
    public void makeGif(Activity activity, String uid, String imagePath, GifLoadCallback callback) {
        final int started = generation;
        final long faceKey = getCurrentFace();
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() {
                List<GifyouFace> faces = GifyouDbManager.getInstance().getGifyouFaceDao().queryBuilder()
                        .where(GifyouFaceDao.Properties.AddTime.eq(faceKey)).list();
                if (faces.isEmpty()) {
                    return null;
                }
                GifyouFace face = faces.get(0);
                FileUtils.createOrExistsDir(getGifDir());
                File part = new File(getGifDir(), uid + ".part");
                boolean ok = GifFaceRenderer.render(imagePath, getFacePath(faceKey), getMouthPath(faceKey),
                        getOutsidePath(faceKey), face.getMouthLeft(), face.getMouthTop(), part.getAbsolutePath());
                File out = new File(getGifPath(uid));
                if (!ok || started != generation || !part.renameTo(out)) {
                    part.delete();
                    return null;
                }
                return out.getAbsolutePath();
            }

            @Override
            public void onSuccess(String gifPath) {
                if (gifPath != null && started == generation) {
                    callback.showGifDrawable(activity, uid, gifPath);
                }
            }
        });
    }

    /** The GIF to save or share, once it has been made. */
    public void prepareGif(String gifPath, SaveCallback callback) {
        boolean ready = gifPath != null && new File(gifPath).length() > 0;
        callback.onResult(ready, gifPath);
    }
}
