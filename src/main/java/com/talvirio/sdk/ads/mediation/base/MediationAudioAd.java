/*
 * Audio ad contract for a network adapter: load reports through OnAudioLoadListener, show plays an
 * AudioAd and reports through OnAudioShowListener, and pause and resume act on an ad id.
 */
package com.talvirio.sdk.ads.mediation.base;

import android.content.Context;

import com.talvirio.sdk.ads.entity.AudioAd;
import com.talvirio.sdk.ads.listener.OnAudioLoadListener;
import com.talvirio.sdk.ads.listener.OnAudioShowListener;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.export.entity.AdSize;

/** A network adapter that loads and plays audio ads. */
public interface MediationAudioAd {
    boolean isAudioAdAvailable(String adId);

    void loadAudioAd(Context context, String placementId, String sourceId, String adId, AdUnitEntity adSource, AdSize adSize, OnAudioLoadListener listener);

    void showAudioAd(Context context, AudioAd audioAd, OnAudioShowListener listener);

    void pauseAd(String adId);

    void resumeAd(String adId);
}
