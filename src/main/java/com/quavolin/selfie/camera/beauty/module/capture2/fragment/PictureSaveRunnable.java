/*
 * Handles the save tap on the picture preview. It logs analytics events chosen by the preview's
 * flags, category, watermark and launch extra, then marks the fragment as picked. It then either
 * opens the result for an already saved photo or first saves the source bitmap. It reads and
 * writes PreviewPictureFragment's package fields directly and shares its static photoBean. While
 * saving, the controls hide behind a spinner until the callback opens the result or restores them
 * with an error toast.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.PathQBean;
import com.quavolin.selfie.camera.beauty.common.utils.AnimUtils;
import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import android.media.MediaScannerConnection;
import com.quavolin.selfie.camera.beauty.module.capture2.CaptureActivity;

import com.quavolin.selfie.camera.beauty.module.main.util.TrendingBannerManager;
import com.quavolin.selfie.camera.beauty.module.utils.BitmapDrawUtils;
import com.quavolin.selfie.camera.beauty.module.utils.MediaFileUtils;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.watermark.WaterMarkFragment;
import com.quavolin.selfie.camera.beauty.module.watermark.model.WatermarkInfo;

import java.io.File;

class PictureSaveRunnable implements Runnable {
  final PreviewPictureFragment fragment;
  PictureSaveRunnable(PreviewPictureFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    // Nothing is logged or saved once the fragment is no longer added or is detached.
    if (!fragment.isAdded()||fragment.isDetached()){
      return;
    }
    CaptureActivity captureActivity  = fragment.getCaptureActivity();
    // Treated as false when the fragment has no capture activity.
    boolean cameraTipShown =captureActivity!=null&& captureActivity.isCameraTipShown();
    // allowShare takes precedence over allowEdit; with neither set, no trending event is logged.
    if (fragment.allowShare){
      EventTracker.getInstance().logCaptureForYouSuccess(TrendingBannerManager.getInstance().trendingUid);
    }else if (fragment.allowEdit){
      EventTracker.getInstance().logCaptureTrendingSuccess(TrendingBannerManager.getInstance().trendingUid);
    }
    int mainCapture = 0;
    if (captureActivity!=null){
      // Stays 0 without a capture activity. The values 1000, 1001 and 1002 pick the extra events
      // below.
      mainCapture = captureActivity.getIntent().getIntExtra("key_main_capture", 0);
      Bundle bundle =captureActivity.buildFilterBundle();
      // Category 2 is reported as style and any other category as photo.
      if (fragment.category == 2) {
        bundle.putString("previewCategory", "style");
      } else {
        bundle.putString("previewCategory", "photo");
      }
      if (PreviewPictureFragment.photoBean!=null&&PreviewPictureFragment.photoBean.getObject()!=null){
        bundle.putString("path",PreviewPictureFragment.photoBean.getObject().toString());
      }
      // With the camera tip shown, only the guide event fires. Otherwise a watermark whose id is
      // not -1 takes precedence over the style and music branches.
      if (cameraTipShown) {
        EventTracker.getInstance().logEventWithParams("click_save_pic_guide", bundle);
      }else {
        WatermarkInfo watermarkInfo = captureActivity.getWatermarkInfo();
        if (watermarkInfo!=null&&watermarkInfo.id!=-1){
          EventTracker.getInstance().logWatermarkSave("photo_preview_water_save", BitmapDrawUtils.getUuid(watermarkInfo.id),
              WaterMarkFragment.watermarkReset,
              WaterMarkFragment.dateChanged,
              WaterMarkFragment.locationChanged,fragment.category);
        }else if (fragment.category == 2){
          EventTracker.getInstance().logStylePreviewSave(fragment.styleName,fragment.styleIndex);
          if (mainCapture==1000){
            Bundle styleBundle=new Bundle();
            styleBundle.putString("style_id",fragment.styleName);
            styleBundle.putInt("style_progress",fragment.styleIndex);
            EventTracker.getInstance().logEventWithParams("home_style_click_save", styleBundle);
          }
        }else {
          EventTracker.getInstance().logEventWithParams("music_preview_click_save_button",bundle);
          if (mainCapture== 1001){
            // The home event fires only if the filter bundle holds a non-empty sceneId.
            if (!TextUtils.isEmpty(bundle.getString("sceneId"))){
              EventTracker.getInstance().logEventWithParams("home_fun_click_save",bundle );
            }
          }else if (mainCapture== 1002){
            captureActivity.logPoseSave();
          }
        }
      }
    }
    EventTracker.getInstance().logEvent("photo_save_click");
    // Set before saving, so it stays true even if the save later fails.
    fragment.picked = true;
    // True only when photoBean is set and its file exists; otherwise the bitmap is saved first.
    boolean notNull = PreviewPictureFragment.photoBean != null&&PreviewPictureFragment.photoBean.isFileExist();
    if (!notNull) {
      fragment.previewImage.setImageResource(R.drawable.icon_processing_circle);
      AnimUtils.startSpin(fragment.previewImage);
      fragment.returnItem.setVisibility(View.INVISIBLE);
      fragment.videoItem.setVisibility(View.INVISIBLE);
      fragment.shareItem.setVisibility(View.INVISIBLE);
      fragment.editItem.setVisibility(View.INVISIBLE);
      fragment.watermarkItem.setVisibility(View.INVISIBLE);

      // The tip flag and launch mode are captured here, so the callback opens the result with the
      // values seen at tap time.
      final boolean finalCameraTipShown = cameraTipShown;
      final int finalCaptureMode = mainCapture;
      PreviewPictureFragment.showPhoto(fragment.getActivity(),fragment.sourceBitmap, new PreviewPictureFragment.ResultCallback() {
        @Override
        public void onResult(PathQBean bean) {
          // The callback can arrive after the fragment is gone, so both branches check before
          // touching views.
          if (MiscUtils.isFragmentUnavailable(fragment)) {
            return;
          }
          fragment.fromGallery = true;
          fragment.openPhotoResult(bean, finalCameraTipShown, finalCaptureMode);
        }

        @Override
        public void onFailure() {
          if (MiscUtils.isFragmentUnavailable(fragment)) {
            return;
          }
          fragment.previewImage.clearAnimation();
          fragment.previewImage.setImageResource(R.drawable.icon_processing_exception);
          fragment.returnItem.setVisibility(View.VISIBLE);
          fragment.videoItem.setVisibility(View.VISIBLE);
          fragment.editItem.setVisibility(View.VISIBLE);
          // The watermark control stays hidden while the other four controls come back.
          fragment.watermarkItem.setVisibility(View.INVISIBLE);
          fragment.shareItem.setVisibility(View.VISIBLE);
          ConfirmDialog.showToastWithOffset(fragment.getContext(), fragment.getString(R.string.save_to_local_albums_tips_failed));
        }
      }, false);
    } else {
      // Outside scoped storage, the file is handed to the system media scanner so media queries
      // list it.
      if(!MediaFileUtils.isScopedStorage()){
        com.blankj.utilcode.util.FileUtils.notifySystemToScan(new File(PreviewPictureFragment.photoBean.getPath()));
      }
      fragment.openPhotoResult(PreviewPictureFragment.photoBean, cameraTipShown, mainCapture);
    }
  }
}
