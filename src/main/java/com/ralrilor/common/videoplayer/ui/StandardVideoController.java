/*
 * Provides a gesture-driven video control overlay: it inflates a standard layout, wires click,
 * seek-bar, gesture and play-button callbacks to itself, and mirrors the player on its widgets.
 * Numeric play-state codes (setPlayState) and screen-mode codes (setPlayerState) decide what is
 * visible: the thumbnail, the thin bottom progress bar, the play-state button and the lock button.
 * showControls and hideControls swap the top and bottom bars against the thin bottom progress, and
 * use hideRunnable for auto-hide. Positions from updatePlayProgress, drags and seek gestures all
 * go through updateProgressUi. Every view field is null until initViews has run.
 */
package com.ralrilor.common.videoplayer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.ralrilor.common.videoplayer.controller.GestureVideoController;
import com.ralrilor.common.videoplayer.controller.VideoPlayerApi;
import com.ralrilor.common.videoplayer.player.AbstractVideoView;
import com.ralrilor.common.videoplayer.weidget.BrightnessOverlay;
import com.ralrilor.common.videoplayer.weidget.PlayerStateBtn;
import com.ralrilor.common.videoplayer.weidget.SeekOverlay;
import com.ralrilor.common.videoplayer.weidget.VideoThumbView;
import com.ralrilor.common.videoplayer.weidget.VolumeOverlay;
import com.ralrilor.videoplayerlib.R;
import lib.video.common.base.utils.ContextUtils;
import lib.video.common.base.utils.DeviceUtils;
import lib.video.common.base.utils.Logger;

/**
 * 继承自{@link GestureVideoController}
 */
public class StandardVideoController<T extends VideoPlayerApi> extends GestureVideoController<T>
    implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, GestureVideoController.GestureListener,
    PlayerStateBtn.OnPlayClickListener {
    /**
     * Log tag used by setPlayState.
     */
    public static final String TAG = StandardVideoController.class.getSimpleName();

    protected PlayerStateBtn playerStateBtn;
    protected View topContainer;
    protected View bottomContainer;
    protected ImageView lockBtn;
    protected ImageView backBtn;
    protected ImageView playBtn;
    protected ImageView refreshBtn;
    protected ImageView fullscreenBtn;
    protected TextView totalTimeView;
    protected TextView currTimeView;
    protected TextView sysTimeView;
    protected SeekBar seekBar;
    protected ProgressBar bottomProgress;
    protected TextView titleView;
    protected TextView multiRateView;
    protected VideoThumbView thumbView;
    /**
     * Only read here: it blocks horizontal scroll, progress updates and the thin bottom progress.
     * It is separate from lockedByUser, which the lock button toggles.
     */
    protected boolean locked;
    /**
     * Set on code 6004 and cleared on 6001. Codes 6007 and 6009 use it to keep the thumbnail
     * hidden once playback has completed.
     */
    protected boolean completed;
    protected BrightnessOverlay brightnessOverlay;
    protected VolumeOverlay volumeOverlay;
    protected SeekOverlay seekOverlay;

    /**
     * Last requested orientation that checkOrientation handled. It starts as UNSPECIFIED, so the
     * first portrait or landscape request always applies padding.
     */
    protected int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * Set by showSeekOverlay. It is cleared when the overlay is dismissed or by the first progress
     * update that follows.
     */
    protected boolean seekOverlayShown;
    /**
     * True while the user drags the seek bar. updatePlayProgress then leaves the bars alone.
     */
    protected boolean tracking;
    /**
     * Final seek target from onPositionUpdate. updatePlayProgress compares the player position
     * against it.
     */
    protected long seekPosition;
    /**
     * Duration cached on code 6004 when the player reports a non-zero value. Code 6006 and the
     * seek-target check read it.
     */
    protected long duration;

    // 刘海屏适配
    protected int notchPadding;
    /**
     * Left inset of the bottom bar in portrait, read from a dimension resource in initViews.
     */
    protected int bottomPadding;
    protected boolean notchScreen;
    /**
     * Set by setInTinyScreen and by player state 7003. While true, showControls and hideControls
     * leave the bars alone.
     */
    protected boolean tinyScreen;

    private StandardVideoController.OnBackClickListener backListener;

    /**
     * Shared 300 ms alpha fades, reused by every show and hide call.
     */
    protected Animation showAnim, hideAnim;

    /**
     * When true, code 6004 posts delayedPlayRunnable after 500 ms.
     */
    private boolean postPlayEnabled;
    private Runnable delayedPlayRunnable;

    /**
     * 1 shows only the play-state button's play button, 2 shows only playBtn, and 3 shows both;
     * see isPlayIconVisible and isPlayBtnShown.
     */
    protected int playIconType;

    public StandardVideoController(@NonNull Context context) {
        super(context);
    }

    @Override
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.layout_video_standard;
    }

    @Override
    protected void initViews() {
        // The parent setup runs first, because every lookup below reads from rootView.
        super.initViews();
        // Type 2 makes isPlayIconVisible true, so playBtn is shown further down.
        playIconType = 2;
        thumbView = rootView.findViewById(R.id.noxplayer_iv_video_thumb);
        topContainer = rootView.findViewById(R.id.noxplayer_top_container);
        bottomContainer = rootView.findViewById(R.id.noxplayer_ll_bottom_container);
        lockBtn = rootView.findViewById(R.id.noxplayer_lock);
        bottomProgress = rootView.findViewById(R.id.noxplayer_bottom_progress);
        playerStateBtn = rootView.findViewById(R.id.noxplayer_player_state_btn);
        // The state button starts unselected, and its play taps come back to onPlayButtonTap.
        playerStateBtn.setPlayBtnSelect(false);
        playerStateBtn.setListener(this);
        backBtn = rootView.findViewById(R.id.noxplayer_iv_video_back);
        titleView = rootView.findViewById(R.id.noxplayer_tv_video_title);
        sysTimeView = rootView.findViewById(R.id.noxplayer_tv_sys_time);

        playBtn = rootView.findViewById(R.id.noxplayer_iv_video_play);
        playBtn.setSelected(false);
        refreshBtn = rootView.findViewById(R.id.noxplayer_iv_video_refresh);
        currTimeView = rootView.findViewById(R.id.noxplayer_tv_curr_time);
        seekBar = rootView.findViewById(R.id.noxplayer_video_seekBar);
        totalTimeView = rootView.findViewById(R.id.noxplayer_tv_total_time);
        multiRateView = rootView.findViewById(R.id.noxplayer_tv_multi_rate);
        fullscreenBtn = rootView.findViewById(R.id.noxplayer_iv_video_fullscreen);
        fullscreenBtn.setSelected(false);

        // All button clicks funnel into onClick; drags go to the SeekBar callbacks and gestures to
        // the GestureListener methods.
        lockBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        refreshBtn.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        multiRateView.setOnClickListener(this);
        fullscreenBtn.setOnClickListener(this);
        setGestureListener(this);
        playBtn.setVisibility(isPlayIconVisible() ? VISIBLE : GONE);
        // Fade-out and fade-in, both 300 ms, shared by all bars.
        hideAnim = new AlphaAnimation(1.f, 0.f);
        hideAnim.setDuration(300);
        showAnim = new AlphaAnimation(0.f, 1.f);
        showAnim.setDuration(300);
        // Overlays are built eagerly on rootView with the application context. The show methods
        // rebuild them if they are null.
        brightnessOverlay = new BrightnessOverlay(ContextUtils.getAppContext(), (ViewGroup) rootView);
        volumeOverlay = new VolumeOverlay(ContextUtils.getAppContext(), (ViewGroup) rootView);
        seekOverlay = new SeekOverlay(ContextUtils.getAppContext(), (ViewGroup) rootView);
        bottomPadding = (int) getResources().getDimension(R.dimen.noxplayer_bottom_controller_padding);

        // The thumbnail receives player events only when the control is an AbstractVideoView.
        if (playerControl instanceof AbstractVideoView) {
            ((AbstractVideoView) playerControl).addPlayerEventListener(thumbView);
        }
    }

    @Override
    protected float getBottomContainerHeight() {
        return getResources().getDimension(R.dimen.noxplayer_bottom_controller_height);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The notch height is read on attach. On a device without a notch, notchPadding stays 0
        // and the landscape paddings become zero.
        updateNotchPadding();
    }

    private void updateNotchPadding() {
        notchScreen = DeviceUtils.hasNotch(getContext());
        if (notchScreen) {
            notchPadding = (int) ContextUtils.getNotchHeight(getContext());
        }
    }

    /**
     * when video horizontal scroll the progress pos
     *
     * @param distance 距离的delta
     */
    @Override
    protected void onHorizontalScroll(float distance) {
        // While locked, the flag is turned off instead of passing the scroll to the parent, so no
        // seek happens.
        if (locked) {
            horizontalScrollEnabled = false;
        } else {
            //非锁屏状态分发到超类
            super.onHorizontalScroll(distance);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change may come with a new requested orientation, so the paddings are
        // checked again.
        checkOrientation();
    }

    /**
     * 横竖屏的padding设定
     */
    protected void setLandscapePadding() {
        // In landscape the notch is on the left, so every bar is inset from the left by
        // notchPadding. For example, a 90 px notch gives a 90 px left padding.
        topContainer.setPadding(notchPadding, 0, 0, 0);
        bottomContainer.setPadding(notchPadding, 0, 0, 0);
        bottomProgress.setPadding(notchPadding, 0, 0, 0);
    }

    protected void setPortraitPadding() {
        topContainer.setPadding(0, 0, 0, 0);
        // Portrait drops the notch inset; only the bottom bar keeps its bottomPadding on the left.
        bottomContainer.setPadding(bottomPadding, 0, 0, 0);
        bottomProgress.setPadding(0, 0, 0, 0);

    }

    protected void setReverseLandscapePadding() {
        // Reverse landscape puts the notch on the right, so the inset moves to right padding.
        topContainer.setPadding(0, 0, notchPadding, 0);
        bottomContainer.setPadding(0, 0, notchPadding, 0);
        bottomProgress.setPadding(0, 0, notchPadding, 0);
    }

    @Override
    public void onScreenModeChanged(int screenMode) {
        super.onScreenModeChanged(screenMode);
        checkOrientation();
    }

    /**
     * some orientation adjust
     */
    private void checkOrientation() {
        // Without an Activity the requested orientation cannot be read, so nothing changes.
        Activity activity = ContextUtils.getActivity(getContext());
        if (activity == null) {
            return;
        }
        // This uses the orientation the Activity requested, not the current configuration.
        int tmpOrientation = activity.getRequestedOrientation();
        // Repeated calls with an unchanged request return early, so overlays and padding are not
        // reapplied.
        if (tmpOrientation == orientation) {
            return;
        }
        if (tmpOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            onOrientationOverlays(tmpOrientation);
            setPortraitPadding();
        } else if (tmpOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            onOrientationOverlays(tmpOrientation);
            setLandscapePadding();
        } else if (tmpOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            onOrientationOverlays(tmpOrientation);
            setReverseLandscapePadding();
        }
        // Other requests, such as sensor modes, are still recorded, but they change no padding.
        orientation = tmpOrientation;
    }

    /**
     * locked 为 true 时解锁，否则上锁
     */
    protected void changeLockState(boolean locked) {
        // The parameter is the current lock state. When it is true, unlocking clears controlsShown
        // so that restartHideTimer's showControls call really shows the bars, because showControls
        // does nothing visible when controlsShown is true.
        if (locked) {
            lockedByUser = false;
            controlsShown = false;
            autoHideEnabled = true;
            restartHideTimer();
            lockBtn.setSelected(false);
        } else {
            // activate lock
            hideControls();
            lockedByUser = true;
            autoHideEnabled = false;
            lockBtn.setSelected(true);
        }
    }

    protected void toggleLock() {
        // Passing the current state makes changeLockState flip it.
        changeLockState(lockedByUser);
    }

    /**
     * Only the brightness and volume overlays follow orientation; the seek overlay is not told.
     */
    private void onOrientationOverlays(int orientation) {
        if (brightnessOverlay != null) {
            brightnessOverlay.onOrientationChanged(orientation);
        }
        if (volumeOverlay != null) {
            volumeOverlay.onOrientationChanged(orientation);
        }
    }

    /**
     * 重置锁屏状态
     */
    protected void resetLockState() {
        lockedByUser = false;
        // Auto-hide goes back to the configured default instead of being forced on.
        autoHideEnabled = defaultAutoHide;
        lockBtn.setSelected(false);
    }

    /**
     * 点击锁屏等
     */
    @Override
    public void onClick(View v) {
        // Lock clicks toggle the user lock.
        if (v.getId() == R.id.noxplayer_lock) {
            toggleLock();
        } else if (v.getId() == R.id.noxplayer_iv_video_play_center) {
            // The button is flipped first and restored if togglePlay returns false. Example:
            // selected false → shown true → togglePlay fails → back to false.
            boolean index = playerStateBtn.getPlayBtnSelect();
            setPlayButtonState(!index);
            if (!togglePlay()) {
                setPlayButtonState(index);
            }
        } else if (v.getId() == R.id.noxplayer_iv_video_back) {
            // In fullscreen the back button leaves fullscreen, and backListener is not called.
            if (isFullScreen()) {
                onBackPressed();
                return;
            }
            if (null != backListener) {
                backListener.onBackClick(v);
            }
        } else if (v.getId() == R.id.noxplayer_iv_video_play) {
            boolean index = playerStateBtn.getPlayBtnSelect();
            setPlayButtonState(!index);
            if (!togglePlay()) {
                setPlayButtonState(index);
            }
        } else if (v.getId() == R.id.noxplayer_iv_video_refresh) {
            ((VideoPlayerApi) playerControl).rePlay(2001);
        } else if (v.getId() == R.id.noxplayer_tv_multi_rate) {

        } else if (v.getId() == R.id.noxplayer_iv_video_fullscreen) {
            // The fullscreen button toggles the screen mode; setPlayerState later updates its
            // selected state.
            toggleFullScreen();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic updates from updateProgressUi also fire here and are ignored.
        if (!fromUser) {
            return;
        }

        // Multiplying before dividing keeps precision in long arithmetic. Example: duration 120000
        // ms, progress 500, max 1000 gives 60000. Only the time label changes during a drag; the
        // seek happens on release.
        long newPosition = (((VideoPlayerApi) playerControl).getDuration() * progress) / this.seekBar.getMax();
        if (currTimeView != null) {
            currTimeView.setText(stringForTime((int) newPosition));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
        // The periodic updater and the auto-hide stop during a drag, so neither moves the thumb
        // nor hides the bar under the finger.
        removeCallbacks(progressUpdater);
        removeCallbacks(hideRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The same duration × progress / max mapping as onProgressChanged gives the seek target.
        long newPosition = (((VideoPlayerApi) playerControl).getDuration() * seekBar.getProgress()) / this.seekBar.getMax();
        ((VideoPlayerApi) playerControl).seekTo((int) newPosition);
        // Tracking is cleared before the updater is reposted, otherwise updatePlayProgress would
        // keep skipping.
        tracking = false;
        post(progressUpdater);
        restartHideTimer();
    }

    @Override
    public void restartHideTimer() {
        // Every restart of the hide timer also shows the controls and schedules hiding after
        // hideDelay.
        super.restartHideTimer();
        showControls(hideDelay);
    }

    /**
     * 显示控制栏，timeout 不为 0 时延时自动隐藏
     */
    private void showControls(int timeout) {
        // The system clock label refreshes on every call, even when the controls are already
        // shown.
        if (sysTimeView != null) {
            sysTimeView.setText(getCurrentSystemTime());
        }
        // Visibility changes happen only on the hidden-to-shown transition; the hide timer below
        // is reset on every call.
        if (!controlsShown) {
            if (((VideoPlayerApi) playerControl).isInFullScreen()) {
                //全屏状态
                if (lockBtn.getVisibility() != VISIBLE) {
                    lockBtn.setVisibility(VISIBLE);
                    lockBtn.setAnimation(showAnim);
                }
                // In fullscreen the lock button always appears, but a user lock or tiny screen
                // keeps the bars hidden.
                if (!lockedByUser && !tinyScreen) {
                    showBars();
                }
            } else if (!tinyScreen) {
                //小屏
                if (isTinyScreenTitleBarEnable()) {
                    showBars();
                } else {
                    bottomContainer.setVisibility(VISIBLE);
                    bottomContainer.startAnimation(showAnim);
                    if (isPlayBtnShown() && playerStateBtn.shouldShow()) {
                        playerStateBtn.setVisibility(VISIBLE);
                        playerStateBtn.startAnimation(showAnim);
                    }
                }
            }
            // The thin bottom progress hides while the full bars are up, unless either lock is on.
            if (!lockedByUser && !locked) {
                bottomProgress.setVisibility(GONE);
                bottomProgress.startAnimation(hideAnim);
            }
            controlsShown = true;
        }
        // Any pending hide is cancelled. A timeout of 0 keeps the controls up until hideControls
        // is called.
        removeCallbacks(hideRunnable);
        if (timeout != 0) {
            postDelayed(hideRunnable, timeout);
        }
    }

    @Override
    public void hideControls() {
        // The parent runs first. The early return skips the fades if the controls are already
        // hidden.
        super.hideControls();
        if (!controlsShown) {
            return;
        }
        if (((VideoPlayerApi) playerControl).isInFullScreen()) {
            //全屏状态
            lockBtn.setVisibility(GONE);
            lockBtn.setAnimation(hideAnim);
            // A user lock keeps the bars as they are, since locking already hid them before the
            // flag was set.
            if (!lockedByUser && !tinyScreen) {
                hideBars();
            }
        } else {
            //小屏
            if (!tinyScreen) {
                if (isTinyScreenTitleBarEnable()) {
                    hideBars();
                } else {
                    bottomContainer.setVisibility(GONE);
                    bottomContainer.startAnimation(hideAnim);
                    if (isPlayBtnShown() && playerStateBtn.shouldShow()) {
                        playerStateBtn.setVisibility(GONE);
                        playerStateBtn.startAnimation(hideAnim);
                    }
                }
            }
        }
        // The thin bottom progress replaces the bars unless a lock or tiny screen is active.
        if (!locked && !lockedByUser && !tinyScreen) {
            bottomProgress.setVisibility(VISIBLE);
            bottomProgress.startAnimation(showAnim);
        }
        controlsShown = false;
    }

    /**
     * The play-state button fades with the bars only when playIconType allows it and the button
     * itself agrees.
     */
    protected void hideBars() {
        topContainer.setVisibility(GONE);
        topContainer.startAnimation(hideAnim);
        bottomContainer.setVisibility(GONE);
        bottomContainer.startAnimation(hideAnim);
        if (isPlayBtnShown() && playerStateBtn.shouldShow()) {
            playerStateBtn.setVisibility(GONE);
            playerStateBtn.startAnimation(hideAnim);
        }
    }

    protected void showBars() {
        bottomContainer.setVisibility(VISIBLE);
        bottomContainer.startAnimation(showAnim);
        topContainer.setVisibility(VISIBLE);
        topContainer.startAnimation(showAnim);
        if (isPlayBtnShown() && playerStateBtn.shouldShow()) {
            playerStateBtn.setVisibility(VISIBLE);
            playerStateBtn.startAnimation(showAnim);
        }
    }

    /**
     * Returning true makes the non-fullscreen branches fade the top bar along with the bottom bar.
     */
    public boolean isTinyScreenTitleBarEnable() {
        return false;
    }

    /**
     * the time jump to last displaying in progressBar
     */
    @Override
    public void showSeekOverlay(long targetPosition, long currentPosition, long duration) {
        // The flag lets the next progress update prefer the seek target over a lagging player
        // position.
        seekOverlayShown = true;
        if (seekOverlay == null) {
            seekOverlay = new SeekOverlay(ContextUtils.getAppContext(), (ViewGroup) rootView);
        }
        // Percent is target × 100 / duration; for example, 30000 of 120000 ms gives 25. The last
        // argument marks a forward seek.
        seekOverlay.setSeekInfo((int) (targetPosition * 100.0 / duration),
            stringForTime(targetPosition),
            stringForTime(duration),
            targetPosition > currentPosition);
        seekOverlay.show();
        //update the UX
        updateProgressUi(targetPosition, duration);
    }

    @Override
    public void onSeekOverlayDismiss() {
        // This clears the flag that updatePlayProgress consults after a seek.
        seekOverlayShown = false;
    }

    @Override
    public void onTapGesture() {
        // A tap toggles playback without the button pre-selection that clicks use.
        togglePlay();
    }

    @Override
    public void showBrightnessOverlay(int brightnessPercent) {
        if (brightnessOverlay == null) {
            brightnessOverlay = new BrightnessOverlay(ContextUtils.getAppContext(), (ViewGroup) rootView);
        }
        brightnessOverlay.setPercent(brightnessPercent);
        brightnessOverlay.show();
    }

    @Override
    public void onPositionUpdate(long position) {
        // The gesture's final position is kept for updatePlayProgress, and all three overlays
        // close.
        seekPosition = position;
        if (brightnessOverlay != null && brightnessOverlay.isShowing()) {
            brightnessOverlay.dismiss();
        }
        if (volumeOverlay != null && volumeOverlay.isShowing()) {
            volumeOverlay.dismiss();
        }
        if (seekOverlay != null && seekOverlay.isShowing()) {
            seekOverlay.dismiss();
        }
    }

    @Override
    public void showVolumeOverlay(int volumePercent) {
        if (volumeOverlay == null) {
            volumeOverlay = new VolumeOverlay(ContextUtils.getAppContext(), (ViewGroup) rootView);
        }
        volumeOverlay.setPercent(volumePercent);
        volumeOverlay.show();
    }

    @Override
    protected int updatePlayProgress() {
        // With no player, during a drag, while locked or while seeking, it returns 0 and skips the
        // parent.
        if (playerControl != null && !tracking) {
            if (locked) {
                return 0;
            }
            if (seeking) {
                return 0;
            }
            long position = ((VideoPlayerApi) playerControl).getCurrentPosition();
            // Only the first update after a seek overlay applies this, because the flag is
            // cleared. Example: target 60000, player at 58000, cached duration 120000 → the bar
            // shows 60000.
            if (seekOverlayShown) {
                // 拖动后若播放位置落后于拖动目标，以拖动目标为准
                if (position < seekPosition && seekPosition < duration) {
                    position = seekPosition;
                }
                seekOverlayShown = false;
            }
            //update the UX
            updateProgressUi(position, (int) ((VideoPlayerApi) playerControl).getDuration());
        } else {
            return 0;
        }
        return super.updatePlayProgress();
    }

    private void updateProgressUi(long position, long duration) {
        // The position is clamped to the duration, so a position past the end shows a full bar.
        position = position >= duration ? duration : position;
        if (seekBar != null) {
            // A zero or negative duration disables the seek bar and leaves the progress values
            // unchanged.
            if (duration > 0) {
                seekBar.setEnabled(true);
                // Example: position 30000, duration 120000, max 1000 → 0.25 × 1000 = 250. The seek
                // bar and the bottom progress get the same value.
                int pos = (int) (position * 1.0 / duration * seekBar.getMax());
                seekBar.setProgress(pos);
                bottomProgress.setProgress(pos);
            } else {
                seekBar.setEnabled(false);
            }
            int percent = ((VideoPlayerApi) playerControl).getBufferedPercentage();
            // At 95 % buffered or more, both secondary bars fill to their max. Below that, the
            // value is percent × 10; for example, 40 becomes 400.
            if (percent >= 95) {
                seekBar.setSecondaryProgress(seekBar.getMax());
                bottomProgress.setSecondaryProgress(bottomProgress.getMax());
            } else {
                seekBar.setSecondaryProgress(percent * 10);
                bottomProgress.setSecondaryProgress(percent * 10);
            }
        }
        if (totalTimeView != null) {
            totalTimeView.setText(stringForTime(duration));
        }
        if (currTimeView != null) {
            currTimeView.setText(stringForTime(position));
        }
    }

    public ImageView getIvVideoThumb() {
        return thumbView;
    }

    @Override
    public void onPlayButtonTap() {
        boolean index = playerStateBtn.getPlayBtnSelect();
        setPlayButtonState(!index);
        if (!togglePlay()) {
            setPlayButtonState(index);
        }
    }

    public void setInTinyScreen(boolean inTinyScreen) {
        this.tinyScreen = inTinyScreen;
    }

    public void setPlayIconShowType(int playIconType) {
        // playerStateBtn is used without a null check, so this must be called after initViews.
        this.playIconType = playIconType;
        if (playBtn != null) {
            playBtn.setVisibility(isPlayIconVisible() ? VISIBLE : GONE);
        }
        playerStateBtn.setShowPlayBtn(isPlayBtnShown());
    }

    private boolean isPlayIconVisible() {
        // Types 2 and 3 show playBtn.
        return playIconType == 2 || playIconType == 3;
    }

    private boolean isPlayBtnShown() {
        // Types 1 and 3 let the play-state button show its play button.
        return playIconType == 1 || playIconType == 3;
    }

    /**
     * 更新底部进度条
     */
    private void updateProgressFromPlayer() {
        // A zero position or duration returns early, so the bars keep their current values instead
        // of dropping to 0.
        if (((VideoPlayerApi) playerControl).getCurrentPosition() == 0) {
            return;
        }
        if ((int) ((VideoPlayerApi) playerControl).getDuration() == 0) {
            return;
        }
        updateProgressUi(((VideoPlayerApi) playerControl).getCurrentPosition(),
            (int) ((VideoPlayerApi) playerControl).getDuration());
    }

    private void resetProgress() {
        // Rewinds the bars to 0 while still refreshing the total-time label from the player.
        updateProgressUi(0, (int) ((VideoPlayerApi) playerControl).getDuration());
    }

    @Override
    public void setPlayState(int playState) {
        // The parent handles the code first. Each case below only changes this controller's
        // widgets; unknown codes change nothing here.
        super.setPlayState(playState);
        Logger.log(TAG, "setPlayState: \tplayState\t" + playState + "\tActivity\t" + getContext());
        switch (playState) {
            // Code 6001 resets everything: controls hidden, completed cleared, lock reset, both
            // bars zeroed, the thumbnail shown.
            case 6001:
                hideControls();
                completed = false;
                resetLockState();
                bottomProgress.setProgress(0);
                bottomProgress.setSecondaryProgress(0);
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                bottomProgress.setVisibility(GONE);
                thumbView.setVisibility(VISIBLE);
                playerStateBtn.setState(202);
                break;
            // Code 6002 puts the state button in state 203 and rewinds the progress.
            case 6002:
                playerStateBtn.setState(203);
                resetProgress();
                break;
            case 6003:
                // Code 6003 shows the thin progress unless locked and syncs it from the player.
                if (!locked) {
                    bottomProgress.setVisibility(VISIBLE);
                }
                playerStateBtn.setState(202);
                updateProgressFromPlayer();
                break;
            case 6004:
                // Code 6004 marks completion and posts the updater once, after removing any
                // pending run, so only one is queued.
                completed = true;
                removeCallbacks(progressUpdater);
                post(progressUpdater);
                setPlayBtnSelect(true);
                thumbView.setVisibility(GONE);

                playerStateBtn.setState(202);
                if (postPlayEnabled) {
                    postDelayed(delayedPlayRunnable, 500);
                }

                setPlayButtonState(true);

                // The duration is cached only when non-zero, so a later 0 from the player does not
                // overwrite it.
                if (((VideoPlayerApi) playerControl).getDuration() != 0) {
                    duration = ((VideoPlayerApi) playerControl).getDuration();
                }
                break;
            case 6005:
            case 6010:
                setPlayBtnSelect(false);
                playerStateBtn.setState(202);
                setPlayButtonState(false);
                break;
            // Code 6006 stops updates and rewinds the bars using the cached duration; the back
            // arrow shows only in fullscreen.
            case 6006:
                hideControls();
                removeCallbacks(progressUpdater);
                if (duration != 0) {
                    updateProgressUi(0, duration);
                }
                thumbView.setVisibility(VISIBLE);
                //播放器在小屏幕（非全屏状态），header 不显示返回箭头图标
                backBtn.setVisibility(((VideoPlayerApi) playerControl).isInFullScreen() ? VISIBLE : GONE);
                bottomProgress.setVisibility(GONE);
                bottomProgress.setProgress(0);
                bottomProgress.setSecondaryProgress(0);
                playerStateBtn.setState(202);
                resetLockState();
                setPlayBtnSelect(false);
                break;
            case 6007:
                // Code 6007 keeps the thumbnail hidden once completed and mirrors isPlaying on the
                // buttons.
                thumbView.setVisibility(!completed ? VISIBLE : GONE);
                setPlayBtnSelect(((VideoPlayerApi) playerControl).isPlaying());
                playerStateBtn.setState(203);
                break;
            case 6008:
                thumbView.setVisibility(GONE);
                setPlayBtnSelect(((VideoPlayerApi) playerControl).isPlaying());
                playerStateBtn.setState(202);
                break;
            case 6009:
                // Code 6009 cancels the hide timer and progress updates and clears the top bar,
                // the bottom progress and the selection.
                removeCallbacks(hideRunnable);
                hideControls();
                removeCallbacks(progressUpdater);
                thumbView.setVisibility(completed ? GONE : VISIBLE);
                bottomProgress.setVisibility(GONE);
                topContainer.setVisibility(GONE);
                playerStateBtn.setState(201);
                setPlayBtnSelect(false);
                break;
            default:
                break;
        }
    }

    private void setPlayButtonState(boolean buttonState) {
        // Button selection stays unchanged while playState is 6001 or 6002.
        if (this.playState != 6002 && this.playState != 6001) {
            setPlayBtnSelect(buttonState);
        }
    }

    private void setPlayBtnSelect(boolean selected) {
        // Keeps the state button and playBtn selected together.
        playerStateBtn.setPlayBtnSelect(selected);
        playBtn.setSelected(selected);
    }

    @Override
    public void setPlayerState(int playerState) {
        super.setPlayerState(playerState);
        switch (playerState) {
            // Mode 7001 hides the lock button, deselects fullscreen and clears a user lock.
            case 7001:
                lockBtn.setVisibility(GONE);
                tinyScreen = false;
                fullscreenBtn.setSelected(false);
                playerStateBtn.refreshLayout();
                if (lockedByUser) {
                    resetLockState();
                }
                break;
            // Mode 7002 marks the fullscreen button selected.
            case 7002:
                tinyScreen = false;
                fullscreenBtn.setSelected(true);
                playerStateBtn.refreshLayout();

                break;
            case 7003:
                // Mode 7003 hides the bars; tinyScreen keeps showControls from bringing them back.
                tinyScreen = true;
                hideBars();
                playerStateBtn.refreshLayout();
                break;
            default:
                break;
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * The listener is only called for back clicks outside fullscreen.
     */
    public void setListener(StandardVideoController.OnBackClickListener listener) {
        this.backListener = listener;
    }

    public interface OnBackClickListener {
        void onBackClick(View v);
    }
}
