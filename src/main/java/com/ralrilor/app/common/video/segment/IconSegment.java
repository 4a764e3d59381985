package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.R;
import com.ralrilor.app.common.ve.filter.BorderTransition;
import com.ralrilor.app.common.ve.filter.PassThroughFilter;
import com.ralrilor.app.common.ve.gl.BitmapLoader;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class IconSegment extends MediaSegment {
    private PassThroughFilter trailEffect;

    private BorderTransition effect;
    private SegmentItem iconItem;


    public IconSegment(int duration) {
        this(duration, 0, 52);
    }

    public IconSegment(int duration, int mode, int valueA) {
        super(duration, mode);
        effect = new BorderTransition(getInterpolator(valueA));
        trailEffect = new PassThroughFilter();
    }

    @Override
    public void loadFrames() {
        super.loadFrames();
        // The drawable is decoded at 54 by 94 on every loadFrames. It is inserted at index 0, ahead of
        // the items already in the list.
        iconItem = toFrame(BitmapLoader.decodeResourceScaled(R.drawable.tetris_bg, 54, 94));
        getItems().add(0, iconItem);
    }

    @Override
    public int getItemCount() {
        // Asks for one item; the icon built in loadFrames is inserted separately.
        return 1;
    }

    @Override
    public boolean prepare() {
        // Both filters are sized to non-empty bounds. The method always returns true.
        if (!bounds.isEmpty()) {
            effect.initialize();
            effect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            trailEffect.initialize();
            trailEffect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }

    @Override
    public void draw(RenderContext context, float progress, boolean isLooping) {
        drawAll(context, effect, progress);
    }

}
