/*
 * Texture operations: report the GL target, generate texture names into an array at an offset, and
 * read parameters as integer or fixed-point values.
 */
package com.ralrilor.app.common.ve.shader;

import javax.microedition.khronos.opengles.GL11;

public interface GlTextureOps {
	int getTarget();
	void genTextures(int n, int[] textures, int offset);

	void getTexParameteriv(GL11 gl, int target, int[] params,
			int offset);

	void getTexParameterxv(GL11 gl, int target, int[] params,
			int offset);
}
