/*
 * Loops one audio source through a single MediaPlayer that is created lazily, with a prepared flag
 * deciding whether the playback controls may touch it. setSource has to succeed before resume or
 * pause do anything. It builds or resets the player, loads a Uri through MediaFileUtils' read-only
 * descriptor or a String path, and prepares it synchronously. release tears the player down and
 * clears the flag, and setSource(null) goes straight to release.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public class AudioPlayer {
    /**
     * Set only by setSource, so a failed or released source leaves resume and pause inert.
     */
    private boolean prepared = false;
    private MediaPlayer player = null;

    public void release() {
        prepared = false;
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
    }

    /**
     * With keepPrepared true the player pauses in place and resume can continue. With false it is
     * stopped and reset and prepared is cleared, so a new setSource is needed first.
     */
    public void pause(boolean keepPrepared) {
        if (prepared) {
            if (!keepPrepared) {
                prepared = false;
                player.stop();
                player.reset();
            } else if (player != null) {
                player.pause();
            }
        }
    }

    public void resume() {
        if (prepared) {
            if (player != null) {
                player.start();
            }
        }
    }

    /**
     * Accepts a Uri or a String path. Any other non-null type throws the IOException into the
     * catch, which releases the player.
     */
    public boolean setSource(Object source) {
        if (source == null) {
            release();
            return false;
        }

        if (player == null) {
            player = new MediaPlayer();
        } else {
            // stop and reset return a reused player to the idle state, the only state in which
            // setDataSource is accepted.
            player.stop();
            player.reset();
        }

        try {
            if (source instanceof Uri) {
                player.setDataSource(MediaFileUtils.openDescriptorForUri((Uri) source));
            } else if (source instanceof String) {
                player.setDataSource((String) source);
            } else {
                throw new IOException("file path not found");
            }

            player.prepare();
            player.setLooping(true);
            player.setOnPreparedListener(mp -> player.start());
            player.getDuration();

        } catch (Exception e) {
            e.printStackTrace();
            release();
        }

        // The player is still non-null here only if nothing reached the catch, so the result means
        // the source prepared.
        prepared = (player != null);

        return prepared;
    }
}
