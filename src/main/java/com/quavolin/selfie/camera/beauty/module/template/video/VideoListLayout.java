/*
 * A video controller whose only customisation is the layout it inflates; the shorter constructors
 * chain to the three-argument one, passing null attributes and 0 as the screen mode.
 */
package com.quavolin.selfie.camera.beauty.module.template.video;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrilor.common.videoplayer.controller.BaseVideoController;
import app.player.core.base.control.ScreenModeControl;

import com.quavolin.selfie.camera.beauty.R;

public class VideoListLayout<T extends ScreenModeControl> extends BaseVideoController<T> {
    public VideoListLayout(@NonNull Context context) {
        this(context, null);
    }

    public VideoListLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * screenMode goes straight to the BaseVideoController constructor.
     */
    public VideoListLayout(@NonNull Context context, @Nullable AttributeSet attrs, int screenMode) {
        super(context, attrs, screenMode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_list_layout;
    }

    public void setVideoClickListener(VideoClickListener listener) {
    }

    public interface VideoClickListener {
    }
}
