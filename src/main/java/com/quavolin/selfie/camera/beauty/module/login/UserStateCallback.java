/*
 * Receives the follow check for another user's profile. A true result switches the buttons to
 * followed; false keeps the not-followed state that setupHeader set. In both cases the follow and
 * unfollow listeners are attached here with a 300 ms debounce, while an error attaches nothing.
 */
package com.quavolin.selfie.camera.beauty.module.login;

import com.quavolin.selfie.camera.beauty.auth.sign.ApiClient;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

class UserStateCallback implements ApiClient.ResultCallback<Boolean> {
    final UserListActivity activity;
    final String targetUserId;

    UserStateCallback(UserListActivity userListActivity, String uid) {
        activity = userListActivity;
        targetUserId = uid;
    }

    @Override
    public void onSuccess(Boolean bool) {
        if (!MiscUtils.isActivityDestroyed(activity)) {
            if (bool) {
                activity.showFollowState(true);
            }
            activity.followButton.setOnClickListener(new FollowClickListener(this, 300));
            activity.followedButton.setOnClickListener(new UnfollowClickListener(this, 300));
        }
    }

    @Override
    public void onError(Throwable throwable) {
    }
}
