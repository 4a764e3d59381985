package com.quavolin.selfie.camera.beauty.module.edit.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ScaleVideoView extends VideoView {
    private int videoWidth;
    private int videoHeight;
    private int viewWidth;
    private int viewHeight;

    public ScaleVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Pads the view with margins so the video keeps its aspect ratio inside the current view size.
     * Does nothing until both sizes are non-zero, or if the parent is not a ConstraintLayout.
     */
    private void fitToAspect(int videoW, int videoH, int viewW, int viewH) {
        if (videoW == 0 || videoH == 0 || viewW == 0 || viewH == 0) return;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (!(layoutParams instanceof ConstraintLayout.LayoutParams)) return;
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
        // Fit against the full box: the view size plus the margins set by an earlier fit.
        viewW += params.getMarginStart() + params.getMarginEnd();
        viewH += params.topMargin + params.bottomMargin;
        float videoAspect = (float) videoW / videoH;
        float viewAspect = (float) viewW / viewH;
        float aspectDiff = videoAspect - viewAspect;
        // Within 0.01 the video fills the whole box. The re-layout that follows new margins
        // yields the same full box, so it computes the same margins again.
        if (Math.abs(aspectDiff) > 0.01) {
            if (aspectDiff > 0) {
                // video wider than view: keep full width, pad top and bottom.
                params.setMarginStart(0);
                params.setMarginEnd(0);
                // Example: a 1080x1920 view with a 16:9 video gives 1080 / 1.778 = 607.5, so (1920
                // - 607.5) / 2 rounds to 656 px top and bottom.
                params.topMargin = params.bottomMargin = Math.round((viewH - viewW / videoAspect) / 2f);
            } else {
                // video taller than view: keep full height, pad start and end.
                params.setMarginStart(Math.round((viewW - viewH * videoAspect) / 2f));
                params.setMarginEnd(params.getMarginStart());
                params.topMargin = params.bottomMargin = 0;
            }
            setLayoutParams(params);
        } else {
            params.setMarginStart(0);
            params.setMarginEnd(0);
            params.topMargin = params.bottomMargin = 0;
            setLayoutParams(params);
        }
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // Either size may arrive first, so both setVideoSize and onSizeChanged retry the fit.
        fitToAspect(videoWidth, videoHeight, viewWidth, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        fitToAspect(videoWidth, videoHeight, viewWidth, viewHeight);
    }
}
