package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.TextureFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

/**
 * Subclasses supply the filter through createRenderer, which draw and prepare call each time.
 */
public abstract class RendererSegment extends ImageSegment2 {
    public abstract TextureFilter createRenderer();

    public RendererSegment(int i, int i2) {
        super(i, i2);
    }

    @Override
    public void setBounds(int i, int i2, int i3, int i4) {
        super.setBounds(i, i2, i3, i4);
        // Clears prepared so the filter gets set up again for the new bounds.
        this.prepared = false;
    }

    @Override
    public void draw(RenderContext renderContext, float f, boolean z) {
        renderContext.beginDraw();
        // With no frame output or source, nothing is drawn, but beginDraw and endDraw still stay
        // paired.
        if (!(this.frameOutput == null || this.frameOutput.source == null)) {
            createRenderer().draw(this.frameOutput.source.getTexture(), this.frameOutput.bounds, this.frameOutput.target, this.bounds, f);
        }
        renderContext.endDraw();
    }

    @Override
    public boolean isEmpty() {
        if (!this.bounds.isEmpty()) {
            createRenderer().initialize();
            createRenderer().setBounds((int) this.bounds.left, (int) this.bounds.top, (int) this.bounds.right, (int) this.bounds.bottom);
        }
        return true;
    }
}
