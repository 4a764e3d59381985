/*
 * Rewarded video lifecycle callbacks: start, playing, finish, reward with a parameters string,
 * close, click, and an error with a code.
 */
package com.talvirio.sdk.export.listener;

public interface OnRewardedVideoShowListener {
    void onRewardedVideoStart();

    void onRewardedVideoPlaying();

    void onRewardedVideoFinish();

    void onRewardedVideoRewarded(String paramsInfo);

    void onRewardedVideoClose();

    void onRewardedVideoError(int errorCode, String errorMsg);

    void onRewardedVideoClick();
}
