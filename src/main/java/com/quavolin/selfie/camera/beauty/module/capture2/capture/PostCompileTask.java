/*
 * Runs on the UI thread after recording stops and picks the next step. With autoSave set, an empty
 * filter name saves the raw segments through saveTempVideo and any other name compiles them
 * through compileVideo; without autoSave the preview screen opens.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.capture;

import android.text.TextUtils;

import com.quavolin.selfie.camera.beauty.module.capture2.BeautyConfig;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

class PostCompileTask implements Runnable {
    final CompileDoneListener outer;

    PostCompileTask(CompileDoneListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // Checked again because the activity can be destroyed between the recorder callback and
        // this run.
        if (outer.owner.view == null || MiscUtils.isActivityDestroyed(outer.owner.view.getCaptureActivity()))
            return;
        if (BeautyConfig.autoSave) {
            if (TextUtils.isEmpty(outer.filterName)) {
                outer.owner.saveTempVideo(outer.clearAfter);
            } else {
                outer.owner.compileVideo(outer.filterName, outer.clearAfter);
            }
        } else {
            outer.owner.openPreview(outer.filterName);
        }
        outer.owner.view.dismissDialogs();
    }
}
