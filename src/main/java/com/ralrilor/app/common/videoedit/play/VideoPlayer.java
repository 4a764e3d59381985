/*
 * Wraps one IjkMediaPlayer so callers can load a file, loop it, pause it, seek in it and ask
 * whether a seek has settled. setDataSource must run first: it resets the player, registers the
 * prepare and seek-complete listeners, starts async preparation and only then sets prepared. Until
 * that point the commands do nothing and the queries return fixed defaults. The volatile flags are
 * written both by callers and by the listener callbacks.
 */
package com.ralrilor.app.common.videoedit.play;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.FileUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayer {
    private IjkMediaPlayer mediaPlayer;
    volatile private boolean seekFinished = false;
    volatile private boolean pauseOnSeek = false;
    private boolean prepared = false;
    /**
     * Last target given to seekTo, compared with the player's position when the seek completes.
     */
    private long seekPosition = 0;
    volatile private boolean seekRetried = false;

    //create video player
    public VideoPlayer() {
        mediaPlayer = new IjkMediaPlayer(Utils.getApp());
    }

    //state we can read
    public boolean isPlaying() {
        if (prepared) {
            try {
                return mediaPlayer.isPlaying();
            } catch (Exception ignore) {
            }
        }
        return false;
    }

    /**
     * Reports true while nothing is prepared, so a caller polling this is not left waiting.
     * Otherwise it is false from a seek request until onPrepared or an accepted onSeekComplete.
     */
    public boolean isSeekDone() {
        if (prepared) {
            return seekFinished;
        } else {
            return true;
        }
    }

    //commands can execute
    public void pause() {
        if (prepared && isPlaying()) {
            try {
                mediaPlayer.pause();
            } catch (Exception ignore) {
            }
        }
    }

    public void release() {
        if (prepared) {
            try {
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception ignore) {
            }
        }
    }

    public void seekTo(long at) {
        if (prepared) {
            try {
                // Resetting seekRetried gives each new request its own single retry.
                seekFinished = false;
                seekPosition = at;
                seekRetried = false;
                mediaPlayer.seekTo(at);
            } catch (Exception ignore) {

            }
        }
    }

    public void setDataSource(String path) {
        try {
            // A missing file leaves the wrapper unprepared without resetting the player, so later
            // commands are ignored.
            if (!FileUtils.isFileExists(path)) {
                prepared = false;
                return;
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(new IjkMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    seekFinished = true;
                }
            });
            mediaPlayer.setOnSeekCompleteListener(new IjkMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                    // retry once if the player did not land on the requested position
                    if (!seekRetried && iMediaPlayer.getCurrentPosition() != seekPosition) {
                        // For example, asking for 1500 and landing at 1000 re-seeks to 1500.
                        // seekTo clears seekRetried, so the flag is set only after that call, and
                        // the next completion is accepted wherever it lands.
                        seekTo(seekPosition);
                        seekRetried = true;
                        return;
                    }
                    // Set by replay, so the player pauses only after the seek to 0 settles and
                    // ends up stopped at the start.
                    if (pauseOnSeek) {
                        mediaPlayer.pause();
                        pauseOnSeek = false;
                    }
                    seekFinished = true;
                }
            });
            // Keeps playback from starting by itself once preparation finishes, so it begins only
            // when play is called.
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
            mediaPlayer.prepareAsync();
            // Marked as soon as preparation is requested, not when it finishes. isSeekDone then
            // follows seekFinished, which onPrepared sets.
            prepared = true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void play() {
        if (prepared) {
            try {
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * pauseOnSeek is set before seeking, so the listener pauses at position 0 instead of letting
     * playback run.
     */
    public void replay() {
        if (prepared) {
            try {
                pauseOnSeek = true;
                seekFinished = false;
                seekTo(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
