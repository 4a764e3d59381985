/*
 * Handles the submit tap on the result screen, debounced by the interval given to
 * DebounceClickListener. Under scoped storage the image's Uri is first copied to a file on an IO
 * thread by UriToFileTask; otherwise the bean's path goes straight to
 * PhotoResultActivity.onImagePrepared.
 */
package com.quavolin.selfie.camera.beauty.module.other;

import android.view.View;

import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.common.bean.PathQBean;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.module.utils.MediaFileUtils;

class EditClickListener extends DebounceClickListener {

    final PhotoResultActivity activity;
    final PathQBean bean;

    EditClickListener(PhotoResultActivity activity, int intervalMs, PathQBean imagePath) {
        super(intervalMs);
        this.activity = activity;
        this.bean = imagePath;
    }

    @Override
    public void onDebouncedClick(View v) {

        // 比较耗时，需要在子线程中执行
        if (MediaFileUtils.isScopedStorage()) {
            ThreadUtils.executeByIo(new UriToFileTask(this));
        } else {
            activity.onImagePrepared(bean.getPath());
        }
    }
}
