/*
 * Calls TwoPassBlurFilter's blur on the first source's texture, then draws that texture on one
 * quad whose motion follows three keyframes. onDraw looks up the keyframe for values[0] and
 * derives a vertical offset and an angle from its progress. It builds the matrix on matrixStack
 * between push and pop. Keyframes 0 and 1 slide the quad, shrink it to 0.665 and tilt it about z;
 * keyframe 2 moves the eye to z = 3 and tips the quad about x.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;

import java.nio.Buffer;
import java.util.List;

public class GaussianBlurFilter5 extends TwoPassBlurFilter {
	public GaussianBlurFilter5(Easing easingA, Easing easingB, Easing easingC) {
		super("simpleMatrix2.vsh", "gaussianblur.fsh");
		// The ranges 0 to 1/7, 1/7 to 5/7 and 5/7 to 1 cover the unit range without gaps; ids 0, 1
		// and 2 pick the branches in the compute methods.
		keyframes.addKeyframe(0, 0.0f, 1.0f / 7.0f, easingA);
		keyframes.addKeyframe(1, 1.0f / 7.0f, 5.0f / 7.0f, easingB);
		keyframes.addKeyframe(2, 5.0f / 7.0f, 7.0f / 7.0f, easingC);
	}

	/**
	 * Field initializers run before the constructor body wherever they appear in the file, so
	 * keyframes already exists when the constructor adds keyframes.
	 */
	private KeyframeMap keyframes = new KeyframeMap();

	private Keyframe findSegment(float value) {
		return keyframes.findKeyframe(value);
	}

	/**
	 * For keyframes 0 and 1 the angle is 20 times the offset, so 0.5 gives 10 degrees and -0.5
	 * gives -10. Keyframe 2 tilts from 0 toward -70 degrees as getValue rises to 1.
	 */
	private float computeSegmentAngle(Keyframe segment9, float currentTime, float segmentTrans) {
		float angle;
		int segmentId = segment9.id;
		float currentSegmentProgress = segment9.getValue(currentTime);
		if (segmentId <= 1) {

			angle = segmentTrans * 10.0f / 0.5f;
		} else {
			angle = -70.0f * currentSegmentProgress;
		}
		return angle;
	}

	/**
	 * With p from getValue, keyframe 0 gives 0.5 - p, keyframe 1 gives 0.5 * (p - 1), and keyframe
	 * 2 gives -p. For p from 0 to 1 that runs 0.5 to -0.5, then -0.5 to 0, then 0 to -1. Any other
	 * id gives 0.
	 */
	private float computeSegmentOffset(Keyframe segment9, float currentTime) {
		float segmentTrans = 0.0f;
		int segmentId = segment9.id;
		float currentSegmentProgress = segment9.getValue(currentTime);
		switch (segmentId) {
			case 0:
				segmentTrans = 0.5f - currentSegmentProgress;
				break;
			case 1:
				currentSegmentProgress -= 1.0f;
				segmentTrans = 0.5f * currentSegmentProgress;
				break;
			case 2:
				segmentTrans = -currentSegmentProgress;
				break;
		}
		return segmentTrans;
	}

	@Override
	public void onDraw(List<SegmentItem> sources, float... values) {
		// Needs at least one source and exactly one value, the progress.
		if (sources.size() <= 0) return;
		if (values.length != 1) return;
		int sourceTexture = sources.get(0).source.getTextureId();
		blur(2.0f, sourceTexture);

		float currentTime = values[0];

		Keyframe segment9 = findSegment(currentTime);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture( //
		    GLES20.GL_TEXTURE_2D, sourceTexture);
		GLES20.glUniform1i(imageTextureLocation, 0); // TEXTURE0
		((Buffer) vertexBuffer).position(0);
		((Buffer) textureBuffer).position(0);
		matrixStack.push();
		final float segmentTrans = computeSegmentOffset(segment9, currentTime);
		final float segmentAngle = computeSegmentAngle(segment9, currentTime, segmentTrans);

		if (segment9.id <= 1) {
			matrixStack.translate(0.0f, segmentTrans, 0);
			matrixStack.scale(0.665f, 0.665f, 0);
			matrixStack.rotate(segmentAngle, 0, 0, 1.0f);
		} else {
			matrixStack.setLookAt(//
			    0.0f, 0.0f, 3.0f, //
			    0f, 0f, 0.0f, //
			    0.0f, 1.0f, 0.0f);
			matrixStack.rotate(segmentAngle, 1.0f, 0, 0);
			matrixStack.translate(0.0f, segmentTrans, 0);
		}
		GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);//vertexBuffer
		matrixStack.pop();
		GLES20.glUniform1f(texelWidthLocation, 0.0f);
		GLES20.glUniform1f(texelHeightLocation, 0.0f);
		GLES20.glEnableVertexAttribArray(positionAttribLocation);
		GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
		GLES20.glVertexAttribPointer( //
		    positionAttribLocation, //
		    2, GLES20.GL_FLOAT, //
		    false, //
		    4 * 2,//
		    vertexBuffer);//vertexBuffer
		GLES20.glVertexAttribPointer( //
		    texCoordAttribLocation, //
		    2, GLES20.GL_FLOAT, //
		    false, //
		    4 * 2,//
		    textureBuffer);//textureBuffer
		GLES20.glDrawArrays( //
		    GLES20.GL_TRIANGLE_STRIP, //
		    0, //
		    4);//vertexCount
		GLES20.glDisableVertexAttribArray(positionAttribLocation);
		GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
		// NO_TEXTURE解绑贴图
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glDisable(GLES20.GL_BLEND); // Turn Blending Off
	}

	@Override
	public void onInitProgram(int programHandle) {
		super.onInitProgram(programHandle);

		// A near-plane half-extent of 0.25 at distance 1, with the eye at z = 2, spans ±0.5 on the
		// z = 0 plane; the z = 3 eye used for keyframe 2 widens this to ±0.75.
		matrixStack.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1.0f, 9.0f);
		matrixStack.setLookAt(//
		    0f, 0f, 2f, //
		    0f, 0.0f, 0.0f, //摄像机目标点 center
		    0.0f, 1.0f, 0.0f//UP向量在y轴方向 up
		);
	}
}
