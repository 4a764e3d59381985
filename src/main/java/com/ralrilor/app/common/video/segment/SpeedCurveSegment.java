/*
 * Builds a media segment whose drawing is driven by a SimpleActionRatioFilter made from a list of
 * SegmentTimeline objects, and supplies static factories that assemble preset lists of those
 * timelines. A caller picks one factory and passes its list to a constructor. The constructor
 * counts the distinct timeline kinds for getItemCount and hands the list and the optional scale
 * array to the filter. prepare then gives the filter its output size, initialization and integer
 * bounds, but only when the inherited bounds are non-empty, and draw passes that same filter with
 * the current progress to the inherited drawAll. Inside each timeline, segments sit on spans given
 * as fractions from 0.0 to 1.0, and segments of different types often cover the same span.
 */
package com.ralrilor.app.common.video.segment;

import android.graphics.PointF;

import com.ralrilor.app.common.ve.curve.BezierEasing;
import com.ralrilor.app.common.ve.curve.PathEasing;
import com.ralrilor.app.common.ve.filter.SimpleActionRatioFilter;
import com.ralrilor.app.common.ve.gl.LayoutMath;
import com.ralrilor.app.common.ve.motion.DampedSineCurve;
import com.ralrilor.app.common.ve.motion.PolylineCurve;
import com.ralrilor.app.common.ve.segment.keyframe.Segment;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentTimeline;
import com.ralrilor.app.common.video.segment.curve.kind.AnchorKeyframe;
import com.ralrilor.app.common.video.segment.curve.kind.ArrayEffect;
import com.ralrilor.app.common.video.segment.curve.kind.BezierKeyframe;
import com.ralrilor.app.common.video.segment.curve.kind.ConstantSegment;
import com.ralrilor.app.common.ve.shader.RenderContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Segment driven by keyframed timelines; the static factories build the preset track lists.
 */
public class SpeedCurveSegment extends MediaSegment {
	/**
	 * Defaults to 1 and is replaced only when the constructor gets a non-null, non-empty list, so
	 * a missing list and a list whose timelines all share one kind both report 1.
	 */
	private int itemCount = 1;
	
	/**
	 * Overrides the MediaSegment count with the number of distinct timeline kinds, or with 1 when
	 * no timelines were given.
	 */
	@Override
	public int getItemCount() {
		return itemCount;
	}
	
	/**
	 * Built once in the constructor from the scale and timelines, then shared by draw and prepare.
	 * Later changes to the caller's list are not re-read here, because the count above is computed
	 * only once.
	 */
	private SimpleActionRatioFilter curveModel;
	
	/**
	 * Delegates with mode 0 and a null scale array, so the filter is built from the timelines
	 * alone; how a null scale is handled is up to SimpleActionRatioFilter.
	 */
	public SpeedCurveSegment(int duration, List<SegmentTimeline> segments) {
		this(duration, 0, null, segments);
	}
	
	/**
	 * Same as the four-argument form with mode 0; this class passes the scale array on to the
	 * filter without reading it.
	 */
	public SpeedCurveSegment(int duration, float[] scale, List<SegmentTimeline> segments) {
		this(duration, 0, scale, segments);
	}
	
	/**
	 * The superclass takes duration and mode first, then itemCount is derived and the filter is
	 * built; the filter is created on every path, even for a null or empty list, so curveModel is
	 * set once construction finishes.
	 */
	public SpeedCurveSegment(int duration, int mode, float[] scale, List<SegmentTimeline> segments) {
		super(duration, mode);
		// A null list and an empty list both skip counting and keep the default of 1; a list with
		// at least one entry always yields 1 or more.
		if (segments != null && segments.size() > 0) {
			// count the distinct timeline types
			Set<Object> set = new HashSet<>();
			for (SegmentTimeline item : segments) {
				// Distinctness follows equals and hashCode of the kind values (boxed if
				// primitive), as HashSet uses them; a null element in the list throws
				// NullPointerException when its kind is read.
				set.add(item.kind);
			}
			// Example: three timelines whose kinds are A, A and B put two entries in the set, so
			// itemCount becomes 2.
			itemCount = set.size();
		}
		// The list is not checked before this call, so a null list reaches the filter as null, and
		// itemCount is already final by the time the filter exists.
		curveModel = new SimpleActionRatioFilter(scale, segments);
	}
	
	/**
	 * Forwards the filter built in the constructor, together with progress, to the inherited
	 * drawAll; isLooping is not read, so looping and non-looping calls pass the same arguments at
	 * the same progress.
	 */
	@Override
	public void draw(RenderContext context, float progress, boolean isLooping) {
		drawAll(context, curveModel, progress);
	}
	
	/**
	 * Returns two timelines. The first holds a single Segment with first argument 11 at a constant
	 * 4.0 over the whole range. The second splits at 0.62068963 into spans 0.62068963 and
	 * 0.37931037 wide for three segment types: Segment(11, …), AnchorKeyframe and Segment(1, …).
	 * Each type's pre-split numbers end where its post-split numbers begin (0.0 for the 11 track,
	 * 3.0 for the anchor, raw 390 for the 1 track), so the values meet at the split.
	 */
	public static List<SegmentTimeline> createZoomInTracks() {
		// The first easing is set on every span that ends at the split; the second is set on the
		// Segment spans after the split, while the post-split anchor holds a constant and gets no
		// remap. Both easings are new objects on each call, as is the returned list, so lists from
		// separate calls share nothing built here.
		BezierEasing easingPut = new BezierEasing(0.32F, 0.94F, 0.6F, 1.0F);
		BezierEasing easingBack = new BezierEasing(0.4F, 0.0F, 0.68F, 0.06F);
		List<SegmentTimeline> timelines = new ArrayList<>();
		
		// Held constant from 0.0 to 1.0, so this timeline does not vary with progress; the same
		// single-segment timeline also opens the zoom-out, spin, slide, roll and sway lists.
		SegmentTimeline timeline0 = new SegmentTimeline(0, 1);
		List<Segment> segments0 = new ArrayList<>();
		Segment segment01 = new Segment(11, 0.0F, 1.0F);
		segment01.setConstantCurve(4.0F);
		segments0.add(segment01);
		timeline0.segments = segments0;
		timelines.add(timeline0);
		
		SegmentTimeline timeline1 = new SegmentTimeline(0, 1);
		List<Segment> segments1 = new ArrayList<>();
		// First half of a mirrored pair: the pair (4.0, 0.0) here is reversed to (0.0, 4.0) after
		// the split, so by 1.0 the value is back where it began.
		Segment segment11 = new Segment(11, 0.0F, 0.62068963F);
		segment11.setLinearCurve(4.0F, 0.0F);
		segment11.setRemap(easingPut);
		segments1.add(segment11);
		Segment segment12 = new Segment(11, 0.62068963F, 1.0F);
		segment12.setLinearCurve(0.0F, 4.0F);
		segment12.setRemap(easingBack);
		segments1.add(segment12);
		// The anchor goes from -3.0 to 3.0 with the same easing as the other pre-split spans, and
		// the next anchor holds 3.0, so this track stays at its end value instead of mirroring
		// back.
		AnchorKeyframe segment13 = new AnchorKeyframe(0.0F, 0.62068963F);
		segment13.setLinearCurve(-3.0F, 3.0F);
		segment13.setRemap(easingPut);
		segments1.add(segment13);
		AnchorKeyframe segment14 = new AnchorKeyframe(0.62068963F, 1.0F);
		segment14.setConstantCurve(3.0F);
		segments1.add(segment14);
		// Both endpoints pass through LayoutMath.normalizeForRatio with second argument 3 before
		// use; the raw numbers run -8 to 390 and then 390 to 240, so this track ends at a
		// different value from the one it started at.
		Segment segment15 = new Segment(1, 0.0F, 0.62068963F);
		segment15.setLinearCurve(LayoutMath.normalizeForRatio(-8.0F, 3), LayoutMath.normalizeForRatio(390.0F, 3));
		segment15.setRemap(easingPut);
		segments1.add(segment15);
		Segment segment16 = new Segment(1, 0.62068963F, 1.0F);
		segment16.setLinearCurve(LayoutMath.normalizeForRatio(390.0F, 3), LayoutMath.normalizeForRatio(240.0F, 3));
		segment16.setRemap(easingBack);
		segments1.add(segment16);
		timeline1.segments = segments1;
		timelines.add(timeline1);
		return timelines;
	}
	
	/**
	 * Same layout as the zoom-in list, with the split at 0.6664063 instead. The anchor is reversed
	 * to 3.0 to -3.0 and then held at -3.0, and the Segment(1, …) raw endpoints are 638, 310 and
	 * 640, so the first and last numbers nearly match.
	 */
	public static List<SegmentTimeline> createZoomOutTracks() {
		BezierEasing easingPut = new BezierEasing(0.32F, 0.94F, 0.6F, 1.0F);
		BezierEasing easingBack = new BezierEasing(0.4F, 0.0F, 0.68F, 0.06F);
		List<SegmentTimeline> timelines = new ArrayList<>();
		
		SegmentTimeline timeline0 = new SegmentTimeline(0, 1);
		List<Segment> segments0 = new ArrayList<>();
		Segment segment01 = new Segment(11, 0.0F, 1.0F);
		segment01.setConstantCurve(4.0F);
		segments0.add(segment01);
		timeline0.segments = segments0;
		timelines.add(timeline0);
		
		SegmentTimeline timeline1 = new SegmentTimeline(0, 1);
		List<Segment> segments1 = new ArrayList<>();
		Segment segment11 = new Segment(11, 0.0F, 0.6664063F);
		segment11.setLinearCurve(4.0F, 0.0F);
		segment11.setRemap(easingPut);
		segments1.add(segment11);
		Segment segment12 = new Segment(11, 0.6664063F, 1.0F);
		segment12.setLinearCurve(0.0F, 4.0F);
		segment12.setRemap(easingBack);
		segments1.add(segment12);
		AnchorKeyframe segment13 = new AnchorKeyframe(0.0F, 0.6664063F);
		segment13.setLinearCurve(3.0F, -3.0F);
		segment13.setRemap(easingPut);
		segments1.add(segment13);
		AnchorKeyframe segment14 = new AnchorKeyframe(0.6664063F, 1.0F);
		segment14.setConstantCurve(-3.0F);
		segments1.add(segment14);
		Segment segment15 = new Segment(1, 0.0F, 0.6664063F);
		segment15.setLinearCurve(LayoutMath.normalizeForRatio(638.0F, 3), LayoutMath.normalizeForRatio(310.0F, 3));
		segment15.setRemap(easingPut);
		segments1.add(segment15);
		Segment segment16 = new Segment(1, 0.6664063F, 1.0F);
		segment16.setLinearCurve(LayoutMath.normalizeForRatio(310.0F, 3), LayoutMath.normalizeForRatio(640.0F, 3));
		segment16.setRemap(easingBack);
		segments1.add(segment16);
		timeline1.segments = segments1;
		timelines.add(timeline1);
		return timelines;
	}
	
	/**
	 * Returns one timeline. Three ConstantSegments tile 0.0 to 1.0 with boundaries at 0.33333334
	 * and 0.5738889, and an AnchorKeyframe shares the first span. Each span gets its own
	 * PathEasing with different control values rather than a shared one.
	 */
	public static List<SegmentTimeline> createFadeInTracks() {
		List<SegmentTimeline> timelines = new ArrayList<>();
		
		SegmentTimeline timeline0 = new SegmentTimeline(0, 1);
		List<Segment> segments0 = new ArrayList<>();
		
		// The numbers on either side of each ConstantSegment boundary match (1.56 to 1.1, then 1.1
		// to 1.0, then 1.0 to 2.06), so each segment begins where the previous one ends.
		Segment curve5 = new ConstantSegment(0.0F, 0.33333334F);
		curve5.setLinearCurve(1.56F, 1.1F);
		curve5.setRemap(new PathEasing(0.02F, 0.45F, 0.67F, 1.0F));
		segments0.add(curve5);
		
		// Covers the same 0.0 to 0.33333334 span as the ConstantSegment above, going from 45.0 to
		// 0.0; no other AnchorKeyframe follows in this timeline.
		Segment curve6 = new AnchorKeyframe(0.0F, 0.33333334F);
		curve6.setLinearCurve(45.0F, 0.0F);
		curve6.setRemap(new PathEasing(0.14F, 1.0F, 0.67F, 1.0F));
		segments0.add(curve6);
		
		Segment curve7 = new ConstantSegment(0.33333334F, 0.5738889F);
		curve7.setLinearCurve(1.1F, 1.0F);
		curve7.setRemap(new PathEasing(0.02F, 0.01F, 0.83F, 1.02F));
		segments0.add(curve7);
		
		// The last and widest span, 0.4261111 long (1.0 minus 0.5738889), rising from 1.0 to 2.06,
		// above the 1.56 the timeline started from.
		Segment curve8 = new ConstantSegment(0.5738889F, 1.0F);
		curve8.setLinearCurve(1.0F, 2.06F);
		curve8.setRemap(new PathEasing(0.66F, 0.0F, 0.99F, 0.94F));
		segments0.add(curve8);
		
		timeline0.segments = segments0;
		timelines.add(timeline0);
		return timelines;
	}

	/**
	 * Returns two timelines whose spans share the boundaries 0.0077958894 and 0.12591542. In the
	 * first, a constant 1.0 surrounds a middle span where a ConstantSegment and a polyline
	 * AnchorKeyframe overlap. The second chains three ArrayEffects, each given the values {1, 1,
	 * 1}: the first is driven by a linear pair, the other two by polylines.
	 */
	public static List<SegmentTimeline> createFadeOutTracks() {
		List<SegmentTimeline> timelines = new ArrayList<>();
		
		SegmentTimeline timeline0 = new SegmentTimeline(0, 1);
		List<Segment> segments0 = new ArrayList<>();
		Segment point9 = new ConstantSegment(0.0F, 0.0077958894F);
		point9.setConstantCurve(1.0F);
		segments0.add(point9);
		// Starts at 1.1, while the span before it held 1.0, so the number steps at 0.0077958894;
		// it then comes back to 1.0, which the final span holds until 1.0.
		Segment curve10 = new ConstantSegment(0.0077958894F, 0.12591542F);
		curve10.setLinearCurve(1.1F, 1.0F);
		segments0.add(curve10);
		// The polyline points run from x 0.0 to 1.0: y falls from 6 to 0 over the first 0.2 of
		// that range and stays at 0 for the remaining 0.8.
		Segment curve11 = new AnchorKeyframe(0.0077958894F, 0.12591542F);
		curve11.setCurve(new PolylineCurve(
				new PointF(0.0f,6f),
				new PointF(0.2f,0f),
				new PointF(1.0f,0f)
		));
		segments0.add(curve11);
		Segment point12 = new ConstantSegment(0.12591542F, 1.0F);
		point12.setConstantCurve(1.0F);
		segments0.add(point12);
		timeline0.segments = segments0;
		timelines.add(timeline0);
		
		SegmentTimeline timeline1 = new SegmentTimeline(0, 1);
		List<Segment> segments1 = new ArrayList<>();
		// Rises from 0.4 to 1.0 over the short opening span, and the next ArrayEffect's polyline
		// starts at y 1, so the two meet at 1.0 on the boundary.
		ArrayEffect arrayEffect13 = new ArrayEffect(0.0F, 0.0077958894F);
		arrayEffect13.setValues(new float[]{1.0F,1.0F,1.0F});
		arrayEffect13.setLinearCurve(0.4F, 1.0F);
		segments1.add(arrayEffect13);
		// y drops from 1 to 0 by x 0.066 and stays 0 until 0.798. It then steps up to 0.4 by 0.8,
		// holds until 0.866, steps back to 0 by 0.868 and stays there through x 1.0.
		ArrayEffect arrayEffect14 = new ArrayEffect(0.0077958894F, 0.12591542F);
		arrayEffect14.setValues(new float[]{1.0F,1.0F,1.0F});
		arrayEffect14.setCurve(new PolylineCurve(
				new PointF(0.0f,1f),
				new PointF(0.066f,0f),
				new PointF(0.798f,0f),
				new PointF(0.8f,0.4f),
				new PointF(0.866f,0.4f),
				new PointF(0.868f,0f),
				new PointF(1.0f,0f)
		));
		segments1.add(arrayEffect14);
		// Starts at y 0.4 and repeats a cycle roughly every 0.027 in x: hold 0.4, drop to 0, hold
		// 0, rise to 0.4. The last drop reaches 0 at x 0.6848649, and y stays 0 through x 1.0. The
		// x values increase strictly through the whole list.
		ArrayEffect arrayEffect15 = new ArrayEffect(0.12591542F, 1.0F);
		arrayEffect15.setValues(new float[]{1.0F,1.0F,1.0F});
		arrayEffect15.setCurve(new PolylineCurve(
				new PointF(0.0f,0.4f),
				new PointF(0.008918919f,0.4f),
				new PointF(0.009189189f,0f),
				new PointF(0.026756756f,0f),
				new PointF(0.027027028f,0.4f),
				new PointF(0.032972973f,0.4f),
				new PointF(0.036216218f,0f),
				new PointF(0.053783786f,0f),
				new PointF(0.054054055f,0.4f),
				new PointF(0.06f,0.4f),
				new PointF(0.06324324f,0f),
				new PointF(0.08081081f,0f),
				new PointF(0.08108108f,0.4f),
				new PointF(0.08702703f,0.4f),
				new PointF(0.09027027f,0f),
				new PointF(0.10783784f,0f),
				new PointF(0.10810811f,0.4f),
				new PointF(0.114054054f,0.4f),
				new PointF(0.1172973f,0f),
				new PointF(0.13486487f,0f),
				new PointF(0.13513513f,0.4f),
				new PointF(0.14108108f,0.4f),
				new PointF(0.14432432f,0f),
				new PointF(0.1618919f,0f),
				new PointF(0.16216215f,0.4f),
				new PointF(0.1681081f,0.4f),
				new PointF(0.17135136f,0f),
				new PointF(0.18891892f,0f),
				new PointF(0.1891892f,0.4f),
				new PointF(0.19513513f,0.4f),
				new PointF(0.19837838f,0f),
				new PointF(0.21594594f,0f),
				new PointF(0.21621622f,0.4f),
				new PointF(0.22216216f,0.4f),
				new PointF(0.22540541f,0f),
				new PointF(0.24297297f,0f),
				new PointF(0.24324325f,0.4f),
				new PointF(0.24918918f,0.4f),
				new PointF(0.25243244f,0f),
				new PointF(0.27f,0f),
				new PointF(0.27027026f,0.4f),
				new PointF(0.2762162f,0.4f),
				new PointF(0.27945945f,0f),
				new PointF(0.29702702f,0f),
				new PointF(0.2972973f,0.4f),
				new PointF(0.30324325f,0.4f),
				new PointF(0.3064865f,0f),
				new PointF(0.32405406f,0f),
				new PointF(0.3243243f,0.4f),
				new PointF(0.33027026f,0.4f),
				new PointF(0.33351353f,0f),
				new PointF(0.35108107f,0f),
				new PointF(0.35135135f,0.4f),
				new PointF(0.3572973f,0.4f),
				new PointF(0.36054054f,0f),
				new PointF(0.3781081f,0f),
				new PointF(0.3783784f,0.4f),
				new PointF(0.3843243f,0.4f),
				new PointF(0.38756758f,0f),
				new PointF(0.40513512f,0f),
				new PointF(0.4054054f,0.4f),
				new PointF(0.41135135f,0.4f),
				new PointF(0.4145946f,0f),
				new PointF(0.43216217f,0f),
				new PointF(0.43243244f,0.4f),
				new PointF(0.43837836f,0.4f),
				new PointF(0.44162163f,0f),
				new PointF(0.45918918f,0f),
				new PointF(0.45945945f,0.4f),
				new PointF(0.4654054f,0.4f),
				new PointF(0.46864864f,0f),
				new PointF(0.48621622f,0f),
				new PointF(0.4864865f,0.4f),
				new PointF(0.49243245f,0.4f),
				new PointF(0.49567568f,0f),
				new PointF(0.51324326f,0f),
				new PointF(0.5135135f,0.4f),
				new PointF(0.5194595f,0.4f),
				new PointF(0.5227027f,0f),
				new PointF(0.54027027f,0f),
				new PointF(0.5405405f,0.4f),
				new PointF(0.5464865f,0.4f),
				new PointF(0.5497297f,0f),
				new PointF(0.5672973f,0f),
				new PointF(0.5675676f,0.4f),
				new PointF(0.5735135f,0.4f),
				new PointF(0.5767568f,0f),
				new PointF(0.59432435f,0f),
				new PointF(0.5945946f,0.4f),
				new PointF(0.6005405f,0.4f),
				new PointF(0.6037838f,0f),
				new PointF(0.62135136f,0f),
				new PointF(0.6216216f,0.4f),
				new PointF(0.6275676f,0.4f),
				new PointF(0.6308108f,0f),
				new PointF(0.6483784f,0f),
				new PointF(0.6486486f,0.4f),
				new PointF(0.6545946f,0.4f),
				new PointF(0.6578378f,0f),
				new PointF(0.6754054f,0f),
				new PointF(0.6756757f,0.4f),
				new PointF(0.6816216f,0.4f),
				new PointF(0.6848649f,0f),
				new PointF(1.0f,0f)
		));
		segments1.add(arrayEffect15);
		
		timeline1.segments = segments1;
		timelines.add(timeline1);
		return timelines;
	}

	/**
	 * Returns two timelines. The first opens with two AnchorKeyframes, a linear 13.0 to 1.0 span
	 * followed by a DampedSineCurve ending at 0.30295455, plus a ConstantSegment going 1.39 to 1.0
	 * over 0.0 to 0.10613637. It then alternates three BezierKeyframes with ConstantSegments held
	 * at 1.0 until 1.0. The second timeline, marked setUnbounded(false), holds one short
	 * ArrayEffect.
	 */
	public static List<SegmentTimeline> createPanTracks() {
		List<SegmentTimeline> timelines = new ArrayList<>();
		
		SegmentTimeline timeline0 = new SegmentTimeline(0, 1);
		List<Segment> segments0 = new ArrayList<>();
		Segment curve16 = new AnchorKeyframe(0.0F, 0.022727273F);
		curve16.setLinearCurve(13.0F, 1.0F);
		segments0.add(curve16);
		// Takes over where the linear anchor ends at 0.022727273 and runs to 0.30295455, which is
		// also where the first BezierKeyframe begins.
		Segment dampedSineCurve17 = new AnchorKeyframe(0.022727273F, 0.30295455F);
		dampedSineCurve17.setCurve(new DampedSineCurve(-7.0F,8, 20.0F));
		segments0.add(dampedSineCurve17);
		// No ConstantSegment or BezierKeyframe is listed between 0.10613637 and 0.30295455, so in
		// that stretch only the DampedSineCurve anchor covers this timeline.
		Segment point18 = new ConstantSegment(0.0F, 0.10613637F);
		point18.setLinearCurve(1.39F, 1.0F);
		segments0.add(point18);
		// Each of the three BezierKeyframes gets scale 1.67 and the pair 0.0 to 1.0 with no remap.
		// Their spans are about 0.0984, 0.0757 and 0.0757 wide, and each is followed by a
		// ConstantSegment held at 1.0.
		BezierKeyframe bezierKeyframe19 = new BezierKeyframe(0.30295455F, 0.40136364F);
		bezierKeyframe19.setScale(1.67F);
		bezierKeyframe19.setLinearCurve(0.0F, 1.0F);
		segments0.add(bezierKeyframe19);
		Segment point21 = new ConstantSegment(0.40136364F, 0.54545456F);
		point21.setConstantCurve(1.0F);
		segments0.add(point21);
		BezierKeyframe bezierKeyframe22 = new BezierKeyframe(0.54545456F, 0.62113637F);
		bezierKeyframe22.setScale(1.67F);
		bezierKeyframe22.setLinearCurve(0.0F, 1.0F);
		segments0.add(bezierKeyframe22);
		Segment point23 = new ConstantSegment(0.62113637F, 0.76522726F);
		point23.setConstantCurve(1.0F);
		segments0.add(point23);
		BezierKeyframe bezierKeyframe24 = new BezierKeyframe(0.76522726F, 0.84090906F);
		bezierKeyframe24.setScale(1.67F);
		bezierKeyframe24.setLinearCurve(0.0F, 1.0F);
		segments0.add(bezierKeyframe24);
		Segment point25 = new ConstantSegment(0.84090906F, 1.0F);
		point25.setConstantCurve(1.0F);
		segments0.add(point25);
		timeline0.segments = segments0;
		timelines.add(timeline0);
		
		SegmentTimeline timeline1 = new SegmentTimeline(0, 1);
		// Only this timeline and the third pulse timeline call setUnbounded(false); every other
		// timeline built here keeps whatever the SegmentTimeline constructor sets.
		timeline1.setUnbounded(false);
		List<Segment> segments1 = new ArrayList<>();
		// Covers only 0.0 to 0.045454547, going from 1.0 down to 0.0, and no segment follows it in
		// this timeline.
		ArrayEffect arrayEffect26 = new ArrayEffect(0.0F, 0.045454547F);
		arrayEffect26.setValues(new float[]{1.0F,1.0F,1.0F});
		arrayEffect26.setLinearCurve(1.0F, 0.0F);
		segments1.add(arrayEffect26);
		timeline1.segments = segments1;
		timelines.add(timeline1);
		
		return timelines;
	}

	/**
	 * Returns a single timeline split at 0.50093806. Two mirrored Segment(11, …) spans go 4.0 to
	 * 0.0 and then 0.0 to 4.0 with no remap. Three ConstantSegments ease from 1.83 to 1.0, hold
	 * 1.0 until 0.750469, then ease from 1.0 to 1.8. The shake list has the same shape with split
	 * 0.466, hold end 0.734 and a different first easing.
	 */
	public static List<SegmentTimeline> createTiltTracks() {
		List<SegmentTimeline> timelines = new ArrayList<>();
		
		SegmentTimeline timeline0 = new SegmentTimeline(0, 1);
		List<Segment> segments0 = new ArrayList<>();
		Segment point27 = new Segment(11, 0.0F, 0.50093806F);
		point27.setLinearCurve(4.0F, 0.0F);
		segments0.add(point27);
		Segment point28 = new Segment(11, 0.50093806F, 1.0F);
		point28.setLinearCurve(0.0F, 4.0F);
		segments0.add(point28);
		Segment point29 = new ConstantSegment(0.0F, 0.50093806F);
		point29.setLinearCurve(1.83F, 1.0F);
		point29.setRemap(new BezierEasing(0.04F, 0.68F, 0.43F, 1.0F));
		segments0.add(point29);
		// Ends at 0.750469, midway between the split 0.50093806 and 1.0, so the hold and the final
		// ease each take about 0.2495 of progress.
		Segment point30 = new ConstantSegment(0.50093806F,0.750469F);
		point30.setConstantCurve(1.0F);
		segments0.add(point30);
		Segment point31 = new ConstantSegment(0.750469F,1.0F);
		point31.setLinearCurve(1.0F, 1.8F);
		point31.setRemap(new BezierEasing(0.52F, 0.0F, 0.88F, 0.95F));
		segments0.add(point31);
		timeline0.segments = segments0;
		timelines.add(timeline0);
		
		return timelines;
	}

	public static List<SegmentTimeline> createShakeTracks() {
		List<SegmentTimeline> timelines = new ArrayList<>();
		
		SegmentTimeline timeline0 = new SegmentTimeline(0, 1);
		List<Segment> segments0 = new ArrayList<>();
		Segment point27 = new Segment(11, 0.0F, 0.466F);
		point27.setLinearCurve(4.0F, 0.0F);
		segments0.add(point27);
		Segment point28 = new Segment(11, 0.466F, 1.0F);
		point28.setLinearCurve(0.0F, 4.0F);
		segments0.add(point28);
		// Uses control values 0.12, 0.71, 0.43, 1.0 where the tilt list uses 0.04, 0.68, 0.43,
		// 1.0; the final 1.0 to 1.8 ease and its easing match the tilt list.
		Segment point29 = new ConstantSegment(0.0F, 0.466F);
		point29.setLinearCurve(1.83F, 1.0F);
		point29.setRemap(new BezierEasing(0.12F, 0.71F, 0.43F, 1.0F));
		segments0.add(point29);
		Segment point30 = new ConstantSegment(0.466F,0.734F);
		point30.setConstantCurve(1.0F);
		segments0.add(point30);
		Segment point31 = new ConstantSegment(0.734F,1.0F);
		point31.setLinearCurve(1.0F, 1.8F);
		point31.setRemap(new BezierEasing(0.52F, 0.0F, 0.88F, 0.95F));
		segments0.add(point31);
		timeline0.segments = segments0;
		timelines.add(timeline0);
		
		return timelines;
	}

	/**
	 * Keeps only the first half of the shake list: a single Segment(11, …) going 4.0 to 0.0 until
	 * 0.466, with no mirrored partner after it, and ConstantSegments that ease from 1.83 to 1.0
	 * and then hold 1.0.
	 */
	public static List<SegmentTimeline> createBounceTracks() {
		List<SegmentTimeline> timelines = new ArrayList<>();
		
		SegmentTimeline timeline0 = new SegmentTimeline(0, 1);
		List<Segment> segments0 = new ArrayList<>();
		Segment point27 = new Segment(11, 0.0F, 0.466F);
		point27.setLinearCurve(4.0F, 0.0F);
		segments0.add(point27);
		Segment point29 = new ConstantSegment(0.0F, 0.466F);
		point29.setLinearCurve(1.83F, 1.0F);
		point29.setRemap(new BezierEasing(0.12F, 0.71F, 0.43F, 1.0F));
		segments0.add(point29);
		// A single ConstantSegment holds 1.0 from the split to the end, where the shake list has a
		// hold followed by a second ease.
		Segment point31 = new ConstantSegment(0.466F,1.0F);
		point31.setConstantCurve(1.0F);
		segments0.add(point31);
		timeline0.segments = segments0;
		timelines.add(timeline0);
		
		return timelines;
	}

	/**
	 * Returns the constant-4.0 opening timeline and a SegmentTimeline(0, 3) with three segments. A
	 * Segment(1, …) and an AnchorKeyframe both run from 0.4848485 to 1.0, and a ConstantSegment
	 * runs from 0.0 to 0.6060606, so all three spans overlap between 0.4848485 and 0.6060606.
	 */
	public static List<SegmentTimeline> createSpinTracks() {
		BezierEasing easingPut = new BezierEasing(0.32F, 0.53F, 0.67F, 1.0F);
		BezierEasing easingBack = new BezierEasing(0.51F, 0.0F, 0.78F, 0.2F);
		List<SegmentTimeline> timelines = new ArrayList<>();
		
		SegmentTimeline timeline0 = new SegmentTimeline(0, 1);
		List<Segment> segments0 = new ArrayList<>();
		Segment segment01 = new Segment(11, 0.0F, 1.0F);
		segment01.setConstantCurve(4.0F);
		segments0.add(segment01);
		timeline0.segments = segments0;
		timelines.add(timeline0);
		
		SegmentTimeline timeline1 = new SegmentTimeline(0, 3);
		List<Segment> segments1 = new ArrayList<>();
		// Has no remap, unlike the AnchorKeyframe on the same span, which eases 0.0 to -90.0 with
		// the second easing; the raw endpoints 360 and 518 pass through normalizeForRatio with 3.
		Segment curve47 = new Segment(1, 0.4848485F, 1.0F);
		curve47.setLinearCurve(LayoutMath.normalizeForRatio(360.0F, 3), LayoutMath.normalizeForRatio(518.0F, 3));
		segments1.add(curve47);
		Segment curve48 = new AnchorKeyframe(0.4848485F, 1.0F);
		curve48.setLinearCurve(0.0F, -90.0F);
		curve48.setRemap(easingBack);
		segments1.add(curve48);
		// Eases 2.0 to 1.0 with the first easing and ends at 0.6060606, partway into the span that
		// the other two segments start at 0.4848485.
		Segment point49 = new ConstantSegment(0.0F, 0.6060606F);
		point49.setLinearCurve(2.0F, 1.0F);
		point49.setRemap(easingPut);
		segments1.add(point49);
		timeline1.segments = segments1;
		timelines.add(timeline1);
		return timelines;
	}

	/**
	 * Returns seven timelines, all created with SegmentTimeline(0, 3). The first two repeat the
	 * opening of the pulse list. Timelines 2 to 5 share one layout built on boundaries 0.32236207
	 * and 0.45111325. The last mixes a Segment(3, …) with eased ConstantSegments.
	 */
	public static List<SegmentTimeline> createFlipTracks() {
		BezierEasing easingPut = new BezierEasing(0.32F, 0.94F, 0.6F, 1.0F);
		BezierEasing easingBack = new BezierEasing(0.4F, 0.0F, 0.68F, 0.06F);
		List<SegmentTimeline> timelines = new ArrayList<>();
		
		// A ConstantSegment held at 1.0 over the whole range; the pulse list opens with an
		// identical timeline.
		SegmentTimeline timeline0 = new SegmentTimeline(0, 3);
		List<Segment> segments0 = new ArrayList<>();
		Segment segment01 = new ConstantSegment(0.0F, 1.0F);
		segment01.setConstantCurve(1.0F);
		segments0.add(segment01);
		timeline0.segments = segments0;
		timelines.add(timeline0);
		
		SegmentTimeline timeline1 = new SegmentTimeline(0, 3);
		List<Segment> segments1 = new ArrayList<>();
		// An ArrayEffect with values {0, 0, 0} held at 0.4 over the whole range; swing, wave and
		// drift use the same segment, but inside SegmentTimeline(0, 1) instead of (0, 3).
		ArrayEffect point51 = new ArrayEffect(0.0F, 1.0F);
		point51.setValues(new float[]{0.0F,0.0F,0.0F});
		point51.setConstantCurve(0.4F);
		segments1.add(point51);
		timeline1.segments = segments1;
		timelines.add(timeline1);
		
		// In timelines 2 to 5, the Segment(1, …) and Segment(2, …) tracks each hold a start number
		// until 0.32236207, ease with the second easing to a shared end number by 0.45111325 (raw
		// 359 and 637), and hold it. They differ only in start numbers and in the AnchorKeyframe
		// sign: 152/952/+78, 566/322/-78, 566/952/-78 and 152/322/+78.
		SegmentTimeline timeline2 = new SegmentTimeline(0, 3);
		List<Segment> segments2 = new ArrayList<>();
		Segment curve52 = new Segment(1, 0.0F, 0.32236207F);
		curve52.setConstantCurve(LayoutMath.normalizeForRatio(152.0F, 3));
		segments2.add(curve52);
		Segment curve53 = new Segment(1, 0.32236207F, 0.45111325F);
		curve53.setLinearCurve(LayoutMath.normalizeForRatio(152.0F, 3), LayoutMath.normalizeForRatio(359.0F, 3));
		curve53.setRemap(easingBack);
		segments2.add(curve53);
		Segment curve54 = new Segment(1, 0.45111325F, 1.0F);
		curve54.setConstantCurve(LayoutMath.normalizeForRatio(359.0F, 3));
		segments2.add(curve54);
		
		Segment curve55 = new Segment(2, 0.0F, 0.32236207F);
		// Segment(2, …) numbers go through normalizeForRatio with second argument 1, while the
		// Segment(1, …) numbers in these timelines use 3.
		curve55.setConstantCurve(LayoutMath.normalizeForRatio(952.0F, 1));
		segments2.add(curve55);
		Segment curve56 = new Segment(2, 0.32236207F, 0.45111325F);
		curve56.setLinearCurve(LayoutMath.normalizeForRatio(952.0F, 1), LayoutMath.normalizeForRatio(637.0F, 1));
		curve56.setRemap(easingBack);
		segments2.add(curve56);
		Segment curve57 = new Segment(2, 0.45111325F, 1.0F);
		curve57.setConstantCurve(LayoutMath.normalizeForRatio(637.0F, 1));
		segments2.add(curve57);
		Segment point58 = new ConstantSegment(0.0F, 1.0F);
		point58.setConstantCurve(0.25F);
		segments2.add(point58);
		
		// Eases from 78.0 to 0.0 over the opening span that the other tracks hold constant;
		// nothing follows it, so the anchor track has no span after 0.32236207.
		AnchorKeyframe anchor59 = new AnchorKeyframe(0.0F, 0.32236207F);
		anchor59.setLinearCurve(78.0F, 0.0F);
		anchor59.setRemap(easingPut);
		segments2.add(anchor59);
		timeline2.segments = segments2;
		timelines.add(timeline2);
		
		SegmentTimeline timeline3 = new SegmentTimeline(0, 3);
		List<Segment> segments3 = new ArrayList<>();
		Segment curve60 = new Segment(1, 0.0F, 0.32236207F);
		curve60.setConstantCurve(LayoutMath.normalizeForRatio(566.0F, 3));
		segments3.add(curve60);
		Segment curve61 = new Segment(1, 0.32236207F, 0.45111325F);
		curve61.setLinearCurve(LayoutMath.normalizeForRatio(566.0F, 3), LayoutMath.normalizeForRatio(359.0F, 3));
		curve61.setRemap(easingBack);
		segments3.add(curve61);
		Segment curve62 = new Segment(1, 0.45111325F, 1.0F);
		curve62.setConstantCurve(LayoutMath.normalizeForRatio(359.0F, 3));
		segments3.add(curve62);
		Segment curve63 = new Segment(2, 0.0F, 0.32236207F);
		curve63.setConstantCurve(LayoutMath.normalizeForRatio(322.0F, 1));
		segments3.add(curve63);
		Segment curve64 = new Segment(2, 0.32236207F, 0.45111325F);
		curve64.setLinearCurve(LayoutMath.normalizeForRatio(322.0F, 1), LayoutMath.normalizeForRatio(637.0F, 1));
		curve64.setRemap(easingBack);
		segments3.add(curve64);
		Segment curve65 = new Segment(2, 0.45111325F, 1.0F);
		curve65.setConstantCurve(LayoutMath.normalizeForRatio(637.0F, 1));
		segments3.add(curve65);
		Segment point66 = new ConstantSegment(0.0F, 1.0F);
		point66.setConstantCurve(0.25F);
		segments3.add(point66);
		AnchorKeyframe anchor67 = new AnchorKeyframe(0.0F, 0.32236207F);
		anchor67.setLinearCurve(-78.0F, 0.0F);
		anchor67.setRemap(easingPut);
		segments3.add(anchor67);
		timeline3.segments = segments3;
		timelines.add(timeline3);
		
		SegmentTimeline timeline4 = new SegmentTimeline(0, 3);
		List<Segment> segments4 = new ArrayList<>();
		Segment curve68 = new Segment(1, 0.0F, 0.32236207F);
		curve68.setConstantCurve(LayoutMath.normalizeForRatio(566.0F, 3));
		segments4.add(curve68);
		Segment curve69 = new Segment(1, 0.32236207F, 0.45111325F);
		curve69.setLinearCurve(LayoutMath.normalizeForRatio(566.0F, 3), LayoutMath.normalizeForRatio(359.0F, 3));
		curve69.setRemap(easingBack);
		segments4.add(curve69);
		Segment curve70 = new Segment(1, 0.45111325F, 1.0F);
		curve70.setConstantCurve(LayoutMath.normalizeForRatio(359.0F, 3));
		segments4.add(curve70);
		
		Segment curve71 = new Segment(2, 0.0F, 0.32236207F);
		curve71.setConstantCurve(LayoutMath.normalizeForRatio(952.0F, 1));
		segments4.add(curve71);
		Segment curve72 = new Segment(2, 0.32236207F, 0.45111325F);
		curve72.setLinearCurve(LayoutMath.normalizeForRatio(952.0F, 1), LayoutMath.normalizeForRatio(637.0F, 1));
		curve72.setRemap(easingBack);
		segments4.add(curve72);
		Segment curve73 = new Segment(2, 0.45111325F, 1.0F);
		curve73.setConstantCurve(LayoutMath.normalizeForRatio(637.0F, 1));
		segments4.add(curve73);
		Segment point74 = new ConstantSegment(0.0F, 1.0F);
		point74.setConstantCurve(0.25F);
		segments4.add(point74);
		AnchorKeyframe anchor75 = new AnchorKeyframe(0.0F, 0.32236207F);
		anchor75.setLinearCurve(-78.0F, 0.0F);
		anchor75.setRemap(easingPut);
		segments4.add(anchor75);
		timeline4.segments = segments4;
		timelines.add(timeline4);
		
		SegmentTimeline timeline5 = new SegmentTimeline(0, 3);
		List<Segment> segments5 = new ArrayList<>();
		Segment curve76 = new Segment(1, 0.0F, 0.32236207F);
		curve76.setConstantCurve(LayoutMath.normalizeForRatio(152.0F, 3));
		segments5.add(curve76);
		Segment curve77 = new Segment(1, 0.32236207F, 0.45111325F);
		curve77.setLinearCurve(LayoutMath.normalizeForRatio(152.0F, 3), LayoutMath.normalizeForRatio(359.0F, 3));
		curve77.setRemap(easingBack);
		segments5.add(curve77);
		Segment curve78 = new Segment(1, 0.45111325F, 1.0F);
		curve78.setConstantCurve(LayoutMath.normalizeForRatio(359.0F, 3));
		segments5.add(curve78);
		Segment curve79 = new Segment(2, 0.0F, 0.32236207F);
		curve79.setConstantCurve(LayoutMath.normalizeForRatio(322.0F, 1));
		segments5.add(curve79);
		Segment curve80 = new Segment(2, 0.32236207F, 0.45111325F);
		curve80.setLinearCurve(LayoutMath.normalizeForRatio(322.0F, 1), LayoutMath.normalizeForRatio(637.0F, 1));
		curve80.setRemap(easingBack);
		segments5.add(curve80);
		Segment curve81 = new Segment(2, 0.45111325F, 1.0F);
		curve81.setConstantCurve(LayoutMath.normalizeForRatio(637.0F, 1));
		segments5.add(curve81);
		Segment point82 = new ConstantSegment(0.0F, 1.0F);
		point82.setConstantCurve(0.25F);
		segments5.add(point82);
		AnchorKeyframe anchor83 = new AnchorKeyframe(0.0F, 0.32236207F);
		anchor83.setLinearCurve(78.0F, 0.0F);
		anchor83.setRemap(easingPut);
		segments5.add(anchor83);
		timeline5.segments = segments5;
		timelines.add(timeline5);
		
		// Segment(3, …) goes from -90.0 to 0.0 over the first 0.1287512 with no remap. Meanwhile
		// the ConstantSegments hold 0.44 until 0.3552759, rise to 1.69 by 0.74249756 with the
		// first easing, and fall to 1.17 with the second.
		SegmentTimeline timeline6 = new SegmentTimeline(0, 3);
		List<Segment> segments6 = new ArrayList<>();
		Segment curve84 = new Segment(3, 0.0F, 0.1287512F);
		curve84.setLinearCurve(-90.0F, 0.0F);
		segments6.add(curve84);
		Segment curve85 = new ConstantSegment(0.0F, 0.3552759F);
		curve85.setConstantCurve(0.44F);
		segments6.add(curve85);
		Segment point86 = new ConstantSegment(0.3552759F, 0.74249756F);
		point86.setLinearCurve(0.44F, 1.69F);
		point86.setRemap(easingPut);
		segments6.add(point86);
		Segment point87 = new ConstantSegment(0.74249756F, 1.0F);
		point87.setLinearCurve(1.69F, 1.17F);
		point87.setRemap(easingBack);
		segments6.add(point87);
		timeline6.segments = segments6;
		timelines.add(timeline6);
		return timelines;
	}

	/**
	 * Returns three SegmentTimeline(0, 3) timelines: the constant 1.0 and the {0, 0, 0}
	 * ArrayEffect at 0.4 that also open the flip list, then a third marked setUnbounded(false).
	 * The two segments of the third start at 0.12570356, so no segment covers the range from 0.0
	 * up to that point.
	 */
	public static List<SegmentTimeline> createPulseTracks() {
		BezierEasing easingPut = new BezierEasing(0.32F, 0.94F, 0.6F, 1.0F);
		BezierEasing easingBack = new BezierEasing(0.4F, 0.0F, 0.68F, 0.06F);
		List<SegmentTimeline> timelines = new ArrayList<>();
		
		SegmentTimeline timeline0 = new SegmentTimeline(0, 3);
		List<Segment> segments0 = new ArrayList<>();
		Segment segment01 = new ConstantSegment(0.0F, 1.0F);
		segment01.setConstantCurve(1.0F);
		segments0.add(segment01);
		timeline0.segments = segments0;
		timelines.add(timeline0);
		
		SegmentTimeline timeline1 = new SegmentTimeline(0, 3);
		List<Segment> segments1 = new ArrayList<>();
		ArrayEffect point51 = new ArrayEffect(0.0F, 1.0F);
		point51.setValues(new float[]{0.0F,0.0F,0.0F});
		point51.setConstantCurve(0.4F);
		segments1.add(point51);
		timeline1.segments = segments1;
		timelines.add(timeline1);
		
		SegmentTimeline timeline2 = new SegmentTimeline(0, 3);
		timeline2.setUnbounded(false);
		List<Segment> segments2 = new ArrayList<>();
		// Segment(4, …) eases from -38.0 to 0.0; from the split at 0.62476546, Segment(3, …) eases
		// from 0.0 to 30.0. The two have different first arguments, so each of those tracks has a
		// single span.
		Segment curve76 = new Segment(4, 0.12570356F, 0.62476546F);
		curve76.setLinearCurve(-38.0F, 0.0F);
		curve76.setRemap(easingPut);
		segments2.add(curve76);
		Segment curve77 = new Segment(3, 0.62476546F, 1.0F);
		curve77.setLinearCurve(0.0F, 30.0F);
		curve77.setRemap(easingBack);
		segments2.add(curve77);
		timeline2.segments = segments2;
		timelines.add(timeline2);
		return timelines;
	}

	/**
	 * Returns three timelines. In the first, ConstantSegments hold 1.16, rise linearly to 1.31
	 * between 0.24953096 and 0.68855536, then hold 1.31. The second is the shared {0, 0, 0}
	 * ArrayEffect in SegmentTimeline(0, 1). In the third, ConstantSegments go 1.8 to 0.98 and then
	 * hold, while a Segment(4, …) eases 0.0 to 90.0 from 0.68855536 onward.
	 */
	public static List<SegmentTimeline> createSwingTracks() {
		BezierEasing easingBack = new BezierEasing(0.4F, 0.0F, 0.68F, 0.06F);
		List<SegmentTimeline> timelines = new ArrayList<>();
		
		SegmentTimeline timeline0 = new SegmentTimeline(0, 3);
		List<Segment> segments0 = new ArrayList<>();
		Segment curve52 = new ConstantSegment(0.0F, 0.24953096F);
		curve52.setConstantCurve(1.16F);
		segments0.add(curve52);
		Segment curve55 = new ConstantSegment(0.24953096F, 0.68855536F);
		curve55.setLinearCurve(1.16F, 1.31F);
		segments0.add(curve55);
		Segment curve58 = new ConstantSegment(0.68855536F, 1.0F);
		curve58.setConstantCurve(1.31F);
		segments0.add(curve58);
		timeline0.segments = segments0;
		timelines.add(timeline0);
		
		SegmentTimeline timeline1 = new SegmentTimeline(0, 1);
		List<Segment> segments1 = new ArrayList<>();
		ArrayEffect point51 = new ArrayEffect(0.0F, 1.0F);
		point51.setValues(new float[]{0.0F,0.0F,0.0F});
		point51.setConstantCurve(0.4F);
		segments1.add(point51);
		timeline1.segments = segments1;
		timelines.add(timeline1);
		
		SegmentTimeline timeline2 = new SegmentTimeline(0, 3);
		List<Segment> segments2 = new ArrayList<>();
		Segment curve63 = new ConstantSegment(0.0F, 0.68855536F);
		curve63.setLinearCurve(1.8F, 0.98F);
		segments2.add(curve63);
		Segment curve66 = new ConstantSegment(0.68855536F, 1.0F);
		curve66.setConstantCurve(0.98F);
		segments2.add(curve66);
		Segment curve69 = new Segment(4, 0.68855536F, 1.0F);
		curve69.setLinearCurve(0.0F, 90.0F);
		curve69.setRemap(easingBack);
		segments2.add(curve69);
		timeline2.segments = segments2;
		timelines.add(timeline2);
		
		return timelines;
	}

	/**
	 * Returns three timelines. The first is a single AnchorKeyframe covering only 0.734 to 1.0,
	 * easing from 0.0 to -20.0. The second is the shared {0, 0, 0} ArrayEffect. In the third, a
	 * Segment(4, …) eases from -90.0 to 0.0 until 0.68855536, then a Segment(3, …) eases from 0.0
	 * to 90.0 to the end.
	 */
	public static List<SegmentTimeline> createWaveTracks() {
		BezierEasing easingPut = new BezierEasing(0.32F, 0.94F, 0.6F, 1.0F);
		BezierEasing easingBack = new BezierEasing(0.4F, 0.0F, 0.68F, 0.06F);
		List<SegmentTimeline> timelines = new ArrayList<>();
		
		SegmentTimeline timeline0 = new SegmentTimeline(0, 3);
		List<Segment> segments0 = new ArrayList<>();
		Segment curve48 = new AnchorKeyframe(0.734F, 1.0F);
		curve48.setLinearCurve(0.0F, -20.0F);
		curve48.setRemap(easingPut);
		segments0.add(curve48);
		timeline0.segments = segments0;
		timelines.add(timeline0);
		
		SegmentTimeline timeline1 = new SegmentTimeline(0, 1);
		List<Segment> segments1 = new ArrayList<>();
		ArrayEffect point51 = new ArrayEffect(0.0F, 1.0F);
		point51.setValues(new float[]{0.0F,0.0F,0.0F});
		point51.setConstantCurve(0.4F);
		segments1.add(point51);
		timeline1.segments = segments1;
		timelines.add(timeline1);
		
		SegmentTimeline timeline2 = new SegmentTimeline(0, 3);
		List<Segment> segments2 = new ArrayList<>();
		Segment curve63 = new Segment(4, 0.0F, 0.68855536F);
		curve63.setLinearCurve(-90.0F, 0.0F);
		curve63.setRemap(easingPut);
		segments2.add(curve63);
		Segment curve66 = new Segment(3, 0.68855536F, 1.0F);
		curve66.setLinearCurve(0.0F, 90.0F);
		curve66.setRemap(easingBack);
		segments2.add(curve66);
		timeline2.segments = segments2;
		timelines.add(timeline2);
		return timelines;
	}

	/**
	 * Builds three easings, the second with the same control values as the first easing of most
	 * other lists, and returns three timelines. The third timeline is the only one built here with
	 * SegmentTimeline(1, 3) rather than a first argument of 0.
	 */
	public static List<SegmentTimeline> createDriftTracks() {
		BezierEasing easingPut = new BezierEasing(0.4F, 0.8F, 0.74F, 1.0F);
		BezierEasing easingPut2 = new BezierEasing(0.32F, 0.94F, 0.6F, 1.0F);
		BezierEasing easingBack = new BezierEasing(0.4F, 0.0F, 0.68F, 0.34F);
		List<SegmentTimeline> timelines = new ArrayList<>();
		
		SegmentTimeline timeline0 = new SegmentTimeline(0, 3);
		List<Segment> segments0 = new ArrayList<>();
		// Eases from 70.0 to 0.0 over 0.0 to 0.29666665, the same span as the first
		// ConstantSegment of the third timeline, whose numbers switch from 0.66 to 0.7 and then
		// from 0.7 to 1.27 at that point.
		Segment curve88 = new AnchorKeyframe(0.0F, 0.29666665F);
		curve88.setLinearCurve(70.0F, 0.0F);
		curve88.setRemap(easingPut);
		segments0.add(curve88);
		timeline0.segments = segments0;
		timelines.add(timeline0);
		
		SegmentTimeline timeline1 = new SegmentTimeline(0, 1);
		List<Segment> segments1 = new ArrayList<>();
		ArrayEffect point51 = new ArrayEffect(0.0F, 1.0F);
		point51.setValues(new float[]{0.0F,0.0F,0.0F});
		point51.setConstantCurve(0.4F);
		segments1.add(point51);
		timeline1.segments = segments1;
		timelines.add(timeline1);
		
		SegmentTimeline timeline2 = new SegmentTimeline(1, 3);
		List<Segment> segments2 = new ArrayList<>();
		// Ends at 0.22222222, before the ConstantSegment boundary at 0.29666665, and uses the
		// second easing, while the AnchorKeyframe in the first timeline uses the first.
		Segment curve63 = new Segment(3, 0.0F, 0.22222222F);
		curve63.setLinearCurve(-90.0F, 0.0F);
		curve63.setRemap(easingPut2);
		segments2.add(curve63);
		Segment curve66 = new ConstantSegment(0.0F, 0.29666665F);
		curve66.setLinearCurve(0.66F, 0.7F);
		segments2.add(curve66);
		Segment curve69 = new ConstantSegment(0.29666665F, 1.0F);
		curve69.setLinearCurve(0.7F, 1.27F);
		curve69.setRemap(easingBack);
		segments2.add(curve69);
		timeline2.segments = segments2;
		timelines.add(timeline2);
		
		return timelines;
	}

	/**
	 * Returns the constant-4.0 opening timeline and a SegmentTimeline(0, 3) split at 0.5833333.
	 * Its Segment(11, …) track goes from 4.0 to 0.0 and then from 0.0 to 2.0 with no remap, so it
	 * ends at half the 4.0 it started from. Its ConstantSegments ease from 1.52 to 1.0 and then
	 * from 1.0 to 1.45.
	 */
	public static List<SegmentTimeline> createSlideTracks() {
		BezierEasing easingPut = new BezierEasing(0.04F, 0.50F, 0.34F, 1.0F);
		BezierEasing easingBack = new BezierEasing(0.65F, 0.0F, 0.95F, 0.44F);
		List<SegmentTimeline> timelines = new ArrayList<>();
		
		SegmentTimeline timeline0 = new SegmentTimeline(0, 1);
		List<Segment> segments0 = new ArrayList<>();
		Segment segment01 = new Segment(11, 0.0F, 1.0F);
		segment01.setConstantCurve(4.0F);
		segments0.add(segment01);
		timeline0.segments = segments0;
		timelines.add(timeline0);
		
		SegmentTimeline timeline1 = new SegmentTimeline(0, 3);
		List<Segment> segments1 = new ArrayList<>();
		Segment curve9 = new Segment(11, 0.0F, 0.5833333F);
		curve9.setLinearCurve(4.0F, 0.0F);
		segments1.add(curve9);
		
		Segment curve10 = new Segment(11, 0.5833333F, 1.0F);
		curve10.setLinearCurve(0.0F, 2.0F);
		segments1.add(curve10);
		
		// Added before curve11 even though it covers the earlier span, so list order and span
		// order differ here, while the two spans still tile 0.0 to 1.0.
		Segment curve12 = new ConstantSegment(0.0F, 0.5833333F);
		curve12.setLinearCurve(1.52F, 1.0F);
		curve12.setRemap(easingPut);
		segments1.add(curve12);
		
		Segment curve11 = new ConstantSegment(0.5833333F, 1.0F);
		curve11.setLinearCurve(1.0F, 1.45F);
		curve11.setRemap(easingBack);
		segments1.add(curve11);
		
		timeline1.segments = segments1;
		timelines.add(timeline1);
		return timelines;
	}

	/**
	 * Matches the zoom-in list except that every split sits at 0.6666667 instead of 0.62068963;
	 * the values, easing control values and segment order are the same.
	 */
	public static List<SegmentTimeline> createRollTracks() {
		BezierEasing easingPut = new BezierEasing(0.32F, 0.94F, 0.6F, 1.0F);
		BezierEasing easingBack = new BezierEasing(0.4F, 0.0F, 0.68F, 0.06F);
		List<SegmentTimeline> timelines = new ArrayList<>();
		
		SegmentTimeline timeline0 = new SegmentTimeline(0, 1);
		List<Segment> segments0 = new ArrayList<>();
		Segment segment01 = new Segment(11, 0.0F, 1.0F);
		segment01.setConstantCurve(4.0F);
		segments0.add(segment01);
		timeline0.segments = segments0;
		timelines.add(timeline0);
		
		SegmentTimeline timeline1 = new SegmentTimeline(0, 1);
		List<Segment> segments1 = new ArrayList<>();
		Segment segment11 = new Segment(11, 0.0F, 0.6666667F);
		segment11.setLinearCurve(4.0F, 0.0F);
		segment11.setRemap(easingPut);
		segments1.add(segment11);
		Segment segment12 = new Segment(11, 0.6666667F, 1.0F);
		segment12.setLinearCurve(0.0F, 4.0F);
		segment12.setRemap(easingBack);
		segments1.add(segment12);
		AnchorKeyframe segment13 = new AnchorKeyframe(0.0F, 0.6666667F);
		segment13.setLinearCurve(-3.0F, 3.0F);
		segment13.setRemap(easingPut);
		segments1.add(segment13);
		AnchorKeyframe segment14 = new AnchorKeyframe(0.6666667F, 1.0F);
		segment14.setConstantCurve(3.0F);
		segments1.add(segment14);
		Segment segment15 = new Segment(1, 0.0F, 0.6666667F);
		segment15.setLinearCurve(LayoutMath.normalizeForRatio(-8.0F, 3), LayoutMath.normalizeForRatio(390.0F, 3));
		segment15.setRemap(easingPut);
		segments1.add(segment15);
		Segment segment16 = new Segment(1, 0.6666667F, 1.0F);
		segment16.setLinearCurve(LayoutMath.normalizeForRatio(390.0F, 3), LayoutMath.normalizeForRatio(240.0F, 3));
		segment16.setRemap(easingBack);
		segments1.add(segment16);
		timeline1.segments = segments1;
		timelines.add(timeline1);
		return timelines;
	}

	/**
	 * Follows the zoom-out layout with every split at 0.6666667. The anchor goes from 3.0 to -3.0
	 * and then holds -3.0, and the Segment(1, …) raw endpoints are 512, 310 and 514.
	 */
	public static List<SegmentTimeline> createSwayTracks() {
		BezierEasing easingPut = new BezierEasing(0.32F, 0.94F, 0.6F, 1.0F);
		BezierEasing easingBack = new BezierEasing(0.4F, 0.0F, 0.68F, 0.06F);
		List<SegmentTimeline> timelines = new ArrayList<>();
		
		SegmentTimeline timeline0 = new SegmentTimeline(0, 1);
		List<Segment> segments0 = new ArrayList<>();
		Segment segment01 = new Segment(11, 0.0F, 1.0F);
		segment01.setConstantCurve(4.0F);
		segments0.add(segment01);
		timeline0.segments = segments0;
		timelines.add(timeline0);
		
		SegmentTimeline timeline1 = new SegmentTimeline(0, 1);
		List<Segment> segments1 = new ArrayList<>();
		Segment curve16 = new Segment(11, 0.0F, 0.6666667F);
		curve16.setLinearCurve(4.0F, 0.0F);
		curve16.setRemap(easingPut);
		segments1.add(curve16);
		Segment curve17 = new Segment(11, 0.6666667F, 1.0F);
		curve17.setLinearCurve(0.0F, 4.0F);
		curve17.setRemap(easingBack);
		segments1.add(curve17);
		
		AnchorKeyframe curve20 = new AnchorKeyframe(0.0F, 0.6666667F);
		curve20.setLinearCurve(3.0F, -3.0F);
		curve20.setRemap(easingPut);
		segments1.add(curve20);
		
		AnchorKeyframe curve21 = new AnchorKeyframe(0.6666667F, 1.0F);
		curve21.setConstantCurve(-3.0F);
		segments1.add(curve21);
		Segment curve18 = new Segment(1, 0.0F, 0.6666667F);
		curve18.setLinearCurve(LayoutMath.normalizeForRatio(512.0F, 3), LayoutMath.normalizeForRatio(310.0F, 3));
		curve18.setRemap(easingPut);
		segments1.add(curve18);
		Segment curve19 = new Segment(1, 0.6666667F, 1.0F);
		curve19.setLinearCurve(LayoutMath.normalizeForRatio(310.0F, 3), LayoutMath.normalizeForRatio(514.0F, 3));
		curve19.setRemap(easingBack);
		segments1.add(curve19);
		timeline1.segments = segments1;
		timelines.add(timeline1);
		return timelines;
	}
	
	/**
	 * Returns true on every call, including when bounds are empty and nothing is configured; with
	 * non-empty bounds it reruns setOutputSize, initialize and setBounds on every call, not only
	 * the first.
	 */
	@Override
	public boolean prepare() {
		// configure the filter once the bounds are known
		if (!bounds.isEmpty()) {
			// Both ratios are read through the getters at this point, so a change to them after
			// construction reaches the filter on the next prepare that finds non-empty bounds.
			curveModel.setOutputSize(getImageRatio(), getRatio());
			curveModel.initialize();
			// The casts truncate toward zero, so a left edge of 10.7 becomes 10 and a right edge
			// of 99.9 becomes 99; each integer edge differs from its float bound by less than one
			// unit.
			curveModel.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
		}
		return true;
	}

	// Track lists TemplateFactory names that have no body in this version, in plain form: one
	// unbounded timeline with no curves, so the photo is drawn still.

	private static List<SegmentTimeline> plainTracks() {
		// Each call makes a new list and a new timeline, so callers never share one timeline's
		// segment list.
		List<SegmentTimeline> timelines = new ArrayList<>();
		SegmentTimeline timeline = new SegmentTimeline(0, 1);
		// An empty, non-null list is assigned, so the timeline holds zero segments rather than a
		// null list.
		timeline.segments = new ArrayList<>();
		timelines.add(timeline);
		return timelines;
	}

	/**
	 * This factory and the six after it all return plainTracks(): one SegmentTimeline(0, 1) with
	 * no segments. Passing that list to the constructor gives itemCount 1, because the set of
	 * kinds holds exactly one entry.
	 */
	public static List<SegmentTimeline> createEnterTracks() {
		return plainTracks();
	}

	public static List<SegmentTimeline> createExitTracks() {
		return plainTracks();
	}

	public static List<SegmentTimeline> createFallTracks() {
		return plainTracks();
	}

	public static List<SegmentTimeline> createFinishTracks() {
		return plainTracks();
	}

	public static List<SegmentTimeline> createRepeatTracks() {
		return plainTracks();
	}

	public static List<SegmentTimeline> createRiseTracks() {
		return plainTracks();
	}

	public static List<SegmentTimeline> createSettleTracks() {
		return plainTracks();
	}
}
