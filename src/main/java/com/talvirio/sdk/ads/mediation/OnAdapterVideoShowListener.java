/*
 * Video playback events an adapter reports while showing; the reward event carries the amount and
 * item as strings.
 */
package com.talvirio.sdk.ads.mediation;

public interface OnAdapterVideoShowListener {
    void onVideoClick();
    void onVideoClose();
    void onVideoError(int errorCode, String message);
    void onVideoFinish();
    void onVideoPlaying();
    void onVideoRewarded(String rewardAmount, String rewardItem);
    void onVideoStart();
}
