/*
 * Shows video on a plain SurfaceView by handing its SurfaceHolder to the player. The view
 * registers itself as the holder's callback with an RGBA_8888 format, and on each surfaceChanged
 * it passes the holder to player.setDisplay. Sizing works through a ViewMeasurer that holds video
 * size, scale type and rotation; onMeasure asks it for the dimensions, and the setters that change
 * them call requestLayout.
 */
package com.ralrilor.common.videoplayer.render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralrilor.common.videoplayer.player.AbstractPlayer;

@SuppressLint("ViewConstructor")
public class SurfaceRenderView extends SurfaceView implements RenderView, ResettableRender, SurfaceHolder.Callback {

    /**
     * Gets the holder on every surfaceChanged; set once in the constructor.
     */
    private AbstractPlayer player;

    private ViewMeasurer measurer;

    private static final String TAG = SurfaceRenderView.class.getSimpleName();

    public SurfaceRenderView(Context context, @NonNull AbstractPlayer player) {
        super(context);
        this.player = player;
        initHolder();
    }

    /**
     * The callback is registered here, so the player can only receive the display once the holder
     * reports its first change.
     */
    private void initHolder() {
        measurer = new ViewMeasurer();
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        // Requests a 32-bit RGBA pixel format for the surface buffers.
        holder.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public void setVideoSize(int width, int height) {
        // A zero or negative size is ignored, so the measurer keeps the last valid size and no
        // layout pass runs.
        if (width > 0 && height > 0) {
            measurer.setVideoSize(width, height);
            requestLayout();
        }
    }

    @Override
    public void setVideoCrop(int cropWidth, int cropHeight) {

    }

    @Override
    public Bitmap takeScreenshot() {
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measurer returns width then height for the final size.
        int[] measuredSize = measurer.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measuredSize[0], measuredSize[1]);
    }

    @Override
    public void release() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void setMirrorType(int mirrorType) {
        // 3001 gives scale (1, 1), 3002 flips X, 3003 flips Y, and 3004 flips both; other values
        // leave the scale unchanged.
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
        // Rotation goes both into the measurer and onto the view in degrees; no layout is
        // requested here.
        measurer.setVideoRotation(videoRotation);
        setRotation(videoRotation);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    /**
     * Android calls surfaceChanged at least once after creation and again on each format or size
     * change, so the player is handed the same holder each time.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        String s = "surfaceChanged: \tholder\t" + holder;

        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
