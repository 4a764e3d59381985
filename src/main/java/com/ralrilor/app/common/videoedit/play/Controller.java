package com.ralrilor.app.common.videoedit.play;

import android.opengl.GLSurfaceView;

/**
 * What a renderer may ask of the surface that drives it.
 */
public interface Controller {

    void requestRender();

    /** A GLSurfaceView renderer that is also told when its surface goes away. */
    interface GLRenderer extends GLSurfaceView.Renderer {
        void onSurfaceDestroyed();
    }
}
