package com.quavolin.selfie.camera.beauty.module.login;

import android.view.View;

import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;

/**
 * Logged in: follows at once. Otherwise login is requested with flag 2, and onLoginResult follows
 * afterwards unless already following.
 */
class FollowClickListener extends DebounceClickListener {
    final UserStateCallback callback;

    FollowClickListener(UserStateCallback userStateCallback, int i) {
        super(i);
        callback = userStateCallback;
    }

    @Override
    public void onDebouncedClick(View view) {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            callback.activity.updateFollow(true, callback.targetUserId);
            return;
        }
        UserSessionManager companion = UserSessionManager.getInstance();
        UserListActivity userListActivity = callback.activity;
        companion.requireLogin(userListActivity, userListActivity, null, 2);
    }
}
