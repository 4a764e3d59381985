package com.ralrilor.app.common.videoedit.play;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * GLES 2 surface that renders on request; the player sets its renderer.
 */
public class MovieGlSurfaceView extends GLSurfaceView implements Controller {
    private Controller.GLRenderer renderer;

    public MovieGlSurfaceView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
    }

    public void setRenderer(Controller.GLRenderer renderer) {
        this.renderer = renderer;
        super.setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public Controller.GLRenderer getRenderer() {
        return renderer;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (renderer != null) {
            renderer.onSurfaceDestroyed();
        }
        super.surfaceDestroyed(holder);
    }

    /** A video layer finished seeking: draw the frame it now shows. */
    public void onSeekComplete() {
        requestRender();
    }
}
