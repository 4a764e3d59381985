/*
 * Picks the sticker variant folder that matches an aspect ratio and hands its path to a
 * CameraRecorder. A sticker directory holds either one entry, used as is, or several folders named
 * by ratio, from which findStickerFile chooses using a ratio code and a scale. getStickerPath
 * derives the code from a saved effect's scale via getRatioCode. setStickerFromDir takes the code
 * from its caller and the scale from BeautyManager. clearStickerPath passes an empty path.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import android.text.TextUtils;

import com.quavolin.selfie.camera.beauty.common.bean.EffectSaveBean;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.ralrilor.app.common.video.CameraRecorder;

import java.io.File;

public class StickerFileUtils {

    public static void clearStickerPath(CameraRecorder cameraRecorder) {
        if (cameraRecorder == null) {
            return;
        }
        cameraRecorder.setStickerNode("");
    }

    /**
     * Scans entries in listing order and returns the first directory that matches the ratio code.
     * Code 1 needs the name "9v16", 2 a name starting "3v4", 3 one starting "1v1", and 8 a
     * screen-specific name. Any other code, or no match, gives null.
     */
    public static File findStickerFile(int ratio, File[] files, float savedScale, boolean fromMediaMake) {
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (!file.isFile()) {
                switch (ratio) {
                    case 1:
                        if (file.getName().equals("9v16") && file.exists()) {
                            return file;
                        }
                        break;
                    case 2:
                        if (file.getName().startsWith("3v4")
                                && file.exists()) {
                            return file;
                        }
                        break;
                    case 3:
                        if (file.getName().startsWith("1v1")
                                && file.exists()) {
                            return file;
                        }
                        break;
                    case 8:
                        // Code 8: from media make, a scale above 13/6 (about 2.167) picks 9v20,
                        // else 9v18. From the camera, a scale up to 17/9 (about 1.889) picks 9v16,
                        // else 9v16a. Example: a scale of 2.0 gives 9v18 from media make and 9v16a
                        // from the camera.
                        String screenKey = "9v16";
                        if (fromMediaMake) {
                            if (savedScale > 13f / 6f) {
                                screenKey = "9v20";
                            } else {
                                screenKey = "9v18";
                            }
                        } else {
                            if (savedScale <= 17f / 9f) {
                                screenKey = "9v16";
                            } else {
                                screenKey = "9v16a";
                            }
                        }
                        if (file.getName().equals(screenKey) && file.exists()) {
                            LogUtils.logDebug("full file = " + file.getName());
                            return file;
                        }
                        break;
                }
            }
        }
        return null;
    }

    public static String getStickerPath(EffectSaveBean effectSaveBean) {
        if (effectSaveBean == null || TextUtils.isEmpty(effectSaveBean.path)) {
            return "";
        }
        File stickerDir = new File(effectSaveBean.path);
        if (!stickerDir.exists()) {
            return "";
        }
        File[] stickerFiles = stickerDir.listFiles();
        if (stickerFiles == null) {
            return "";
        }
        File file;
        // A single entry is returned whatever it is, file or folder, without checking the ratio.
        if (stickerFiles.length == 1) {
            file = stickerFiles[0];
            if (file != null && file.exists()) {
                return file.getAbsolutePath();
            }
        } else if (stickerFiles.length > 1) {
            // With several entries, the code comes from the saved scale, and fromMediaMake is
            // always true on this path.
            int ratio = getRatioCode(effectSaveBean.getScale());
            LogUtils.logDebug("getMediaMakeStickerPath ratio = " + ratio);
            file = findStickerFile(ratio, stickerFiles, effectSaveBean.getScale(), true);
            if (file != null && file.exists()) {
                return file.getAbsolutePath();
            }
        }
        return "";
    }

    /**
     * Maps a scale to a code: 0 gives 2, and at least 1.7888889 gives 8. From 4/3 upward it takes
     * the nearer of 4/3 (2) and 16/9 (1); above 1 it takes the nearer of 1 (3) and 4/3 (2);
     * otherwise 3. Ties go to the first. Example: 1.5 is 0.167 from 4/3 and 0.278 from 16/9, so 2;
     * 1.75 gives 1.
     */
    private static int getRatioCode(float savedScale) {
        int ratio;
        if (savedScale == 0f) {
            ratio = 2;
        } else if (savedScale >= 1.7888889f) {
            ratio = 8;
        } else if (savedScale >= 4f / 3f) { //普通比例
            if (Math.abs(savedScale - 4f / 3f) <= Math.abs(savedScale - 16f / 9f)) {
                ratio = 2;
            } else {
                ratio = 1;
            }
        } else if (savedScale > 1f) {
            if (Math.abs(savedScale - 1f) <= Math.abs(savedScale - 4f / 3f)) {
                ratio = 3;
            } else {
                ratio = 2;
            }
        } else {
            ratio = 3;
        }
        return ratio;
    }

    /**
     * Does nothing when the directory has no entries, cannot be listed, or the recorder is null.
     * With several entries and no match, setStickerNode is not called.
     */
    public static void setStickerFromDir(CameraRecorder cameraRecorder, int ratio, String path) {
        File stickerDir = new File(path);
        File[] files = stickerDir.listFiles();
        if (files == null || files.length == 0 || cameraRecorder == null) {
            return;
        }
        if (files.length == 1) {
            cameraRecorder.setStickerNode(files[0].getPath());
        } else {
            // unknown ratios fall back to 1
            int stickerRatio = 1;
            switch (ratio) {
                case 2:
                    stickerRatio = 2;
                    break;
                case 3:
                    stickerRatio = 3;
                    break;
                case 8:
                    stickerRatio = 8;
                    break;
            }
            // The screen ratio matters only for code 8, where fromMediaMake false chooses between
            // 9v16 and 9v16a.
            float scale = BeautyManager.getDefaultInstance().getScreenRatioType();
            File file = findStickerFile(stickerRatio, files, scale, false);
            if (file != null) {
                cameraRecorder.setStickerNode(file.getAbsolutePath());
            }
        }
    }

}
