/*
 * Drives a video player's on-screen controls. These are the top and bottom bars, a lock button, a
 * seek bar with a thin bottom progress strip, play buttons, and brightness, volume and seek
 * overlays fed by gesture callbacks. initView binds the views by id and creates the fade
 * animations and overlays. show and hide route through showControlsWithTimeout and the hide logic,
 * which pick what to reveal from the fullscreen, tiny-screen, lock and compact-layout flags.
 * Play-state and player-state callbacks reset or reconfigure the widgets. Progress arrives from
 * the polling setProgress, seek-bar drags and slide gestures, and all of it ends in
 * updateProgress.
 */
package com.ralrilor.common.videoplayer.ui;

import android.app.Activity;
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

import com.ralrilor.common.videoplayer.controller.GestureVideoController;
import com.ralrilor.common.videoplayer.controller.VideoPlayerApi;
import com.ralrilor.common.videoplayer.player.AbstractVideoView;
import com.ralrilor.common.videoplayer.weidget.BrightnessOverlay;
import com.ralrilor.common.videoplayer.weidget.PlayerStateBtn;
import com.ralrilor.common.videoplayer.weidget.SeekOverlay;
import com.ralrilor.common.videoplayer.weidget.VideoThumbView;
import com.ralrilor.common.videoplayer.weidget.VolumeOverlay;
import com.ralrilor.videoplayerlib.R;
import player.core.common.base.util.ContextUtils;
import player.core.common.base.util.DeviceUtils;
import player.core.common.base.util.Logger;

/**
 * Registers itself in initView as the click, seek-bar, gesture and play-state-button listener, so
 * user input enters through this class's own callbacks.
 */
public class FloatingStandardVideoController<T extends VideoPlayerApi> extends GestureVideoController<T> implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        GestureVideoController.GestureListener, PlayerStateBtn.Listener {


    protected VideoThumbView thumbView;
    protected View topContainer;
    protected View bottomContainer;
    protected ImageView lockButton;
    protected ProgressBar bottomProgress;
    protected ImageView backButton;
    protected TextView titleView;
    protected TextView sysTimeView;
    protected ImageView playButton;
    protected ImageView refreshButton;
    protected TextView currTimeView;
    protected SeekBar seekBar;
    protected TextView totalTimeView;
    protected TextView multiRateView;
    protected ImageView fullscreenButton;


    /**
     * Set while a slide gesture moves the position and cleared at slide start or on the next
     * progress tick; while set, setProgress shows no position earlier than seekPosition.
     */
    protected boolean needSyncProgress;
    /**
     * Set by state 6004 and cleared by 6001; states 6007 and 6009 use it to decide whether the
     * thumbnail reappears.
     */
    protected boolean completed;
    /**
     * True between seek-bar touch start and stop, so the polling setProgress does not move the
     * thumb under the finger.
     */
    protected boolean tracking;
    protected boolean locked;
    protected PlayerStateBtn playStateBtn;
    /**
     * Set by player state 7003 or setInTinyScreen; while true, show and hide leave the bars
     * untouched.
     */
    protected boolean inTinyScreen;


    protected Animation showAnimation;
    protected Animation hideAnimation;
    protected BrightnessOverlay brightnessTip;
    protected VolumeOverlay volumeTip;
    protected SeekOverlay seekTip;
    /**
     * Position last reported by onStopSlide, used as a floor for the first progress tick after a
     * slide.
     */
    protected long seekPosition;
    public static final String TAG = FloatingStandardVideoController.class.getSimpleName();
    /**
     * Starts as unspecified, so the first portrait or landscape request always applies;
     * afterwards, repeated callbacks with the same requested orientation skip the relayout.
     */
    protected int lastOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * Only written when a notch is detected; otherwise it stays 0, and the landscape paddings then
     * become 0.
     */
    protected int statusBarHeight;
    protected boolean hasNotch;
    /**
     * 2 or 3 shows the standalone play icon, and 1 or 3 enables the state button; initView sets 2.
     */
    protected int playIconType;
    /**
     * Last nonzero duration captured in state 6004; state 6006 uses it to draw the bar at zero
     * against that length.
     */
    protected long savedDuration;
    /**
     * When true, state 6004 posts endHintRunnable after 500 ms.
     */
    private boolean showEndHint;





    @Override
    protected void slideToChangePosition(float percent) {
        // Under the locked flag, the slide is not forwarded to the base class and
        // canChangePosition is cleared instead.
        if (locked) {
            canChangePosition = false;
        } else {
            super.slideToChangePosition(percent);
        }
    }


    /**
     * Read from a dimension resource in initView; portrait layout puts it back as the bottom
     * container's left padding.
     */
    protected int bottomPadding;

    /**
     * 在横屏模式下，添加左侧padding
     */
    protected void applyLandscapePadding() {
        // Left padding equal to statusBarHeight on all three bars; with no notch this value is 0,
        // so the call clears any padding.
        setViewPadding(topContainer, statusBarHeight, 0, 0, 0);
        setViewPadding(bottomContainer, statusBarHeight, 0, 0, 0);
        setViewPadding(bottomProgress, statusBarHeight, 0, 0, 0);
    }

    /**
     * 横竖屏切换，在切换过程中，重置亮度弹窗或者声音弹窗的位置
     *
     * @param orientation 横竖屏
     */
    protected void notifyOrientationChanged(int orientation) {
        // Each overlay is null-checked because the gesture callbacks can also create them lazily.
        if (brightnessTip != null) {
            brightnessTip.onOrientationChanged(orientation);
        }
        if (volumeTip != null) {
            volumeTip.onOrientationChanged(orientation);
        }
    }

    /**
     * 竖屏状态下，移除padding，底部容器保留默认的左侧padding
     */
    protected void applyPortraitPadding() {
        // Unlike the other two views, the bottom container keeps its resource-defined left padding
        // in portrait.
        setViewPadding(topContainer, 0, 0, 0, 0);
        setViewPadding(bottomContainer, bottomPadding, 0, 0, 0);
        setViewPadding(bottomProgress, 0, 0, 0, 0);
    }


    /**
     * 如果是反向横屏，左右padding与横屏相反
     */
    protected void applyReverseLandscapePadding() {
        // Mirrors the landscape padding onto the right side.
        setViewPadding(topContainer, 0, 0, statusBarHeight, 0);
        setViewPadding(bottomContainer, 0, 0, statusBarHeight, 0);
        setViewPadding(bottomProgress, 0, 0, statusBarHeight, 0);
    }

    /**
     * 根据Activity请求的屏幕方向，更新弹窗位置和padding
     */
    protected void updateOrientation() {
        // Uses the activity's requested orientation, not the sensor reading; without a hosting
        // activity nothing changes.
        Activity activity = ContextUtils.scanForActivity(getContext());
        if (activity == null) return;
        int orientation = activity.getRequestedOrientation();
        // Values other than the three handled ones still reach the last line and are recorded. For
        // example, a sensor orientation changes no padding, but it updates lastOrientation, so a
        // later portrait request is applied.
        if (orientation == lastOrientation) return;
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            notifyOrientationChanged(orientation);
            applyPortraitPadding();

        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            notifyOrientationChanged(orientation);
            applyLandscapePadding();

        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            notifyOrientationChanged(orientation);
            applyReverseLandscapePadding();
        }
        lastOrientation = orientation;
    }

    protected void updateNotchPadding() {
        // Re-evaluated on every attach; when no notch is found, statusBarHeight keeps whatever
        // value it had before.
        hasNotch = DeviceUtils.hasNotch(getContext());
        if (hasNotch) {
            statusBarHeight = (int) ContextUtils.getStatusBarHeight(getContext());
        }
    }

    protected void toggleLock() {
        // Passes the current lock flag as the "was locked" argument, so each call flips the lock.
        setLockState(isLocked);
    }

    /**
     * 当前为锁定状态时解锁，否则锁定
     *
     * @param wasLocked 当前是否已锁定
     */
    protected void setLockState(boolean wasLocked) {
        // Unlocking resets showing before show() so that the `!showing` guard in
        // showControlsWithTimeout passes and the bars really reappear.
        if (wasLocked) {
            isLocked = false;
            showing = false;
            gestureEnabled = true;
            show();
            lockButton.setSelected(false);

        } else {
            // hide() runs before isLocked becomes true, because hide only removes the fullscreen
            // bars while the `!isLocked` check still passes; gestures are then disabled for the
            // locked period.
            hide();
            isLocked = true;
            gestureEnabled = false;
            lockButton.setSelected(true);

        }
    }

    /**
     * Hides both bars with a fade, and the state button only when its display type and its own
     * flag both allow it.
     */
    protected void hideControls() {
        setViewVisibility(topContainer, GONE);
        startViewAnimation(topContainer, hideAnimation);
        setViewVisibility(bottomContainer, GONE);
        startViewAnimation(bottomContainer, hideAnimation);

        if (shouldShowStateBtn() && playStateBtn.isShowPlayBtn()) {
            setViewVisibility(playStateBtn, GONE);
            startViewAnimation(playStateBtn, hideAnimation);
        }
    }

    protected boolean shouldShowPlayIcon() {
        return playIconType == 2 || playIconType == 3;
    }

    protected boolean shouldShowStateBtn() {
        return playIconType == 1 || playIconType == 3;
    }

    protected void refreshProgressIfPlaying() {
        // Skips the refresh when the position or duration reads zero, so the bar keeps its last
        // drawn value instead of snapping to the start.
        if (mediaPlayer.getCurrentPosition() != 0 && (int) mediaPlayer.getDuration() != 0) {
            updateProgress(mediaPlayer.getCurrentPosition(), (int) mediaPlayer.getDuration());
        }
    }

    protected void resetControlLock() {
        isLocked = false;
        // Restores gestures to the configured default rather than forcing them on.
        gestureEnabled = defaultGestureEnabled;
        lockButton.setSelected(false);
    }

    protected void resetProgress() {
        // Draws zero progress against the current duration and also refreshes the time labels.
        updateProgress(0, (int) mediaPlayer.getDuration());
    }

    protected void updateProgress(long position, long duration) {
        // Position is clamped to duration, so an overshoot shows a full bar and matching time
        // texts.
        if (position >= duration) {
            position = duration;
        }
        if (seekBar != null) {

            // Maps milliseconds to bar units. With position 30000, duration 120000 and max 1000,
            // pos is 250, and the bottom strip gets the same value. A duration of 0 or less
            // disables dragging and leaves both bars as they were.
            if (duration > 0) {
                seekBar.setEnabled(true);
                int pos = (int) (position * 1.0 / duration * seekBar.getMax());
                seekBar.setProgress(pos);
                if (bottomProgress != null)
                    bottomProgress.setProgress(pos);
            } else {
                seekBar.setEnabled(false);
            }
            int percent = mediaPlayer.getBufferedPercentage();
            // Buffered percent is multiplied by 10; on a bar whose max is 1000, 40% buffered gives
            // 400. At 95 or more the buffer is drawn full. The bottom strip's buffer is only
            // updated inside the seek-bar branch.
            if (percent >= 95) { //缓冲达到95%以上时直接显示满进度
                seekBar.setSecondaryProgress(seekBar.getMax());
                if (bottomProgress != null) {
                    bottomProgress.setSecondaryProgress(bottomProgress.getMax());
                }
            } else {
                seekBar.setSecondaryProgress(percent * 10);
                if (bottomProgress != null) {
                    bottomProgress.setSecondaryProgress(percent * 10);
                }
            }
        }

        // The time labels are updated even when the seek bar is absent.
        if (totalTimeView != null)
            totalTimeView.setText(stringForTime(duration));
        if (currTimeView != null) {
            currTimeView.setText(stringForTime(position));

        }
    }

    public void setViewPadding(View view, int left, int top, int right, int bottom) {
        // Null-safe so that layouts missing a view can still use the shared padding code.
        if (view != null)
            view.setPadding(left, top, right, bottom);
    }

    public void setVisibilityAll(int visibility, View... view) {
        for (View v : view) {
            setViewVisibility(v, visibility);
        }
    }


    /**
     * Routes every visibility change in this class.
     */
    public void setViewVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        // In small-window mode only the bottom strip may become visible, and it may not become
        // GONE. Showing the top bar is ignored, and hiding the strip is ignored, but hiding other
        // views still works.
        if (smallWindow && visibility == VISIBLE) {
            if (view != bottomProgress) {
                return;
            }
        }
        if (smallWindow && view == bottomProgress) {
            if (visibility == GONE) {
                return;
            }
        }
        view.setVisibility(visibility);
    }

    protected void showControlsWithTimeout(int timeout) {
        // The system clock text is refreshed on every call, even when the controls are already
        // showing.
        if (sysTimeView != null) {
            sysTimeView.setText(getCurrentSystemTime());
        }
        if (!showing) {
            // In fullscreen the lock button appears whether locked or not, so the user can unlock;
            // the bars appear only when unlocked and not in tiny screen.
            if (mediaPlayer.isInFullScreen()) {
                if (lockButton != null && lockButton.getVisibility() != VISIBLE) {
                    setViewVisibility(lockButton, VISIBLE);
                    startViewAnimation(lockButton, showAnimation);
                }

                if (!isLocked && !inTinyScreen) {
                    showAllControls();
                }
            } else if (!inTinyScreen) {
                // Outside fullscreen, a compact layout shows everything; otherwise only the bottom
                // bar and the state button appear, without the top bar.
                if (isCompactLayout()) {
                    showAllControls();
                } else {
                    setViewVisibility(bottomContainer, VISIBLE);
                    startViewAnimation(bottomContainer, showAnimation);
                    if (shouldShowStateBtn() && playStateBtn.isShowPlayBtn()) {
                        setViewVisibility(playStateBtn, VISIBLE);
                        startViewAnimation(playStateBtn, showAnimation);
                    }
                }
            }
            // The thin strip is swapped out for the full bars, except under either lock flag,
            // where the strip stays.
            if (!isLocked && !locked) {
                setViewVisibility(bottomProgress, GONE);
                startViewAnimation(bottomProgress, hideAnimation);
            }
            showing = true;
        }

        // The fade-out timer restarts on every call, so each interaction extends the showing time;
        // a timeout of 0 keeps the controls until hidden explicitly.
        removeCallbacks(fadeOutRunnable);
        if (timeout != 0) {
            postDelayed(fadeOutRunnable, timeout);

        }
    }

    protected void showAllControls() {
        setViewVisibility(bottomContainer, VISIBLE);
        startViewAnimation(bottomContainer, showAnimation);
        setViewVisibility(topContainer, VISIBLE);
        startViewAnimation(topContainer, showAnimation);
        if (shouldShowStateBtn() && playStateBtn.isShowPlayBtn()) {
            setViewVisibility(playStateBtn, VISIBLE);
            startViewAnimation(playStateBtn, showAnimation);
        }
    }

    public void startViewAnimation(View view, Animation animation) {
        if (view != null) {
            // In small-window mode the only animation allowed is the show fade on the bottom
            // strip.
            if (smallWindow && (view != bottomProgress || animation != showAnimation)) {
                return;
            }
            view.startAnimation(animation);
        }
    }


    @Override
    public void onPositionChange(long position, long startPosition, long duration) {
        // Marks that the next progress tick must not fall behind the slide position.
        needSyncProgress = true;
        // 设置滑动进度
        if (seekTip == null) {
            seekTip = new SeekOverlay(ContextUtils.getAppContext(), (ViewGroup) controllerView);
        }
        // Percent for the overlay: 45000 ms of 180000 ms gives 25. The last argument tells the
        // overlay whether the slide moved forward from its start.
        int seekTo = (int) (position * 100.0 / duration);
        seekTip.setProgress(seekTo, stringForTime(position),
                stringForTime(duration), position > startPosition);

        seekTip.show();

        // 设置视频进度条进度
        updateProgress(position, duration);
    }

    @Override
    public void onStopSlide(long position) {
        // Remembered as the floor for the next setProgress tick while needSyncProgress is still
        // set.
        seekPosition = position;
        if (brightnessTip != null && brightnessTip.isShowing()) {
            brightnessTip.dismiss();
        }
        if (volumeTip != null && volumeTip.isShowing()) {
            volumeTip.dismiss();
        }
        if (seekTip != null && seekTip.isShowing()) {
            seekTip.dismiss();
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        super.onOrientationChanged(orientation);
        // Recomputes padding whenever the base class reports a rotation.
        updateOrientation();
    }

    @Override
    public void onStartSlide() {
        // Clears any pending floor from an earlier slide so the new gesture starts fresh.
        needSyncProgress = false;
    }

    @Override
    public void onDoubleTap() {
        togglePlay();
    }

    @Override
    public void onVolumeChange(int percent) {
        if (volumeTip == null) {
            volumeTip = new VolumeOverlay(ContextUtils.getAppContext(), (ViewGroup) controllerView);
        }
        volumeTip.setPercent(percent);
        volumeTip.show();
    }

    @Override
    public void onPlayBtnClick() {
        // Flips the button first, then reverts it if togglePlay reports that the play state did
        // not change.
        boolean select = playStateBtn.getPlayBtnSelect();
        setPlayButtonState(!select);
        boolean changed = togglePlay();
        if (!changed) {
            setPlayButtonState(select);
        }
    }

    @Override
    protected float getBottomContainerHeight() {
        return getResources().getDimension(R.dimen.noxplayer_bottom_controller_height);
    }

    public ImageView getIvVideoThumb() {
        return thumbView;
    }

    @Override
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.layout_video_standard;
    }

    @Override
    public void onBrightnessChange(int percent) {
        if (brightnessTip == null) {
            brightnessTip = new BrightnessOverlay(ContextUtils.getAppContext(), (ViewGroup) controllerView);
        }

        brightnessTip.setPercent(percent);
        brightnessTip.show();

    }


    @Override
    public void hide() {
        // The base hide runs first; the widgets are only touched when they were showing, which
        // keeps hide idempotent.
        super.hide();
        if (showing) {
            // Mirror of showControlsWithTimeout: in fullscreen the lock button always hides, but
            // the bars hide only while unlocked.
            if (mediaPlayer.isInFullScreen()) {
                setViewVisibility(lockButton, GONE);
                startViewAnimation(lockButton, hideAnimation);
                if (!isLocked && !inTinyScreen) {
                    hideControls();
                }
            } else if (!inTinyScreen) {
                if (isCompactLayout()) {
                    hideControls();
                } else {
                    setViewVisibility(bottomContainer, GONE);
                    startViewAnimation(bottomContainer, hideAnimation);
                    if (shouldShowStateBtn() && playStateBtn.isShowPlayBtn()) {
                        setViewVisibility(playStateBtn, GONE);
                        startViewAnimation(playStateBtn, hideAnimation);
                    }
                }
            }
            // The thin strip returns when the bars go away, unless locked or in tiny screen.
            if (!locked && !isLocked && !inTinyScreen) {
                setViewVisibility(bottomProgress, VISIBLE);
                startViewAnimation(bottomProgress, showAnimation);
            }
            showing = false;
        }
    }


    protected boolean smallWindow;
    private Runnable endHintRunnable;


    @Override
    protected void initView() {
        super.initView();
        // The default type shows only the standalone play icon and not the state button.
        playIconType = 2;
        topContainer = controllerView.findViewById(R.id.noxplayer_top_container);
        bottomContainer = controllerView.findViewById(R.id.noxplayer_ll_bottom_container);
        lockButton = controllerView.findViewById(R.id.noxplayer_lock);
        bottomProgress = controllerView.findViewById(R.id.noxplayer_bottom_progress);
        playStateBtn = controllerView.findViewById(R.id.noxplayer_player_state_btn);
        if (playStateBtn != null) {
            playStateBtn.setPlayBtnSelect(false);
            playStateBtn.setListener(this);
        }
        backButton = controllerView.findViewById(R.id.noxplayer_iv_video_back);
        titleView = controllerView.findViewById(R.id.noxplayer_tv_video_title);
        sysTimeView = controllerView.findViewById(R.id.noxplayer_tv_sys_time);
        playButton = controllerView.findViewById(R.id.noxplayer_iv_video_play);
        if (playButton != null) {
            playButton.setSelected(false);
        }
        refreshButton = controllerView.findViewById(R.id.noxplayer_iv_video_refresh);
        currTimeView = controllerView.findViewById(R.id.noxplayer_tv_curr_time);
        seekBar = controllerView.findViewById(R.id.noxplayer_video_seekBar);
        totalTimeView = controllerView.findViewById(R.id.noxplayer_tv_total_time);
        multiRateView = controllerView.findViewById(R.id.noxplayer_tv_multi_rate);
        fullscreenButton = controllerView.findViewById(R.id.noxplayer_iv_video_fullscreen);
        if (fullscreenButton != null) {
            fullscreenButton.setSelected(false);
        }
        thumbView = controllerView.findViewById(R.id.noxplayer_iv_video_thumb);


        // Every listener is attached behind a null check, because a layout may omit any of these
        // views.
        if (lockButton != null) {
            lockButton.setOnClickListener(this);
        }
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        if (refreshButton != null) {
            refreshButton.setOnClickListener(this);
        }
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(this);
        }
        if (multiRateView != null) {
            multiRateView.setOnClickListener(this);
        }
        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(this);
        }
        setGestureListener(this);
        setViewVisibility(playButton, shouldShowPlayIcon() ? VISIBLE : GONE);

        // Both fades last 300 ms, and these single instances are shared by every view this class
        // animates.
        hideAnimation = new AlphaAnimation(1f, 0f);
        hideAnimation.setDuration(300);
        showAnimation = new AlphaAnimation(0f, 1f);
        showAnimation.setDuration(300);
        // Created eagerly here; the lazy creation in the gesture callbacks only covers calls that
        // arrive before initView.
        brightnessTip = new BrightnessOverlay(ContextUtils.getAppContext(), (ViewGroup) controllerView);
        volumeTip = new VolumeOverlay(ContextUtils.getAppContext(), (ViewGroup) controllerView);
        seekTip = new SeekOverlay(ContextUtils.getAppContext(), (ViewGroup) controllerView);

        bottomPadding = (int) getResources().getDimension(R.dimen.noxplayer_bottom_controller_padding);

        // Lets the thumbnail react to player events directly when the player supports listeners.
        if (mediaPlayer instanceof AbstractVideoView) {
            ((AbstractVideoView) mediaPlayer).addPlayerEventListener(thumbView);
        }

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Notch detection needs a context attached to a window, so it runs here rather than in
        // initView.
        updateNotchPadding();
    }


    @Override
    public void onClick(View view) {
        // Dispatches by view id; both play handlers apply the same flip-then-revert pattern as
        // onPlayBtnClick.
        if (view.getId() == R.id.noxplayer_lock) {
            toggleLock();

        } else if (view.getId() == R.id.noxplayer_iv_video_play_center) {
            boolean playSelected = playStateBtn.getPlayBtnSelect();
            setPlayButtonState(!playSelected);

            if (!togglePlay()) { //播放状态没变化的情况，则回退播放按钮状态
                setPlayButtonState(playSelected);
            }

        } else if (view.getId() == R.id.noxplayer_iv_video_back) {
            if (canGoBack()) {
                goBack();
            }

        } else if (view.getId() == R.id.noxplayer_iv_video_play) {

            boolean playSelected = playStateBtn.getPlayBtnSelect();
            setPlayButtonState(!playSelected);


            if (!togglePlay()) { //播放状态没变化的情况，则回退播放按钮状态
                setPlayButtonState(playSelected);
            }


        } else if (view.getId() == R.id.noxplayer_iv_video_refresh) {
            // Restarts playback through the player, passing the constant 2001 to rePlay.
            mediaPlayer.rePlay(2001);


        } else if (view.getId() == R.id.noxplayer_iv_video_fullscreen) {
            toggleFullScreen();

        }
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Covers rotations delivered as configuration changes as well as through
        // onOrientationChanged.
        updateOrientation();
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the label; programmatic progress from updateProgress is ignored
        // here.
        if (!fromUser) {
            return;
        }

        long duration = mediaPlayer.getDuration();
        // With a duration of 200000 ms, progress 500 and max 1000, the label shows 100000 ms. Only
        // the text changes here; the seek happens on release.
        long newPosition = (duration * progress) / FloatingStandardVideoController.this.seekBar.getMax();
        if (currTimeView != null)
            currTimeView.setText(stringForTime((int) newPosition));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
        // Stops polling and auto-hide for the whole drag.
        removeCallbacks(progressRunnable);
        removeCallbacks(fadeOutRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        long duration = mediaPlayer.getDuration();
        // Uses the same mapping as onProgressChanged, then restarts polling with post and calls
        // show, which re-arms the fade timer.
        long newPosition = (duration * seekBar.getProgress()) / FloatingStandardVideoController.this.seekBar.getMax();
        mediaPlayer.seekTo((int) newPosition);
        tracking = false;
        post(progressRunnable);
        show();
    }

    @Override
    protected int setProgress() {
        // Returns 0 without drawing while dragging, while locked or while progress is paused.
        if (mediaPlayer == null || tracking) {
            return 0;
        }
        if (locked) {
            return 0;
        }
        if (progressPaused) {
            return 0;
        }

        long position = mediaPlayer.getCurrentPosition();
        Logger.debug(TAG, "setProgress: \tcurrentPosition\t" + position);
        //滑动结束后，进度不回退到滑动到的位置之前
        if (needSyncProgress) {
            if (position < seekPosition) {
                position = seekPosition;
            }
            needSyncProgress = false;
        }

        updateProgress(position, (int) mediaPlayer.getDuration());

        // The return value comes from the base class once the widgets are updated.
        return super.setProgress();
    }

    @Override
    public void show() {
        super.show();
        // Every show goes through the default timeout, so the controls fade out again
        // automatically.
        showControlsWithTimeout(defaultTimeout);
    }

    public void setInTinyScreen(boolean tiny) {
        inTinyScreen = tiny;
    }

    protected void setPlayBtnSelect(boolean select) {
        // Keeps the state button and the standalone play icon in sync; neither is null-checked, so
        // both views must exist.
        playStateBtn.setPlayBtnSelect(select);
        playButton.setSelected(select);
    }

    protected void setPlayButtonState(boolean select) {
        // Ignored in states 6001 and 6002, so clicks there do not change the button's look.
        if (currentPlayState != 6002 && currentPlayState != 6001)
            setPlayBtnSelect(select);
    }


    /**
     * 设置播放按钮的展示类型
     *
     * @param type 播放按钮展示类型
     */
    public void setPlayIconShowType(int type) {
        // Visibility is recomputed at once, so the type can change after initView.
        playIconType = type;

        if (playButton != null) {
            setViewVisibility(playButton, shouldShowPlayIcon() ? VISIBLE : GONE);
        }

        playStateBtn.setShowPlayBtn(shouldShowStateBtn());
    }


    @Override
    public void setPlayState(int playState) {
        // The base class handles the state first; each case below only adjusts the widgets.
        super.setPlayState(playState);
        Logger.debug(TAG, "setPlayState: \tplayState\t" + playState + "\tActivity\t" + getContext());
        switch (playState) {
            // Full reset: clears the lock, empties both bars, hides the strip and shows the
            // thumbnail.
            case 6001:
                hide();
                completed = false;
                resetControlLock();
                bottomProgress.setProgress(0);
                bottomProgress.setSecondaryProgress(0);
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                setViewVisibility(bottomProgress, GONE);
                setViewVisibility(thumbView, VISIBLE);

                playStateBtn.setState(202);


                break;
            // Shows the state button and redraws zero progress against the current duration.
            case 6002:
                playStateBtn.setState(203);
                setViewVisibility(playStateBtn, VISIBLE);
                resetProgress();

                break;
            // Hides the strip unless locked, then redraws the progress if the player reports
            // nonzero values.
            case 6003:
                if (!locked) {
                    Logger.debug(TAG, "setPlayState: \tmVideoSeekBar\t" + seekBar.getVisibility());
                    setViewVisibility(bottomProgress, GONE);
                }
                if (!playStateBtn.isShowPlayBtn()) {
                    setViewVisibility(playStateBtn, GONE);
                }
                playStateBtn.setState(202);

                refreshProgressIfPlaying();
                break;

            case 6007:
                // The thumbnail is shown only if playback has not yet reached state 6004.
                setViewVisibility(thumbView, completed ? GONE : VISIBLE);
                setPlayBtnSelect(mediaPlayer.isPlaying());
                playStateBtn.setState(203);
                setViewVisibility(playStateBtn, VISIBLE);
                break;
            case 6008:
                setViewVisibility(thumbView, GONE);
                setPlayBtnSelect(mediaPlayer.isPlaying());
                playStateBtn.setState(202);
                break;
            case 6004:
                completed = true;
                // Removing and re-posting the runnable forces one immediate progress draw, so the
                // final position is drawn.
                removeCallbacks(progressRunnable);
                post(progressRunnable);
                setPlayBtnSelect(true);
                setViewVisibility(thumbView, GONE);
                playStateBtn.setState(202);

                if (showEndHint) {
                    postDelayed(endHintRunnable, 500);
                }
                // Captured only when nonzero, so a later zero reading does not erase the stored
                // length.
                if (mediaPlayer.getDuration() != 0) {

                    savedDuration = mediaPlayer.getDuration();
                }

                break;
            case 6009:
                // Cancels the fade and polling timers so nothing redraws or re-hides after the
                // controls are set to this fixed layout.
                removeCallbacks(fadeOutRunnable);
                hide();
                removeCallbacks(progressRunnable);
                setViewVisibility(thumbView, completed ? GONE : VISIBLE);
                setViewVisibility(bottomProgress, GONE);
                setViewVisibility(topContainer, GONE);
                playStateBtn.setState(201);
                setViewVisibility(playStateBtn, VISIBLE);
                setPlayBtnSelect(false);
                break;
            case 6005:
            case 6010:
                setPlayBtnSelect(false);
                playStateBtn.setState(202);
                break;
            case 6006:
                hide();
                // Redraws zero progress only if a duration was stored, which avoids drawing
                // against zero.
                if (savedDuration != 0) {
                    updateProgress(0, savedDuration);
                }
                removeCallbacks(progressRunnable);
                setViewVisibility(thumbView, VISIBLE);
                // The back button stays only in fullscreen.
                setViewVisibility(backButton, mediaPlayer.isInFullScreen() ? VISIBLE : GONE);
                setViewVisibility(bottomProgress, GONE);
                bottomProgress.setProgress(0);
                bottomProgress.setSecondaryProgress(0);
                playStateBtn.setState(202);
                resetControlLock();
                setPlayBtnSelect(false);
                break;
        }
    }

    @Override
    public void setPlayerState(int playerState) {
        // The base class runs first; each case then fixes the fullscreen button, the tiny flag and
        // the state button.
        super.setPlayerState(playerState);
        switch (playerState) {
            case 7001:
                // Leaving fullscreen hides the lock button and releases any lock, since that
                // button would no longer be reachable.
                setViewVisibility(lockButton, GONE);

                inTinyScreen = false;
                if (fullscreenButton != null) {
                    fullscreenButton.setSelected(false);
                }
                if (playStateBtn != null) {
                    playStateBtn.refresh();
                }
                if (isLocked) {
                    resetControlLock();
                }
                break;
            case 7002:
                inTinyScreen = false;
                if (fullscreenButton != null) {
                    fullscreenButton.setSelected(true);
                }
                if (playStateBtn != null) {
                    playStateBtn.refresh();
                }

                break;
            case 7003:
                // Set before hideControls, so later show and hide calls leave the bars alone.
                inTinyScreen = true;
                hideControls();
                if (playStateBtn != null) {
                    playStateBtn.refresh();
                }


                break;
        }

    }


    public void setSmallWindow(boolean smallWindow) {
        this.smallWindow = smallWindow;
        // Resets showing so that a show after leaving small-window mode passes its guard; only the
        // strip stays visible.
        if (smallWindow) {
            showing = false;
            setVisibilityAll(GONE, bottomContainer, topContainer, playStateBtn, lockButton);
            setViewVisibility(bottomProgress, VISIBLE);

        } else {
            // Leaving small-window mode restores only the state button; the bars return on the
            // next show.
            if (canShowPlayStateBtn()) {
                setViewVisibility(playStateBtn, VISIBLE);
            }
        }
    }


    public void setTitle(String title) {
        if (titleView != null) {

            titleView.setText(title);
        }
    }

    public boolean isCompactLayout() {
        // Returning true makes non-fullscreen show and hide include the top bar.
        return false;
    }


}
