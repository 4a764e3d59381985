/*
 * Shows player video on a SurfaceView whose holder goes straight to the player. On construction it
 * creates a MeasureHelper, registers itself as the holder's callback and requests an RGBA_8888
 * format; each surfaceChanged then gives the holder to the player through setDisplay. Video size,
 * scale type and rotation go to the MeasureHelper and take effect in onMeasure after
 * requestLayout.
 */
package app.player.view;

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
public class SurfaceVideoView extends SurfaceView implements RenderView, BiasAdjustable, SurfaceHolder.Callback {
    private static final String TAG = SurfaceVideoView.class.getSimpleName();
    private MeasureHelper measureHelper;
    private AbstractPlayer player;
    public SurfaceVideoView(Context context, @NonNull AbstractPlayer player) {
        super(context);
        this.player = player;
        initSurface();
    }

    private void initSurface() {
        measureHelper = new MeasureHelper();
        SurfaceHolder surfaceHolder = getHolder();
        // Registering here is what makes surfaceChanged reach this view, and that is the only
        // point where the player gets its display.
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public void reset() {

    }

    @Override
    public void setViewportSize(int vpW, int vpH) {

    }

    @Override
    public void setVideoSize(int vW, int vH) {
        // Non-positive sizes are dropped, so the helper keeps the last valid size.
        if (vW > 0 && vH > 0) {
//            忽略无效的视频尺寸
            measureHelper.setVideoSize(vW, vH);
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] measure = this.measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measure[0], measure[1]);
    }

    @Override
    public Bitmap captureFrame() {
        // Always returns null.
        return null;
    }

    @Override
    public void setMirrorType(int mirrorType) {
        // Negative scale flips an axis: 3002 horizontal, 3003 vertical, 3004 both, 3001 neither;
        // other codes leave the scale unchanged.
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
        measureHelper.setScreenScale(screenScaleType);
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        // The helper swaps measure specs at 90 and 270 degrees to match the rotation setRotation
        // applies to the view.
        measureHelper.setRotationDegree(degree);
        setRotation(degree);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void release() {

    }

    @Override
    public void setHorizontalBias(float percentage) {

    }

    @Override
    public void setVerticalBias(float percentage) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Called after creation and on every format or size change, so the player may receive the
        // same holder more than once.
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
