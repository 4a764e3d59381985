/*
 * Playback events of a shown audio ad: impression, click, close, reward, and error with code and
 * message.
 */
package com.talvirio.sdk.ads.listener;

public interface OnAudioShowListener {
    void onAudioImpression();
    void onAudioClick();
    void onAudioClose();
    void onAudioReward();
    void onAudioError(int code, String message);
}
