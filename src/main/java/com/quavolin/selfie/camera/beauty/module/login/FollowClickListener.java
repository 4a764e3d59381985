/*
 * Handles a debounced tap on the follow button. A logged-in user is followed at once through the
 * activity. Otherwise login is requested with flag 2 and no click id, so
 * UserListActivity.onLoginResult can finish the follow after login.
 */
package com.quavolin.selfie.camera.beauty.module.login;

import android.view.View;

import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;

class FollowClickListener extends DebounceClickListener {
    final UserStateCallback callback;

    FollowClickListener(UserStateCallback userStateCallback, int intervalMs) {
        super(intervalMs);
        callback = userStateCallback;
    }

    @Override
    public void onDebouncedClick(View view) {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            callback.activity.updateFollow(true, callback.targetUserId);
            return;
        }
        UserSessionManager.getInstance().requireLogin(callback.activity, callback.activity, null, 2);
    }
}
