/*
 * Audio ad load outcome: an error code and message, or the loaded AudioAd.
 */
package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.ads.entity.AudioAd;

public interface OnAudioLoadListener {
    void onLoadFailed(int errorCode, String errorMessage);
    void onLoadSuccess(AudioAd audioAd);
}
