/*
 * Draws one of two items with one of two swirl filters, switching at splitPoint: item 0 goes
 * through leftEffect up to that point, and item 1 through rightEffect after it. Each side converts
 * segment progress into its own time; the first reaches 1 at splitPoint, and the second reaches 1
 * at splitPoint plus secondRange.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.SwirlFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

/**
 * 分割滑动混合效果
 * 通过在两个图片之间创建分离效果，结合旋转效果生成转场
 */
public class SplitSlideSegment extends MediaSegment {
    private SwirlFilter leftEffect;
    private SwirlFilter rightEffect;

    /**
     * Progress at which drawing switches from item 0 to item 1; it is also the divisor for the
     * first phase's time.
     */
    private float splitPoint;
    /**
     * Divisor for the second phase's time, so that time equals 1 at progress splitPoint +
     * secondRange.
     */
    private float secondRange;

    /**
     * Create the routine.
     *
     * @param duration    duration
     * @param splitPoint  time point of spliting.
     * @param leftCurve   interpolator for first stage
     * @param secondRange duration for second stage
     * @param rightCurve  interpolator for second stage
     * @param mode        mode
     */
    public SplitSlideSegment(int duration, float splitPoint, int leftCurve, float secondRange, int rightCurve, int mode) {
        super(duration, mode);
        this.splitPoint = splitPoint;
        // The two filters differ in their first argument, -1 and 1, and in the interpolator code
        // each one gets.
        leftEffect = new SwirlFilter(-1, getInterpolator(leftCurve));
        this.secondRange = secondRange;
        rightEffect = new SwirlFilter(1, getInterpolator(rightCurve));
    }

    @Override
    public int getItemCount() {
        // Two items, read by getItem(0) and getItem(1) in draw.
        return 2;
    }

    @Override
    public boolean prepare() {
        if (!bounds.isEmpty()) {
            leftEffect.initialize();
            leftEffect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            rightEffect.initialize();
            rightEffect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }

    @Override
    public void draw(RenderContext context, float progress, boolean isLooping) {
        context.save();
        // Example with splitPoint 0.4 and secondRange 0.6: progress 0.2 gives item 0 a time of
        // 0.5, and progress 0.7 gives item 1 a time of (0.7 - 0.4) / 0.6 = 0.5.
        if (progress <= splitPoint) {
            SegmentItem stage = getItem(0);
            if (isVisibleIn(context, stage)) {
                float time = progress / splitPoint;
                leftEffect.draw(stage.source.getContent(), stage.bounds, stage.target, bounds, time);
            }
        } else {
            SegmentItem stage = getItem(1);
            if (isVisibleIn(context, stage)) {
                float time = (progress - splitPoint) / secondRange;
                rightEffect.draw(stage.source.getContent(), stage.bounds, stage.target, bounds, time);
            }
        }
        context.restore();
    }
}
