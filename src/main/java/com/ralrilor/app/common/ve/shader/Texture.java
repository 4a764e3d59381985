package com.ralrilor.app.common.ve.shader;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A bitmap uploaded as a GL_TEXTURE_2D on first load (GL thread). The rotation flag is kept for
 * the drawer that asks for it.
 */
public class Texture {
    private Bitmap bitmap;
    private int textureId;
    private boolean rotation;

    public Texture(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setRotation(boolean rotation) {
        this.rotation = rotation;
    }

    public boolean isRotation() {
        return rotation;
    }

    public boolean isLoaded() {
        return textureId != 0;
    }

    /** Uploads the bitmap; leaves the texture unloaded when there is no usable bitmap or no GL. */
    public void load(RenderContext context) {
        if (textureId != 0 || bitmap == null || bitmap.isRecycled()) return;
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        if (ids[0] == 0) return;
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        textureId = ids[0];
    }

    public int getTextureId() {
        return textureId;
    }

    public int getTexture() {
        return textureId;
    }

    public int getContent() {
        return textureId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Frees the GL texture; the bitmap stays for a later load. */
    public void release() {
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
    }

    public void notifyRelease() {
        release();
    }

    /** Frees the GL texture and the bitmap. */
    public void recycle() {
        release();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
