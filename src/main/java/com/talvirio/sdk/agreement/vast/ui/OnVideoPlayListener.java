/*
 * Receives a video player's events: start, playing, pause and progress, finish with the last frame
 * as a Bitmap, error, close and skip.
 */
package com.talvirio.sdk.agreement.vast.ui;

import android.graphics.Bitmap;

public interface OnVideoPlayListener {
    void onVideoStart();
    void onVideoPlaying();
    void onVideoPaused(String url, float position);
    void onVideoProgressChanged(float current, float total);
    void onVideoFinished(String url, float duration, Bitmap lastFrame);
    void onVideoError(int code, String message);
    void onVideoClose();
    void onVideoSkip();
}
