/*
 * Runs on confirmation and asks the activity to set follow to false for the target user, reading
 * both through the click listener's callback.
 */
package com.quavolin.selfie.camera.beauty.module.login;

import android.view.View;

/**
 * Confirmed: unfollows the visited user.
 */
class UnfollowConfirmListener implements View.OnClickListener {
    final UnfollowClickListener unfollowClick;

    UnfollowConfirmListener(UnfollowClickListener unfollowClickListener) {
        unfollowClick = unfollowClickListener;
    }

    @Override
    public void onClick(View view) {
        unfollowClick.callback.activity.updateFollow(false, unfollowClick.callback.targetUserId);
    }
}
