package com.ralrilor.app.common.videoedit.play;

import com.ralrilor.app.common.video.segment.BaseSegment;

/**
 * What a segment asks of the timeline that plays it.
 */
public interface SegmentPlayer {

    /** The video ratio code the timeline was built with. */
    int getRatio();

    /** The photo ratio code the timeline was built with. */
    int getImageRatio();

    /** Null for the first segment or one not in the timeline. */
    BaseSegment getPreviousSegment(BaseSegment segment);

    BitmapCache getFrameLoader();
}
