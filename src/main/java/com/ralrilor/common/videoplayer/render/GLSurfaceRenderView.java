/*
 * Shows video through an OpenGL ES 2.0 GLSurfaceView whose GLVideoRenderer draws frames
 * continuously. The view registers itself with the renderer as the SurfaceReceiver, and setSurface
 * forwards whatever Surface arrives there to the player. Video size, scale type and rotation go
 * into a ViewMeasurer, and onMeasure asks it for the final dimensions, so the setters that change
 * sizing call requestLayout. Filters and resume calls are passed on to the renderer.
 */
package com.ralrilor.common.videoplayer.render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralrilor.common.videoplayer.player.AbstractPlayer;
import com.ralrilor.common.videoplayer.render.filter.VideoFilter;
import com.ralrilor.common.videoplayer.render.gl.GLVideoRenderer;
import com.ralrilor.common.videoplayer.render.gl.VideoRenderer;

import video.gl.core.render.surface.SurfaceReceiver;

@SuppressLint("ViewConstructor")
public class GLSurfaceRenderView extends GLSurfaceView implements RenderView, SurfaceReceiver {

    /**
     * Receives each Surface handed to setSurface; set once in the constructor, where it is marked
     * non-null.
     */
    private AbstractPlayer player;

    private VideoRenderer renderer;

    /**
     * Holds video size, scale type and rotation; onMeasure reads them on every measure pass.
     */
    private ViewMeasurer measurer;

    public GLSurfaceRenderView(Context context, @NonNull AbstractPlayer player) {
        this(context, null, player);
    }

    public GLSurfaceRenderView(Context context, AttributeSet attrs, @NonNull AbstractPlayer player) {
        super(context, attrs);
        this.player = player;
        initRenderer();
    }

    /**
     * The order matters: GLSurfaceView requires the EGL client version before setRenderer, and
     * setRenderMode only after it, because the GL thread exists only once a renderer is set.
     */
    private void initRenderer() {
        measurer = new ViewMeasurer();
        setEGLContextClientVersion(2);
        renderer = new GLVideoRenderer();
        // The renderer is wired to this view and receiver before it is installed, so it can call
        // back into them as soon as the GL thread starts.
        renderer.setGLSurfaceView(this);
        renderer.setSurfaceReceiver(this);
        setRenderer(renderer);
        // Continuous mode redraws on every vsync without needing requestRender.
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    @Override
    public void setVideoSize(int width, int height) {
        measurer.setVideoSize(width, height);
        // A new video size changes the measured result, so layout is rerun to call onMeasure
        // again.
        requestLayout();
    }

    @Override
    public void setVideoCrop(int cropWidth, int cropHeight) {

    }

    @Override
    public Bitmap takeScreenshot() {
        renderer.requestScreenshot();
        return null;
    }

    @Override
    public void setSurface(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
        }
    }

    public VideoRenderer getRenderer() {
        return renderer;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measurer returns an array of width then height, used directly as this view's size.
        int[] measuredSize = measurer.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measuredSize[0], measuredSize[1]);
    }

    @Override
    public void release() {
        if (renderer != null) {
            renderer.release();
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * super.onResume restarts the GL thread before the renderer is told to resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (renderer != null) {
            renderer.onResume();
        }
    }

    public void setFilter(VideoFilter videoFilter) {
        if (renderer != null) {
            renderer.setFilter(videoFilter);
        }
        // Asks for a frame so the new filter is drawn even when no other redraw is pending.
        requestRender();
    }

    @Override
    public void setMirrorType(int mirrorType) {
        // Each code sets the sign of the X and Y scale: 3001 gives (1, 1), 3002 flips X, 3003
        // flips Y, and 3004 flips both; any other value leaves the scale unchanged.
        switch (mirrorType) {
            case 3001:
                getView().setScaleX(1);
                getView().setScaleY(1);
                break;
            case 3002:
                getView().setScaleX(-1);
                getView().setScaleY(1);
                break;
            case 3003:
                getView().setScaleX(1);
                getView().setScaleY(-1);
                break;
            case 3004:
                getView().setScaleX(-1);
                getView().setScaleY(-1);
                break;
        }
    }
    @Override
    public void setHorizontalBias(float horizontalBias) {

    }

    @Override
    public void setVerticalBias(float verticalBias) {

    }

    @Override
    public void setScaleType(int scaleType) {
        measurer.setScaleType(scaleType);
        requestLayout();
    }

    @Override
    public void setVideoRotation(int videoRotation) {
        // Rotation is stored in the measurer for later measure passes and applied at once as view
        // rotation in degrees.
        measurer.setVideoRotation(videoRotation);
        setRotation(videoRotation);
    }

}
