/*
 * Records video in segments and keeps a list of per-segment durations that drives the segmented
 * progress bar. restartRecording appends a zero entry and starts the recorder, and each timer tick
 * from the base class overwrites that last entry. stop ends the recorder segment and either adds
 * it to totalDuration or, when its duration is 0, drops the entry. deleteLastSegment and reset
 * undo segments; saveVideo logs the total and opens the video preview over the recorded files.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.capture;

import android.os.Bundle;

import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.module.capture2.capture.base.CaptureView;
import com.quavolin.selfie.camera.beauty.module.capture2.fragment.PreviewVideoFragment;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.ralrilor.app.common.video.CameraRecorder;
import com.ralrilor.app.common.video.PreviewSizes;
import com.ralrilor.app.common.av.base.ResourceConfig;
import com.ss.android.vesdk.VEListener;

import java.util.ArrayList;

public class VideoCaptureController extends BaseVideoController {
    /**
     * Latest value written by onProgress, zeroed by restartRecording; the stop callback reads it
     * to decide whether the segment is kept.
     */
    private long segmentDuration = 0;
    /**
     * Sum of the kept entries, in the same scaled units as segmentDurations.
     */
    private long totalDuration = 0;

    /**
     * One entry per segment; the last entry belongs to the segment being recorded or the one just
     * stopped.
     */
    private ArrayList<Long> segmentDurations = new ArrayList<>();


    public VideoCaptureController(CaptureView captureView) {
        super(captureView);
    }

    /**
     * index is a count, not a position: it removes entry index-1, so size 3 removes element 2, and
     * 0 or less does nothing. When index is 1 the list is now empty, so reset and the grid are
     * posted to the category view.
     */
    private void removeSegment(int index) {
        if (index > 0) {
            segmentDurations.remove(index - 1);
        } else {
            return;
        }
        if (index == 1) {
            view.getCategoryView().post(() -> {
                if (MiscUtils.isActivityDestroyed(view.getCaptureActivity())) {
                    return;
                }
                reset();
                view.setGridVisible(true);
            });
        }
    }

    /**
     * Returns false when the activity is gone, there is no recorder or no files were recorded;
     * otherwise it shows the preview and returns true.
     */
    private boolean openVideoPreview(String videoPath) {
        if (MiscUtils.isActivityDestroyed(view.getCaptureActivity()) || view.getAvHelper() == null) {
            return false;
        }
        int previewSize = view.getScreenWidth();
        int glWidth = view.getPreviewSurface().getWidth();
        int glHeight = view.getPreviewSurface().getHeight();
        // Only for this value are the GL dimensions grown to match the aligned frame ratio.
        // Example: a 720x1280 frame has ratio 0.5625, and a 1080x1800 surface has ratio 0.6. The
        // frame ratio is the smaller one, so glHeight becomes round(1280*1080/720) = 1920.
        if (previewSize == 8) {
            // frame size aligned down to multiples of 16
            int[] sizes = PreviewSizes.getPreviewSize(previewSize);
            // Integer division truncates, e.g. 1080 / 16 * 16 = 1072.
            int frameWidth = sizes[0] / 16 * 16;
            int frameHeight = sizes[1] / 16 * 16;
            float frameRatio = frameWidth * 1.0f / frameHeight;
            float glRatio = 1f * glWidth / glHeight;
            if (frameRatio > glRatio) {
                glWidth = Math.round(frameWidth * glHeight / (float) frameHeight);
            } else {
                glHeight = Math.round(frameHeight * glWidth / (float) frameWidth);
            }
        }
        String[] files = view.getAvHelper().getRecordedVideoPaths();
        if (files == null || files.length == 0) {
            return false;
        }
        ResourceConfig.Builder builder = new ResourceConfig.Builder();
        builder.setFiles(files);
        PreviewVideoFragment previewVideoFragment = (PreviewVideoFragment) view.getCaptureActivity().getSupportFragmentManager()
                .findFragmentByTag("PreviewVideoFragment");
        if (previewVideoFragment == null) {
            previewVideoFragment = new PreviewVideoFragment();
        }
        int[] location = new int[2];
        view.getPreviewSurface().getLocationInWindow(location);
        view.getCategoryView().lockUi();
        previewVideoFragment.setup(builder.getConfig(),
                previewSize,
                glWidth, glHeight, location, 2,
                view.getBottomCtrlPanel().getCurFilterId(),
                view.getFaceProp().getCurEffectId(),
                view.getBottomCtrlManager(),
                String.valueOf(view.getCurrentMode()),
                view.isBeautyEnabled(),
                view.getCameraFacing() != 1,
                view.getCaptureMode(), view.isCountingDown(), view.getScreenHeight(),
                view.getScreenHeight(), videoPath);
        view.showFragment(previewVideoFragment);
        // The timer is turned back on in the stop callback.
        view.setTimerEnabled(false);
        return true;
    }

    @Override
    public void stop() {
        // super.stop runs first, so its final onProgress has already updated the last entry and
        // segmentDuration before the recorder stops.
        super.stop();
        if (view == null || view.getCaptureActivity() == null) {
            return;
        }
        CameraRecorder recorder = view.getAvHelper();
        if (recorder == null) {
            return;
        }
        recorder.stopRecording(new VEListener.VECallListener() {
            @Override
            public void onDone(int result) {
                if (MiscUtils.isActivityDestroyed(view.getCaptureActivity())) {
                    return;
                }
                // A zero value means no progress was reported for this segment, e.g. an immediate
                // stop. Its placeholder entry is removed, and if it was the only one the UI is
                // reset.
                if (segmentDuration == 0) {
                    int size = segmentDurations.size();
                    removeSegment(size);
                } else {
                    totalDuration += segmentDuration;
                }

                // The UI updates are sent through runOnUiThread, and the activity is checked again
                // because it can end before the runnable runs.
                view.getCaptureActivity().runOnUiThread(new Runnable() {//回到main thread
                    @Override
                    public void run() {
                        if (MiscUtils.isActivityDestroyed(view.getCaptureActivity())) {
                            return;
                        }
                        view.setTimerEnabled(true);
                        view.resetPreview();
                        if (view.getCategoryView().getCameraRoundProgressBar().isFullCircle()) {
                            view.getCategoryView().updateCaptureIcon();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onProgress(long duration) {
        // Ticks before restartRecording adds an entry are ignored, which also keeps the set below
        // from failing on an empty list.
        if (segmentDurations.size() == 0) {
            return;
        }
        // The value is scaled by 1000 before storing, so 250 becomes 250000.
        long currentDuration = duration * 1000;
        segmentDurations.set(segmentDurations.size() - 1, currentDuration);
        view.getCategoryView().setVideoSegments(segmentDurations, true);
        segmentDuration = currentDuration;
    }

    @Override
    public void restartRecording() {
        super.restartRecording();
        view.hideCategory();
        view.setGridVisible(false);
        view.getCategoryView().applyRecordState(view.getCategoryView().getRecordVideoState());
        segmentDuration = 0;
        // The zero entry is added before startRecording so the first tick has an entry to
        // overwrite.
        segmentDurations.add(0l);
        CameraRecorder recorder = view.getAvHelper();
        if (recorder != null) {
            recorder.startRecording(speeds[1]);
        }
        EventTracker.getInstance().logFilterPreviewEvent("music_continue_start_video", view.getBottomCtrlPanel().getCurFilterId(),
                view.getFaceProp().getCurEffectId(),
                view.getBottomCtrlManager(),
                String.valueOf(view.getCurrentMode()),
                String.valueOf(view.getScreenWidth()),
                view.isBeautyEnabled(),
                view.getCameraFacing() != 1,
                view.getCaptureMode(), view.isCountingDown()
        );
    }

    /**
     * Returns false when no segments remain, putting the category view back to capture state 3 and
     * showing the filter.
     */
    public boolean checkSegments() {
        boolean isContinue = true;
        if (segmentDurations.size() == 0) {
            view.getCategoryView().applyCaptureState(3);
            view.setFilterVisible(true);
            isContinue = false;
        }
        return isContinue;
    }

    public void deleteLastSegment() {
        if (view == null || MiscUtils.isActivityDestroyed(view.getCaptureActivity())) {
            return;
        }
        // The total, recorder and list stay in step: the last entry is subtracted, removed from
        // the recorder, then dropped. The progress bar is redrawn even when the list was already
        // empty.
        int size = segmentDurations.size();
        if (size > 0) {
            totalDuration -= segmentDurations.get(size - 1);
            CameraRecorder recorder = view.getAvHelper();
            if (recorder != null) {
                recorder.deleteLastSegment();
            }
            segmentDurations.remove(size - 1);
        }
        view.getCategoryView().setVideoSegments(segmentDurations, true);
    }

    // true when the preview page was opened
    public boolean saveVideo(String videoPath) {
        // The event is logged with the current total before the empty check, so an empty session
        // is logged with capture_time 0.
        Bundle bundle = view.getCaptureActivity().buildCaptureBundle();
        bundle.putLong("capture_time", totalDuration);
        EventTracker.getInstance().logEventWithParams("capture_bottom_video", bundle);
        if (segmentDurations.size() == 0) {
            segmentDurations.clear();
            totalDuration = 0;
            view.getCategoryView().setVideoSegments(segmentDurations, true);
            ConfirmDialog.showToast(view.getCaptureActivity().getResources().getString(2131886156));
            return false;
        }
        boolean ret = openVideoPreview(videoPath);
        if (!ret) {
            ConfirmDialog.showToast(view.getCaptureActivity().getString(2131886156));
        }
        // The preview is reset whether or not the preview page opened.
        view.resetPreview();
        return ret;
    }

    /**
     * Returns the UI to capture state 3, clears all segment entries and the total, and hides the
     * progress bar.
     */
    public void reset() {
        view.getCategoryView().applyCaptureState(3);
        view.setFilterVisible(true);
        view.getCategoryView().applyRecordState(view.getCategoryView().getRecordVideoState());
        segmentDurations.clear();
        totalDuration = 0;
        view.getCategoryView().hideAndSetSegments(segmentDurations, false);
        view.getCategoryView().applyRecordStateLayout(view.getCategoryView().getRecordVideoState(), true);
    }
}
