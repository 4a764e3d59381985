/*
 * Turns a debounced tap on the followed button into a confirm dialog; the unfollow itself waits
 * for UnfollowConfirmListener.
 */
package com.quavolin.selfie.camera.beauty.module.login;

import android.view.View;

import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.utils.DialogUtils;

/**
 * Click on the followed button. It asks for confirmation before unfollowing.
 */
class UnfollowClickListener extends DebounceClickListener {
    final UserStateCallback callback;

    UnfollowClickListener(UserStateCallback userStateCallback, int intervalMs) {
        super(intervalMs);
        callback = userStateCallback;
    }

    @Override
    public void onDebouncedClick(View view) {
        // Passes itself so the confirm listener can reach callback.activity and
        // callback.targetUserId.
        DialogUtils.showConfirmDialog(callback.activity, new UnfollowConfirmListener(this), callback.activity.getString(
                2131887278), false);
    }
}
