/*
 * Draws a SegmentTimeline on the GL thread at the frame last passed to setFrame, asking the
 * Controller for a redraw when the surface is ready. onSurfaceCreated builds the render manager,
 * and onSurfaceChanged sizes the viewport and the scene layout. Each onDrawFrame prepares the
 * scene and draws the current frame. Releasing is a handshake: setReleaseListener flags a pending
 * release and requests a render, and the next onDrawFrame resets the scene, releases the render
 * manager and notifies the listener instead of drawing.
 */
package com.ralrilor.app.common.videoedit.play;

import android.graphics.Rect;
import android.opengl.GLES20;

import com.ralrilor.app.common.ve.shader.DefaultRenderManager;
import com.ralrilor.app.common.ve.shader.RenderContext;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * This class wraps a Scene and renders it on the GL thread.
 */
public class PlayRenderer implements Controller.GLRenderer {
    protected RenderContext renderManager;
    protected SegmentTimeline scene;
    /**
     * Written by callers on any thread and read by onDrawFrame on the GL thread.
     */
    protected volatile int currentFrame;
    protected Rect viewport = new Rect();
    protected boolean rendering = true;
    protected volatile boolean surfaceReady;
    protected AtomicBoolean releasePending = new AtomicBoolean(false);
    protected ReleaseListener releaseListener;
    private volatile boolean paused = false;
    private Controller controller;

    public PlayRenderer(Controller controller) {
        this.controller = controller;
    }

    private void prepareScene() {
        if (scene != null) {
            scene.prepare();
        }
    }

    public void setFrame(int frame) {
        currentFrame = frame;
        // When not paused and without a surface, the frame is only stored and is drawn by the next
        // onDrawFrame.
        if (isSurfaceReady() && !paused) {
            controller.requestRender();
        } else if (paused) {
            // Only a renderer without a surface (the exporter's) draws on the caller's GL thread.
            if (controller != null) controller.requestRender(); else drawFrame(frame);
        }
    }

    public void drawFrame(int currentFrame) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // The clear color set here takes effect from the next glClear on.
        if (currentFrame == 0) {
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        }
        if (scene != null && rendering) {
            scene.renderFrame(renderManager, currentFrame);
        }
    }

    public void setRendering(boolean rendering) {
        this.rendering = rendering;
    }

    public SegmentTimeline getScene() {
        return scene;
    }

    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    public void initRenderer() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        renderManager = new DefaultRenderManager();
        prepareScene();
    }

    public void setReleaseListener(ReleaseListener releaseListener) {
        this.releaseListener = releaseListener;
        if (controller != null) {
            releasePending.set(true);
            if (!paused && isSurfaceReady()) {
                controller.requestRender();
            }
        }
    }

    /**
     * Runs from onDrawFrame on the GL thread and needs initRenderer to have run; with no scene it
     * returns without calling the listener.
     */
    protected void releaseScene() {
        if (scene == null) {
            return;
        }
        scene.resetPlayback();
        renderManager.release();
        if (releaseListener != null) {
            releaseListener.onReleased();
        }
    }

    public void clearReleaseListener() {
        this.releaseListener = null;
    }

    public void setScene(SegmentTimeline scene) {
        this.scene = scene;
        // Reapplies the stored viewport so a scene set after the surface was sized gets the same
        // layout.
        if (viewport.width() > 0 && viewport.height() > 0) {
            setViewport(viewport.left, viewport.top, viewport.right, viewport.bottom);
        }
    }

    public void setViewport(int left, int top, int right, int bottom) {
        if (scene != null) {
            scene.setLayout(left, top, right, bottom);
        }
        viewport.set(left, top, right, bottom);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (scene != null) {
            scene.setVisible(paused);
        }
    }

    public void resize(int width, int height) {
        // The GL viewport, the render manager size and the scene layout all cover the full surface
        // from its origin.
        GLES20.glViewport(0, 0, width, height);
        renderManager.setSize(width, height);
        setViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (releasePending.get()) {
            releasePending.set(false);
            releaseScene();
        } else {
            prepareScene();
            drawFrame(currentFrame);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        resize(width, height);
        surfaceReady = true;
        prepareScene();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Drops any release requested before this surface existed, so the first draw on the new
        // context renders instead of releasing.
        releasePending.set(false);
        surfaceReady = true;
        initRenderer();
    };

    @Override
    public void onSurfaceDestroyed() {
        // Stops setFrame and setReleaseListener from requesting renders until a surface is ready
        // again.
        surfaceReady = false;
        releasePending.set(false);
    }
}
