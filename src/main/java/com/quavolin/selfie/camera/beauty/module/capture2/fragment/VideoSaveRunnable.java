package com.quavolin.selfie.camera.beauty.module.capture2.fragment;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;

class VideoSaveRunnable implements Runnable{
  final PreviewVideoFragment fragment;
  VideoSaveRunnable(PreviewVideoFragment fragment) {
    this.fragment=fragment;
  }

  @Override
  public void run() {
    // Same attachment guard as the picture save. The audio event needs a non-empty musicPath that
    // FileUtils.isFileExists accepts.
    if (!fragment.isAdded()||fragment.isDetached()){
      return;
    }
    if (!TextUtils.isEmpty(fragment.musicPath)&&FileUtils.isFileExists(fragment.musicPath)){
      EventTracker.getInstance().logEvent("video_audio_save");
    }
    fragment.saveVideo(false);
  }
}
