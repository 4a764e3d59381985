/*
 * GL 2D texture that holds no pixel source of its own, so it cannot rebuild lost content.
 */
package com.ralrilor.app.common.ve.shader;

import android.opengl.GLES20;

import com.ralrilor.app.common.xlog.Logger;

public class RawTexture extends BaseTexture {
	private static final String TAG = "RawTexture";
	private boolean opaque;
	private boolean contentValid;

	@Override
	public boolean isContentValid() {
		return contentValid;
	}

	@Override
	public boolean isOpaque() {
		return opaque;
	}

	@Override
	protected boolean restoreContent(Controller c) {
		// Content survives only while the texture is still ready; otherwise the loss is logged and
		// false returned.
		if( isReady() ) return true;
		Logger.warn(TAG, "lost the content due to context change");
		return false;
	}

	@Override
	protected int getTarget() {
		return GLES20.GL_TEXTURE_2D;
	}
}
