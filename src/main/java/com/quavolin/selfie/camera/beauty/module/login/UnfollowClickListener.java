package com.quavolin.selfie.camera.beauty.module.login;

import android.view.View;

import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.utils.DialogUtils;

/**
 * Click on the followed button. It asks for confirmation before unfollowing.
 */
class ReportClickListener extends DebounceClickListener {
    final UserStateCallback callback;

    ReportClickListener(UserStateCallback userStateCallback, int i) {
        super(i);
        callback = userStateCallback;
    }

    @Override
    public void onDebouncedClick(View view) {
        DialogUtils.showConfirmDialog(callback.activity, new ReportConfirmListener(this), callback.activity.getString(
                2131887278), false);
    }
}
