/*
 * Base for segments whose filter comes from the subclass's createRenderer, which each draw and
 * prepare call asks for anew. prepare initializes and bounds that filter for non-empty bounds, and
 * draw renders the frame output through it.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.TextureFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

public abstract class RendererSegment extends ImageSegment2 {
    public abstract TextureFilter createRenderer();

    public RendererSegment(int duration, int mode) {
        super(duration, mode);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Clearing prepared after new bounds marks the segment as needing prepare again.
        this.prepared = false;
    }

    @Override
    public void draw(RenderContext renderContext, float progress, boolean isLooping) {
        renderContext.beginDraw();
        // Without a frame output or source, only the empty beginDraw and endDraw pair runs.
        if (!(this.frameOutput == null || this.frameOutput.source == null)) {
            createRenderer().draw(this.frameOutput.source.getTexture(), this.frameOutput.bounds, this.frameOutput.target, this.bounds, progress);
        }
        renderContext.endDraw();
    }

    @Override
    public boolean prepare() {
        if (!this.bounds.isEmpty()) {
            createRenderer().initialize();
            createRenderer().setBounds((int) this.bounds.left, (int) this.bounds.top, (int) this.bounds.right, (int) this.bounds.bottom);
        }
        return true;
    }
}
