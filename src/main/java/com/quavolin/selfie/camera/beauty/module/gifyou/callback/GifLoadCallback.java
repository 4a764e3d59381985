package com.quavolin.selfie.camera.beauty.module.gifyou.callback;

import android.app.Activity;

import com.quavolin.selfie.camera.beauty.common.bean.Gifyou;

/**
 * Steps of showing one GIF with the user's face: its source is downloaded, the face GIF is made
 * from the source image, and the finished GIF is shown.
 */
public interface GifLoadCallback {
    void startDownload(Gifyou gifyou);

    void makeGifDrawable(String uid, String imagePath);

    Gifyou getGifyou();

    void showGifDrawable(Activity topActivity, String uid, String gifPath);
}
