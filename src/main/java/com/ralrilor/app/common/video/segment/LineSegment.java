/*
 * Renders a segment through a PageTurnFilter built from start and end interpolator codes. draw
 * passes the filter and the progress to drawAll. prepare initializes and sizes the filter only
 * when the bounds are non-empty, and it returns true in every case.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.PageTurnFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class LineSegment extends MediaSegment {
	PageTurnFilter line;
	public LineSegment(int duration) {
		this(duration, 10, 0, 0);
	}
	
	public LineSegment(int duration, int sCurve, int eCurve, int mode) {
		super(duration, mode);
		line = new PageTurnFilter(getInterpolator(sCurve), getInterpolator(eCurve));
	}
	
	@Override
	public void draw(RenderContext context, float progress, boolean isLooping) {
		drawAll(context, line, progress);
	}
	
	@Override
	public boolean prepare() {
		if (!bounds.isEmpty()) {
			line.initialize();
			line.setBounds((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom);
		}
		
		return true;
	}
}
