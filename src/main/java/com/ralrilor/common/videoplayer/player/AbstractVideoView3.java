/*
 * Moves the player container between this view, the window's decor view (full screen) and the
 * activity's content view (tiny window). Each mode is recorded as a player state code that is
 * passed to the controller and to every registered listener. Full screen adds a child view
 * carrying immersive, nav-hiding UI flags and sets the window's FLAG_FULLSCREEN, and leaving full
 * screen undoes both. Tiny mode places the container at the bottom-end corner with a computed size
 * and turns off controller gestures until it is left. startPrepare republishes the current mode
 * after starting asynchronous preparation.
 */
package com.ralrilor.common.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player.core.base.control.GestureVideoController;
import app.player.core.base.control.ScreenModeControl;
import app.player.debug.PlayerDebug;
import app.player.listener.OnVideoViewStateChangeListener;
import lib.common.video.player.util.AppContext;

/**
 * 为AbstractVideoView2添加 全屏,小屏 实现和控制
 */
public abstract class AbstractVideoView3<P extends AbstractPlayer> extends AbstractVideoView2<P> implements ScreenModeControl {
    /**
     * 全面屏下全屏播放视频 参数
     */
    protected static final int FULLSCREEN_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    /**
     * 是否全屏,默认false
     */
    protected boolean mIsFullScreen;
    /**
     * 是否小窗口,默认false
     */
    protected boolean mIsTinyScreen;
    /**
     * 全屏时用来隐藏导航栏的View
     */
    @Nullable
    protected View mHideNavBarView;
    /**
     * 小窗口宽高
     */
    protected int[] mTinyScreenSize = new int[]{0, 0};
    /**
     * 当前播放器的状态
     */
    protected int mCurrentPlayerState = 7001;

    public static final int REQUEST_CODE = 10002;

    public AbstractVideoView3(@NonNull Context context) {
        super(context);
    }

    public AbstractVideoView3(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractVideoView3(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 小窗口下关闭手势,退出小窗口后重新启用
     */
    private void checkNeedUnEnableGesture(boolean gestureEnable){
        // Only gesture-capable controllers are touched; other controllers keep their own gesture
        // handling.
        if(mVideoController instanceof GestureVideoController){
            ((GestureVideoController) mVideoController).setIsGestureEnabled(gestureEnable);
        }
    }

    protected Activity getActivity() {
        // Tries this view's context first, then the controller's context, and returns null when
        // neither resolves to an activity.
        Activity activity = AppContext.getActivity(getContext());
        if (activity == null) {
            if (mVideoController == null) return null;
            activity = AppContext.getActivity(mVideoController.getContext());
        }
        return activity;
    }

    /**
     * 进入全屏
     */
    @Override
    public void enterFullScreen() {
        // Repeated calls are ignored so the container and the nav-hiding view are not added twice.
        if (mIsFullScreen){
            return;
        }
        ViewGroup vp = getDecorView();
        if (vp == null) {
            return;
        }
        // The nav-hiding view is created once and reused on later entries; quiteFullScreen removes
        // it from the container but keeps the reference.
        if (mHideNavBarView == null) {
            mHideNavBarView = new View(getContext());
        }
        //防止导航栏显示
        mHideNavBarView.setSystemUiVisibility(FULLSCREEN_FLAGS);
        //添加隐藏navgationBar的View到PlayerContainer最上层
        mPlayerContainer.addView(mHideNavBarView);
        Activity activity = getActivity();

        // Hides the status bar for the whole window; quiteFullScreen clears the same flag.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //移除当前this
        removeView(mPlayerContainer);
        //添加到decorView中
        vp.addView(mPlayerContainer);
        mIsFullScreen = true;
        // PlayerDebug.isFullScreen is a static field, so every player instance writes the same
        // value.
        PlayerDebug.isFullScreen = true;
        setPlayerState(7002);
    }

    public void enterTinyScreen(boolean first) {
        //已经是小窗口
        if (mIsTinyScreen){
            return;
        }
        // When first is false, only the flag, the state and the gestures change and the container
        // stays where it is; quiteTinyScreen follows the same split.
        if(first) {
            ViewGroup contentView = getContentView();
            if (contentView == null) {
                return;
            }
            //移除VideoView
            removeView(mPlayerContainer);
            // Zero or negative sizes fall back to defaults. For example, on a screen AppContext
            // reports as 1080 px wide with size {0,0}, width is 540 and height is 540*9/16 = 303
            // after integer division.
            int width = mTinyScreenSize[0];
            if (width <= 0) {
                width = AppContext.getScreenWidth(getContext(), false)/2;
            }
            int height = mTinyScreenSize[1];
            if (height <= 0) {
                //默认宽高比 16:9
                height = width * 9 / 16;
            }
            //设置小窗口的宽高
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            // Anchors the tiny window to the bottom-right corner in left-to-right layouts and to
            // the bottom-left in right-to-left layouts.
            params.gravity = Gravity.END | Gravity.BOTTOM;
            //添加到contentView中
            contentView.addView(mPlayerContainer, params);
        }
        mIsTinyScreen = true;
        setPlayerState(7003);
        checkNeedUnEnableGesture(false);

    }

    protected ViewGroup getContentView() {
        Activity activity = getActivity();
        if (activity == null){
            return null;
        }
        // The content frame holds the app's layout, so the tiny window overlays the app content
        // inside the window decor.
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    public int getCurrentPlayerState() {
        return mCurrentPlayerState;
    }


    protected ViewGroup getDecorView() {
        Activity activity = getActivity();
        if (activity == null){
            return null;
        }
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    /**
     * 是否处于全屏状态
     */
    @Override
    public boolean isInFullScreen() {
        return mIsFullScreen;
    }

    public boolean isInTinyScreen() {
        return mIsTinyScreen;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Focus changes can bring the system bars back, so the flags are reapplied whenever the
        // nav-hiding view has been created.
        if (hasWindowFocus && mHideNavBarView != null) {
            mHideNavBarView.setSystemUiVisibility(FULLSCREEN_FLAGS);
        }
    }

    /**
     * 退出全屏
     */
    @Override
    public void quiteFullScreen() {
        // Undoes enterFullScreen's steps and returns the container to this view.
        if (!mIsFullScreen){
            return;
        }
        ViewGroup vp = getDecorView();
        if (vp == null) {
            return;
        }
        //移除用来隐藏navgationBar的View
        mPlayerContainer.removeView(mHideNavBarView);
        //清除全屏标志
        Activity activity = getActivity();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //移除PlayerContainer
        vp.removeView(mPlayerContainer);
        //添加到this
        addView(mPlayerContainer);
        mIsFullScreen = false;
        PlayerDebug.isFullScreen = false;
        //设置播放mode
        setPlayerState(7001);
    }

    public void quiteTinyScreen(boolean first) {
        if (!mIsTinyScreen) {
            return;
        }
        if(first) {

            ViewGroup contentView = getContentView();
            if (contentView == null) {
                return;
            }
            //把小屏幕的移除
            contentView.removeView(mPlayerContainer);
            //移除小窗口之后添加回去
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Re-added with MATCH_PARENT parameters, replacing the fixed tiny-window size.
            addView(mPlayerContainer, params);

        }
        mIsTinyScreen = false;
        setPlayerState(7001);
        checkNeedUnEnableGesture(true);

    }

    /**
     * The field is updated first, so the controller and listeners reading getCurrentPlayerState
     * see the new value; null listener entries are skipped.
     */
    protected void setPlayerState(int playerState) {
        //设置播放器状态
        this.mCurrentPlayerState = playerState;
        //设置VideoController状态
        if (mVideoController != null) {
            mVideoController.setPlayerState(playerState);
        }
        //通知OnVideoViewStateChangeListener
        if (mOnVideoViewStateChangeListeners != null) {
                // The size is read once before the loop, so listeners added during notification
                // are not called in this pass.
                int size = mOnVideoViewStateChangeListeners.size();
                for (int i = 0; i < size; ++i) {
                    OnVideoViewStateChangeListener listener = mOnVideoViewStateChangeListeners.get(i);
                    if (listener != null) {
                        listener.onPlayerStateChanged(playerState);
                    }
                }
        }
    }

    /**
     * 设置小窗口的宽高，未设置时宽为屏幕宽度的一半，宽高比16:9。
     *
     * @param size 宽和高,单位px。
     */
    public void setTinyScreenSize(int[] size) {
        // The given array is kept as a reference, not copied; a value of zero or less in either
        // slot makes enterTinyScreen use its default.
        mTinyScreenSize = size;

    }

    @Override
    protected void startPrepare(boolean reset) {
        // With reset, the player is reset before its data source is set again, as rePlay requests.
        if (reset) {
            mMediaPlayer.reset();
        }
        if (prepareDataSource()) {
            // Preparation starts only when prepareDataSource succeeds. The state is set to 6002
            // before prepareAsync so setSpeed can cache a speed during preparation. The screen
            // mode is then republished as 7002, 7003 or 7001, with full screen taking precedence.
            onUpdatePlayState(6002);
            mMediaPlayer.prepareAsync();
            setPlayerState(isInFullScreen() ? 7002 : isInTinyScreen() ? 7003 : 7001);
        }
    }
}
