/*
 * Drives the overlay of the small floating player by turning each play-state code from the base
 * controller into the visibility of the thumbnail, loading spinner, bottom progress bar and centre
 * play button. Clicks on the play button toggle playback, and clicks on the close button release
 * and clear the shared floating player. The progress bar is filled by setProgress, which is driven
 * by progressRunnable once state 6004 posts it, and by refreshProgress on state 6003. initView
 * must run before any state change, because the switch uses the views it finds. isLive hides the
 * bar and stops position updates.
 */
package com.ralrilor.common.videoplayer.ui.overlay;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralrilor.common.videoplayer.controller.BaseVideoController;
import com.ralrilor.common.videoplayer.controller.PlayerControl;
import com.ralrilor.common.videoplayer.weidget.NoxPlayerLoading;
import com.ralrilor.videoplayerlib.R;
import lib.core.common.base.utils.Logger;

public class FloatingController<T extends PlayerControl> extends BaseVideoController<T> implements View.OnClickListener {
    public static final String TAG = FloatingController.class.getSimpleName();

    private boolean isLive;

    /**
     * Notified on completion (state 6006) and on a close click. It may be null, and each use is
     * guarded.
     */
    FloatCallback callback;

    protected FloatingController() {
        super(null, null, 0);
    }


    private ImageView thumbImage;
    private ImageView playButton;
    private ImageView closeButton;
    private NoxPlayerLoading loadingView;
    private ProgressBar progressBar;

    /**
     * Set on state 6004 and cleared on 6001. States 6007 and 6009 use it to keep the thumbnail
     * hidden once playback has begun.
     */
    private boolean hasStarted;

    @Override
    protected int getLayoutId() {
        return R.layout.video_layout_floating;
    }

    public T getMediaPlayerControll() {
        return mediaPlayer;
    }

    @Override
    public void onBufferUpdate(int percent) {
    }

    @Override
    public void hide() {
        super.hide();
        playButton.setVisibility(GONE);
    }

    @Override
    public void show() {
        super.show();
        playButton.setVisibility(VISIBLE);
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        Logger.debug(TAG, "setPlayState: \tplayState\t" + playState);
        switch (playState) {
            // Returns the overlay to its pre-start look: progress is zeroed and hidden, the
            // thumbnail is shown and the lock is released.
            case 6001:
                hide();
                hasStarted = false;
                isLocked = false;
                progressBar.setProgress(0);
                progressBar.setSecondaryProgress(0);
                progressBar.setVisibility(GONE);

                thumbImage.setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
                break;
            case 6002:
                loadingView.setVisibility(VISIBLE);
                break;
            case 6003:
                if (!isLive) {
                    progressBar.setVisibility(VISIBLE);
                }
                loadingView.setVisibility(GONE);
                refreshProgress();

                break;
            case 6004:
                hasStarted = true;
                // Removing before posting keeps at most one pending progressRunnable, so repeated
                // 6004 states don't stack update loops.
                removeCallbacks(progressRunnable);
                post(progressRunnable);
                playButton.setSelected(true);
                thumbImage.setVisibility(GONE);

                loadingView.setVisibility(GONE);
                setPlayButtonState(true);

                hide();
                break;
            case 6005:
            case 6010:
                playButton.setSelected(false);
                loadingView.setVisibility(GONE);
                setPlayButtonState(false);
                show();
                break;
            case 6006:
                hide();
                removeCallbacks(progressRunnable);
                thumbImage.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                progressBar.setProgress(0);
                progressBar.setSecondaryProgress(0);
                loadingView.setVisibility(GONE);
                isLocked = false;
                if (callback != null) callback.onCompletion();
                break;
            case 6007:
                thumbImage.setVisibility(hasStarted ? GONE : VISIBLE);
                // The button follows the player's real playing flag rather than assuming a state.
                setPlayButtonState(mediaPlayer.isPlaying());
                loadingView.setVisibility(VISIBLE);
                break;
            case 6008:
                thumbImage.setVisibility(GONE);
                setPlayButtonState(mediaPlayer.isPlaying());
                loadingView.setVisibility(GONE);
                break;
            case 6009:
                removeCallbacks(hideRunnable);
                hide();
                removeCallbacks(progressRunnable);
                thumbImage.setVisibility(hasStarted ? GONE : VISIBLE);
                progressBar.setVisibility(GONE);
                loadingView.setVisibility(GONE);
                break;
        }
    }

    // The play button is left unchanged while the state is 6001 or 6002
    private void setPlayButtonState(boolean isPlaying) {
        int state = this.currentPlayState;
        // currentPlayState is the base class's value. It is already updated by super.setPlayState
        // before the switch calls this, so the 6001 and 6002 cases never change the button here.
        if (state != 6002 && state != 6001) {
            playButton.setSelected(isPlaying);
        }
    }

    @Override
    public void setPlayerState(int i) {
        super.setPlayerState(i);

    }

    @Override
    protected void initView() {
        super.initView();
        thumbImage = findViewById(R.id.noxplayer_iv_video_thumb);
        loadingView = findViewById(R.id.nox_play_loading);
        closeButton = findViewById(R.id.noxplayer_btn_small_close);
        progressBar = findViewById(R.id.noxplayer_bottom_progress);
        playButton = findViewById(R.id.noxplayer_iv_video_play_center);
        closeButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        closeButton.setSelected(true);


        thumbImage.setVisibility(GONE);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.noxplayer_iv_video_play_center) {
            // The selected state marks the playing look. The new look is applied before togglePlay
            // runs and is subject to the same 6001/6002 guard.
            boolean isPlayState = playButton.isSelected();
            boolean playOrPause = !isPlayState;
            setPlayButtonState(playOrPause);

            boolean b = togglePlay();
            if (!b) {
                //恢复初始状态
                setPlayButtonState(isPlayState);
            }
        } else if (v.getId() == R.id.noxplayer_btn_small_close) {
            if (callback != null) callback.onClose();
            // The held player is released before the holder is cleared, while it is still
            // reachable.
            if (FloatPlayerHolder.get() != null) {
                FloatPlayerHolder.get().release();
            }
            FloatPlayerHolder.clear();

        }
    }

    @Override
    protected int setProgress() {
        if (this.mediaPlayer == null) return 0;
        if (isLive) return 0;//直播模式不更新播放进度
        updateProgress(this.mediaPlayer.getCurrentPosition(), (int) this.mediaPlayer.getDuration());
        // The player position is only pushed into the bar here. The returned value comes from the
        // base class.
        return super.setProgress();
    }

    public ImageView getIvClose() {
        return closeButton;
    }

    private void refreshProgress() {
        // Skips the update when position or duration is zero, so the bar keeps its current value,
        // for example before the first frame.
        if (mediaPlayer.getCurrentPosition() == 0
                || (int) mediaPlayer.getDuration() == 0) {
            return;
        }
        updateProgress(mediaPlayer.getCurrentPosition(), (int) mediaPlayer.getDuration());
    }

    private void updateProgress(long position, long duration) {
        if (progressBar != null) {
            if (duration > 0) {
                // Double maths avoids integer division truncating to zero. For example, position
                // 30000, duration 120000 and max 1000 give 0.25 × 1000 = 250.
                int pos = (int) (position * 1.0 / duration * progressBar.getMax());
                progressBar.setProgress(pos);
            }
            int percent = mediaPlayer.getBufferedPercentage();
            // Below 95 the secondary value is the percentage times 10, so 40% gives 400 whatever
            // the bar's max. At 95 or above it jumps straight to the max.
            if (percent >= 95) {
                progressBar.setSecondaryProgress(progressBar.getMax());
            } else {
                progressBar.setSecondaryProgress(percent * 10);
            }
        }
    }


    public void setCallback(FloatCallback callback) {
        this.callback = callback;
    }

}
