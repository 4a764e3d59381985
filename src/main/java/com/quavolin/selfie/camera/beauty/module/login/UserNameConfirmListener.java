/*
 * Confirms the report from the name popup. When logged in it reports the target at once. Otherwise
 * it requests login with flag 3 and the target uid, so onLoginResult can send the report
 * afterwards. Nothing happens once the activity is destroyed.
 */
package com.quavolin.selfie.camera.beauty.module.login;

import android.view.View;

import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

class UserNameConfirmListener implements View.OnClickListener {
    final UserNameClickListener userNameClick;

    UserNameConfirmListener(UserNameClickListener userNameClickListener) {
        userNameClick = userNameClickListener;
    }

    @Override
    public void onClick(View view) {
        if (MiscUtils.isActivityDestroyed(userNameClick.activity)) {
        } else if (UserSessionManager.getInstance().isLoggedIn()) {
            userNameClick.activity.reportUser(userNameClick.targetUserId);
        } else {
            UserSessionManager.getInstance().requireLogin(userNameClick.activity, userNameClick.activity, userNameClick.targetUserId, 3);
        }
    }
}
