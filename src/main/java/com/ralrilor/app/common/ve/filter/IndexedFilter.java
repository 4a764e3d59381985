package com.ralrilor.app.common.ve.filter;

import com.ralrilor.app.common.video.segment.SegmentItem;

import java.util.List;

/**
 * Draws the segment's photo at the given index (the first one when there are fewer), moved,
 * turned and scaled by the keyframe curves set on it (FullScreenFilter).
 */
public class IndexedFilter extends FullScreenFilter {
    private final int index;

    public IndexedFilter(int index) {
        super(true);
        this.index = index;
    }

    @Override
    public void onDraw(List<SegmentItem> items, float... params) {
        super.onDraw(items.size() > index ? items.subList(index, index + 1) : items, params);
    }
}
