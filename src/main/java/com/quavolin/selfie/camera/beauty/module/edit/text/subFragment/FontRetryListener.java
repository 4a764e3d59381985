/*
 * Given to FontAdapter as its fourth argument. Each progress update only asks the owning fragment
 * for a coalesced list refresh.
 */
package com.quavolin.selfie.camera.beauty.module.edit.text.subFragment;

import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter.MakeUpAdapter;

class FontRetryListener implements MakeUpAdapter.ProgressListener {

    final FontListCallback callback;

    FontRetryListener(FontListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgressUpdated() {
        callback.owner.scheduleRefresh();
    }

}
