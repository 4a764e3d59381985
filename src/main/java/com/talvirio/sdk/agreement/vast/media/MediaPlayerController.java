/*
 * Wraps one Android MediaPlayer that streams sourceUrl onto a Surface and reports what happens to
 * an OnMediaPlayerListener. create stores the context, source and surface, then calls
 * initMediaPlay, which prepares asynchronously. The prepared callback starts playback, seeks to
 * any saved position and starts a progress loop on progressHandler that reports once per second.
 * pauseVideo saves the position and screen state that resumeVideo and initMediaPlay read later.
 * Completion, error and releaseVideoView stop the progress loop, and all these paths share the
 * player, progressHandler and the paused, isAvailable and isFinish flags.
 */
package com.talvirio.sdk.agreement.vast.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Surface;

import java.io.IOException;

public class MediaPlayerController
        implements MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "MediaPlayerController";
    /**
     * Null until initMediaPlay or resumeVideo builds a player, and null again after
     * releaseVideoView; resumeVideo treats null as a released player.
     */
    MediaPlayer mediaPlayer;
    private Surface surface;
    private Context context;
    /**
     * Set by pauseVideo; while it is true, initMediaPlay takes its resume branch and prepared
     * callbacks skip onMediaStart.
     */
    private boolean paused = false;
    /**
     * True only after a prepared callback has started the player; the progress tick reads position
     * and duration only while it is set, and the resume branch of initMediaPlay clears it.
     */
    private boolean isAvailable = false;
    public static final int PLAY_MODE_AUTO_COMPLETE = 1;
    public static final int PLAY_MODE_AUTO_START = 2;
    public static final int PLAY_MODE_AUTO_NO = 3;
    /**
     * A paused player is reattached to the surface instead of being reset only when this is
     * PLAY_MODE_AUTO_START and a surface is present.
     */
    private int playMode = PLAY_MODE_AUTO_COMPLETE;
    private String sourceUrl = null;
    private boolean isFirstShow = true;
    /**
     * Playback position in milliseconds, captured by pauseVideo; any value above zero becomes the
     * seek target once the player is prepared again.
     */
    private int currentPosition = 0;
    private OnMediaPlayerListener mediaPlayerListener;
    /**
     * 视频进度消息标识
     */
    private static final int PROGRESS_FLAG = 1221;
    /**
     * Set at the end of initMediaPlay, including after an IOException, but not when initMediaPlay
     * returns early; pauseVideo and resumeVideo do nothing until it is true.
     */
    private boolean isPlayerInited = false;
    /**
     * Set by onCompletion, so resumeVideo never restarts a finished video.
     */
    private boolean isFinish = false;
    /**
     * Makes onMediaPlaying fire only once, on the first info event.
     */
    private boolean hasCallback = false;
    /**
     * The no-argument Handler constructor binds to the Looper of the creating thread, so this
     * controller has to be constructed on a thread that has a Looper.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == PROGRESS_FLAG) {
                try {
                    if (mediaPlayer != null && isAvailable) {
                        float position = mediaPlayer.getCurrentPosition();
                        float duration = mediaPlayer.getDuration();
                        if (mediaPlayerListener != null) {
                            mediaPlayerListener.onMediaProgressChanged(position, duration);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Reposting in finally keeps the tick running every 1000 ms even when a read
                    // throws; only removeMessages on PROGRESS_FLAG stops the loop.
                    progressHandler.sendEmptyMessageDelayed(PROGRESS_FLAG, 1000);
                }
            }
        }
    };
    /**
     * Screen state recorded at the last pauseVideo; resumeVideo rebuilds a released player only
     * when this is false.
     */
    private boolean isScreenOn = true;

    /**
     * 关闭声音
     */
    public void closeVoice() {
        // Sets both channels to zero; with no player this does nothing.
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0f, 0f);
        }
    }

    /**
     * 创建MediaPlayer
     */
    public void create(Context context, String source, Surface surface) {
        this.context = context;
        sourceUrl = source;
        this.surface = surface;
        initMediaPlay();
    }

    /**
     * Builds or reuses the player and starts preparing sourceUrl asynchronously. Any paused player
     * that is not simply reattached is reset first, so that setDataSource can be called on it
     * again.
     */
    public void initMediaPlay() {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            if (paused) {
                isAvailable = false;
                /*接着播放*/
                if (playMode == PLAY_MODE_AUTO_START && surface != null) {
                    mediaPlayer.setSurface(surface);
                    return;
                } else {
                    mediaPlayer.reset();
                }
            }
            // An empty source leaves the player idle and returns before isPlayerInited is set.
            if (TextUtils.isEmpty(sourceUrl)) {
                return;
            }
            mediaPlayer.setDataSource(sourceUrl);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Preparation finishes later in the prepared callback; the listeners set below are
            // attached to the same player.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    isFirstShow = false;
                    mediaPlayer.start();
                    isAvailable = true;
                    // Seeking after start resumes from the position saved by pauseVideo, for
                    // example 12000 ms, instead of from zero.
                    if (currentPosition > 0) {
                        mediaPlayer.seekTo(currentPosition);
                    }
                    // A player prepared again after a pause starts playing but does not report
                    // onMediaStart a second time.
                    if (!paused) {
                        if (mediaPlayerListener != null) {
                            mediaPlayerListener.onMediaStart();
                        }
                    }
                    progressHandler.sendEmptyMessage(PROGRESS_FLAG);
                }
            });
            mediaPlayer.setOnVideoSizeChangedListener(this);

            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnErrorListener(this);
        } catch (IOException e) {
            // A source that fails to load is reported as code -1, and the method then goes on to
            // mark the player as initialised.
            e.printStackTrace();
            if (mediaPlayerListener != null) {
                mediaPlayerListener.onMediaError(-1, "create player error");
            }
        }
        isPlayerInited = true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onVideoSizeChanged(mp, width, height);
        }
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // Duration stays 0 if the player can no longer report it.
        float duration = 0;
        try {
            duration = mp.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onMediaFinished(sourceUrl, duration);
        }
        if (progressHandler != null && progressHandler.hasMessages(PROGRESS_FLAG)) {
            progressHandler.removeMessages(PROGRESS_FLAG);
        }
        isFinish = true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Any info code can trigger the first onMediaPlaying; returning false marks the event as
        // not handled here.
        if (!hasCallback) {
            if (mediaPlayerListener != null) {
                mediaPlayerListener.onMediaPlaying();
                hasCallback = true;
            }
        }
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Every player error is reported as code -1 with a fixed message, dropping what and extra,
        // and the player is then released.
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onMediaError(-1, "player error");
        }
        releaseVideoView();
        if (progressHandler != null && progressHandler.hasMessages(PROGRESS_FLAG)) {
            progressHandler.removeMessages(PROGRESS_FLAG);
        }
        return false;
    }


    /**
     * 播放视频完成后回收资源
     */
    public void releaseVideoView() {
        // stop throws IllegalStateException in states such as idle or error; the exception is
        // caught so that release still runs.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The handler reference is dropped only if a tick was pending at this moment.
        if (progressHandler != null && progressHandler.hasMessages(PROGRESS_FLAG)) {
            progressHandler.removeMessages(PROGRESS_FLAG);
            progressHandler = null;
        }
    }


    /**
     * 放开声音
     */
    public void openVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(1f, 1f);
        }
    }


    /**
     * Saves the position and pauses only when the player is actually playing, but records the
     * screen state on every call once the player is initialised.
     */
    public void pauseVideo() {
        if (!isPlayerInited) {
            return;
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            paused = true;
            currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
            if (mediaPlayerListener != null) {
                mediaPlayerListener.onMediaPaused(sourceUrl, currentPosition);
            }
        }

        // Uses the context stored by create, so create must have run first.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            isScreenOn = powerManager.isScreenOn();
        }
    }

    /**
     * Returns at once for a finished video or an uninitialised player. Otherwise it restarts the
     * progress tick and then either resumes the existing player or, if the player was released
     * while the screen was off at the last pause, builds and prepares a new one.
     */
    public void resumeVideo() {
        if (isFinish) {
            return;
        }
        if (!isPlayerInited) {
            return;
        }
        // Removing before sending keeps a single tick chain, so two loops never post every second.
        if (progressHandler != null) {
            if (progressHandler.hasMessages(PROGRESS_FLAG)) {
                progressHandler.removeMessages(PROGRESS_FLAG);
            }
            progressHandler.sendEmptyMessage(PROGRESS_FLAG);
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                return;
            }
            // start on a paused player continues from its current position, so no seek is needed
            // here.
            mediaPlayer.start();
            return;
        }
        // Reached only when mediaPlayer is null, so a new player is always created below.
        if (!isScreenOn) {
            try {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                mediaPlayer.reset();
                mediaPlayer.setDataSource(sourceUrl);
                if (surface != null) {
                    mediaPlayer.setSurface(surface);
                }
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        isFirstShow = false;
                        mediaPlayer.start();
                        isAvailable = true;
                        if (currentPosition > 0) {
                            mediaPlayer.seekTo(currentPosition);
                        }
                        // In this rebuild path, progress ticks and onMediaStart both wait until
                        // the player is no longer paused.
                        if (!paused) {
                            if (progressHandler != null) {
                                progressHandler.sendEmptyMessage(PROGRESS_FLAG);
                            }
                            if (mediaPlayerListener != null) {
                                mediaPlayerListener.onMediaStart();
                            }
                        }
                    }
                });
                mediaPlayer.setOnVideoSizeChangedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnInfoListener(this);
                mediaPlayer.setOnErrorListener(this);
            } catch (IOException e) {
                // Failures here are only logged; no listener callback reports them.
                e.printStackTrace();
            }
        }
    }

    /**
     * Callbacks read this field when they run, so a replaced listener receives every later event.
     */
    public void setMediaPlayerListener(OnMediaPlayerListener mediaPlayerListener) {
        this.mediaPlayerListener = mediaPlayerListener;
    }
}
