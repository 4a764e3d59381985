/*
 * Carries the filter name and clear flag from stopAndSave into the recorder's stop callback. When
 * the callback fires and the capture activity is still alive, it posts PostCompileTask to the UI
 * thread to choose what happens to the recording.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.capture;

import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.ss.android.vesdk.VEListener;

class CompileDoneListener implements VEListener.VECallListener {
    final VideoRecordController owner;
    final String filterName;
    final boolean clearAfter;

    CompileDoneListener(VideoRecordController owner, String filterName, boolean clearAfter) {
        this.owner = owner;
        this.filterName = filterName;
        this.clearAfter = clearAfter;
    }

    @Override
    public void onDone(int ret) {
        if (owner.view == null || MiscUtils.isActivityDestroyed(owner.view.getCaptureActivity()))
            return;
        owner.view.getCaptureActivity().runOnUiThread(new PostCompileTask(this));
    }


}
