/*
 * Shows player video on a TextureView and lets cropped content be panned. When the SurfaceTexture
 * first becomes available, a Surface is built around it on a new thread and passed to the player;
 * the texture is kept, reattached on later availability and released only in release(). onMeasure
 * sizes the view through MeasureHelper and stores the result, which the bias methods combine with
 * the viewport and video size to set scrollX for code 1009 and scrollY for code 1008.
 */
package app.player.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.ralrilor.common.videoplayer.player.AbstractPlayer;

@SuppressLint("ViewConstructor")
public class TextureVideoView extends TextureView implements RenderView, TextureView.SurfaceTextureListener {
    private static final String TAG = TextureVideoView.class.getSimpleName();
    private MeasureHelper measureHelper;
    /**
     * Wraps surfaceTexture; both are released together in release().
     */
    private Surface surface;
    /**
     * Kept across destroy callbacks so the same texture, with the player's Surface on it, can be
     * reattached.
     */
    private SurfaceTexture surfaceTexture;
    private AbstractPlayer player;

    public TextureVideoView(Context context, @NonNull AbstractPlayer player) {
        super(context);
        this.player = player;
        initTexture();
    }

    /**
     * Last vertical bias requested; onMeasure reapplies it when not centred, since the scroll
     * depends on the new measured size.
     */
    protected float verticalBias = 0.5f;
    /**
     * Null until the first measure pass; while null, the bias methods only reset the scroll.
     */
    private int[] measuredSize;
    /**
     * The viewport pair is written together by setViewportSize; scaleType holds the same code
     * given to MeasureHelper.
     */
    private int viewportHeight, viewportWidth, videoWidth, videoHeight, scaleType;

    private void scrollHorizontally(@FloatRange(from = 0.0, to = 1.0) float percentage) {
        int viewportWidth = this.viewportWidth;
        // Overflow width: content width at the measured height minus the viewport width. Scroll
        // runs from -limit/2 at 0 through 0 at 0.5 to +limit/2 at 1; height 1000, video 1920x1080
        // and viewport 1000 give a limit of 777, so 0.0 scrolls to -388.
        float scrollLimit = (measuredSize[1] * 1.0f * videoWidth) / videoHeight - viewportWidth;
        getView().setScrollX((int) (scrollLimit * percentage - scrollLimit / 2));
        requestLayout();
    }

    private void scrollVertically(@FloatRange(from = 0.0, to = 1.0) float percentage) {
        int viewportHeight = this.viewportHeight;
        // Vertical counterpart: content height at the measured width minus the viewport height,
        // mapped the same way.
        float scrollLimit = (measuredSize[0] * 1.0f * videoHeight) / videoWidth - viewportHeight;
        getView().setScrollY((int) (scrollLimit * percentage - scrollLimit / 2));
        requestLayout();
    }

    private void initTexture() {
        measureHelper = new MeasureHelper();
        setSurfaceTextureListener(this);
    }

    @Override
    public void reset() {
        measureHelper.reset();
    }

    @Override
    public void setViewportSize(int vpW, int vpH) {
        // A zero on either side is ignored and the previous viewport kept.
        if (vpW != 0 && vpH != 0) {
            viewportWidth = vpW;
            viewportHeight = vpH;
        }
    }

    @Override
    public void setVideoSize(int vW, int vH) {
        if (vW > 0 && vH > 0) {
            videoWidth = vW;
            videoHeight = vH;
            measureHelper.setVideoSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredSize = this.measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measuredSize[0], measuredSize[1]);
        // Reapplies a non-centred bias after each measure, because the scroll limit depends on
        // measuredSize.
        if (verticalBias != 0.5f) {
            setVerticalBias(verticalBias);
        }
    }

    @Override
    public Bitmap captureFrame() {
        // Returns the TextureView's current content as a new Bitmap.
        return getBitmap();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A texture kept from earlier is reattached so the player's existing Surface stays valid;
        // only the first texture gets a new Surface, built and handed to the player off the UI
        // thread.
        if (this.surfaceTexture != null) {
            setSurfaceTexture(this.surfaceTexture);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TextureVideoView.this.surfaceTexture = surfaceTexture;
                    surface = new Surface(surfaceTexture);
                    if (player != null) {
                        player.setSurface(surface);
                    }
                }
            }).start();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false keeps the texture alive after the view lets go of it; this class
        // releases it in release().
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void release() {
        if (surface != null) surface.release();
        if (surfaceTexture != null) surfaceTexture.release();
    }

    @Override
    public void setHorizontalBias(@FloatRange(from = 0.0, to = 1.0) float percentage) {
        // Until a measure pass, a viewport and a video size exist, the horizontal scroll is reset
        // to 0; setViewportSize stores both sides only when both are non-zero.
        if (measuredSize == null || viewportHeight == 0 || videoWidth == 0 || videoHeight == 0) {
            getView().setScrollX(0);
            requestLayout();
            return;
        }
        // Only code 1009 pans horizontally; any other code recentres.
        if (scaleType == 1009) {
            scrollHorizontally(percentage);
        } else {
            getView().setScrollX(0);
            requestLayout();
        }
    }

    @Override
    public void setVerticalBias(@FloatRange(from = 0.0, to = 1.0) float percentage) {
        // Stored before the guard, so a bias set before layout is applied by a later onMeasure.
        verticalBias = percentage;
        if (measuredSize == null || viewportHeight == 0 || videoWidth == 0 || videoHeight == 0) {
            getView().setScrollY(0);
            requestLayout();
            return;
        }
        // Only code 1008 pans vertically; any other code recentres.
        if (scaleType == 1008) {
            scrollVertically(percentage);
        } else {
            getView().setScrollY(0);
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
            default:
                break;
        }
    }

    @Override
    public void setScaleType(int screenScaleType) {
        // Runs before scaleType changes, and 0.5 maps to scrollY 0 under any code, so changing the
        // scale always recentres vertically and stops onMeasure from reapplying an old bias.
        setVerticalBias(0.5f);
        this.scaleType = screenScaleType;
        measureHelper.setScreenScale(screenScaleType);
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        // The helper swaps measure specs at 90 and 270 degrees to match the rotation setRotation
        // applies.
        measureHelper.setRotationDegree(degree);
        setRotation(degree);
    }

    @Override
    public View getView() {
        return this;
    }
}
