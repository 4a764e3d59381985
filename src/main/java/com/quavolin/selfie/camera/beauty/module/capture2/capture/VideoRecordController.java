/*
 * Controls video recording on the capture screen and what happens to the clip afterwards.
 * onPageChanged logs an analytics event, hides the grid and starts the recorder. onProgress
 * updates the shown duration and stops at the time limit. stopAndSave stops the recorder with a
 * CompileDoneListener, whose PostCompileTask then calls openPreview, saveTempVideo or
 * compileVideo. The recording flag makes the logging and recorder stop happen once per recording,
 * and recordStartTime supplies the logged capture_time.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.capture;

import android.app.ProgressDialog;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.FileUtils;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import com.quavolin.selfie.camera.beauty.common.utils.DialogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.FileUtils2;
import android.media.MediaScannerConnection;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.capture.base.CaptureView;
import com.quavolin.selfie.camera.beauty.module.capture2.fragment.PreviewVideoFragment;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.BeautyBottomPanel;
import com.quavolin.selfie.camera.beauty.module.capture2.view.category.CaptureCategoryView;
import com.quavolin.selfie.camera.beauty.module.utils.MediaFileUtils;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.ralrilor.app.common.video.CameraRecorder;
import com.ralrilor.app.common.video.PreviewSizes;
import com.ralrilor.app.common.video.VideoCompiler;
import com.ralrilor.app.common.av.base.ResourceConfig;
import com.ralrilor.app.common.av.base.Size;
import com.ralrilor.app.common.av.effects.ResourceManager;

import java.io.File;

public class VideoRecordController extends BaseVideoController {
    /**
     * True from onPageChanged until stopAndSave handles the stop; it is what lets later stop calls
     * return early.
     */
    private boolean recording;
    /**
     * Wall-clock start time in milliseconds, used to compute capture_time.
     */
    private long recordStartTime;

    public VideoRecordController(CaptureView view) {
        super(view);
    }

    @Override
    public void onPageChanged(int currentPage) {
        super.onPageChanged(currentPage);
        view.hideCategory();
        // The event depends on isCapturing. When it is false, a filter-preview event is logged.
        // Otherwise a style item event is logged with the bottom panel's current style, or with
        // "unknown" and 0 if there is no panel.
        if (!view.isCapturing()) {
            EventTracker.getInstance().logFilterPreviewEvent("music_video_click_capture",
                    view.getBottomCtrlPanel().getCurFilterId(),
                    view.getFaceProp().getCurEffectId(),
                    view.getBottomCtrlManager(),
                    String.valueOf(view.getCurrentMode()),
                    String.valueOf(view.getScreenWidth()),
                    view.isBeautyEnabled(),
                    view.getCameraFacing() != Camera.CameraInfo.CAMERA_FACING_FRONT,
                    view.getDelaySeconds(),
                    view.isCountingDown());
        } else {
            BeautyBottomPanel manager = view.getBottomCtrlManager();
            if (manager != null) {
                EventTracker.getInstance().logStyleVideoItemCapture(manager.getCurStyleId(), manager.getCurStyleProgress());
            } else {
                EventTracker.getInstance().logStyleVideoItemCapture("unknown", 0);
            }
        }
        // Set before startRecording, so stopAndSave treats the recording as active even when no
        // recorder is present.
        recording = true;
        view.setGridVisible(false);
        // The shown counter restarts at 0 here; onProgress fills it in from then on.
        view.getCategoryView().updateDuration(0);
        CameraRecorder recorder = view.getAvHelper();
        if (recorder != null) {
            recorder.startRecording(speeds[1]);
        }
        recordStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onProgress(long millis) {
        CaptureCategoryView categoryView = view.getCategoryView();
        // Durations are shown only in record states 3 and 1. In any other state progress is
        // ignored, including the time limit.
        if (categoryView != null
                && (categoryView.getRecordVideoState() == 3
                || categoryView.getRecordVideoState() == 1)) {
            // Milliseconds to seconds: for example 15250 becomes 15.25, which meets the limit
            // below.
            float duration = millis / 1000.0f;
            categoryView.updateDuration(duration);
            // recording stops on its own after 15 seconds
            if (duration >= 15) {
                stop();
            }
        }
    }

    @Override
    public void restartRecording() {
        // Restarting runs the same start sequence as a page change, passing page 2.
        onPageChanged(2);
    }


    @Override
    public void stop() {
        // A plain stop passes false, so the preview is not cleared after saving.
        stopAndSave(false);
    }

    public void stopAndSave(boolean clearAfter) {
        // super.stop() runs before every check, so it happens even when the activity is gone or
        // nothing is recording.
        super.stop();
        if (view == null || MiscUtils.isActivityDestroyed(view.getCaptureActivity())) return;
        if (!recording) return;
        Bundle bundle = view.getCaptureActivity().getCaptureParams();
        // capture_time is the number of milliseconds since onPageChanged; a start at 1000 and a
        // stop at 8500 gives 7500.
        bundle.putLong("capture_time", System.currentTimeMillis() - recordStartTime);
        EventTracker.getInstance().logEventWithParams("capture_bottom_recorder", bundle);
        // Cleared before the recorder is stopped, so a second stop call, for example from
        // onProgress, returns early above.
        recording = false;
        view.getCategoryView().applyCaptureState(2);
        CameraRecorder recorder = view.getAvHelper();
        if (recorder != null && view.getCaptureActivity() != null) {
            // The filter name is read at stop time; PostCompileTask later uses it to choose
            // between saving and compiling.
            final String filterId = view.getFilterName();
            recorder.stopRecording(new CompileDoneListener(this, filterId, clearAfter));
        }
    }

    final void openPreview(String filterId) {
        if (MiscUtils.isActivityDestroyed(view.getCaptureActivity())) {
            return;
        }
        CameraRecorder recorder = view.getAvHelper();
        if (recorder == null) {
            return;
        }
        // The value from getScreenWidth serves here as an orientation code and is passed on to the
        // preview fragment.
        int orientation = view.getScreenWidth();
        int previewWidth = view.getPreviewSurface().getWidth();
        int previewHeight = view.getPreviewSurface().getHeight();
        if (orientation == 8) {
            // preview size aligned down to multiples of 16
            int[] previewSize = PreviewSizes.getPreviewSize(orientation);
            int width = (previewSize[0] / 16) * 16;
            int height = (previewSize[1] / 16) * 16;
            float sourceRatio = ((float) width) / height;
            float targetRatio = ((float) previewWidth) / previewHeight;
            // Fits the aligned preview aspect into the surface by changing one side. For example,
            // a 720x1280 source (ratio 0.5625) on a 1080x1800 surface (ratio 0.6) takes the else
            // branch: width stays 1080 and height becomes round(1280*1080/720)=1920.
            if (sourceRatio > targetRatio) {
                previewWidth = Math.round(width * previewHeight / (float) height);
            } else {
                previewHeight = Math.round(height * previewWidth / (float) width);
            }
        }
        String[] names = recorder.getRecordedVideoPaths();
        // Without recorded segments there is nothing to preview, so the method returns before
        // touching the UI.
        if (names == null || names.length == 0) return;
        ResourceConfig.Builder resBuilder = new ResourceConfig.Builder();
        resBuilder.setFiles(names);

        // Reuses a fragment already registered under this tag; otherwise a new one is created.
        PreviewVideoFragment fragment = (PreviewVideoFragment) view.getCaptureActivity().getSupportFragmentManager().findFragmentByTag("PreviewVideoFragment");
        if (fragment == null) {
            fragment = new PreviewVideoFragment();
        }
        // Window coordinates of the preview surface, passed to the fragment along with the
        // adjusted size.
        int[] offset = new int[2];
        view.getPreviewSurface().getLocationInWindow(offset);
        fragment.setup(resBuilder.getConfig(), orientation, previewWidth,
                previewHeight, offset, 2,
                view.getBottomCtrlPanel().getCurFilterId(),
                view.getFaceProp().getCurEffectId(),
                view.getBottomCtrlManager(),
                String.valueOf(view.getCurrentMode()),
                view.isBeautyEnabled(),
                view.getCameraFacing() != Camera.CameraInfo.CAMERA_FACING_FRONT,
                view.getDelaySeconds(),
                view.isCountingDown(),
                view.getScreenHeight(),
                view.getScreenHeight(),
                filterId);
        view.showFragment(fragment);
        view.setTimerEnabled(false);
        view.getCategoryView().updateDuration(0);
        view.resetPreview();
        if (!view.isCapturing()) {
            // When not capturing, the filter control is shown again after 300 ms, posted to the
            // current thread's looper.
            new Handler().postDelayed(() -> {
                view.setFilterVisible(true);
            }, 300);
        }
    }

    /**
     * Saves the recorded segments without compiling. They are joined into tempvideo.mp4 in the
     * background, then copied to a new media-store entry under scoped storage or to a DCIM path
     * otherwise.
     */
    final void saveTempVideo(boolean clearAfter) {
        view.setShootingState(false, true);
        String tmpPath = ResourceManager.getModelFile("tempvideo.mp4");
        // The rotation is derived from getScreenHeight and applied while the segments are joined.
        int rotation = ThemeUtils.getRotationDegrees(view.getScreenHeight());
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Boolean>() {
            // On cancel or failure only the dialogs are dismissed; the grid, loading state and
            // controls are restored only in onSuccess.
            @Override
            public void onCancel() {
                super.onCancel();
                if (view != null) {
                    view.dismissDialogs();
                }
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                if (view != null) {
                    view.dismissDialogs();
                }
            }

            @Override
            public Boolean doInBackground() throws Throwable {
                // Any exception from joining ends in onFail instead of onSuccess.
                view.getAvHelper().concatVideos(rotation, tmpPath);
                if (MediaFileUtils.isScopedStorage()) {
                    Uri mediaUri = MediaFileUtils.insertCameraVideo(NoxApplication.getInstance());
                    if (mediaUri == null) {
                        return false;
                    }
                    // Under scoped storage the result is the copy's own success flag, and the temp
                    // file stays in place until onSuccess deletes it.
                    return MediaFileUtils.copyFileToUri(view.getCaptureActivity(), tmpPath, mediaUri);
                } else {
                    String outPath = FileUtils2.getDcimVideoPath();
                    boolean result = FileUtils.copy(tmpPath, outPath);
                    if (result) {
                        File file = new File(outPath);
                        com.blankj.utilcode.util.FileUtils.notifySystemToScan(file);
                        MediaScannerConnection.scanFile(view.getCaptureActivity(), new String[]{file.getPath()}, null, null);
                    }
                    return result;
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                if (view == null || MiscUtils.isActivityDestroyed(view.getCaptureActivity())) {
                    return;
                }
                // A false result from either storage branch shows the retry toast. In both cases
                // the temp file is deleted and the UI restored.
                if (result) {
                    ConfirmDialog.showToastWithOffset(view.getCaptureActivity(), view.getCaptureActivity().getString(R.string.camera_photo_saved));
                } else {
                    ConfirmDialog.showToast(view.getCaptureActivity().getResources().getString(R.string.camera_video_compose_retry));
                }
                view.setGridVisible(true);
                view.getCaptureActivity().hideLoading();
                FileUtils.delete(tmpPath);
                view.dismissDialogs();
                if (clearAfter) {
                    view.clearPreview();
                }
                view.getCaptureActivity().showControls();
            }
        });
    }

    /**
     * Merges the recorded segments into one video at outPath, passing the filter name as the music
     * path when it is set. CompileProgressCallback then publishes the file or reports the error.
     */
    final void compileVideo(String filterId, boolean clearAfter) {
        ResourceConfig.Builder resBuilder = new ResourceConfig.Builder();
        if (view.getAvHelper() == null) return;
        resBuilder.setFiles(view.getAvHelper().getRecordedVideoPaths());
        view.getAvHelper().clearRecordedPaths();
        ProgressDialog dialog = DialogUtils.showProgressDialog(view.getCaptureActivity(), true);
        int orientation = view.getScreenWidth();
        String outPath;
        // Under scoped storage the output goes to a temp path, which SaveVideoTask copies into the
        // media store and then deletes. Otherwise it is written straight to its DCIM path.
        if (MediaFileUtils.isScopedStorage()) {
            outPath = FileUtils2.getTempVideoPath();
        } else {
            outPath = FileUtils2.getDcimVideoPath();
        }
        VideoCompiler compiler = new VideoCompiler(MiscUtils.getWorkPath(view.getCaptureActivity()));
        compiler.setup(resBuilder.getConfig().getFiles(),
                null,
                null,
                view.getPreviewSurface().getWidth(), view.getPreviewSurface().getHeight());
        if (!TextUtils.isEmpty(filterId)) {
            compiler.setMusicPath(filterId);
        }
        Size size;

        try {
            size = compiler.getOutputSize();
        } catch (Exception e) {
            e.printStackTrace();
            int[] wh = PreviewSizes.getAlignedPreviewSize(orientation, AppPrefs.getDefault().getInt("captureHeight"));
            size = new Size(wh[0], wh[1]);
        }
        // width and height are swapped for these orientations
        if (view.getScreenHeight() == 8 || view.getScreenHeight() == 0) {
            // For example, 1280x720 becomes 720x1280 when getScreenHeight returns 8 or 0.
            int tmp = size.width;
            size.width = size.height;
            size.height = tmp;
        }
        compiler.compile(size.width, size.height,
                outPath, new CompileProgressCallback(this, outPath, dialog, clearAfter));
    }
}
