/*
 * Extends the player view with margins that center a video of a given aspect ratio on the screen,
 * and with one optional VideoPlayListener that is told of five play states after the superclass
 * has handled each change.
 */
package com.quavolin.selfie.camera.beauty.module.template.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrilor.common.videoplayer.ui.VideoView;

import com.ralrilor.common.videoplayer.player.AbstractPlayer;

public class VideoViewEx<P extends AbstractPlayer> extends VideoView<P> {
    private VideoPlayListener playListener;

    public VideoViewEx(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * videoAspectRatio is width over height: at 1 or more the video spans the width with equal top
     * and bottom margins; otherwise it spans the height with equal side margins. For a 1080x1920
     * screen and 16:9 (about 1.78), the height is about 607.5, so each vertical margin is
     * round(656.25) = 656; a ratio of 0.5 gives a width of 960 and side margins of 60. A zero size
     * or non-margin layout params leave the layout untouched.
     */
    public void adjustMarginsForAspect(float videoAspectRatio, int screenWidth, int screenHeight) {
        if (screenHeight == 0 || screenWidth == 0) {
            return;
        }

        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutParams;
            if (videoAspectRatio >= 1.0f) {
                lp.topMargin = lp.bottomMargin = Math.round((screenHeight - (screenWidth / videoAspectRatio)) / 2.0f);
                lp.setMarginStart(0);
                lp.setMarginEnd(0);
            } else {
                lp.setMarginStart(Math.round((screenWidth - screenHeight * videoAspectRatio) / 2.0f));
                lp.setMarginEnd(lp.getMarginStart());
                lp.bottomMargin = 0;
                lp.topMargin = 0;
            }

            setLayoutParams(lp);
        }
    }

    @Override
    public boolean isInIdleState() {
        return super.isInIdleState();
    }

    @Override
    protected void onUpdatePlayState(int playState) {
        super.onUpdatePlayState(playState);

        if (playListener == null) {
            return;
        }

        // Other codes are ignored.
        switch (playState) {
            case 6004:
                playListener.onPlayStart();
                break;
            case 6006:
                playListener.onPlayComplete();
                break;
            case 6007:
                playListener.onPlayPause();
                break;
            case 6008:
                playListener.onPlayResume();
                break;
            case 6009:
                playListener.onPlayError();
                break;
        }
    }

    public void setOnVideoPlayListener(VideoPlayListener listener) {
        this.playListener = listener;
    }

    public interface VideoPlayListener {
        void onPlayComplete();
        void onPlayError();
        void onPlayPause();
        void onPlayResume();
        void onPlayStart();
    }
}
