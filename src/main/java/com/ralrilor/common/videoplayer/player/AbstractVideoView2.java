/*
 * Keeps the video view's display and playback settings (scale, rotation, mirror, repeat mode and
 * speed) in fields, and pushes them to the render view and media player whenever those objects
 * exist. Starting values come from PlayerOptions, and readFromOptions lets XML attributes override
 * them. Each setter stores its value and applies it at once if its target is present. onPrepared
 * reapplies every stored setting once the player is ready, and onRenderViewInstantiated does the
 * same for a new render view. On release, each setting whose reset flag, or the global
 * resetPlayOptions flag, is true goes back to its default code.
 */
package com.ralrilor.common.videoplayer.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavolin.selfie.camera.beauty.R;

import app.player.config.PlayerOptions;
import app.player.core.base.control.PlaySpeed;
import app.video.player.core.controller.VideoViewSettings;
import app.player.view.RenderView;

/**
 * 抽象的VideoView,主要是一些抽象方法和一些public方法
 */
public abstract class AbstractVideoView2<P extends AbstractPlayer> extends BaseVideoView<P> implements VideoViewSettings {

    /**
     * Reset flags read by release: when one is true, the matching setting returns to its default
     * there, and resetPlayOptions covers all five at once.
     */
    protected boolean resetScaleType;
    protected boolean resetRotationType;
    protected boolean resetMirrorType;
    protected boolean resetSpeed;
    protected boolean resetPlayRepeatType;
    protected boolean resetPlayOptions;

    /**
     * Last requested values, kept even when no render view or player exists, so that onPrepared
     * and onRenderViewInstantiated can reapply them; they hold the integer codes that the switches
     * and defaults below use.
     */
    protected int mCurrentScreenScaleType;
    protected int mCurrentRotationType;
    protected int mCurrentMirrorType;
    protected int playRepeatType;


    /**
     * 当前播放速度
     */
    protected PlaySpeed mCurrentSpeed = PlaySpeed.NORMAL_SPEED;

    public AbstractVideoView2(@NonNull Context context) {
        super(context);
    }

    public AbstractVideoView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractVideoView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 获取当前的缩放的类型
     */
    public int getCurrentScaleType(){
        return mCurrentScreenScaleType;
    }

    /**
     * 获取当前镜像旋转类型
     */
    public int getMirrorRotation() {
        return mCurrentMirrorType;
    }
    /**
     * 获取当前循环播放类型
     */
    public int getPlayRepeatType() {
        return playRepeatType;
    }

    /**
     * 获取当前视频旋转类型
     */
    public int getRotationType() {
        return mCurrentRotationType;
    }

    /**
     * 获取播放速度
     */
    public float getSpeed() {
        // Falls back to normal speed if mCurrentSpeed is null, so callers such as setOptions
        // always receive a float.
        PlaySpeed playSpeed = mCurrentSpeed == null ? PlaySpeed.NORMAL_SPEED : mCurrentSpeed;
        return playSpeed.getSpeed();
    }

    public boolean isResetMirrorType() {
        return resetMirrorType;
    }

    public boolean isResetPlayOptions() {
        return resetPlayOptions;
    }

    public boolean isResetPlayRepeatType() {
        return resetPlayRepeatType;
    }

    public boolean isResetRotationType() {
        return resetRotationType;
    }

    public boolean isResetScaleType() {
        return resetScaleType;
    }

    public boolean isResetSpeed() {
        return resetSpeed;
    }

    /**
     * 准备播放回调
     */
    @Override
    public void onPrepared() {
        // Reapplies the cached settings after the base class handles preparation, so a speed that
        // setSpeed only cached while preparing takes effect here.
        super.onPrepared();
        setSpeed(mCurrentSpeed);
        setPlayRepeatType(playRepeatType);
        setScaleType(mCurrentScreenScaleType);
        setRotationType(mCurrentRotationType);
        setMirrorType(mCurrentMirrorType);
    }

    @Override
    protected void onRenderViewInstantiated(RenderView view) {
        // A new render view has none of the stored settings, so scale, rotation and mirror are
        // copied onto it. Rotation codes map to degrees as 4001 to 0, 4002 to 90, 4003 to 270 and
        // 4004 to 180; any other code leaves the view's rotation unchanged.
        if (view != null) {
            view.setScaleType(mCurrentScreenScaleType);
            switch (mCurrentRotationType) {
                case 4001:
                    view.setVideoRotation(0);
                    break;
                case 4002:
                    view.setVideoRotation(90);
                    break;
                case 4003:
                    view.setVideoRotation(270);
                    break;
                case 4004:
                    view.setVideoRotation(180);
                    break;
                default:
                    break;
            }
            view.setMirrorType(mCurrentMirrorType);
        }
    }

    /**
     * 重播操作操作
     */
    public void rePlay(int repeatType) {
        // The repeat type is stored before preparing. For 2002 the saved position is zeroed, so
        // the new prepare starts from the beginning instead of resuming, and startPrepare(true)
        // resets the player first.
        setPlayRepeatType(repeatType);
        if(repeatType == 2002){
            mCurrentPosition = 0;
        }
        startPrepare(true);
    }

    @Override
    protected void readFromOptions(@NonNull Context context, @Nullable AttributeSet attrs, PlayerOptions playerOptions) {
        // Order matters: PlayerOptions supplies the base values, and XML attributes override them
        // only when present, so an unset attribute never replaces a PlayerOptions value with the
        // 1001 or 2001 fallback.
        super.readFromOptions(context, attrs, playerOptions);
        //缩放模式
        mCurrentScreenScaleType = playerOptions.getScreenScaleType();
        //循环模式的取值
        playRepeatType = playerOptions.getPlayRepeatType();
        //获取xml定义的属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VideoView);
        if (ta.hasValue(R.styleable.VideoView_screenScaleType)) {
            //当前的缩放模式
            mCurrentScreenScaleType = ta.getInt(R.styleable.VideoView_screenScaleType, 1001);
        }
        if (ta.hasValue(R.styleable.VideoView_repeatType)) {
            playRepeatType = ta.getInt(R.styleable.VideoView_repeatType, 2001);
        }
        // The TypedArray is recycled only after its last read.
        ta.recycle();
    }

    @Override
    public void release() {
        super.release();
        // Each check ORs the global flag with the specific one. For example, with resetPlayOptions
        // false and resetScaleType true, only scale goes back to 1001 and the rest carry over to
        // the next playback. The speed reset goes through setSpeed, which stores it only in the
        // states it accepts.
        if (isResetPlayOptions() || isResetSpeed()) setSpeed(PlaySpeed.NORMAL_SPEED);
        if (isResetPlayOptions() || isResetPlayRepeatType()) setPlayRepeatType(2001);
        if (isResetPlayOptions() || isResetScaleType()) setScaleType(1001);
        if (isResetPlayOptions() || isResetRotationType()) setRotationType(4001);
        if (isResetPlayOptions() || isResetMirrorType()) setMirrorType(3001);
    }

    /**
     * 重置播放速度
     */
    public void resetSpeed(boolean resetSpeed) {
        // Writes the same flag as setResetSpeed, which release checks.
        this.resetSpeed = resetSpeed;
    }

    /**
     * The bias is forwarded only when a render view exists and is not stored, so it is not
     * reapplied to a render view created later.
     */
    public void setHorizontalBias(float bias) {
        if (mRenderView != null) {
            mRenderView.setHorizontalBias(bias);
        }
    }

    /**
     * 镜像旋转视频
     *
     * @param mirrorType 镜像类型
     */
    public void setMirrorType(int mirrorType) {
        // Stored even without a render view, so onRenderViewInstantiated and onPrepared can apply
        // it later.
        mCurrentMirrorType = mirrorType;
        if (mRenderView != null) {
            mRenderView.setMirrorType(mirrorType);
        }
    }

    @Override
    protected void setOptions() {
        // Pushes codec choice, repeat type and speed to the media player; getSpeed supplies normal
        // speed if no speed is cached.
        mMediaPlayer.setEnableMediaCodec(mEnableMediaCodec);
        mMediaPlayer.setLooping(playRepeatType);
        mMediaPlayer.setSpeed(getSpeed());
    }

    public void setPlayRepeatType(int playRepeatType) {
        // Stored first so that setOptions and onPrepared can push it to a player that does not
        // exist yet.
        this.playRepeatType = playRepeatType;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(playRepeatType);
        }
    }

    public void setResetMirrorType(boolean resetMirrorType) {
        this.resetMirrorType = resetMirrorType;
    }

    public void setResetPlayOptions(boolean resetPlayOptions) {
        this.resetPlayOptions = resetPlayOptions;
    }

    public void setResetPlayRepeatType(boolean resetPlayRepeatType) {
        this.resetPlayRepeatType = resetPlayRepeatType;
    }

    public void setResetRotationType(boolean resetRotationType) {
        this.resetRotationType = resetRotationType;
    }

    public void setResetScaleType(boolean resetScaleType) {
        this.resetScaleType = resetScaleType;
    }

    public void setResetSpeed(boolean resetSpeed) {
        this.resetSpeed = resetSpeed;
    }

    /**
     * 设置旋转类型
     */
    public void setRotationType(int rotationType) {
        // Returns before recording the type when there is no render view, so mCurrentRotationType
        // changes only while a view is present.
        if (mRenderView == null) {
            return;
        }
        mCurrentRotationType = rotationType;
        // Uses the same code-to-degree mapping as onRenderViewInstantiated; an unknown code is
        // stored but rotates nothing.
        switch (rotationType) {
            case 4001:
                //具体的旋转操作
                mRenderView.setVideoRotation(0);
                break;
            case 4002:
                mRenderView.setVideoRotation(90);
                break;
            case 4003:
                mRenderView.setVideoRotation(270);
                break;
            case 4004:
                mRenderView.setVideoRotation(180);
                break;
            default:
                break;
        }

    }

    /**
     * 设置当前缩放的模式,主要在这里进行判空保护
     */
    public void setScaleType(int scaleType) {
        mCurrentScreenScaleType = scaleType;
        if (mRenderView != null) {
            mRenderView.setScaleType(scaleType);
        }
    }

    /**
     * 设置播放速度
     */
    public boolean setSpeed(PlaySpeed speed) {
        // Three outcomes: during playback or after completion the speed is stored and sent to the
        // player at once; in state 6002 or 6001 it is only cached, for onPrepared to apply; in any
        // other state nothing changes and false is returned.
        if(speed == null) return false;
        if (isInPlaybackStateOrCompleted()) {
            mCurrentSpeed = speed;
            mMediaPlayer.setSpeed(speed.getSpeed());
            return true;
        }else if(getCurrentPlayState() == 6002 || mCurrentPlayState == 6001){
            //准备播放时先缓存当前播放速度,可以在准备后直接设置
            mCurrentSpeed = speed;
            return true;
        }
        return false;
    }

    /**
     * Like setHorizontalBias, forwarded only to an existing render view and not stored.
     */
    public void setVerticalBias(float bias) {
        if (mRenderView != null) {
            mRenderView.setVerticalBias(bias);
        }
    }
}
