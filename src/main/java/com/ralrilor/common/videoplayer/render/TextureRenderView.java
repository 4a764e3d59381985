/*
 * Shows video on a TextureView. When the SurfaceTexture first becomes available, it is wrapped in
 * a Surface on a background thread and given to the player; when it becomes available again, the
 * stored texture is reattached. onMeasure stores the measured size, which together with the video
 * and crop sizes drives scroll offsets. Horizontal bias scrolls only under scale type 1009 and
 * vertical bias only under 1008. The vertical bias is remembered and reapplied after each measure,
 * and screenshots come from getBitmap.
 */
package com.ralrilor.common.videoplayer.render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralrilor.common.videoplayer.player.AbstractPlayer;

@SuppressLint("ViewConstructor")
public class TextureRenderView extends TextureView implements RenderView,TextureView.SurfaceTextureListener{

    /**
     * Last vertical bias; 0.5 yields a scroll of 0, since 0.5 * max - max / 2 = 0.
     */
    protected float verticalBias = 0.5f;

    /**
     * First texture received, kept so it can be reattached on later availability.
     */
    private SurfaceTexture surfaceTexture = null;

    private Surface surface = null;

    private AbstractPlayer player;

    private ViewMeasurer measurer;

    /**
     * Width then height from the last onMeasure; null before the first measure, which the bias
     * setters check.
     */
    private int[] measuredSize;

    /**
     * Last positive video size, used as the aspect ratio in the scroll math.
     */
    private int videoWidth, videoHeight;

    /**
     * Crop size stays 0 until setVideoCrop gets two non-zero values.
     */
    private int cropWidth;

    private int cropHeight;

    private int scaleType;

    private static final String TAG = TextureRenderView.class.getSimpleName();

    
    public TextureRenderView(Context context, @NonNull AbstractPlayer player) {
        super(context);
        this.player = player;
        initTexture();
    }

    private void scrollHorizontally(float horizontalBias) {
        // The range is the video width scaled to the measured height, minus the crop width, with
        // bias mapped around centre. For example, a height of 1080 with 1920x1080 video and a crop
        // of 1080 gives 1920 - 1080 = 840, so bias 0 scrolls -420, 0.5 scrolls 0, and 1 scrolls
        // 420.
        float maxScrollX = measuredSize[1] * 1.0f * videoWidth / videoHeight - cropWidth;
        getView().setScrollX((int) (horizontalBias * maxScrollX - maxScrollX / 2.0f));
        requestLayout();
    }

    private void scrollVertically(float verticalBias) {
        // The same mapping applies on the other axis: a measured width of 1080 with 1080x1920
        // video and a crop of 1080 gives a range of 840, so bias 1 scrolls 420.
        float maxScrollY = measuredSize[0] * 1.0f * videoHeight / videoWidth - cropHeight;
        getView().setScrollY((int) (verticalBias * maxScrollY - maxScrollY / 2.0f));
        requestLayout();
    }

    private void initTexture() {
        measurer = new ViewMeasurer();
        setSurfaceTextureListener(this);
    }

    @Override
    public void reset() {
        measurer.reset();
    }

    @Override
    public void setVideoSize(int width, int height) {
        if (width > 0 && height > 0) {
            videoWidth = width;
            videoHeight = height;
            measurer.setVideoSize(width, height);
            requestLayout();
        }
    }

    @Override
    public void setVideoCrop(int cropWidth, int cropHeight) {
        if (cropWidth == 0 || cropHeight == 0) return;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
    }

    @Override
    public Bitmap takeScreenshot() {
        return getBitmap();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Kept for the bias setters, which need the measured size to size the scroll range.
        measuredSize = measurer.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measuredSize[0], measuredSize[1]);
        // The scroll range depends on the measured size, so a non-centred bias is recomputed after
        // each measure.
        if (verticalBias != 0.5f)
            setVerticalBias(verticalBias);
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, int width, int height) {
        if (TextureRenderView.this.surfaceTexture != null) {
            // On later availability the stored texture is put back on the view, so the player
            // keeps its existing Surface, and the new texture argument is not used.
            setSurfaceTexture(TextureRenderView.this.surfaceTexture);
        } else {
            // The Surface is created and handed over on a new thread, so the player gets it after
            // this callback has returned.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TextureRenderView.this.surfaceTexture = surface;
                    TextureRenderView.this.surface = new Surface(surface);
                    if (player != null) {
                        player.setSurface(TextureRenderView.this.surface);
                    }
                }
            }).start();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the texture, which is what lets the
        // reattach above reuse it.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void release() {
        if (surface != null) {
            surface.release();
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
    }

    @Override
    public void setHorizontalBias(float horizontalBias) {
        // If any of these is unset, the X scroll goes back to 0 instead of computing a range.
        if (measuredSize == null || cropHeight == 0 || videoWidth == 0 || videoHeight == 0) {
            getView().setScrollX(0);
            requestLayout();
            return;
        }
        if (this.scaleType == 1009) {
            scrollHorizontally(horizontalBias);
        } else {
            getView().setScrollX(0);
            requestLayout();
        }
    }
    @Override
    public void setMirrorType(int mirrorType) {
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
    public void setScaleType(int scaleType) {
        // The vertical bias is reset while the old scale type is still set; both branches of
        // setVerticalBias then leave the Y scroll at 0.
        setVerticalBias(0.5f);
        this.scaleType = scaleType;
        measurer.setScaleType(scaleType);
        requestLayout();
    }



    @Override
    public void setVerticalBias(float verticalBias) {
        // The bias is stored before the checks, so onMeasure can apply it once the sizes are
        // known.
        this.verticalBias = verticalBias;
        if (measuredSize == null || cropHeight == 0 || videoWidth == 0 || videoHeight == 0) {
            getView().setScrollY(0);
            requestLayout();
            return;
        }
        if (this.scaleType == 1008) {
            scrollVertically(verticalBias);
        } else {
            getView().setScrollY(0);
            requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int videoRotation) {
        measurer.setVideoRotation(videoRotation);
        setRotation(videoRotation);
    }

}
