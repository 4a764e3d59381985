package com.ralrilor.app.common.ve.shader;

import android.graphics.RectF;

/**
 * The drawing surface a segment renders into: a transform stack, paired draw/state brackets and a
 * plain texture draw. Made by DefaultRenderManager on the GL thread.
 */
public interface RenderContext {

    /** Opens a draw: saves the transform and turns on alpha blending. */
    void beginDraw();

    void endDraw();

    /** Same bracket as beginDraw/endDraw. */
    void begin();

    void end();

    /** Saves the transform only. */
    void save();

    void restore();

    /** Saves the transform and the blend state. */
    void saveState();

    void restoreState();

    void translate(float x, float y);

    void scale(float sx, float sy, float sz);

    /** Draws the part source (texture pixels) of the texture into bounds (surface pixels). */
    void drawTexture(Texture texture, RectF source, RectF bounds);

    /**
     * Draws the part source (texture pixels) of the texture into target (pixels of the surface),
     * through the current transform.
     */
    void draw(Texture texture, RectF source, RectF target);

    void setSize(int width, int height);

    void release();
}
