package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.FullScreenFilter;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.ve.shader.RenderContext;

/**
 * A segment read from a frame block (TimelineParser.parseFrame): it lasts from begin to end and
 * draws its photo through the first keyframe group given (move, turn and scale curves of
 * FullScreenFilter), or plainly when there is none.
 */
public class TimeSegment extends MediaSegment {
    private final FullScreenFilter filter = new FullScreenFilter(true);
    private final KeyframeMap[] groups;
    private final int resolution;
    private final int[] tracks;

    public TimeSegment(int duration) {
        super(duration, 0);
        this.groups = new KeyframeMap[0];
        this.resolution = 0;
        this.tracks = new int[0];
    }

    public TimeSegment(int begin, int end, int resolution, int[] tracks,
                       KeyframeMap group0, KeyframeMap group1, KeyframeMap group2, KeyframeMap group3, KeyframeMap group4,
                       KeyframeMap group5, KeyframeMap group6, KeyframeMap group7, KeyframeMap group8, KeyframeMap group9) {
        super(end - begin, 0);
        this.resolution = resolution;
        this.tracks = tracks;
        this.groups = new KeyframeMap[]{group0, group1, group2, group3, group4, group5, group6, group7, group8, group9};
    }

    /** The first keyframe group given, or null. */
    public KeyframeMap getGroup() {
        for (KeyframeMap group : groups) {
            if (group != null) return group;
        }
        return null;
    }

    @Override
    public boolean isEmpty() {
        if (!bounds.isEmpty()) {
            filter.initialize();
            filter.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }

    @Override
    public void draw(RenderContext context, float time, boolean last) {
        KeyframeMap group = getGroup();
        if (group != null) {
            drawWithKeyframes(context, filter, group, time);
        } else {
            drawAll(context, filter, time);
        }
    }
}
