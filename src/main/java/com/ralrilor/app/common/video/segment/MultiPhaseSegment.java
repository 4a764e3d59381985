/*
 * Two-item media segment that divides progress into six consecutive phases, whose lengths are the
 * given fractions. Phases one and two draw item 0 through a WhiteningFilter, phase three draws
 * item 1 through it, and phase four zooms item 1 with a ZoomAnimation. In phase five item 1 goes
 * through a CartoonFilter and the framebuffer is captured once into frameThree; phase six fades
 * that capture through a SpiritFreedFilter. done and frameThree carry the capture across frames,
 * and release clears both so the next playback captures again.
 */
package com.ralrilor.app.common.video.segment;

import android.graphics.RectF;

import com.ralrilor.app.common.ve.filter.CartoonFilter;
import com.ralrilor.app.common.ve.filter.SpiritFreedFilter;
import com.ralrilor.app.common.ve.filter.WhiteningFilter;
import com.ralrilor.app.common.ve.filter.ZoomAnimation;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class MultiPhaseSegment extends MediaSegment {

    private SpiritFreedFilter fadeDrawer;
    private ZoomAnimation flashDrawer;
    private WhiteningFilter zoomDrawer;
    private CartoonFilter pulseDrawer;
    /**
     * Phase lengths as fractions of progress; each branch compares against their running sum, so
     * five phases of 0.1 put the boundaries at 0.1, 0.2, 0.3, 0.4 and 0.5.
     */
    private float phaseOneTime, phaseTwoTime, phaseThreeTime, phaseFourTime, phaseFiveTime, phaseSixTime;
    /**
     * Frame captured during phase five and faded in phase six.
     */
    private SegmentItem frameThree;
    /**
     * Blocks repeated captures within phase five; phase four resets it.
     */
    private boolean done;

    public MultiPhaseSegment(int duration,
                             float phaseOneTime,
                             float phaseTwoTime,
                             float phaseThreeTime,
                             float phaseFourTime,
                             float phaseFiveTime,
                             float phaseSixTime,
                             int zoomInId,
                             int zoomOutId, int fadeOutId, int mode) {
        super(duration, mode);
        this.phaseOneTime = phaseOneTime;
        this.phaseTwoTime = phaseTwoTime;
        this.phaseThreeTime = phaseThreeTime;
        this.phaseFourTime = phaseFourTime;
        this.phaseFiveTime = phaseFiveTime;
        this.phaseSixTime = phaseSixTime;
        // The zoom-in and zoom-out ids pick easings for the whitening zoom, and the zoom-in id
        // also drives the flash zoom.
        zoomDrawer = new WhiteningFilter(1.0f, 1.1f, 0.5f, getInterpolator(zoomInId), getInterpolator(zoomOutId));
        flashDrawer = new ZoomAnimation(1f, 1.1f, getInterpolator(zoomInId));
        pulseDrawer = new CartoonFilter(1.1f);
        fadeDrawer = new SpiritFreedFilter(getInterpolator(fadeOutId));
    }

    @Override
    public void release() {
        super.release();
        // Clearing both lets the next playback capture a fresh frame.
        done = false;
        frameThree = null;
    }

    // 1--------2--------3-----4-----5-------6
    @Override
    public void draw(RenderContext c, float progress, boolean isLooping) {
        // Progress runs from 1 down to 0 in phase one and from 0 up to 1 in phase two. For
        // example, phaseOneTime 0.2 and progress 0.05 give 0.75.
        if (progress <= phaseOneTime) {
            c.beginDraw();
            SegmentItem startFrame = getItem(0);
            if (isVisibleIn(c, startFrame)) {
                zoomDrawer.draw(startFrame.source.getTextureId(),
                        startFrame.bounds,
                        startFrame.target,
                        bounds,
                        1 - progress / phaseOneTime
                );
            }
            c.endDraw();
        } else if (progress <= (phaseOneTime + phaseTwoTime)) {
            c.beginDraw();
            SegmentItem startFrame = getItem(0);
            if (isVisibleIn(c, startFrame)) {
                zoomDrawer.draw(startFrame.source.getTextureId(),
                        startFrame.bounds,
                        startFrame.target,
                        bounds,
                        (progress - phaseOneTime) / phaseTwoTime
                );
            }
            c.endDraw();

        } else if (progress <= (phaseOneTime + phaseTwoTime + phaseThreeTime)) {
            c.beginDraw();
            SegmentItem endFrame = getItem(1);
            if (isVisibleIn(c, endFrame)) {
                zoomDrawer.draw(endFrame.source.getTextureId(),
                        endFrame.bounds,
                        endFrame.target,
                        bounds,
                        1 - (progress - phaseOneTime - phaseTwoTime) / phaseThreeTime
                );
            }
            c.endDraw();
        } else if (progress <= (phaseOneTime + phaseTwoTime + phaseThreeTime + phaseFourTime)) {
            SegmentItem endFrame = getItem(1);
            if (isVisibleIn(c, endFrame)) {
                flashDrawer.applyZoom(c, endFrame.source, endFrame.target, bounds, (progress - phaseOneTime - phaseTwoTime - phaseThreeTime) / phaseFourTime);
                done = false;
            }
        } else {
            c.beginDraw();
            // Phase five draws a fixed 0.5 regardless of progress.
            if (progress <= (phaseOneTime + phaseTwoTime + phaseThreeTime + phaseFourTime + phaseFiveTime)) {
                SegmentItem endFrame = getItem(1);
                if (isVisibleIn(c, endFrame)) {
                    pulseDrawer.draw(endFrame.source.getTextureId(), endFrame.bounds, endFrame.target, bounds, 0.5F);
                }
                // 捕捉当前画面
                if (!done && frameThree == null) {
                    done = true;
                    frameThree = toFrame(captureFrame());
                    // The call runs applyTo on the new frame; its result is not used.
                    isVisibleIn(c, frameThree);
                }
            } else if (frameThree != null) {
                // For example, five phases of 0.1, phaseSixTime 0.5 and progress 0.75 give 0.5.
                progress = (progress - phaseOneTime - phaseTwoTime - phaseThreeTime - phaseFourTime - phaseFiveTime) / phaseSixTime;
                fadeDrawer.draw(frameThree.source.getTextureId(), frameThree.bounds, frameThree.target, bounds, progress);
            }
            c.endDraw();
        }
    }

    @Override
    public boolean prepare() {
        // Unlike the other segments, this prepare runs without checking for empty bounds.
        RectF rect = this.bounds;
        zoomDrawer.initialize();
        zoomDrawer.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        pulseDrawer.initialize();
        pulseDrawer.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        fadeDrawer.initialize();
        fadeDrawer.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        return true;
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
