/*
 * Renders a media segment through a GaussianBlurProgram whose three interpolators are picked from
 * integer codes at construction. draw hands that program and the progress to drawAll, so prepare
 * has to size it to the bounds before anything is drawn.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.GaussianBlurProgram;
import com.ralrilor.app.common.ve.shader.RenderContext;

/**
 * Each time prepare runs, the blur program is initialized and sized to the bounds.
 */
public class GridSegment extends MediaSegment {
	GaussianBlurProgram grid;
	public GridSegment(int duration) {
		this(duration, -1, 13, -1, 0);
	}
	
	public GridSegment(int duration, int sCurve, int eCurve, int blurRadius, int dim) {
		super(duration, dim);
		grid = new GaussianBlurProgram(getInterpolator(sCurve), getInterpolator(eCurve), getInterpolator(blurRadius));
	}
	
	@Override
	public void draw(RenderContext context, float progress, boolean isLooping) {
		drawAll(context, grid, progress);
	}
	
	@Override
	public boolean prepare() {
		if (!bounds.isEmpty()) {
			grid.initialize();
			// The int casts truncate the float bounds, so a left edge of 10.7 becomes 10.
			grid.setBounds((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom);
		}
		
		return true;
	}
}
