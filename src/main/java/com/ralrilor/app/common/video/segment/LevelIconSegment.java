/*
 * Adds a pair of level-specific drawables to the segment's items and draws all items through a
 * multi-surface blur program built from the given timelines. The level picks the two resource ids
 * in the constructor, which then registers them as page resources 3 and 4. loadFrames looks them
 * up and appends them after the items the superclass loads.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.R;
import com.ralrilor.app.common.ve.filter.MultiSurfaceBlurProgram;
import com.ralrilor.app.common.ve.shader.RenderContext;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentTimeline;

import java.util.List;

/**
 * 等级图标转场效果
 */
public class LevelIconSegment extends MediaSegment {

    private MultiSurfaceBlurProgram barEffect;

    /**
     * Resource ids chosen by setLevelResources; for a level outside 1 to 4 they stay at the int
     * default of 0.
     */
    private int topIconRes;
    private int bottomIconRes;

    public LevelIconSegment(int duration, int level, List<SegmentTimeline> timelines) {
        this(duration, 0, level, timelines);
    }

    public LevelIconSegment(int duration, int frameRate, int level, List<SegmentTimeline> timelines) {
        super(duration, frameRate);
        // Must run before the putPageRes calls, which read the two ids it sets.
        setLevelResources(level);
        putPageRes(3, topIconRes);
        putPageRes(4, bottomIconRes);
        barEffect = new MultiSurfaceBlurProgram(timelines);
    }

    private void setLevelResources(int level) {
        // Only levels 1 to 4 are handled; any other value matches no case and changes nothing.
        switch (level) {
            case 1: {
                topIconRes = R.drawable.sur_112309_12;
                bottomIconRes = R.drawable.sur_112309_11;
                break;
            }
            case 2: {
                topIconRes = R.drawable.sur_112309_22;
                bottomIconRes = R.drawable.sur_112309_21;
                break;
            }
            case 3: {
                topIconRes = R.drawable.sur_112309_32;
                bottomIconRes = R.drawable.sur_112309_31;
                break;
            }
            case 4: {
                topIconRes = R.drawable.sur_112309_42;
                bottomIconRes = R.drawable.sur_112309_41;
                break;
            }
        }
    }

    @Override
    public void loadFrames() {
        super.loadFrames();
        SegmentItem topItem = getFrame(topIconRes);
        SegmentItem bottomItem = getFrame(bottomIconRes);
        // Only the top item is checked; when it is found, both are added, top first and bottom
        // second.
        if (topItem != null) {
            addItem(topItem);
            addItem(bottomItem);
        }

    }

    @Override
    public boolean prepare() {
        if (!bounds.isEmpty()) {
            // Output size is set before initialize; the method returns true even when bounds is
            // empty.
            barEffect.setOutputSize(getImageRatio(), getRatio());
            barEffect.initialize();
            barEffect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;

    }

    @Override
    public void draw(RenderContext context, float progress, boolean isLooping) {
        drawAll(context, barEffect, progress);
    }
}
