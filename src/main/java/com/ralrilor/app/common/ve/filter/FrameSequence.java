/*
 * Provides an abstract GL filter base with fixed tables of cell corners and a set of time-easing
 * helpers for subclasses. Each float array holds four (x, y) corners of one cell. The tables are a
 * 6 x 11 grid over 0..1, the same grid over -1..1, and a block of same-sized cells placed at or
 * above y = 1. The easing path takes a time fraction and clamps and rescales it into one of four
 * fixed windows with normalizeInRange. It then picks a curve through interpolatorFor and evaluates
 * it, and easeByType chooses the window from an integer. Two easing objects are created lazily and
 * shared by all four windows, unless a subclass overrides the spanEasing methods.
 */
package com.ralrilor.app.common.ve.filter;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.curve.LinearEasing;
import com.ralrilor.app.common.ve.curve.PathEasing;

/**
 * Abstract, so a subclass supplies the rest of the filter. Every array here is a per-instance
 * field, allocated again for each object, and protected so subclasses read the tables directly by
 * name.
 */
public abstract class FrameSequence extends BaseGlFilter {

    // Texture cells of a 6 x 11 sprite sheet, each as four (x, y) corner pairs
    protected float[] uvQuad001 = new float[]{
            0.0f, 1.0f, 0.16666667f, 1.0f,
            0.0f, 0.90909094f, 0.16666667f, 0.90909094f};
    /**
     * Cell n of the first 66 runs left to right, then top to bottom. Column (n - 1) % 6 spans x
     * from column/6 to (column + 1)/6, and row (n - 1) / 6 spans y from 1 - row/11 down to 1 -
     * (row + 1)/11. Here n = 2, so column 1 gives x 0.1666..0.3333 and row 0 gives y 1.0..0.909.
     * Corners go top-left, top-right, bottom-left, bottom-right, with the top pair carrying the
     * larger y.
     */
    protected float[] uvQuad002 = new float[]{
            0.16666667f, 1.0f, 0.33333334f, 1.0f,
            0.16666667f, 0.90909094f, 0.33333334f, 0.90909094f};
    protected float[] uvQuad003 = new float[]{
            0.33333334f, 1.0f, 0.5f, 1.0f,
            0.33333334f, 0.90909094f, 0.5f, 0.90909094f};
    protected float[] uvQuad004 = new float[]{
            0.5f, 1.0f, 0.6666667f, 1.0f,
            0.5f, 0.90909094f, 0.6666667f, 0.90909094f};
    protected float[] uvQuad005 = new float[]{
            0.6666667f, 1.0f, 0.8333334f, 1.0f,
            0.6666667f, 0.90909094f, 0.8333334f, 0.90909094f};
    protected float[] uvQuad006 = new float[]{
            0.8333334f, 1.0f, 1.0f, 1.0f,
            0.8333334f, 0.90909094f, 1.0f, 0.90909094f};

    /**
     * Row 1 from the top. Each upper y here is the exact float used as the lower y of the cell
     * above, so vertically neighbouring cells meet with no gap or overlap.
     */
    protected float[] uvQuad007 = new float[]{
            0.0f, 0.90909094f, 0.16666667f, 0.90909094f,
            0.0f, 0.8181819f, 0.16666667f, 0.8181819f};
    protected float[] uvQuad008 = new float[]{
            0.16666667f, 0.90909094f, 0.33333334f, 0.90909094f,
            0.16666667f, 0.8181819f, 0.33333334f, 0.8181819f};
    protected float[] uvQuad009 = new float[]{
            0.33333334f, 0.90909094f, 0.5f, 0.90909094f,
            0.33333334f, 0.8181819f, 0.5f, 0.8181819f};
    protected float[] uvQuad010 = new float[]{
            0.5f, 0.90909094f, 0.6666667f, 0.90909094f,
            0.5f, 0.8181819f, 0.6666667f, 0.8181819f};
    protected float[] uvQuad011 = new float[]{
            0.6666667f, 0.90909094f, 0.8333334f, 0.90909094f,
            0.6666667f, 0.8181819f, 0.8333334f, 0.8181819f};
    /**
     * The last column ends at exactly 1.0 rather than at a rounded sum of sixths, so the grid
     * reaches the right edge of the 0..1 range.
     */
    protected float[] uvQuad012 = new float[]{
            0.8333334f, 0.90909094f, 1.0f, 0.90909094f,
            0.8333334f, 0.8181819f, 1.0f, 0.8181819f};

    /**
     * Row 2, with y from 0.8181819 down to 0.72727275, that is 1 - 2/11 to 1 - 3/11.
     */
    protected float[] uvQuad013 = new float[]{
            0.0f, 0.8181819f, 0.16666667f, 0.8181819f,
            0.0f, 0.72727275f, 0.16666667f, 0.72727275f};
    protected float[] uvQuad014 = new float[]{
            0.16666667f, 0.8181819f, 0.33333334f, 0.8181819f,
            0.16666667f, 0.72727275f, 0.33333334f, 0.72727275f};
    protected float[] uvQuad015 = new float[]{
            0.33333334f, 0.8181819f, 0.5f, 0.8181819f,
            0.33333334f, 0.72727275f, 0.5f, 0.72727275f};
    protected float[] uvQuad016 = new float[]{
            0.5f, 0.8181819f, 0.6666667f, 0.8181819f,
            0.5f, 0.72727275f, 0.6666667f, 0.72727275f};
    protected float[] uvQuad017 = new float[]{
            0.6666667f, 0.8181819f, 0.8333334f, 0.8181819f,
            0.6666667f, 0.72727275f, 0.8333334f, 0.72727275f};
    protected float[] uvQuad018 = new float[]{
            0.8333334f, 0.8181819f, 1.0f, 0.8181819f,
            0.8333334f, 0.72727275f, 1.0f, 0.72727275f};

    /**
     * Row 3, with y from 1 - 3/11 down to 1 - 4/11. Cell n = 19 gives column 0, so x runs
     * 0..0.1666.
     */
    protected float[] uvQuad019 = new float[]{
            0.0f, 0.72727275f, 0.16666667f, 0.72727275f,
            0.0f, 0.6363636f, 0.16666667f, 0.6363636f};
    protected float[] uvQuad020 = new float[]{
            0.16666667f, 0.72727275f, 0.33333334f, 0.72727275f,
            0.16666667f, 0.6363636f, 0.33333334f, 0.6363636f};
    protected float[] uvQuad021 = new float[]{
            0.33333334f, 0.72727275f, 0.5f, 0.72727275f,
            0.33333334f, 0.6363636f, 0.5f, 0.6363636f};
    protected float[] uvQuad022 = new float[]{
            0.5f, 0.72727275f, 0.6666667f, 0.72727275f,
            0.5f, 0.6363636f, 0.6666667f, 0.6363636f};
    protected float[] uvQuad023 = new float[]{
            0.6666667f, 0.72727275f, 0.8333334f, 0.72727275f,
            0.6666667f, 0.6363636f, 0.8333334f, 0.6363636f};
    protected float[] uvQuad024 = new float[]{
            0.8333334f, 0.72727275f, 1.0f, 0.72727275f,
            0.8333334f, 0.6363636f, 1.0f, 0.6363636f};

    /**
     * Row 4, with y from 1 - 4/11 down to 1 - 5/11.
     */
    protected float[] uvQuad025 = new float[]{
            0.0f, 0.6363636f, 0.16666667f, 0.6363636f,
            0.0f, 0.54545456f, 0.16666667f, 0.54545456f};
    protected float[] uvQuad026 = new float[]{
            0.16666667f, 0.6363636f, 0.33333334f, 0.6363636f,
            0.16666667f, 0.54545456f, 0.33333334f, 0.54545456f};
    protected float[] uvQuad027 = new float[]{
            0.33333334f, 0.6363636f, 0.5f, 0.6363636f,
            0.33333334f, 0.54545456f, 0.5f, 0.54545456f};
    protected float[] uvQuad028 = new float[]{
            0.5f, 0.6363636f, 0.6666667f, 0.6363636f,
            0.5f, 0.54545456f, 0.6666667f, 0.54545456f};
    protected float[] uvQuad029 = new float[]{
            0.6666667f, 0.6363636f, 0.8333334f, 0.6363636f,
            0.6666667f, 0.54545456f, 0.8333334f, 0.54545456f};
    protected float[] uvQuad030 = new float[]{
            0.8333334f, 0.6363636f, 1.0f, 0.6363636f,
            0.8333334f, 0.54545456f, 1.0f, 0.54545456f};

    /**
     * Row 5, with y from 1 - 5/11 down to 1 - 6/11, so this row straddles y = 0.5.
     */
    protected float[] uvQuad031 = new float[]{
            0.0f, 0.54545456f, 0.16666667f, 0.54545456f,
            0.0f, 0.45454547f, 0.16666667f, 0.45454547f};
    protected float[] uvQuad032 = new float[]{
            0.16666667f, 0.54545456f, 0.33333334f, 0.54545456f,
            0.16666667f, 0.45454547f, 0.33333334f, 0.45454547f};
    protected float[] uvQuad033 = new float[]{
            0.33333334f, 0.54545456f, 0.5f, 0.54545456f,
            0.33333334f, 0.45454547f, 0.5f, 0.45454547f};
    protected float[] uvQuad034 = new float[]{
            0.5f, 0.54545456f, 0.6666667f, 0.54545456f,
            0.5f, 0.45454547f, 0.6666667f, 0.45454547f};
    protected float[] uvQuad035 = new float[]{
            0.6666667f, 0.54545456f, 0.8333334f, 0.54545456f,
            0.6666667f, 0.45454547f, 0.8333334f, 0.45454547f};
    protected float[] uvQuad036 = new float[]{
            0.8333334f, 0.54545456f, 1.0f, 0.54545456f,
            0.8333334f, 0.45454547f, 1.0f, 0.45454547f};

    /**
     * Row 6, with y from 1 - 6/11 down to 1 - 7/11.
     */
    protected float[] uvQuad037 = new float[]{
            0.0f, 0.45454547f, 0.16666667f, 0.45454547f,
            0.0f, 0.36363637f, 0.16666667f, 0.36363637f};
    protected float[] uvQuad038 = new float[]{
            0.16666667f, 0.45454547f, 0.33333334f, 0.45454547f,
            0.16666667f, 0.36363637f, 0.33333334f, 0.36363637f};
    protected float[] uvQuad039 = new float[]{
            0.33333334f, 0.45454547f, 0.5f, 0.45454547f,
            0.33333334f, 0.36363637f, 0.5f, 0.36363637f};
    protected float[] uvQuad040 = new float[]{
            0.5f, 0.45454547f, 0.6666667f, 0.45454547f,
            0.5f, 0.36363637f, 0.6666667f, 0.36363637f};
    protected float[] uvQuad041 = new float[]{
            0.6666667f, 0.45454547f, 0.8333334f, 0.45454547f,
            0.6666667f, 0.36363637f, 0.8333334f, 0.36363637f};
    protected float[] uvQuad042 = new float[]{
            0.8333334f, 0.45454547f, 1.0f, 0.45454547f,
            0.8333334f, 0.36363637f, 1.0f, 0.36363637f};

    /**
     * Row 7, with y from 1 - 7/11 down to 1 - 8/11.
     */
    protected float[] uvQuad043 = new float[]{
            0.0f, 0.36363637f, 0.16666667f, 0.36363637f,
            0.0f, 0.27272728f, 0.16666667f, 0.27272728f};
    protected float[] uvQuad044 = new float[]{
            0.16666667f, 0.36363637f, 0.33333334f, 0.36363637f,
            0.16666667f, 0.27272728f, 0.33333334f, 0.27272728f};
    protected float[] uvQuad045 = new float[]{
            0.33333334f, 0.36363637f, 0.5f, 0.36363637f,
            0.33333334f, 0.27272728f, 0.5f, 0.27272728f};
    protected float[] uvQuad046 = new float[]{
            0.5f, 0.36363637f, 0.6666667f, 0.36363637f,
            0.5f, 0.27272728f, 0.6666667f, 0.27272728f};
    protected float[] uvQuad047 = new float[]{
            0.6666667f, 0.36363637f, 0.8333334f, 0.36363637f,
            0.6666667f, 0.27272728f, 0.8333334f, 0.27272728f};
    protected float[] uvQuad048 = new float[]{
            0.8333334f, 0.36363637f, 1.0f, 0.36363637f,
            0.8333334f, 0.27272728f, 1.0f, 0.27272728f};

    /**
     * Row 8, with y from 1 - 8/11 down to 1 - 9/11.
     */
    protected float[] uvQuad049 = new float[]{
            0.0f, 0.27272728f, 0.16666667f, 0.27272728f,
            0.0f, 0.18181819f, 0.16666667f, 0.18181819f};
    protected float[] uvQuad050 = new float[]{
            0.16666667f, 0.27272728f, 0.33333334f, 0.27272728f,
            0.16666667f, 0.18181819f, 0.33333334f, 0.18181819f};
    protected float[] uvQuad051 = new float[]{
            0.33333334f, 0.27272728f, 0.5f, 0.27272728f,
            0.33333334f, 0.18181819f, 0.5f, 0.18181819f};
    protected float[] uvQuad052 = new float[]{
            0.5f, 0.27272728f, 0.6666667f, 0.27272728f,
            0.5f, 0.18181819f, 0.6666667f, 0.18181819f};
    protected float[] uvQuad053 = new float[]{
            0.6666667f, 0.27272728f, 0.8333334f, 0.27272728f,
            0.6666667f, 0.18181819f, 0.8333334f, 0.18181819f};
    protected float[] uvQuad054 = new float[]{
            0.8333334f, 0.27272728f, 1.0f, 0.27272728f,
            0.8333334f, 0.18181819f, 1.0f, 0.18181819f};

    /**
     * Row 9, with y from 1 - 9/11 down to 1 - 10/11.
     */
    protected float[] uvQuad055 = new float[]{
            0.0f, 0.18181819f, 0.16666667f, 0.18181819f,
            0.0f, 0.09090909f, 0.16666667f, 0.09090909f};
    protected float[] uvQuad056 = new float[]{
            0.16666667f, 0.18181819f, 0.33333334f, 0.18181819f,
            0.16666667f, 0.09090909f, 0.33333334f, 0.09090909f};
    protected float[] uvQuad057 = new float[]{
            0.33333334f, 0.18181819f, 0.5f, 0.18181819f,
            0.33333334f, 0.09090909f, 0.5f, 0.09090909f};
    protected float[] uvQuad058 = new float[]{
            0.5f, 0.18181819f, 0.6666667f, 0.18181819f,
            0.5f, 0.09090909f, 0.6666667f, 0.09090909f};
    protected float[] uvQuad059 = new float[]{
            0.6666667f, 0.18181819f, 0.8333334f, 0.18181819f,
            0.6666667f, 0.09090909f, 0.8333334f, 0.09090909f};
    protected float[] uvQuad060 = new float[]{
            0.8333334f, 0.18181819f, 1.0f, 0.18181819f,
            0.8333334f, 0.09090909f, 1.0f, 0.09090909f};

    /**
     * Bottom row, row 10, whose lower edge is exactly 0.0. Together the 66 cells tile the whole
     * 0..1 square with no overlap.
     */
    protected float[] uvQuad061 = new float[]{
            0.0f, 0.09090909f, 0.16666667f, 0.09090909f,
            0.0f, 0.0f, 0.16666667f, 0.0f};
    protected float[] uvQuad062 = new float[]{
            0.16666667f, 0.09090909f, 0.33333334f, 0.09090909f,
            0.16666667f, 0.0f, 0.33333334f, 0.0f};
    protected float[] uvQuad063 = new float[]{
            0.33333334f, 0.09090909f, 0.5f, 0.09090909f,
            0.33333334f, 0.0f, 0.5f, 0.0f};
    protected float[] uvQuad064 = new float[]{
            0.5f, 0.09090909f, 0.6666667f, 0.09090909f,
            0.5f, 0.0f, 0.6666667f, 0.0f};
    protected float[] uvQuad065 = new float[]{
            0.6666667f, 0.09090909f, 0.8333334f, 0.09090909f,
            0.6666667f, 0.0f, 0.8333334f, 0.0f};
    protected float[] uvQuad066 = new float[]{
            0.8333334f, 0.09090909f, 1.0f, 0.09090909f,
            0.8333334f, 0.0f, 1.0f, 0.0f};

    /**
     * From here to uvQuad110 the cells are 1/3 wide and 2/11 tall, the size of the -1..1 grid
     * cells below, and use that grid's corner order: lower y pair first. Their x edges sit on that
     * grid's column lines, but their y values run from 0.5 up to 1.5454545, past both the 0..1 and
     * the -1..1 ranges.
     */
    protected final float[] uvQuad067 = new float[]{
            0.0f, 0.5f, 0.33333337f, 0.5f,
            0.0f, 0.6818182f, 0.33333337f, 0.6818182f};
    /**
     * One column to the left of uvQuad067 and one cell height higher. Its y runs
     * 0.6818182..0.8636364, which again misses the grid's row lines.
     */
    protected final float[] uvQuad068 = new float[]{
            -0.3333333f, 0.6818182f, 0.0f, 0.6818182f,
            -0.3333333f, 0.8636364f, 0.0f, 0.8636364f};
    /**
     * Unlike the two arrays before it, this one and those through uvQuad078 are not final, so the
     * reference itself may be reassigned. Declaring an array final would still not stop writes
     * into its elements.
     */
    protected float[] uvQuad069 = new float[]{
            0.0f, 0.6818182f, 0.33333337f, 0.6818182f,
            0.0f, 0.8636364f, 0.33333337f, 0.8636364f};
    protected float[] uvQuad070 = new float[]{
            -0.3333333f, 0.8636364f, 0.0f, 0.8636364f,
            -0.3333333f, 1.0454545f, 0.0f, 1.0454545f};
    /**
     * Starts 0.95454544, 1/22 below y = 1.0, whereas uvQuad067 starts 0.5, 1/22 above the grid
     * line at 0.4545. So the cells up to uvQuad078 sit off the grid's row boundaries.
     */
    protected float[] uvQuad071 = new float[]{
            -0.3333333f, 0.95454544f, 0.0f, 0.95454544f,
            -0.3333333f, 1.1363636f, 0.0f, 1.1363636f};
    protected float[] uvQuad072 = new float[]{
            0.0f, 0.95454544f, 0.33333337f, 0.95454544f,
            0.0f, 1.1363636f, 0.33333337f, 1.1363636f};
    protected float[] uvQuad073 = new float[]{
            -0.3333333f, 1.1363636f, 0.0f, 1.1363636f,
            -0.3333333f, 1.3181818f, 0.0f, 1.3181818f};
    protected float[] uvQuad074 = new float[]{
            0.0f, 1.1363636f, 0.33333337f, 1.1363636f,
            0.0f, 1.3181818f, 0.33333337f, 1.3181818f};
    /**
     * Holds the same eight values as uvQuad071 but is a separate array, so writing an element of
     * one leaves the other unchanged.
     */
    protected float[] uvQuad075 = new float[]{
            -0.3333333f, 0.95454544f, 0.0f, 0.95454544f,
            -0.3333333f, 1.1363636f, 0.0f, 1.1363636f};
    protected float[] uvQuad076 = new float[]{
            -0.3333333f, 1.1363636f, 0.0f, 1.1363636f,
            -0.3333333f, 1.3181818f, 0.0f, 1.3181818f};
    protected float[] uvQuad077 = new float[]{
            0.0f, 1.1363636f, 0.33333337f, 1.1363636f,
            0.0f, 1.3181818f, 0.33333337f, 1.3181818f};
    /**
     * The highest of the offset cells: y 1.3181818..1.5, entirely above y = 1.
     */
    protected float[] uvQuad078 = new float[]{
            0.0f, 1.3181818f, 0.33333337f, 1.3181818f,
            0.0f, 1.5f, 0.33333337f, 1.5f};

    /**
     * From here to uvQuad110 the y edges are 1.0, 1.1818182, 1.3636364 and 1.5454545, that is 1 +
     * k·2/11. These rows line up with the -1..1 grid as if it continued upward past its top edge.
     */
    protected final float[] uvQuad079 = new float[]{
            -0.3333333f, 1.0f, 0.0f, 1.0f,
            -0.3333333f, 1.1818182f, 0.0f, 1.1818182f};
    protected final float[] uvQuad080 = new float[]{
            -0.3333333f, 1.1818182f, 0.0f, 1.1818182f,
            -0.3333333f, 1.3636364f, 0.0f, 1.3636364f};
    protected final float[] uvQuad081 = new float[]{
            -0.3333333f, 1.3636364f, 0.0f, 1.3636364f,
            -0.3333333f, 1.5454545f, 0.0f, 1.5454545f};
    protected final float[] uvQuad082 = new float[]{
            0.0f, 1.1818182f, 0.33333337f, 1.1818182f,
            0.0f, 1.3636364f, 0.33333337f, 1.3636364f};
    /**
     * Same values as uvQuad073 and uvQuad076. It is final, whereas those two are not.
     */
    protected final float[] uvQuad083 = new float[]{
            -0.3333333f, 1.1363636f, 0.0f, 1.1363636f,
            -0.3333333f, 1.3181818f, 0.0f, 1.3181818f};
    protected final float[] uvQuad084 = new float[]{
            0.0f, 1.1363636f, 0.33333337f, 1.1363636f,
            0.0f, 1.3181818f, 0.33333337f, 1.3181818f};
    protected final float[] uvQuad085 = new float[]{
            0.33333337f, 1.1363636f, 0.66666675f, 1.1363636f,
            0.33333337f, 1.3181818f, 0.66666675f, 1.3181818f};
    protected final float[] uvQuad086 = new float[]{
            0.33333337f, 0.95454544f, 0.66666675f, 0.95454544f,
            0.33333337f, 1.1363636f, 0.66666675f, 1.1363636f};
    /**
     * The only cells in this block starting at x = -1.0, the grid's left edge, are this one and
     * uvQuad090, uvQuad095 and uvQuad104.
     */
    protected final float[] uvQuad087 = new float[]{
            -1.0f, 1.0f, -0.6666666f, 1.0f,
            -1.0f, 1.1818182f, -0.6666666f, 1.1818182f};
    protected final float[] uvQuad088 = new float[]{
            -0.6666666f, 1.0f, -0.3333333f, 1.0f,
            -0.6666666f, 1.1818182f, -0.3333333f, 1.1818182f};
    /**
     * Same values as uvQuad079, and also repeated by uvQuad098 and uvQuad103. All four are
     * distinct array objects.
     */
    protected final float[] uvQuad089 = new float[]{
            -0.3333333f, 1.0f, 0.0f, 1.0f,
            -0.3333333f, 1.1818182f, 0.0f, 1.1818182f};
    protected final float[] uvQuad090 = new float[]{
            -1.0f, 1.1818182f, -0.6666666f, 1.1818182f,
            -1.0f, 1.3636364f, -0.6666666f, 1.3636364f};
    protected final float[] uvQuad091 = new float[]{
            0.0f, 1.0f, 0.33333337f, 1.0f,
            0.0f, 1.1818182f, 0.33333337f, 1.1818182f};
    protected final float[] uvQuad092 = new float[]{
            0.33333337f, 1.0f, 0.66666675f, 1.0f,
            0.33333337f, 1.1818182f, 0.66666675f, 1.1818182f};
    /**
     * Right-most column, ending at x = 1.0. uvQuad107 repeats these values.
     */
    protected final float[] uvQuad093 = new float[]{
            0.66666675f, 1.0f, 1.0f, 1.0f,
            0.66666675f, 1.1818182f, 1.0f, 1.1818182f};
    protected final float[] uvQuad094 = new float[]{
            0.33333337f, 1.1818182f, 0.66666675f, 1.1818182f,
            0.33333337f, 1.3636364f, 0.66666675f, 1.3636364f};
    /**
     * Same values as uvQuad090 and uvQuad104.
     */
    protected final float[] uvQuad095 = new float[]{
            -1.0f, 1.1818182f, -0.6666666f, 1.1818182f,
            -1.0f, 1.3636364f, -0.6666666f, 1.3636364f};
    protected final float[] uvQuad096 = new float[]{
            -0.6666666f, 1.1818182f, -0.3333333f, 1.1818182f,
            -0.6666666f, 1.3636364f, -0.3333333f, 1.3636364f};
    protected final float[] uvQuad097 = new float[]{
            -0.6666666f, 1.0f, -0.3333333f, 1.0f,
            -0.6666666f, 1.1818182f, -0.3333333f, 1.1818182f};
    protected final float[] uvQuad098 = new float[]{
            -0.3333333f, 1.0f, 0.0f, 1.0f,
            -0.3333333f, 1.1818182f, 0.0f, 1.1818182f};
    protected final float[] uvQuad099 = new float[]{
            0.0f, 1.0f, 0.33333337f, 1.0f,
            0.0f, 1.1818182f, 0.33333337f, 1.1818182f};
    /**
     * Same values as uvQuad082.
     */
    protected final float[] uvQuad100 = new float[]{
            0.0f, 1.1818182f, 0.33333337f, 1.1818182f,
            0.0f, 1.3636364f, 0.33333337f, 1.3636364f};
    protected final float[] uvQuad101 = new float[]{
            0.0f, 1.3636364f, 0.33333337f, 1.3636364f,
            0.0f, 1.5454545f, 0.33333337f, 1.5454545f};
    /**
     * Same values as uvQuad094.
     */
    protected final float[] uvQuad102 = new float[]{
            0.33333337f, 1.1818182f, 0.66666675f, 1.1818182f,
            0.33333337f, 1.3636364f, 0.66666675f, 1.3636364f};
    protected final float[] uvQuad103 = new float[]{
            -0.3333333f, 1.0f, 0.0f, 1.0f,
            -0.3333333f, 1.1818182f, 0.0f, 1.1818182f};
    protected final float[] uvQuad104 = new float[]{
            -1.0f, 1.1818182f, -0.6666666f, 1.1818182f,
            -1.0f, 1.3636364f, -0.6666666f, 1.3636364f};
    protected final float[] uvQuad105 = new float[]{
            -0.6666666f, 1.1818182f, -0.3333333f, 1.1818182f,
            -0.6666666f, 1.3636364f, -0.3333333f, 1.3636364f};
    protected final float[] uvQuad106 = new float[]{
            -0.3333333f, 1.1818182f, 0.0f, 1.1818182f,
            -0.3333333f, 1.3636364f, 0.0f, 1.3636364f};
    protected final float[] uvQuad107 = new float[]{
            0.66666675f, 1.0f, 1.0f, 1.0f,
            0.66666675f, 1.1818182f, 1.0f, 1.1818182f};
    protected final float[] uvQuad108 = new float[]{
            0.66666675f, 1.1818182f, 1.0f, 1.1818182f,
            0.66666675f, 1.3636364f, 1.0f, 1.3636364f};
    /**
     * The top-right cell of this block: x 0.66666675..1.0, y 1.3636364..1.5454545.
     */
    protected final float[] uvQuad109 = new float[]{
            0.66666675f, 1.3636364f, 1.0f, 1.3636364f,
            0.66666675f, 1.5454545f, 1.0f, 1.5454545f};
    protected final float[] uvQuad110 = new float[]{
            0.33333337f, 1.3636364f, 0.66666675f, 1.3636364f,
            0.33333337f, 1.5454545f, 0.66666675f, 1.5454545f};

    // Vertex cells of a 6 x 11 grid over clip space (-1..1)
    protected float[] uvQuad111 = new float[]{
            -1.0f, -1.0f, -0.6666666f, -1.0f,
            -1.0f, -0.8181818f, -0.6666666f, -0.8181818f};
    /**
     * For index k = n - 111, cells run left to right, then bottom to top. Column k % 6 spans x
     * from -1 + column/3 to -1 + (column + 1)/3, and row k / 6 spans y upward from -1 + row·2/11
     * by 2/11. Here k = 1 gives x -0.667..-0.333 and y -1..-0.818. Corners go bottom-left,
     * bottom-right, top-left, top-right, which reverses both the row order and the corner order of
     * the 0..1 cells.
     */
    protected float[] uvQuad112 = new float[]{
            -0.6666666f, -1.0f, -0.3333333f, -1.0f,
            -0.6666666f, -0.8181818f, -0.3333333f, -0.8181818f};
    protected float[] uvQuad113 = new float[]{
            -0.3333333f, -1.0f, 0.0f, -1.0f,
            -0.3333333f, -0.8181818f, 0.0f, -0.8181818f};
    protected float[] uvQuad114 = new float[]{
            0.0f, -1.0f, 0.33333337f, -1.0f,
            0.0f, -0.8181818f, 0.33333337f, -0.8181818f};
    protected float[] uvQuad115 = new float[]{
            0.33333337f, -1.0f, 0.66666675f, -1.0f,
            0.33333337f, -0.8181818f, 0.66666675f, -0.8181818f};
    protected float[] uvQuad116 = new float[]{
            0.66666675f, -1.0f, 1.0f, -1.0f,
            0.66666675f, -0.8181818f, 1.0f, -0.8181818f};
    /**
     * Row 1 from the bottom, with y from -0.8181818 to -0.6363636. Shared edges reuse identical
     * floats, as in the 0..1 grid.
     */
    protected float[] uvQuad117 = new float[]{
            -1.0f, -0.8181818f, -0.6666666f, -0.8181818f,
            -1.0f, -0.6363636f, -0.6666666f, -0.6363636f};
    protected float[] uvQuad118 = new float[]{
            -0.6666666f, -0.8181818f, -0.3333333f, -0.8181818f,
            -0.6666666f, -0.6363636f, -0.3333333f, -0.6363636f};
    protected float[] uvQuad119 = new float[]{
            -0.3333333f, -0.8181818f, 0.0f, -0.8181818f,
            -0.3333333f, -0.6363636f, 0.0f, -0.6363636f};
    protected float[] uvQuad120 = new float[]{
            0.0f, -0.8181818f, 0.33333337f, -0.8181818f,
            0.0f, -0.6363636f, 0.33333337f, -0.6363636f};
    protected float[] uvQuad121 = new float[]{
            0.33333337f, -0.8181818f, 0.66666675f, -0.8181818f,
            0.33333337f, -0.6363636f, 0.66666675f, -0.6363636f};
    protected float[] uvQuad122 = new float[]{
            0.66666675f, -0.8181818f, 1.0f, -0.8181818f,
            0.66666675f, -0.6363636f, 1.0f, -0.6363636f};
    /**
     * Row 2, with y from -1 + 4/11 to -1 + 6/11.
     */
    protected float[] uvQuad123 = new float[]{
            -1.0f, -0.6363636f, -0.6666666f, -0.6363636f,
            -1.0f, -0.45454544f, -0.6666666f, -0.45454544f};
    protected float[] uvQuad124 = new float[]{
            -0.6666666f, -0.6363636f, -0.3333333f, -0.6363636f,
            -0.6666666f, -0.45454544f, -0.3333333f, -0.45454544f};
    protected float[] uvQuad125 = new float[]{
            -0.3333333f, -0.6363636f, 0.0f, -0.6363636f,
            -0.3333333f, -0.45454544f, 0.0f, -0.45454544f};
    protected float[] uvQuad126 = new float[]{
            0.0f, -0.6363636f, 0.33333337f, -0.6363636f,
            0.0f, -0.45454544f, 0.33333337f, -0.45454544f};
    protected float[] uvQuad127 = new float[]{
            0.33333337f, -0.6363636f, 0.66666675f, -0.6363636f,
            0.33333337f, -0.45454544f, 0.66666675f, -0.45454544f};
    protected float[] uvQuad128 = new float[]{
            0.66666675f, -0.6363636f, 1.0f, -0.6363636f,
            0.66666675f, -0.45454544f, 1.0f, -0.45454544f};
    /**
     * Row 3, with y from -1 + 6/11 to -1 + 8/11.
     */
    protected float[] uvQuad129 = new float[]{
            -1.0f, -0.45454544f, -0.6666666f, -0.45454544f,
            -1.0f, -0.27272725f, -0.6666666f, -0.27272725f};
    protected float[] uvQuad130 = new float[]{
            -0.6666666f, -0.45454544f, -0.3333333f, -0.45454544f,
            -0.6666666f, -0.27272725f, -0.3333333f, -0.27272725f};
    protected float[] uvQuad131 = new float[]{
            -0.3333333f, -0.45454544f, 0.0f, -0.45454544f,
            -0.3333333f, -0.27272725f, 0.0f, -0.27272725f};
    protected float[] uvQuad132 = new float[]{
            0.0f, -0.45454544f, 0.33333337f, -0.45454544f,
            0.0f, -0.27272725f, 0.33333337f, -0.27272725f};
    protected float[] uvQuad133 = new float[]{
            0.33333337f, -0.45454544f, 0.66666675f, -0.45454544f,
            0.33333337f, -0.27272725f, 0.66666675f, -0.27272725f};
    protected float[] uvQuad134 = new float[]{
            0.66666675f, -0.45454544f, 1.0f, -0.45454544f,
            0.66666675f, -0.27272725f, 1.0f, -0.27272725f};
    /**
     * Row 4, with y from -1 + 8/11 to -1 + 10/11.
     */
    protected float[] uvQuad135 = new float[]{
            -1.0f, -0.27272725f, -0.6666666f, -0.27272725f,
            -1.0f, -0.090909064f, -0.6666666f, -0.090909064f};
    protected float[] uvQuad136 = new float[]{
            -0.6666666f, -0.27272725f, -0.3333333f, -0.27272725f,
            -0.6666666f, -0.090909064f, -0.3333333f, -0.090909064f};
    protected float[] uvQuad137 = new float[]{
            -0.3333333f, -0.27272725f, 0.0f, -0.27272725f,
            -0.3333333f, -0.090909064f, 0.0f, -0.090909064f};
    protected float[] uvQuad138 = new float[]{
            0.0f, -0.27272725f, 0.33333337f, -0.27272725f,
            0.0f, -0.090909064f, 0.33333337f, -0.090909064f};
    protected float[] uvQuad139 = new float[]{
            0.33333337f, -0.27272725f, 0.66666675f, -0.27272725f,
            0.33333337f, -0.090909064f, 0.66666675f, -0.090909064f};
    protected float[] uvQuad140 = new float[]{
            0.66666675f, -0.27272725f, 1.0f, -0.27272725f,
            0.66666675f, -0.090909064f, 1.0f, -0.090909064f};
    /**
     * Row 5, the middle row, whose y runs -0.0909..0.0909 and is centred on y = 0.
     */
    protected float[] uvQuad141 = new float[]{
            -1.0f, -0.090909064f, -0.6666666f, -0.090909064f,
            -1.0f, 0.09090912f, -0.6666666f, 0.09090912f};
    protected float[] uvQuad142 = new float[]{
            -0.6666666f, -0.090909064f, -0.3333333f, -0.090909064f,
            -0.6666666f, 0.09090912f, -0.3333333f, 0.09090912f};
    protected float[] uvQuad143 = new float[]{
            -0.3333333f, -0.090909064f, 0.0f, -0.090909064f,
            -0.3333333f, 0.09090912f, 0.0f, 0.09090912f};
    protected float[] uvQuad144 = new float[]{
            0.0f, -0.090909064f, 0.33333337f, -0.090909064f,
            0.0f, 0.09090912f, 0.33333337f, 0.09090912f};
    protected float[] uvQuad145 = new float[]{
            0.33333337f, -0.090909064f, 0.66666675f, -0.090909064f,
            0.33333337f, 0.09090912f, 0.66666675f, 0.09090912f};
    protected float[] uvQuad146 = new float[]{
            0.66666675f, -0.090909064f, 1.0f, -0.090909064f,
            0.66666675f, 0.09090912f, 1.0f, 0.09090912f};
    /**
     * Row 6. For uvQuad147, k = 36 gives column 0 and row 6, so x -1..-0.667 and y from -1 + 12/11
     * = 0.0909 to 0.2727.
     */
    protected float[] uvQuad147 = new float[]{
            -1.0f, 0.09090912f, -0.6666666f, 0.09090912f,
            -1.0f, 0.27272725f, -0.6666666f, 0.27272725f};
    protected float[] uvQuad148 = new float[]{
            -0.6666666f, 0.09090912f, -0.3333333f, 0.09090912f,
            -0.6666666f, 0.27272725f, -0.3333333f, 0.27272725f};
    protected float[] uvQuad149 = new float[]{
            -0.3333333f, 0.09090912f, 0.0f, 0.09090912f,
            -0.3333333f, 0.27272725f, 0.0f, 0.27272725f};
    protected float[] uvQuad150 = new float[]{
            0.0f, 0.09090912f, 0.33333337f, 0.09090912f,
            0.0f, 0.27272725f, 0.33333337f, 0.27272725f};
    protected float[] uvQuad151 = new float[]{
            0.33333337f, 0.09090912f, 0.66666675f, 0.09090912f,
            0.33333337f, 0.27272725f, 0.66666675f, 0.27272725f};
    protected float[] uvQuad152 = new float[]{
            0.66666675f, 0.09090912f, 1.0f, 0.09090912f,
            0.66666675f, 0.27272725f, 1.0f, 0.27272725f};
    /**
     * Row 7, with y from 0.27272725 to 0.4545455.
     */
    protected float[] uvQuad153 = new float[]{
            -1.0f, 0.27272725f, -0.6666666f, 0.27272725f,
            -1.0f, 0.4545455f, -0.6666666f, 0.4545455f};
    protected float[] uvQuad154 = new float[]{
            -0.6666666f, 0.27272725f, -0.3333333f, 0.27272725f,
            -0.6666666f, 0.4545455f, -0.3333333f, 0.4545455f};
    protected float[] uvQuad155 = new float[]{
            -0.3333333f, 0.27272725f, 0.0f, 0.27272725f,
            -0.3333333f, 0.4545455f, 0.0f, 0.4545455f};
    protected float[] uvQuad156 = new float[]{
            0.0f, 0.27272725f, 0.33333337f, 0.27272725f,
            0.0f, 0.4545455f, 0.33333337f, 0.4545455f};
    protected float[] uvQuad157 = new float[]{
            0.33333337f, 0.27272725f, 0.66666675f, 0.27272725f,
            0.33333337f, 0.4545455f, 0.66666675f, 0.4545455f};
    protected float[] uvQuad158 = new float[]{
            0.66666675f, 0.27272725f, 1.0f, 0.27272725f,
            0.66666675f, 0.4545455f, 1.0f, 0.4545455f};
    /**
     * Row 8, with y from 0.4545455 to 0.63636374.
     */
    protected float[] uvQuad159 = new float[]{
            -1.0f, 0.4545455f, -0.6666666f, 0.4545455f,
            -1.0f, 0.63636374f, -0.6666666f, 0.63636374f};
    protected float[] uvQuad160 = new float[]{
            -0.6666666f, 0.4545455f, -0.3333333f, 0.4545455f,
            -0.6666666f, 0.63636374f, -0.3333333f, 0.63636374f};
    protected float[] uvQuad161 = new float[]{
            -0.3333333f, 0.4545455f, 0.0f, 0.4545455f,
            -0.3333333f, 0.63636374f, 0.0f, 0.63636374f};
    protected float[] uvQuad162 = new float[]{
            0.0f, 0.4545455f, 0.33333337f, 0.4545455f,
            0.0f, 0.63636374f, 0.33333337f, 0.63636374f};
    protected float[] uvQuad163 = new float[]{
            0.33333337f, 0.4545455f, 0.66666675f, 0.4545455f,
            0.33333337f, 0.63636374f, 0.66666675f, 0.63636374f};
    protected float[] uvQuad164 = new float[]{
            0.66666675f, 0.4545455f, 1.0f, 0.4545455f,
            0.66666675f, 0.63636374f, 1.0f, 0.63636374f};
    /**
     * Row 9, with y from 0.63636374 to 0.8181819.
     */
    protected float[] uvQuad165 = new float[]{
            -1.0f, 0.63636374f, -0.6666666f, 0.63636374f,
            -1.0f, 0.8181819f, -0.6666666f, 0.8181819f};
    protected float[] uvQuad166 = new float[]{
            -0.6666666f, 0.63636374f, -0.3333333f, 0.63636374f,
            -0.6666666f, 0.8181819f, -0.3333333f, 0.8181819f};
    protected float[] uvQuad167 = new float[]{
            -0.3333333f, 0.63636374f, 0.0f, 0.63636374f,
            -0.3333333f, 0.8181819f, 0.0f, 0.8181819f};
    protected float[] uvQuad168 = new float[]{
            0.0f, 0.63636374f, 0.33333337f, 0.63636374f,
            0.0f, 0.8181819f, 0.33333337f, 0.8181819f};
    protected float[] uvQuad169 = new float[]{
            0.33333337f, 0.63636374f, 0.66666675f, 0.63636374f,
            0.33333337f, 0.8181819f, 0.66666675f, 0.8181819f};
    protected float[] uvQuad170 = new float[]{
            0.66666675f, 0.63636374f, 1.0f, 0.63636374f,
            0.66666675f, 0.8181819f, 1.0f, 0.8181819f};
    /**
     * Top row, row 10, ending at exactly 1.0, so the 66 cells cover -1..1 on both axes.
     */
    protected float[] uvQuad171 = new float[]{
            -1.0f, 0.8181819f, -0.6666666f, 0.8181819f,
            -1.0f, 1.0f, -0.6666666f, 1.0f};
    protected float[] uvQuad172 = new float[]{
            -0.6666666f, 0.8181819f, -0.3333333f, 0.8181819f,
            -0.6666666f, 1.0f, -0.3333333f, 1.0f};
    protected float[] uvQuad173 = new float[]{
            -0.3333333f, 0.8181819f, 0.0f, 0.8181819f,
            -0.3333333f, 1.0f, 0.0f, 1.0f};
    protected float[] uvQuad174 = new float[]{
            0.0f, 0.8181819f, 0.33333337f, 0.8181819f,
            0.0f, 1.0f, 0.33333337f, 1.0f};
    protected float[] uvQuad175 = new float[]{
            0.33333337f, 0.8181819f, 0.66666675f, 0.8181819f,
            0.33333337f, 1.0f, 0.66666675f, 1.0f};
    protected float[] uvQuad176 = new float[]{
            0.66666675f, 0.8181819f, 1.0f, 0.8181819f,
            0.66666675f, 1.0f, 1.0f, 1.0f};

    /**
     * Passes all three arguments straight to BaseGlFilter, and the easing varargs may be empty.
     * The span helpers below never read those easings; they use linearEase and bezierEase.
     */
    public FrameSequence(String key, String startup, Easing ... interpolators) {
        super(key, startup, interpolators);
    }

    /**
     * Created on the first call that falls outside a window, then reused for every later
     * out-of-window call in all four windows.
     */
    private LinearEasing linearEase;
    /**
     * Built with fixed parameters 0.5, 0, 0.5, 0 on the first in-window call and shared by all
     * four windows, so changing these numbers changes every span at once.
     */
    private PathEasing bezierEase;

    // Curved easing strictly inside (thresholdLo, thresholdHi), linear elsewhere; both created lazily
    private Easing interpolatorFor(float pct, float thresholdLo, float thresholdHi) {
        // Both bounds are strict, so pct equal to thresholdLo or thresholdHi gets the linear
        // easing. At those points normalizeInRange returns exactly 0 or 1, so the linear easing is
        // always evaluated at an end value there.
        if (pct > thresholdLo && pct < thresholdHi) {
            // A null check rather than eager construction, so an instance that never reaches a
            // window never builds the PathEasing.
            if (bezierEase == null) {
                bezierEase = new PathEasing(0.5f, 0, 0.5f, 0);
            }
            return bezierEase;
        } else {
            if (linearEase == null) {
                linearEase = new LinearEasing();
            }
            return linearEase;
        }
    }
    /**
     * Window 0.3..0.55. A timePercent of 0.425 rescales to (0.425 - 0.3) / 0.25 = 0.5 and, being
     * strictly inside, goes to the curved easing. A value of 0.2 clamps to 0 and 0.9 clamps to 1,
     * and both go to the linear easing. These bounds must match spanEasingA, or the value would be
     * rescaled over one window while the curve is chosen by another.
     */
    protected float easeFirstSpan(float timePercent) {
        float baseTime = normalizeInRange(timePercent, 0.3f, 0.55f);
        Easing interpolator = spanEasingA(timePercent);
        return interpolator.getInterpolation(baseTime);
    }

    /**
     * Window 0.6305263..0.7368421, about 0.1052632 wide, so a small change in timePercent moves
     * the result a lot. The midpoint 0.6836842 rescales to 0.5. The bounds must match spanEasingB.
     */
    protected float easeSecondSpan(float timePercent) {
        float baseTime = normalizeInRange(timePercent, 0.6305263f, 0.7368421f);
        Easing interpolator = spanEasingB(timePercent);
        return interpolator.getInterpolation(baseTime);
    }

    /**
     * Protected so a subclass can return another Easing for the first window. easeFirstSpan still
     * rescales with its own fixed bounds before evaluating whatever this returns.
     */
    protected Easing spanEasingA(float timePercent) {
        return interpolatorFor(timePercent, 0.3f, 0.55f);
    }

    /**
     * Chooses the easing for easeSecondSpan, which is also the default branch of easeByType. An
     * override therefore affects every unmatched type value.
     */
    protected Easing spanEasingB(float timePercent) {
        return interpolatorFor(timePercent, 0.6305263f, 0.7368421f);
    }

    /**
     * Chooses the easing for easeThirdSpan. The bounds 0.4 and 0.53333336 are repeated there and
     * must stay equal.
     */
    protected Easing spanEasingC(float timePercent) {
        return interpolatorFor(timePercent, 0.4f, 0.53333336f);
    }

    /**
     * Chooses the easing for easeFourthSpan, whose bounds 0.30769232 and 0.6923077 are repeated
     * there.
     */
    protected Easing spanEasingD(float timePercent) {
        return interpolatorFor(timePercent, 0.30769232f, 0.6923077f);
    }

    /**
     * Window 0.4..0.53333336, about 0.13333336 wide. A timePercent of 0.4666667 rescales to 0.5
     * and uses the curve; anything at or below 0.4 gives 0 to the linear easing.
     */
    protected float easeThirdSpan(float timePercent) {
        float baseTime = normalizeInRange(timePercent, 0.4f, 0.53333336f);
        Easing interpolator = spanEasingC(timePercent);
        return interpolator.getInterpolation(baseTime);
    }

    /**
     * The widest window, 0.30769232..0.6923077, centred on 0.5. A timePercent of 0.5 rescales to
     * 0.19230768 / 0.38461538 = 0.5.
     */
    protected float easeFourthSpan(float timePercent) {
        float baseTime = normalizeInRange(timePercent, 0.30769232f, 0.6923077f);
        Easing interpolator = spanEasingD(timePercent);
        return interpolator.getInterpolation(baseTime);
    }

    /**
     * Only 2, 3 and 5 select specific windows. Every other value, including 0, 1, 4 and negatives,
     * falls to the second window. For example, type 5 with timePercent 0.425 goes through
     * easeFirstSpan and evaluates the curve at 0.5.
     */
    protected float easeByType(float timePercent, int type) {
        switch (type) {
            case 2:
                return easeFourthSpan(timePercent);
            case 3:
                return easeThirdSpan(timePercent);
            case 5:
                return easeFirstSpan(timePercent);
            default:
                return easeSecondSpan(timePercent);
        }
    }

    // Maps timePercent into 0..1 across [low, high], clamped at both ends
    private float normalizeInRange(float timePercent, float low, float high) {
        // Testing the low bound first means a window with high <= low never divides: values up to
        // low give 0 and all others give 1, a hard step. A NaN timePercent fails both comparisons
        // and yields 1.
        if (timePercent <= low) {
            return 0f;
        }
        if (timePercent < high) {
            // Reached only when low < timePercent < high, so high - low is positive here. For
            // example, low 0.3, high 0.55 and timePercent 0.5 give 0.2 / 0.25 = 0.8.
            return ((timePercent - low) / (high - low));
        }
        return 1f;
    }
}
