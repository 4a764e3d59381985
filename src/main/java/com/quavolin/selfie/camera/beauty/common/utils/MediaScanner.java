package com.quavolin.selfie.camera.beauty.common.utils;

import android.media.MediaScannerConnection;

import com.blankj.utilcode.util.Utils;

/** Hands a saved file to the system media scanner so the gallery lists it. */
public class MediaScanner {

    public static void scanMedia(String path, String mimeType) {
        MediaScannerConnection.scanFile(Utils.getApp(), new String[]{path},
                new String[]{mimeType}, null);
    }
}
