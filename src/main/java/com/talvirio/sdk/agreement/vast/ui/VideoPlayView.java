/*
 * Plays a single video URL into this TextureView and reports start, progress, pause, finish and
 * errors to an OnVideoPlayListener. setupVideoView stores the URL and registers the view as its
 * own surface listener. When the surface becomes available, a MediaPlayer is built, bound to the
 * surface and prepared asynchronously. On prepare it starts, seeks to any saved position and
 * begins a one-second progress message that reschedules itself. Pausing (loss of visibility,
 * screen off or surface destruction) saves the position and sets the paused flag, which later
 * surface and resume calls read.
 */
package com.talvirio.sdk.agreement.vast.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.talvirio.sdk.agreement.vast.media.MediaPlayerController;

import java.io.IOException;

public class VideoPlayView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "NoxVideoView";

    private MediaPlayerController controller;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Makes onVideoPlaying fire at most once per view; it is set only when a listener was present
     * to receive the call.
     */
    private boolean hasCallback = false;
    private String sourceUrl;
    private boolean isFirstShow = true;
    /**
     * Set by pauseVideo. When true, a re-created surface in PLAY_MODE_AUTO_START is only rebound
     * to the existing player, and prepare callbacks skip onVideoStart.
     */
    private boolean paused = false;
    /**
     * Set on completion; from then on, surface availability and resumeVideo return at once, so the
     * finished video stays on its last frame.
     */
    private boolean isFinish = false;
    /**
     * Playback position in milliseconds captured at the last pause, used as the seek target after
     * the next prepare.
     */
    private int currentPosition = 0;
    /**
     * True only from a successful prepare until the next reset; progress ticks query the player
     * only while it holds.
     */
    private boolean isAvailable = false;

    private OnVideoPlayListener videoShowListener;

    /**
     * one side is exactly sized and the other is wrap_content
     */
    private boolean needMeasure = false;
    /**
     * the url that is playing or played
     */
    private String playingUrl = null;

    private static final int PROGRESS_FLAG = 1221;

    /**
     * Becoming visible again resumes playback only in this mode.
     */
    public static final int PLAY_MODE_AUTO_COMPLETE = 1;

    /**
     * In this mode a surface re-created after a pause is only reattached to the paused player,
     * without reset.
     */
    public static final int PLAY_MODE_AUTO_START = 2;

    /**
     * No branch tests this value, so it takes neither the visibility resume nor the surface-rebind
     * path.
     */
    public static final int PLAY_MODE_AUTO_NO = 3;


    private int playMode = PLAY_MODE_AUTO_COMPLETE;

    /**
     * Until setupVideoView runs, pauseVideo and resumeVideo do nothing.
     */
    private boolean isPlayerInited = false;

    /**
     * Each PROGRESS_FLAG message reports position and duration in milliseconds as floats. The
     * finally block queues the next one 1000 ms later, so once started the tick repeats, even
     * after a player exception, until pending PROGRESS_FLAG messages are removed.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == PROGRESS_FLAG) {
                try {
                    if (mediaPlayer != null && isAvailable) {
                        float currentPosition = mediaPlayer.getCurrentPosition();
                        float duration = mediaPlayer.getDuration();
                        if (videoShowListener != null) {
                            videoShowListener.onVideoProgressChanged(currentPosition, duration);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    progressHandler.sendEmptyMessageDelayed(PROGRESS_FLAG, 1000);
                }

            }
        }
    };

    /**
     * Refreshed from PowerManager by every pauseVideo call; resumeVideo rebuilds a released player
     * only when this was false.
     */
    private boolean isScreenOn = true;

    public VideoPlayView(Context context) {
        this(context, null);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /**
     * setup videoPlayView, the auto play mode is default,  {@link #PLAY_MODE_AUTO_COMPLETE}
     * @param sourceUrl video url that you want to play
     */
    public void setupVideoView(String sourceUrl) {
        this.sourceUrl = sourceUrl;
        setSurfaceTextureListener(this);
        isPlayerInited = true;
    }

    /**
     * setup videoPlayView with the url resource and the play mode
     *
     * @param sourceUrl the url source
     * @param playMode the auto play mode
     */
    public void setupVideoView(String sourceUrl, int playMode) {
        this.playMode = playMode;
        setupVideoView(sourceUrl);
        isPlayerInited = true;
    }

    /**
     * update center layout
     */
    private void updateTextureViewSizeCenter() {

        float sx = (float) getWidth() / (float) mVideoWidth;
        float sy = (float) getHeight() / (float) mVideoHeight;

        Matrix matrix = new Matrix();

        // Integer division, so an odd size difference loses half a pixel.
        matrix.preTranslate((getWidth() - mVideoWidth)/2, (getHeight() - mVideoHeight)/2);
        matrix.preScale(mVideoWidth / (float) getWidth(), mVideoHeight / (float) getHeight());

        if(sx>=sy){
            matrix.postScale(sy,sy, getWidth()/2, getHeight()/2);
        }else{
            matrix.postScale(sx,sx,getWidth()/2,getHeight()/2);
        }
        setTransform(matrix); //重新设置TextureView的显示尺寸
        postInvalidate();
    }

    /**
     * Full volume on both channels; does nothing before a player exists.
     */
    public void openVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(1, 1);
        }
    }

    public void closeVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0, 0);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Stays 0 if the player cannot report a duration.
        float duration = 0;
        try {
            duration = mediaPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (videoShowListener != null) {
            videoShowListener.onVideoFinished(playingUrl, duration, getBitmap());
        }

        if (progressHandler != null) {
            if (progressHandler.hasMessages(PROGRESS_FLAG)) {
                progressHandler.removeMessages(PROGRESS_FLAG);
            }
        }

        isFinish = true;
        setClickable(true);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (videoShowListener != null) {
            videoShowListener.onVideoError(-1, "player error");
        }
        releaseVideoView();
        if (progressHandler != null) {
            if (progressHandler.hasMessages(PROGRESS_FLAG)) {
                progressHandler.removeMessages(PROGRESS_FLAG);
            }
        }
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        if (!hasCallback) {
            if (videoShowListener != null) {
                videoShowListener.onVideoPlaying();
                hasCallback = true;
            }

        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.AT_MOST
                || widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.EXACTLY) {
            //one side is wrap_content, derive the height from the video ratio
            needMeasure = true;

            if (mVideoWidth != 0 && mVideoHeight != 0) {
                float sc = (float) mVideoWidth / (float) mVideoHeight;
                int height = (int) (widthSize / sc);
                setMeasuredDimension(widthSize, height);
            }
        }
    }

    /**
     * pause video when screen off
     * @param screenState
     */
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Only screen-off is handled; turning the screen back on does not resume here.
        if (screenState == SCREEN_STATE_OFF) {
            pauseVideo();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (isFinish) return;
        surface = new Surface(surfaceTexture);
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            if(paused) {
                if(playMode == PLAY_MODE_AUTO_START){
                    mediaPlayer.setSurface(surface);
                    return;
                }
            }
            isAvailable = false;
            mediaPlayer.reset();

            // With no URL, the player is left reset and idle, and no listener call is made.
            if(TextUtils.isEmpty(sourceUrl)){
                return;
            }
            // Recorded here so later finish and pause reports name the URL actually loaded.
            playingUrl = sourceUrl;
            mediaPlayer.setDataSource(sourceUrl);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    isFirstShow = false;
                    mediaPlayer.start();
                    isAvailable = true;
                    // Seeks after start, so a rebuilt player continues from where pauseVideo left
                    // it rather than from 0.
                    if (currentPosition > 0) {
                        mediaPlayer.seekTo(currentPosition);
                    }
                    if (!paused) {
                        if(videoShowListener != null){
                            videoShowListener.onVideoStart();
                        }
                    }
                    if(progressHandler != null){
                        progressHandler.sendEmptyMessage(PROGRESS_FLAG);
                    }
                }
            });
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnErrorListener(this);

        } catch (IOException e) {
            e.printStackTrace();
            if (videoShowListener != null) {
                videoShowListener.onVideoError(-1, "create player error");
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (progressHandler != null) {
            if (progressHandler.hasMessages(PROGRESS_FLAG)) {
                progressHandler.removeMessages(PROGRESS_FLAG);
            }
        }
         pauseVideo();
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        // Sizes are read from the field player rather than the callback arguments.
        mVideoWidth = mediaPlayer.getVideoWidth();
        mVideoHeight = mediaPlayer.getVideoHeight();
        if (needMeasure) {
            requestLayout();
        } else {
            updateTextureViewSizeCenter();
        }
    }

    /**
     * pause video when invisibility
     * @param changedView
     * @param visibility
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != VISIBLE) {
            pauseVideo();
        } else {
            if(playMode == PLAY_MODE_AUTO_COMPLETE ) {
                resumeVideo();
            }
        }
    }

    /**
     * just release the MediaPlayer's resource, can't release the view;
     */
    public void releaseVideoView() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (progressHandler != null) {
            if (progressHandler.hasMessages(PROGRESS_FLAG)) {
                progressHandler.removeMessages(PROGRESS_FLAG);
                progressHandler = null;
            }

        }
    }

    /**
     * Restarts the progress tick immediately, replacing any pending one. An existing player that
     * is not playing is simply started. A released player is rebuilt from sourceUrl on the saved
     * surface only when the last pause saw the screen off.
     */
    public void resumeVideo() {
        if (isFinish) return;
        if(!isPlayerInited) return;
        if(progressHandler != null) {
            if(progressHandler.hasMessages(PROGRESS_FLAG)){
                progressHandler.removeMessages(PROGRESS_FLAG);
            }
            progressHandler.sendEmptyMessage(PROGRESS_FLAG);
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) return;
            mediaPlayer.start();
        } else {
            if (!isScreenOn) {
                try {
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(sourceUrl);
                    mediaPlayer.setSurface(surface);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer player) {
                            isFirstShow = false;
                            mediaPlayer.start();
                            isAvailable = true;
                            if (currentPosition > 0) {
                                mediaPlayer.seekTo(currentPosition);
                            }
                            if (!paused) {
                                if (progressHandler != null) {
                                    progressHandler.sendEmptyMessage(PROGRESS_FLAG);
                                }
                                if (videoShowListener != null) {
                                    videoShowListener.onVideoStart();
                                }
                            }
                        }
                    });
                    mediaPlayer.setOnVideoSizeChangedListener(this);
                    mediaPlayer.setOnCompletionListener(this);
                    mediaPlayer.setOnInfoListener(this);
                    mediaPlayer.setOnErrorListener(this);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Acts only on a player that is actually playing, saving its position for a later seek. The
     * screen state is read on every call, even when nothing was paused.
     */
    public void pauseVideo() {
        if(!isPlayerInited) return;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            paused = true;
            currentPosition = mediaPlayer.getCurrentPosition();

            mediaPlayer.pause();
            if (videoShowListener != null) {
                videoShowListener.onVideoPaused(playingUrl, currentPosition);
            }
        }
        PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        isScreenOn = pm.isScreenOn();

    }

    /**
     * Holds a single listener; a new one replaces the previous one.
     */
    public void setOnVideoPlayListener(OnVideoPlayListener listener) {
        this.videoShowListener = listener;
    }


}
