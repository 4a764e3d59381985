/*
 * Callback interface for video ad loading, file caching and playback events, with errors given as
 * a code and message and progress and offset as integers.
 */
package com.dravavo.core;

public interface VideoAdListener {
    void onAdFileCache(boolean isSuccess);

    void onVideoAdLoaderError(int code, String msg);

    void onVideoAdLoaded();

    void onVideoAdPlayFailed(int code, String msg);

    void onVideoAdPlayShow();

    void onVideoAdPlayEnd();

    void onVideoAdPlayStart();

    void onVideoAdPlayStop();

    void onVideoAdClosed();

    void onVideoAdPlayClicked();

    void onVideoAdPlayProgress(int progress);

    void onVideoAdPlayOffset(int offset);
}
