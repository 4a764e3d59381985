/*
 * Declares what a segment exposes: drawing at a progress from 0 to 1, preparing, loading and
 * releasing frames, and reporting whether it has finished.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.shader.RenderContext;

interface Segment {

    void draw(RenderContext rc, float progress /* 0 ~ 1 */, boolean isLooping);

    boolean prepare();

    void loadFrames();

    void releaseFrames();

    boolean isFinished();
}
