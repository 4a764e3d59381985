/*
 * Two-item media segment with three timed stages. During fade-in and hold, both items go through a
 * PhotoWallRotateFilter, which is given the stage's own 0..1 progress plus a flag of 0f or 1f. The
 * rest of the progress draws item 0 alone through a WhiteningFilter. Nothing is drawn unless both
 * items are visible.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.curve.PowerInEasing;
import com.ralrilor.app.common.ve.curve.ReversePowerInEasing;
import com.ralrilor.app.common.ve.filter.PhotoWallRotateFilter;
import com.ralrilor.app.common.ve.filter.WhiteningFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

import java.util.List;

public class TwoPhaseSegment extends MediaSegment {
    private float fadeInTime, holdTime, fadeOutTime;
    private PhotoWallRotateFilter firstDrawer;
    private WhiteningFilter secondDrawer;

    public TwoPhaseSegment(int duration, float fadeInTime, int fadeInEase, float holdTime, int fadeOutEase, float fadeOutTime, int mode) {
        super(duration, mode);
        this.fadeInTime = fadeInTime;
        this.holdTime = holdTime;
        this.fadeOutTime = fadeOutTime;
        // The two ease ids are given only to the first filter; the whitening stage always uses the
        // fixed power easings.
        firstDrawer = new PhotoWallRotateFilter(getInterpolator(fadeInEase), getInterpolator(fadeOutEase));
        secondDrawer = new WhiteningFilter(1f, 1.1f, 0.5f,
                new PowerInEasing(), new ReversePowerInEasing());
    }

    @Override
    public void draw(RenderContext c, float progress, boolean isLooping) {
        // getItems must hold at least two items, or the get calls throw.
        List<SegmentItem> frames = super.getItems();
        SegmentItem startFrame = frames.get(0);
        SegmentItem endFrame = frames.get(1);
        // Both items must pass isVisibleIn, even though the fade-out stage draws only the first.
        if (isVisibleIn(c, startFrame) && isVisibleIn(c, endFrame)) {
            c.beginDraw();
            // Each phase gets its own 0..1 progress, with 0f passed during fade-in and 1f during
            // hold. For example, fadeInTime 0.3, holdTime 0.4 and progress 0.5 give hold progress 0.5.
            if (progress < fadeInTime) {
                firstDrawer.render(frames, progress / fadeInTime, 0f);
            } else if (progress < (fadeInTime + holdTime)) {
                firstDrawer.render(frames, (progress - fadeInTime) / holdTime, 1f);
            } else {
                // For example, fadeInTime 0.3, holdTime 0.4, fadeOutTime 0.3 and progress 0.85
                // give 0.5.
                progress = (progress - fadeInTime - holdTime) / fadeOutTime;
                secondDrawer.draw(startFrame.source.getTextureId(), startFrame.bounds, startFrame.target, bounds, progress);
            }
            c.endDraw();
        }
    }

    @Override
    public boolean prepare() {
        if (!bounds.isEmpty()) {
            firstDrawer.initialize();
            firstDrawer.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            secondDrawer.initialize();
            secondDrawer.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
