/*
 * Runs five items through six consecutive layer filters, one per progress range. The progress
 * picks a keyframe, and its id selects both the filter from layers and the items that filter
 * renders: the first item alone, then each neighbouring pair, then the last item alone. Each
 * filter receives the keyframe's local progress rather than the segment progress.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.BaseGlFilter;
import com.ralrilor.app.common.ve.filter.BlackBorderBlurFilter;
import com.ralrilor.app.common.ve.filter.BlackBorderBlurFilter2;
import com.ralrilor.app.common.ve.filter.DualBorderBlurFilter;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.ve.shader.RenderContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图层转场动画
 */
public class MultiLayerSegment extends BlackRectSegment {
    /**
     * Six ranges with ids 0 to 5, ending at about 0.136, 0.318, 0.5, 0.727, 0.909 and 1.
     */
    private KeyframeMap keyframes = new KeyframeMap();
    /**
     * Index matches the keyframe id: 0 is BlackBorderBlurFilter2, 1 to 4 are DualBorderBlurFilter,
     * and 5 is BlackBorderBlurFilter.
     */
    List<BaseGlFilter> layers = new ArrayList<>();
    public MultiLayerSegment(int duration) {
        // The defaults pass interpolator codes 4 and 14 and mode 0.
        this(duration, 4, 14, 0);
    }

    public MultiLayerSegment(int duration, int easingA, int easingB, int mode) {
        super(duration, mode);
        layers.add(new BlackBorderBlurFilter2());
        boolean left = false;
        // The flag alternates false, true, false, true, so layers 1 and 3 get false and layers 2
        // and 4 get true; all four share the same two interpolators.
        for (int i = 0; i < 4; i++) {
            layers.add(new DualBorderBlurFilter(left, getInterpolator(easingA), getInterpolator(easingB)));
            left = !left;
        }
        layers.add(new BlackBorderBlurFilter());
        // Six keyframes match the six layers; adding a layer needs a matching keyframe and a
        // branch in selectLayerItems.
        initKeyframes();
    }

    @Override
    public int getItemCount() {
        // Five items, which selectLayerItems indexes 0 to 4.
        return 5;
    }

    @Override
    public boolean useBlackRect() {
        return false;
    }

    private void initKeyframes() {
        keyframes.putKeyframe(new Keyframe(0, 0, 0.13636364f));
        keyframes.putKeyframe(new Keyframe(1, 0.13636364f, 0.3181818f));
        keyframes.putKeyframe(new Keyframe(2, 0.3181818f, 0.5f));
        keyframes.putKeyframe(new Keyframe(3, 0.5f, 0.72727275f));
        keyframes.putKeyframe(new Keyframe(4, 0.72727275f, 0.90909094f));
        keyframes.putKeyframe(new Keyframe(5, 0.90909094f, 1f));
    }

    private List<SegmentItem> selectLayerItems(int index, List<SegmentItem> stages) {
        // For an index i from 1 to 4 the list is items i-1 and i; index 0 takes item 0, and any
        // other index takes item 4. In every branch the black-rect item is appended last, and only
        // when getBlackRectItem returns one.
        if (index == 0) {
            List<SegmentItem> list = new ArrayList<>();
            list.add(stages.get(0));
            if (getBlackRectItem() != null) {
                list.add(getBlackRectItem());
            }
            return list;
        } else if (index == 1) {
            List<SegmentItem> list = new ArrayList<>();
            list.add(stages.get(0));
            list.add(stages.get(1));
            if (getBlackRectItem() != null) {
                list.add(getBlackRectItem());
            }
            return list;
        } else if (index == 2) {
            List<SegmentItem> list = new ArrayList<>();
            list.add(stages.get(1));
            list.add(stages.get(2));
            if (getBlackRectItem() != null) {
                list.add(getBlackRectItem());
            }
            return list;
        } else if (index == 3) {
            List<SegmentItem> list = new ArrayList<>();
            list.add(stages.get(2));
            list.add(stages.get(3));
            if (getBlackRectItem() != null) {
                list.add(getBlackRectItem());
            }
            return list;
        } else if (index == 4) {
            List<SegmentItem> list = new ArrayList<>();
            list.add(stages.get(3));
            list.add(stages.get(4));
            if (getBlackRectItem() != null) {
                list.add(getBlackRectItem());
            }
            return list;
        } else {
            List<SegmentItem> list = new ArrayList<>();
            list.add(stages.get(4));
            if (getBlackRectItem() != null) {
                list.add(getBlackRectItem());
            }
            return list;
        }
    }

    @Override
    public boolean prepare() {
        if (!bounds.isEmpty()) {
            if (layers != null && layers.size() > 0) {
                for (BaseGlFilter filter : layers) {
                    filter.initialize();
                    filter.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
                }
            }
        }
        return true;
    }

    @Override
    public void draw(RenderContext context, float progress, boolean isLooping) {
        List<SegmentItem> stages = getItems();
        // Fewer than five items draws nothing, which keeps every index up to 4 used by
        // selectLayerItems in range.
        if (stages == null || stages.size() <= 4) {
            // At least 5 items are needed.
            return;
        }
        // Example: progress 0.4 falls in 0.318 to 0.5, which is id 2, so items 1 and 2 go to
        // layers.get(2), a DualBorderBlurFilter built with true.
        Keyframe keyframe = keyframes.findKeyframe(progress);
        float localProgress = keyframe.getValue(progress);
        List<SegmentItem> selected = selectLayerItems(keyframe.id, stages);

        // Every selected item must be visible in the context, or nothing is drawn for this frame.
        if (allVisibleIn(context, selected)) {
            context.save();
            layers.get(keyframe.id).render(selected, localProgress);
            context.restore();
        }
    }
}
