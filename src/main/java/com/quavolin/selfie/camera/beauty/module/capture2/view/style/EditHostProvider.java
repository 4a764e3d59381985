package com.quavolin.selfie.camera.beauty.module.capture2.view.style;

import com.quavolin.selfie.camera.beauty.module.edit.MediaMakerActivity;
import com.quavolin.selfie.camera.beauty.module.edit.VideoFragment;

/**
 * 提供编辑页宿主（Activity/Fragment）的访问。
 */
public interface EditHostProvider {
    /**
     * 获取当前的 MediaMakerActivity 实例
     */
    MediaMakerActivity getMediaMakerActivity();

    /**
     * 获取当前的 VideoFragment 实例
     */
    VideoFragment getVideoFragment();
}
