/*
 * Receives a media player's playback events: start, playing, pause with URL and progress, progress
 * updates, finish with duration, errors, and the MediaPlayer's size-change and error callbacks.
 */
package com.talvirio.sdk.agreement.vast.media;

import android.media.MediaPlayer;

public interface OnMediaPlayerListener {
    void onMediaStart();
    void onMediaPlaying();
    void onMediaPaused(String url, float progress);
    void onMediaProgressChanged(float current, float total);
    void onMediaFinished(String url, float duration);
    void onMediaError(int code, String message);
    void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height);
    void onError(MediaPlayer mediaPlayer, int what, int extra);
}
