/*
 * BaseVideoView.startPlay makes one helper when mEnableAudioFocus is set. The system then reports
 * focus changes to onAudioFocusChange, which can pause the view.
 */
package com.ralrilor.common.videoplayer.player;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds audio focus while a video view plays; a loss of focus pauses the view.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    private final AudioManager audioManager;
    private final AbstractVideoView<?> videoView;

    public AudioFocusHelper(AbstractVideoView<?> videoView) {
        this.videoView = videoView;
        // The service is looked up on the application context; if it comes back null, both focus
        // calls do nothing.
        this.audioManager = (AudioManager) videoView.getContext().getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
    }

    public void requestFocus() {
        if (audioManager != null) {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public void abandonFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only full and transient losses pause the view. A loss that allows ducking, or a regain
        // of focus, changes nothing and does not resume playback.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            videoView.pause();
        }
    }
}
