/*
 * Takes a still photo from the live preview and sends it on to processing, analytics and a preview
 * page. takePhoto resets the per-shot state, shows the shooting state and plays the shutter sound.
 * It then logs capture events chosen by where the shot came from and asks the recorder for a
 * screenshot at the adjusted preview size. A PhotoShotCallback carries the shot's context onward.
 * That chain ends either in automatic saving or in openPreview, which fills the picture preview
 * fragment with layout and style data.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.capture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.FileUtils2;
import com.quavolin.selfie.camera.beauty.module.capture2.capture.base.BaseCapturePresenter;
import com.quavolin.selfie.camera.beauty.module.capture2.capture.base.CaptureView;
import com.quavolin.selfie.camera.beauty.module.capture2.fragment.PreviewPictureFragment;
import com.quavolin.selfie.camera.beauty.module.capture2.view.style.StyleBottomPanel;
import com.quavolin.selfie.camera.beauty.module.main.util.TrendingBannerManager;
import com.quavolin.selfie.camera.beauty.module.utils.BitmapDrawUtils;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.SoundEffectPlayer;
import com.quavolin.selfie.camera.beauty.module.watermark.model.WatermarkInfo;
import com.ralrilor.app.common.video.PreviewSizes;

import java.util.ArrayList;

public class PhotoCaptureController extends BaseCapturePresenter {
    /**
     * Cleared at the start of every takePhoto.
     */
    protected ArrayList<Long> recordTimes = new ArrayList<>();
    /**
     * Set by each takePhoto from FileUtils2.getVideoPath and read by PhotoProcessTask, which
     * passes it to MiscUtils.processBitmapWithWatermark.
     */
    protected String sessionName;
    protected SoundEffectPlayer soundPlayer;

    public PhotoCaptureController(CaptureView captureView) {
        super(captureView);
        soundPlayer = new SoundEffectPlayer(1, 3);
        // Loaded here so playDefaultSound in takePhoto has a sound to play.
        soundPlayer.loadDefaultSound(view.getCaptureActivity());
    }

    /**
     * Reuses the fragment registered under "PreviewCaptureFragment" if there is one, otherwise
     * creates a new one. pageFrom is 1 by default and becomes 2 when the view is capturing; in
     * that case the current style id and progress are also handed over if a style panel exists.
     * Water mode is true only for watermark id 9.
     */
    final void openPreview(Bitmap bitmap, boolean fromHomeForYou, boolean fromHomeTrending) {
        PreviewPictureFragment pictureFragment = (PreviewPictureFragment) view.getCaptureActivity().getSupportFragmentManager().findFragmentByTag("PreviewCaptureFragment");
        if (pictureFragment == null) {
            pictureFragment = new PreviewPictureFragment();
        }
        int[] location = new int[2];
        // The window coordinates and width of the preview surface go to the fragment together with
        // the screen size.
        view.getPreviewSurface().getLocationInWindow(location);
        int pageFrom = 1;
        if (view.isCapturing()) {
            StyleBottomPanel styleBottomPanel = view.getStylePanel();
            if (styleBottomPanel != null) {
                pictureFragment.setStyleInfo(styleBottomPanel.getCurStyleId(), styleBottomPanel.getCurStyleProgress());
            }
            pageFrom = 2;
        }
        boolean isWaterMode = (view.getWatermarkInfo() != null && view.getWatermarkInfo().id == 9);
        pictureFragment.setPreviewData(bitmap, view.getScreenWidth(), fromHomeTrending, fromHomeForYou, view.getPreviewSurface().getWidth(), location,
                view.getScreenHeight(), pageFrom, isWaterMode);
        view.showFragment(pictureFragment);
    }

    @Override
    public void start() {
        soundPlayer.release();
        super.start();
    }

    /**
     * Capture mode 2 shows a tip, and resetRunnable hides it again. The 1500 ms post below is
     * cancelled and replaced by a 100 ms post when processing succeeds or fails first. If
     * processing takes longer, the hide runs at 1500 ms and again 100 ms after the result.
     */
    public void takePhoto(final int filterId, final boolean fromStyle) {
        recordTimes.clear();
        sessionName = FileUtils2.getVideoPath();
        final boolean needShowProgress = (view.getCaptureMode() == 2);
        if (needShowProgress) {
            view.setTipVisible(true);
        }
        view.setShootingState(true, false);
        soundPlayer.playDefaultSound();
        // These flags come from view.isRecording and view.isGifMode at the moment of the shot.
        // They travel with PhotoShotCallback and later select the success event.
        final boolean fromHomeForYou = view.isRecording();
        final boolean fromHomeTrending = view.isGifMode();
        WatermarkInfo watermarkInfo = view.getWatermarkInfo();
        Activity activity = view.getCaptureActivity();
        int gotoCapture = 0;
        if (activity != null) {
            // gotoCapture stays 0 without an activity or extra; the values 1000 and 1001 enable
            // the extra home events below.
            gotoCapture = activity.getIntent().getIntExtra("key_main_capture", 0);
        }
        // This bundle is shared by several events below. The style events build their own bundles,
        // so this one never gets style keys.
        Bundle bundle = view.getCaptureActivity().buildCaptureBundle();
        EventTracker.getInstance().logEventWithParams("capture_bottom_camera", bundle);
        if (fromStyle) {
            StyleBottomPanel styleBottomPanel = view.getStylePanel();
            if (styleBottomPanel != null) {
                Bundle styleCaptureBundle = view.getCaptureActivity().buildCaptureBundle();
                styleCaptureBundle.putString("style_id", styleBottomPanel.getCurStyleId());
                styleCaptureBundle.putInt("style_progress", styleBottomPanel.getCurStyleProgress());
                EventTracker.getInstance().logEventWithParams("click_pic_style", styleCaptureBundle);

                if (gotoCapture == 1000) {
                    Bundle styleBundle = new Bundle();
                    styleBundle.putString("style_id", styleBottomPanel.getCurStyleId());
                    styleBundle.putInt("style_progress", styleBottomPanel.getCurStyleProgress());
                    EventTracker.getInstance().logEventWithParams("home_style_click_capture", styleBundle);
                }
            }
        } else {
            // Only one branch is taken, in this order: portrait, for-you, trending, then watermark
            // or music. The home fun event is sent only in the last branch, when gotoCapture is
            // 1001 and the bundle has a non-empty sceneId.
            if (view.isPortrait()) {
                EventTracker.getInstance().logEventWithParams("click_pic_guide", bundle);
            } else {
                if (fromHomeForYou) {
                    EventTracker.getInstance().logHomeForYouCapture(TrendingBannerManager.getInstance().trendingUid);
                } else {
                    if (fromHomeTrending) {
                        EventTracker.getInstance().logHomeTrendingCapture(TrendingBannerManager.getInstance().trendingUid);
                    } else {
                        // A watermark id of -1 is treated the same as having no watermark.
                        if ((watermarkInfo != null) && (watermarkInfo.id != -1)) {
                            String uuid = BitmapDrawUtils.getUuid(watermarkInfo.id);
                            EventTracker.getInstance().logWaterModeCapture(uuid);
                        } else {
                            EventTracker.getInstance().logEventWithParams("music_click_capture_button", bundle);
                        }
                        if (bundle != null) {
                            if (gotoCapture == 1001) {
                                if (!TextUtils.isEmpty(bundle.getString("sceneId"))) {
                                    EventTracker.getInstance().logEventWithParams("home_fun_click_capture", bundle);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The preview bitmap is taken now, before the screenshot. It becomes
        // PhotoShotCallback.sourceBitmap and is later passed to processBitmapWithWatermark.
        Bitmap bitmap = view.getPreviewBitmap();
        // The array is passed to fixAspectRatio before its two entries are used as the screenshot
        // width and height.
        int[] previewSize = PreviewSizes.getPreviewSize(view.getScreenWidth());
        MiscUtils.fixAspectRatio(previewSize, view.getScreenWidth());

        // new Handler() binds to the calling thread's looper, so takePhoto must run on a thread
        // that has one, such as the UI thread.
        final Handler handler = new Handler();
        final Runnable resetRunnable = () -> {
            view.setTipVisible(false);
        };
        view.getAvHelper().takeScreenshot(previewSize[0], previewSize[1], 0, false, new PhotoShotCallback(this, watermarkInfo, bitmap, fromStyle, fromHomeForYou, fromHomeTrending, handler, resetRunnable));
        if (needShowProgress) {
            // Posted after takeScreenshot; PhotoProcessTask or PhotoShotCallback removes it if
            // they finish first.
            handler.postDelayed(resetRunnable, 1500);
        }
    }
}
