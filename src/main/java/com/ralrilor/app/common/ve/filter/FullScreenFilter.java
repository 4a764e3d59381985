/*
 * Supplies only the texture-coordinate attribute, taken from getTexCoords, when MatrixFilter calls
 * drawSegments; no draw call is issued here.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.video.segment.SegmentItem;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.List;

public class FullScreenFilter extends MatrixFilter {
	private final FloatBuffer quadBuffer = toFloatBuffer(getTexCoords());

	public FullScreenFilter(boolean setUp) {
		super("simple.fsh", setUp);
	}

	@Override
	protected void drawSegments(List<SegmentItem> sources, float[] values) {
		((Buffer) quadBuffer).position(0);
		GLES20.glVertexAttribPointer( //
		    texCoordAttribLocation, //
		    2, //
		    GLES20.GL_FLOAT, //
		    false, //
		    4 * 2, //
		    quadBuffer);//textureBuffer
	}
}
