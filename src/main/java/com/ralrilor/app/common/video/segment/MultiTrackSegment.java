/*
 * Plays a six-stage effect over five items. The progress is looked up in a keyframe map whose ids
 * 0 to 5 also serve as indices into a list of six filters. Each stage picks its own subset of
 * items, plus the black-rect item when there is one, and renders it with the matching filter
 * between beginDraw and endDraw. prepare must run first so that every filter is initialized and
 * sized, since draw can choose any stage.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.filter.BaseFilter;
import com.ralrilor.app.common.ve.filter.BaseGlFilter;
import com.ralrilor.app.common.ve.filter.BlackBorderBlurFilter2;
import com.ralrilor.app.common.ve.filter.DualBorderBlurFilter;
import com.ralrilor.app.common.ve.filter.SingleBorderBlurFilter;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.ve.shader.RenderContext;

import java.util.ArrayList;
import java.util.List;

public class MultiTrackSegment extends BlackRectSegment {

	/**
	 * Index 0 holds BlackBorderBlurFilter2, indices 1 to 4 hold DualBorderBlurFilter and index 5
	 * holds SingleBorderBlurFilter; this order must match the keyframe ids.
	 */
	List<BaseGlFilter> tracks = new ArrayList<>();
	private KeyframeMap curveMap = new KeyframeMap();
	private Easing startAnchor;
	private Easing endAnchor;

	public MultiTrackSegment(int duration) {
		this(duration, 4, 14, 0);
	}
	
	public MultiTrackSegment(int duration, int sCurve, int eCurve, int mode) {
		super(duration, mode);
		startAnchor = getInterpolator(sCurve); endAnchor = getInterpolator(eCurve);
		tracks.add(new BlackBorderBlurFilter2());
		boolean isVertical = false;
		// The four dual filters alternate orientation, so tracks 1 and 3 get isVertical false and
		// tracks 2 and 4 get true.
		for (int i = 0; i < 4; ++i) {
			tracks.add(new DualBorderBlurFilter(isVertical, startAnchor, endAnchor));
			isVertical = !isVertical;
		}
		
		tracks.add(new SingleBorderBlurFilter());
		initSegmentCurves();
	}

	@Override
	public int getItemCount() {
		// Five matches the highest index, 4, read by pickSegmentPoints and the size check in draw.
		return 5;
	}

	/**
	 * Stage 0 uses item 0, stages 1 to 4 use the consecutive pairs (0,1) through (3,4), and any
	 * other type uses item 4 alone.
	 */
	private List<SegmentItem> pickSegmentPoints(int type, List<SegmentItem> list) {
		if (type == 0) {
			List<SegmentItem> linePoints = new ArrayList<>();
			linePoints.add(list.get(0));
			if (getBlackRectItem() != null) {
				linePoints.add(getBlackRectItem());
			}
			
			return linePoints;
		}
		else  if (type == 1) {
			List<SegmentItem> linePoints = new ArrayList<>();
			linePoints.add(list.get(0));
			linePoints.add(list.get(1));
			if (getBlackRectItem() != null) {
				linePoints.add(getBlackRectItem());
			}
			return linePoints;
		}
		else  if (type == 2) {
			List<SegmentItem> linePoints = new ArrayList<>();
			linePoints.add(list.get(1));
			linePoints.add(list.get(2));
			if (getBlackRectItem() != null) {
				linePoints.add(getBlackRectItem());
			}
			return linePoints;
		}
		else  if (type == 3) {
			List<SegmentItem> linePoints = new ArrayList<>();
			linePoints.add(list.get(2));
			linePoints.add(list.get(3));
			if (getBlackRectItem() != null) {
				linePoints.add(getBlackRectItem());
			}
			return linePoints;
		}
		else  if (type == 4) {
			List<SegmentItem> linePoints = new ArrayList<>();
			linePoints.add(list.get(3));
			linePoints.add(list.get(4));
			if (getBlackRectItem() != null) {
				linePoints.add(getBlackRectItem());
			}
			return linePoints;
		}
		
		// Reached for stage 5, the last keyframe.
		List<SegmentItem> linePoints = new ArrayList<>();
		linePoints.add(list.get(4));
		if (getBlackRectItem() != null) {
			linePoints.add(getBlackRectItem());
		}
		
		return linePoints;
	}

	// Time ranges of the six stages, one per track
	private void initSegmentCurves() {
		// Example: progress 0.6 lies inside keyframe 3 (0.5 to 0.6818182), so items 2 and 3 are
		// drawn with track 3, a vertical DualBorderBlurFilter.
		curveMap.putKeyframe(new Keyframe(0, 0.0f						, 0.09090909f));
		curveMap.putKeyframe(new Keyframe(1, 0.09090909f				, 0.27272728f));
		curveMap.putKeyframe(new Keyframe(2, 0.27272728f				, 0.5f));
		curveMap.putKeyframe(new Keyframe(3, 0.5f						, 0.6818182f));
		curveMap.putKeyframe(new Keyframe(4, 0.6818182f				, 0.8636364f));
		curveMap.putKeyframe(new Keyframe(5, 0.8636364f				, 1.0f));
	}

	@Override
	public void draw(RenderContext context, float progress, boolean isLooping) {
		List<SegmentItem> items = getItems();
		// With fewer than five items, pickSegmentPoints would index past the end of the list, so
		// drawing stops here.
		if (items == null || items.size() < 5) {
			return;
		}

		Keyframe kf = curveMap.findKeyframe(progress);
		final float localValue = kf.getValue(progress);

		List<SegmentItem> linePoints = pickSegmentPoints(kf.id, items);

		if (!allVisibleIn(context, linePoints)) {
			return;
		}

		context.beginDraw();
		tracks.get(kf.id).render(linePoints, localValue);
		context.endDraw();
	}

	@Override
	public boolean prepare() {
		if (!bounds.isEmpty() && tracks != null && tracks.size() > 0) {
			for (BaseFilter f : tracks) {
				f.initialize();
				f.setBounds((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom);
			}
		}
		
		return true;
	}

	public boolean isInvalid() {
		return false;
	}
}
