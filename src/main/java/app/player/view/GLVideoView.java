/*
 * Shows player video through an OpenGL ES 2.0 renderer on a GLSurfaceView. The constructor builds
 * a VideoRenderer, registers this view as its SurfaceListener and renders continuously, and the
 * Surface the renderer delivers is passed to the player in onSurface. Sizing goes through a
 * MeasureHelper: video size, scale type and rotation are stored there and take effect in onMeasure
 * after requestLayout. Filters, resume and release are forwarded to the renderer.
 */
package app.player.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.ralrilor.common.videoplayer.player.AbstractPlayer;

import app.player.listener.SurfaceListener;
import app.player.view.filter.GLFilter;
import app.player.view.render.GLRenderer;
import app.player.view.render.VideoRenderer;

@SuppressLint("ViewConstructor")
public class GLVideoView extends GLSurfaceView implements VideoView2, SurfaceListener {
    /**
     * Holds video size, scale type and rotation; onMeasure reads it on every layout pass.
     */
    private MeasureHelper mMeasureHelper;
    private GLRenderer mRenderer;
    private AbstractPlayer player;
    public GLVideoView(Context context, @NonNull AbstractPlayer player) {
        this(context, null, player);
    }

    public GLVideoView(Context context, AttributeSet attrs, @NonNull AbstractPlayer player) {
        super(context, attrs);
        this.player = player;
        initRenderer();
    }

    private void initRenderer() {
        mMeasureHelper = new MeasureHelper();
        // Must come before setRenderer, since GLSurfaceView fixes its EGL context setup once a
        // renderer is set.
        setEGLContextClientVersion(2);
        mRenderer =  new VideoRenderer();
        mRenderer.setSurfaceView(this);
        // The renderer reports its Surface back to this view, and onSurface hands it to the
        // player.
        mRenderer.setSurfaceListener(this);
        setRenderer(mRenderer);
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    @Override
    public void reset() {

    }

    @Override
    public void setViewportSize(int vpW, int vpH) {

    }

    @Override
    public void setVideoSize(int vW, int vH) {
        mMeasureHelper.setVideoSize(vW, vH);
        requestLayout();
    }

    @Override
    public Bitmap captureFrame() {
        // Only asks the renderer to take a snapshot; this method itself always returns null.
        mRenderer.takeSnapshot();
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onSurface(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void setHorizontalBias(@FloatRange(from = 0.0, to = 1.0) float percentage) {

    }

    @Override
    public void setVerticalBias(@FloatRange(from = 0.0, to = 1.0) float percentage) {

    }

    public GLRenderer getRenderer() {
        return mRenderer;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size comes only from MeasureHelper; element 0 is the width, element 1 the height.
        int[] measure = this.mMeasureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(measure[0], measure[1]);
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        // GLSurfaceView resumes its GL thread first, then the renderer is told to resume.
        super.onResume();
        if (mRenderer != null) {
            mRenderer.onResume();
        }
    }

    public void release() {
        if (mRenderer != null) {
            mRenderer.release();
        }
    }

    public void setFilter(GLFilter filter) {
        // Swaps the renderer's filter, then asks for a frame so the change is drawn.
        if (mRenderer != null) {
            mRenderer.setFilter(filter);
        }
        requestRender();
    }

    @Override
    public void setMirrorType(int mirrorType) {
        // 3001 clears mirroring, 3002 flips horizontally, 3003 vertically and 3004 both, through
        // negative view scale; any other code leaves the scale as it is.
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
        mMeasureHelper.setScreenScale(screenScaleType);
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        // The helper swaps the measure specs at 90 and 270 degrees so the measured box matches the
        // view once setRotation turns it.
        mMeasureHelper.setRotationDegree(degree);
        setRotation(degree);
    }
}
