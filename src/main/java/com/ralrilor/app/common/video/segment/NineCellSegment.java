/*
 * Draws six indexed cell passes over the segment's items, then draws a fixed cover image on top of
 * them. Each IndexedFilter is built with its own index from 0 to 5 and is passed in turn to the
 * inherited drawAll. A PassThroughFilter draws only the cover frame, which loadFrames() creates
 * from a bundled drawable. getItemCount reports six items, and prepare() initialises and sizes all
 * seven filters when the bounds are not empty.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.R;
import com.ralrilor.app.common.ve.filter.IndexedFilter;
import com.ralrilor.app.common.ve.filter.PassThroughFilter;
import com.ralrilor.app.common.ve.gl.BitmapLoader;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class NineCellSegment extends MediaSegment {

    /**
     * Used only for the cover, while the cell items go through the indexed filters.
     */
    private PassThroughFilter background;

    /**
     * Each cell filter carries a fixed index, from 0 for cellOne to 5 for cellSix, which is the
     * same count of six that getItemCount reports.
     */
    private IndexedFilter cellOne, cellTwo, cellThree;
    private IndexedFilter cellFour, cellFive, cellSix;
    /**
     * Holds the cover frame whose source texture, bounds and target the background filter draws.
     */
    private SegmentItem cover;

    public NineCellSegment(int duration) {
        this(duration, 0);
    }

    @Override
    public int getItemCount() {
        return 6;
    }

    public NineCellSegment(int duration, int index) {
        super(duration, index);
        background = new PassThroughFilter();
        cellOne = new IndexedFilter(0);
        cellTwo = new IndexedFilter(1);
        cellThree = new IndexedFilter(2);
        cellFour = new IndexedFilter(3);
        cellFive = new IndexedFilter(4);
        cellSix = new IndexedFilter(5);
    }

    @Override
    public void loadFrames() {
        super.loadFrames();
        // The cover is only assigned here, so draw() needs loadFrames() to have run first. It is
        // rebuilt on each loadFrames from the resource decoded with 720 by 720.
        cover = createFrame(BitmapLoader.decodeResourceScaled(R.drawable.nine_cell_cover, 720, 720), true);
    }

    @Override
    public void draw(RenderContext renderer, float progress, boolean isLooping) {
        // The cells run in index order from 0 to 5, and each pass gets the same progress.
        drawAll(renderer, cellOne, progress);
        drawAll(renderer, cellTwo, progress);
        drawAll(renderer, cellThree, progress);
        drawAll(renderer, cellFour, progress);
        drawAll(renderer, cellFive, progress);
        drawAll(renderer, cellSix, progress);

        // cover image is drawn on top of the cells
        renderer.begin();
        // If the cover is not visible in the renderer, begin and end still run but nothing is
        // drawn between them.
        if (isVisibleIn(renderer, cover))
            background.draw(cover.source.getTextureId(), cover.bounds, cover.target, bounds);
        renderer.end();
    }

    @Override
    public boolean prepare() {
        // With empty bounds none of the seven filters is initialised, yet true is returned.
        if (!bounds.isEmpty()) {
            background.initialize();
            background.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);

            cellOne.initialize();
            cellOne.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);

            cellTwo.initialize();
            cellTwo.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);

            cellThree.initialize();
            cellThree.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);

            cellFour.initialize();
            cellFour.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);

            cellFive.initialize();
            cellFive.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);

            cellSix.initialize();
            cellSix.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
