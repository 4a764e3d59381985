/*
 * An image view for a video thumbnail that listens to playback events and uses only the video size
 * callback. The width and height go into a MeasureHelper configured with a screen scale type read
 * from the videoScaleType attribute, with 1001 as the default. Until a size with both dimensions
 * nonzero arrives, onMeasure works like a plain image view; after that it first passes the
 * incoming specs through the helper. The remaining playback callbacks are left empty.
 */
package com.ralrilor.common.videoplayer.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.ralrilor.videoplayerlib.R;

import app.player.listener.PlaybackListener;
import app.player.view.MeasureHelper;

public class VideoThumbView extends AppCompatImageView implements PlaybackListener {

    private MeasureHelper videoScaler;

    /**
     * True only after the latest size report had both width and height nonzero; a zero in either
     * turns it back off.
     */
    private boolean hasVideoSize;

    private int screenScaleType;

    public VideoThumbView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoThumbView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VideoThumbView);
        screenScaleType = typedArray.getInt(R.styleable.VideoThumbView_videoScaleType, 1001);
        typedArray.recycle();
        videoScaler = new MeasureHelper();
        // The helper is configured here so it carries a scale type from the start, even before any
        // size report.
        videoScaler.setScreenScale(screenScaleType);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (hasVideoSize) {
            // The helper returns a pair of specs, index 0 for width and index 1 for height, which
            // replace the ones from the parent.
            int[] measureSpec = videoScaler.doMeasure(widthMeasureSpec, heightMeasureSpec);
            super.onMeasure(measureSpec[0], measureSpec[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // For example, 1920x1080 sets true; 1920x0 sets false and measuring falls back to the
        // parent's specs, although the size is still handed to the helper.
        hasVideoSize = !(width == 0 || height == 0);
        videoScaler.setVideoSize(width, height);
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onError(Throwable error, int errorCode, int errorExtra) {
    }

    @Override
    public void onCompletion() {
    }

    /**
     * Stores the value and applies it to the scaler.
     */
    public void setScreenScaleType(int screenScaleType) {
        this.screenScaleType = screenScaleType;
        videoScaler.setScreenScale(screenScaleType);
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
