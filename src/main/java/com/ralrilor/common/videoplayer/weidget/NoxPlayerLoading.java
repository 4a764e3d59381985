/*
 * A frame layout that holds one full-size image and spins it endlessly, 0 to 360 degrees every 400
 * ms at constant speed, through an ObjectAnimator. The constructor reads the drawable from the
 * NoxPlayerLoading styleable attribute, falling back to a default loading drawable, then builds
 * the image and starts the animator. Attach, detach and setVisibility keep the animator in step
 * with the view: detaching cancels it, reattaching restarts it and pauses it again while hidden,
 * and visibility changes pause or resume it.
 */
package com.ralrilor.common.videoplayer.weidget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.ralrilor.videoplayerlib.R;

import app.player.common.PlayerLogger;

/**
 * 播放器中间 loading btn
 */
public class NoxPlayerLoading extends FrameLayout {

    private static final String TAG = NoxPlayerLoading.class.getSimpleName();

    private ImageView loadingImage;
    /**
     * Created in the constructor, so it is non-null in every lifecycle callback below; all of them
     * share this one instance.
     */
    private ObjectAnimator objectAnimator;

    @DrawableRes
    private int imageResId;

    public NoxPlayerLoading(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoxPlayerLoading(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NoxPlayerLoading);
        // The resource id must be read here, before setupLoadingAnimation runs, because that
        // method sets it on the image.
        imageResId = typedArray.getResourceId(R.styleable.NoxPlayerLoading_drawable_loading, R.drawable.icon_video_loading_bg);

        // Recycling after the read releases the styled attribute array; any read after this point
        // would be invalid.
        typedArray.recycle();
        setupLoadingAnimation();
    }

    private void setupLoadingAnimation() {

        loadingImage = new ImageView(getContext());
        loadingImage.setImageResource(imageResId);
        LayoutParams loadingImageParams = new LayoutParams(LayoutParams.MATCH_PARENT
                , LayoutParams.MATCH_PARENT);
        addView(loadingImage, loadingImageParams);

        // The property name is resolved to the image's setRotation, so only the child image turns
        // while this layout stays put.
        objectAnimator = ObjectAnimator.ofFloat(loadingImage, "Rotation", new float[]{0, 360});
        objectAnimator.setDuration(400);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setInterpolator(new LinearInterpolator());

        // Both pivot coordinates are half the same dimension, the centre of a square of that size;
        // for example, a 48px dimension gives a pivot of (24, 24).
        setPivotX(getResources().getDimension(R.dimen.noxplayer_play_state_button) / 2.0F);
        setPivotY(getResources().getDimension(R.dimen.noxplayer_play_state_button) / 2.0F);

        objectAnimator.start();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After onDetachedFromWindow cancels the animator, isStarted is false, so a later reattach
        // starts it again; the pause right after keeps a hidden spinner from running.
        if (!objectAnimator.isStarted()) {
            objectAnimator.start();
            if (getVisibility() != VISIBLE) {
                objectAnimator.pause();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling before the superclass detach stops frame updates to a view that is leaving
        // the window.
        objectAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE and GONE both pause; pausing an animator that is not running, or resuming one
        // that is not paused, has no effect.
        if (visibility == VISIBLE) {
            objectAnimator.resume();
        } else {
            objectAnimator.pause();
        }
        PlayerLogger.log(TAG, "setVisibility: \tvisibility\t" + visibility + "\tobjectAnimator\t"
                + (visibility == VISIBLE ? "objectAnimator.resume()" : "objectAnimator.pause()"));
    }

}
