package app.player.view;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Common contract for the GL, Surface and Texture video views; callers reach the actual View
 * through getView().
 */
public interface RenderView extends BiasAdjustable {

    void setScaleType(int screenScaleType);

    /**
     * Only 90 and 270 swap width and height while measuring.
     */
    void setVideoRotation(int degree);

    void setMirrorType(int mirrorType);

    void reset();

    /**
     * 截帧
     */
    Bitmap captureFrame();

    /**
     * sets the viewport size of this video View.
     *
     * @param vpW View's width
     * @param vpH View's height
     */
    void setViewportSize(int vpW, int vpH);

    /**
     * sets the size of the video shown by this View.
     *
     * @param vW video's width
     * @param vH video's height
     */
    void setVideoSize(int vW, int vH);

    /**
     * 获取此video View的实例
     *
     * @return 此video的View
     */
    View getView();

    void release();
}
