package com.ralrilor.app.common.videoedit.play;

/**
 * PlayRenderer calls this on the GL thread after its render manager is released.
 */
public interface ReleaseListener {

    /**
     * Called when the renderer is released.
     */
    void onReleased();
}
