/*
 * Composes four source images over seven timed sections, each frame drawing a background layer and
 * then a foreground photo on a quad shrunk to 0.94. values[0] is the current time and values[1] to
 * values[7] are section lengths. onDraw finds the section from their running sums and eases the
 * progress within it with photoA, photoB or photoC. The eased value, alphaF, drives scale and
 * rotation on projectionMatrix and the progress uniform. onInitProgram must run first, since
 * onDraw sends its uniform locations.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.AspectRatioUtils;
import com.ralrilor.app.common.video.segment.SegmentItem;

import java.nio.FloatBuffer;
import java.util.List;

public class PhotoPairFilter extends BaseGlFilter {
	private Easing photoA;
	private Easing photoB;
	private Easing photoC;
	/**
	 * Section index 0 to 6, recomputed at the start of each onDraw; both passes branch on it.
	 */
	private int currentSegment;
	private float[] texMatrix = getTexCoordsFlipped();
	private FloatBuffer bufPhotoVerts;
	private FloatBuffer bufSmallVerts;
	/**
	 * Static, so each new instance replaces the bufFull and bufTexCoords that every instance draws
	 * from.
	 */
	private static FloatBuffer bufFull;
	private static FloatBuffer bufTexCoords;
	private int aroundFlagLoc;
	private int alphaLoc;
	/**
	 * Used as the full quad's half-height against a half-width of 1; scaledAspect is 0.94 of it,
	 * so aspect 1 gives a foreground quad of ±0.94.
	 */
	private final float aspect;
	private int xFlagLoc;
	private float scaledAspect;
	private float[] vertsFull;
	private float[] vertsSmall;
	private int progressLoc;
	private int clockwiseLoc;

	public PhotoPairFilter(Easing easingA, Easing easingB, Easing easingC, int aspectRatioIndex) {
		super("simpleMatrix.vsh", "photoPair.fsh");
		photoA = easingA;
		photoB = easingB;
		photoC = easingC;
		aspect = AspectRatioUtils.aspectRatioValue(aspectRatioIndex);
		scaledAspect = aspect * 0.94f;
		vertsFull = new float[]{
		    -1.0f, -aspect, 0.0f,
		    1.0f, -aspect, 0.0f,
		    -1.0f, aspect, 0.0f,
		    1.0f, aspect, 0.0f};
		vertsSmall = new float[]{
		    -0.94f, -scaledAspect, 0.0f,
		    0.94f, -scaledAspect, 0.0f,
		    -0.94f, scaledAspect, 0.0f,
		    0.94f, scaledAspect, 0.0f};
		bufFull = toFloatBuffer(getQuadVertices3D());
		bufPhotoVerts = toFloatBuffer(vertsFull);
		bufSmallVerts = toFloatBuffer(vertsSmall);
		// texMatrix feeds a three-component, 12-byte-stride attribute, so it must hold three
		// floats for each of four vertices.
		bufTexCoords = toFloatBuffer(texMatrix);
	}

	@Override
	public void onDraw(List<SegmentItem> sources, float... values) {
		if (sources == null) return;
		if (sources.size() != 4) return;
		// Anything other than four sources and eight values draws nothing.
		if (values.length != 8) return;
		int sourceTexture1 = sources.get(0).source.getTextureId();
		int sourceTexture2 = sources.get(1).source.getTextureId();
		int sourceTexture3 = sources.get(2).source.getTextureId();
		int sourceTexture4 = sources.get(3).source.getTextureId();

		float currentTime = values[0];
		float sectionFadeIn = values[1];
		float sectionAAnimateIn = values[2];
		float sectionATrans = values[3];
		float sectionBAnimateIn = values[4];
		float sectionB = values[5];
		float sectionBTrans = values[6];
		float sectionCEnd = values[7];
		float alphaF;
		// Each branch divides the time spent in its section by that section's length. With
		// sectionFadeIn 1 and sectionAAnimateIn 2, time 2 falls in section 1 with progress (2 - 1)
		// / 2 = 0.5. For non-negative times a zero-length section is never chosen. Section 6 has
		// no upper bound, so its progress keeps growing past 1.
		if (currentTime < sectionFadeIn) {
			currentSegment = 0;
			alphaF = applyFilterCurve(photoA, currentTime / sectionFadeIn);
		} else if (currentTime < sectionFadeIn + sectionAAnimateIn) {
			currentSegment = 1;
			alphaF = applyFilterCurve(photoA, (currentTime - sectionFadeIn) / sectionAAnimateIn);
		} else if (currentTime < sectionFadeIn + sectionAAnimateIn + sectionATrans) {
			currentSegment = 2;
			alphaF = applyFilterCurve(photoB, (currentTime - sectionFadeIn - sectionAAnimateIn) / sectionATrans);
		} else if (currentTime < sectionFadeIn + sectionAAnimateIn + sectionATrans + sectionBAnimateIn) {
			currentSegment = 3;
			alphaF = applyFilterCurve(photoB, (currentTime - sectionFadeIn - sectionAAnimateIn - sectionATrans) / sectionBAnimateIn);
		} else if (currentTime < sectionFadeIn + sectionAAnimateIn + sectionATrans + sectionBAnimateIn + sectionB) {
			currentSegment = 4;
			alphaF = applyFilterCurve(photoB, (currentTime - sectionFadeIn - sectionAAnimateIn - sectionATrans - sectionBAnimateIn) / sectionB);
		} else if (currentTime < sectionFadeIn + sectionAAnimateIn + sectionATrans + sectionBAnimateIn + sectionB + sectionBTrans) {
			currentSegment = 5;
			alphaF = applyFilterCurve(photoC, (currentTime - sectionFadeIn - sectionAAnimateIn - sectionATrans - sectionBAnimateIn - sectionB) / sectionBTrans);
		} else {
			currentSegment = 6;
			alphaF = applyFilterCurve(photoC, (currentTime - sectionFadeIn - sectionAAnimateIn - sectionATrans - sectionBAnimateIn - sectionB - sectionBTrans) / sectionCEnd);
		}
		// first pass
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glUniform1i(imageTextureLocation, 0); // TEXTURE0
		// Resets projectionMatrix, so the branch's scaleM and rotateM start from the plain view.
		setupOrthoCamera();
		GLES20.glUniform1i(aroundFlagLoc, 0);
		GLES20.glUniform1i(xFlagLoc, 1);
		GLES20.glUniform1f(progressLoc, 1.0f - alphaF * 0.1f);
		GLES20.glUniform1i(clockwiseLoc, 1);
		if (currentSegment == 0) {

			// At alphaF 1 this reaches 1.2736843, the fixed scale of sections 1 and 2, so the zoom
			// carries on without a jump.
			float value1 = 1.0f + alphaF * 0.27368423f;
			Matrix.scaleM(projectionMatrix, 0, value1, value1, 1.0f);
			GLES20.glBindTexture( //
			    GLES20.GL_TEXTURE_2D, sourceTexture1);
			GLES20.glUniform1f(alphaLoc, 0.60f);
		} else if (currentSegment == 1) {
			float value1 = 1.2736843f;
			Matrix.scaleM(projectionMatrix, 0, value1, value1, 1.0f);
			GLES20.glUniform1f(alphaLoc, 0.60f);
			GLES20.glBindTexture( //
			    GLES20.GL_TEXTURE_2D, sourceTexture1);
		} else if (currentSegment == 2) {
			float value1 = 1.2736843f;
			Matrix.scaleM(projectionMatrix, 0, value1, value1, 1.0f);
			GLES20.glBindTexture( //
			    GLES20.GL_TEXTURE_2D, sourceTexture1);
			GLES20.glUniform1f(alphaLoc, 0.30f);
		} else if (currentSegment == 3) { //中图
			GLES20.glBindTexture( //
			    GLES20.GL_TEXTURE_2D, sourceTexture2);
			GLES20.glUniform1f(alphaLoc, 0.6f);
		} else if (currentSegment == 4) { //中图自转
			GLES20.glEnable(GLES20.GL_BLEND); // Turn Blending On
			GLES20.glBlendFunc(GLES20.GL_DST_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			// The rotation about -z turns the background clockwise by up to 45 degrees; section 5
			// instead turns it from 90 back to 0 about +z.
			Matrix.scaleM(projectionMatrix, 0, 1.0f, aspect, 1.0f);
			Matrix.rotateM(projectionMatrix, 0, alphaF * 45.0f, 0, 0, -1.0f);

			GLES20.glBindTexture( //
			    GLES20.GL_TEXTURE_2D, sourceTexture2);
			GLES20.glUniform1f(alphaLoc, 0.60f);
			GLES20.glUniform1i(aroundFlagLoc, 1);
			GLES20.glUniform1i(xFlagLoc, 0);
			GLES20.glUniform1f(progressLoc, 1.0f - alphaF * 0.1f);
		} else if (currentSegment == 5) {
			Matrix.scaleM(projectionMatrix, 0, 1.0f, aspect, 1.0f);
			Matrix.rotateM(projectionMatrix, 0, (1.0f - alphaF) * 90.0f, 0, 0, 1.0f);
			GLES20.glBindTexture( //
			    GLES20.GL_TEXTURE_2D, sourceTexture3);
			GLES20.glUniform1f(alphaLoc, 0.6f);
		} else {
			GLES20.glBindTexture( //
			    GLES20.GL_TEXTURE_2D, sourceTexture3);
			GLES20.glUniform1f(alphaLoc, 0.6f);
		}
		GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, projectionMatrix, 0);//vertexBuffer
		GLES20.glEnableVertexAttribArray(positionAttribLocation);
		GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
		// Sections 4 and 5 draw bufFull and apply aspect through scaleM; the others draw
		// bufPhotoVerts, whose y already spans ±aspect.
		if (currentSegment == 4 || currentSegment == 5) {
			GLES20.glVertexAttribPointer( //
			    positionAttribLocation, //
			    3, GLES20.GL_FLOAT, //
			    false, //
			    3 * 4,//
			    bufFull);//vertexBuffer
		} else {
			GLES20.glVertexAttribPointer( //
			    positionAttribLocation, //
			    3, GLES20.GL_FLOAT, //
			    false, //
			    3 * 4,//
			    bufPhotoVerts);//vertexBuffer
		}
		GLES20.glVertexAttribPointer( //
		    texCoordAttribLocation, //
		    3, GLES20.GL_FLOAT, //
		    false, //
		    3 * 4,//
		    bufTexCoords);//textureBuffer
		GLES20.glDrawArrays( //
		    GLES20.GL_TRIANGLE_STRIP, //
		    0, //
		    4);//vertexCount
		GLES20.glDisableVertexAttribArray(positionAttribLocation);
		GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
		// NO_TEXTURE解绑贴图
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glDisable(GLES20.GL_BLEND); // Turn Blending Off
		// second pass
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glUniform1i(imageTextureLocation, 0);
		GLES20.glUniform1i(aroundFlagLoc, 0);
		GLES20.glUniform1i(xFlagLoc, 1);
		GLES20.glUniform1f(progressLoc, 1.0f - alphaF * 0.1f);
		GLES20.glUniform1i(clockwiseLoc, 1);
		if (currentSegment == 0) {
			setupOrthoCamera();
			// Falls from about 1.684 to 1 as alphaF goes from 0 to 1; section 6 runs the same
			// factor upward.
			float value1 = 1.0f + (1.0f - alphaF) * 0.68421054f;
			Matrix.scaleM(projectionMatrix, 0, value1, value1, 1.0f);
			GLES20.glBindTexture( //
			    GLES20.GL_TEXTURE_2D, sourceTexture1);
			GLES20.glUniform1f(alphaLoc, 1.0f);
		} else if (currentSegment == 1) { //以Y轴旋转45度
			// The quad is pushed 3 units back and turned about y by up to 45 degrees; section 3
			// turns it from 45 back to 0 about -y.
			translateCamera(-3);
			Matrix.rotateM(projectionMatrix, 0, alphaF * 45.0f, 0.0f, 1.0f, 0.0f);
			GLES20.glBindTexture( //
			    GLES20.GL_TEXTURE_2D, sourceTexture1);
			GLES20.glUniform1f(alphaLoc, 1.0f);
		} else if (currentSegment == 2) {
			setupOrthoCamera();
			GLES20.glBindTexture( //
			    GLES20.GL_TEXTURE_2D, sourceTexture2);
			GLES20.glUniform1f(alphaLoc, 0.6f);
		} else if (currentSegment == 3) {
			translateCamera(-3);
			Matrix.rotateM(projectionMatrix, 0, (1.0f - alphaF) * 45.0f, 0.0f, -1.0f, 0.0f);
			GLES20.glBindTexture( //
			    GLES20.GL_TEXTURE_2D, sourceTexture1);
			GLES20.glUniform1f(alphaLoc, 1.0f);
		} else if (currentSegment == 4) {
			setupOrthoCamera();
			GLES20.glEnable(GLES20.GL_BLEND); // Turn Blending On
			GLES20.glBlendFunc(GLES20.GL_DST_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			GLES20.glBindTexture( //
			    GLES20.GL_TEXTURE_2D, sourceTexture1);
			GLES20.glUniform1f(alphaLoc, 1.0f);
			GLES20.glUniform1f(progressLoc, 1.0f - alphaF * 0.4f);
			GLES20.glUniform1i(aroundFlagLoc, 1);
			GLES20.glUniform1i(clockwiseLoc, 0);
		} else if (currentSegment == 5) {
			// Pushing 4 units back instead of 3 makes the quad look smaller, while it turns from
			// 90 degrees back to 0 about -x.
			translateCamera(-4);
			Matrix.rotateM(projectionMatrix, 0, (1.0f - alphaF) * 90.0f, -1.0f, 0.0f, 0.0f);
			GLES20.glBindTexture( //
			    GLES20.GL_TEXTURE_2D, sourceTexture4);
			GLES20.glUniform1f(alphaLoc, 1.0f);
		} else {
			translateCamera(-4);
			float value1 = 1.0f + alphaF * 0.68421054f;
			Matrix.scaleM(projectionMatrix, 0, value1, value1, 1.0f);
			GLES20.glBindTexture( //
			    GLES20.GL_TEXTURE_2D, sourceTexture4);
			GLES20.glUniform1f(alphaLoc, 1.0f);
		}
		GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, projectionMatrix, 0);//vertexBuffer
		GLES20.glEnableVertexAttribArray(positionAttribLocation);
		GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
		GLES20.glVertexAttribPointer( //
		    positionAttribLocation, //
		    3, GLES20.GL_FLOAT, //
		    false, //
		    3 * 4,//
		    bufSmallVerts);//vertexBuffer
		GLES20.glVertexAttribPointer( //
		    texCoordAttribLocation, //
		    3, GLES20.GL_FLOAT, //
		    false, //
		    3 * 4,//
		    bufTexCoords);//textureBuffer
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

	/**
	 * modelMatrix receives a square frustum with half-extent 0.5 at near 3 and far 9, viewMatrix
	 * an eye at z = 3, and projectionMatrix their product followed by a z translation. Later
	 * rotateM calls therefore turn the quad about its own origin. Value -3 puts the quad 6 units
	 * away, where the view spans ±1; -4 gives 7 units and ±1.17.
	 */
	protected void translateCamera(int value) {
		float ratio = 1.0f;
		final float UNIT_SIZE = 0.5f;

		// 设置透视投影矩阵
		Matrix.frustumM(modelMatrix, 0,
		    -ratio * UNIT_SIZE, ratio * UNIT_SIZE,
		    -UNIT_SIZE, UNIT_SIZE,
		    3, 9);
		// 设置相机位置
		Matrix.setLookAtM(viewMatrix, 0,
		    0.0f, 0.0f, 3.0f,//摄像机位置 eye
		    0f, 0f, 0.0f,//摄像机目标点 center
		    0.0f, 1f, 0.0f//UP向量在y轴方向 up
		);
		// 计算变换矩阵
		Matrix.multiplyMM(projectionMatrix, 0, modelMatrix, 0, viewMatrix, 0);
		Matrix.translateM(projectionMatrix, 0, 0.0f, 0.0f, value);
	}

	/**
	 * The eye at z = 5 puts the z = 0 quad inside the near 3 to far 7 range; like translateCamera,
	 * this overwrites projectionMatrix instead of adding to it.
	 */
	protected void setupOrthoCamera() {
		Matrix.orthoM(modelMatrix, 0,
		    -1f, 1f,//left right
		    -1f, 1f,//bottom top
		    3f, 7f);//near far
		// 设置相机位置
		Matrix.setLookAtM(viewMatrix, 0,
		    0.0f, 0.0f, 5.0f,//摄像机位置 eye
		    0f, 0f, 0.0f,//摄像机目标点 center
		    0.0f, 1f, 0.0f//UP向量在y轴方向 up
		);
		// 计算变换矩阵
		Matrix.multiplyMM(projectionMatrix, 0, modelMatrix, 0, viewMatrix, 0);
	}

	@Override
	public void onInitProgram(int programHandle) {
		super.onInitProgram(programHandle);
		aroundFlagLoc = GLES20.glGetUniformLocation(programHandle, "isAroundFlag");
		// 再取得透明度变量索引
		alphaLoc = GLES20.glGetUniformLocation(programHandle, "alphaValue");
		xFlagLoc = GLES20.glGetUniformLocation(programHandle, "isXFlag");
		progressLoc = GLES20.glGetUniformLocation(programHandle, "progress");
		clockwiseLoc = GLES20.glGetUniformLocation(programHandle, "clockwise");
	}
}
