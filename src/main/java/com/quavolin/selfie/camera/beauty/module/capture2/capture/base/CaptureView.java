/*
 * Contract that a capture screen implements so presenters can query its state and reach its parts.
 * The state includes orientation, screen size, mode, camera facing, filter, countdown and
 * recording. The parts include its panels, preview surface, watermark and recorder, so presenters
 * never hold the views themselves.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.capture.base;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import com.quavolin.selfie.camera.beauty.module.capture2.CaptureActivity;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.BeautyBottomPanel;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.BottomCtrlPanel;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.FaceUPropView2;
import com.quavolin.selfie.camera.beauty.module.capture2.view.category.CaptureCategoryView;
import com.quavolin.selfie.camera.beauty.module.capture2.view.style.StyleBottomPanel;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.ScaleSurfaceView;
import com.quavolin.selfie.camera.beauty.module.watermark.model.WatermarkInfo;
import com.ralrilor.app.common.video.CameraRecorder;

public interface CaptureView {

    boolean isPortrait();

    int getScreenWidth();

    int getScreenHeight();

    CaptureCategoryView getCategoryView();

    StyleBottomPanel getStylePanel();

    BeautyBottomPanel getBottomCtrlManager();

    FaceUPropView2 getFaceProp();

    CaptureActivity getCaptureActivity();

    ScaleSurfaceView getPreviewSurface();

    Bitmap getPreviewBitmap();

    boolean isGifMode();

    WatermarkInfo getWatermarkInfo();

    CameraRecorder getAvHelper();

    /**
     * From here to dismissDialogs are commands: a presenter asks the screen to show a fragment or
     * a captured bitmap, clear or reset the preview, or toggle the grid and filter overlays.
     */
    void showFragment(Fragment fragment);

    void showCapturedBitmap(Bitmap bitmap);

    void clearPreview();

    void resetPreview();

    void setGridVisible(boolean visible);

    void setFilterVisible(boolean visible);

    void dismissDialogs();

    BottomCtrlPanel getBottomCtrlPanel();
    void setTimerEnabled(boolean enabled);
    void setTipVisible(boolean visible);
    /**
     * Both flags arrive in one call, so the screen gets the shooting state and the timer state
     * together rather than in two separate updates.
     */
    void setShootingState(boolean isShooting, boolean isTimerRunning);
    boolean isCapturing();

    /**
     * This interface fixes no meaning for the int values returned below; the implementing screen
     * supplies them.
     */
    int getOrientation();
    boolean isBeautyEnabled();
    boolean isRecording();
    int getCurrentMode();
    int getCameraFacing();
    int getCurrentFilterIndex();
    String getFilterName();
    boolean isCountingDown();
    void hideCategory();

    /**
     * Capture settings the presenters and the top bar read: capture mode (1 photo, 2 hold-to-record,
     * 3 segments), delay in seconds, flash mode, ratio mode and grid.
     */
    int getCaptureMode();
    int getDelaySeconds();
    int getFlashMode();
    int getRatioMode();
    boolean isGridEnabled();

    /**
     * The screen that owns the panels, so the top bar can close them.
     */
    CaptureActivity getController();
}
