/*
 * Adds a black-rectangle frame to the normal media frames: the constructor registers its drawable
 * under key 1, and loadFrames appends that frame to the items after the base loading.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.R;

public abstract class BlackRectSegment extends MediaSegment {
    private SegmentItem blackRectItem;

    public BlackRectSegment(int duration, int mode) {
        super(duration, mode);
        putPageRes(1, R.drawable.shader_black_rect);
    }

    @Override
    public void loadFrames() {
        super.loadFrames();
        blackRectItem = getFrame(R.drawable.shader_black_rect);
        // The frame is skipped when a subclass turns this hook off or no frame exists for the
        // drawable.
        if(useBlackRect() && blackRectItem != null){
            addItem(blackRectItem);
        }
    }

    public boolean useBlackRect(){
        return true;
    }

    public SegmentItem getBlackRectItem() {
        return blackRectItem;
    }
}
