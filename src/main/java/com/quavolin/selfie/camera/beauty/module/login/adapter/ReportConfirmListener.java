/*
 * Runs the report confirmation. It does nothing once the activity is destroyed, reports the post
 * when the user is logged in, and otherwise starts a login with action code 3 for the post id.
 */
package com.quavolin.selfie.camera.beauty.module.login.adapter;

import android.view.View;

import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

class ReportConfirmListener implements View.OnClickListener {

    final ReportClickListener outer;

    ReportConfirmListener(ReportClickListener reportClickListener) {
        this.outer = reportClickListener;
    }

    @Override
    public void onClick(View view) {
        // The popup can outlive the screen, so a click after the activity is destroyed is ignored.
        if (MiscUtils.isActivityDestroyed(outer.adapter.activity)) {
            return;
        }

        if (UserSessionManager.getInstance().isLoggedIn()) {
            outer.adapter.reportPost(outer.bean.userUid, outer.bean.id);
        } else {
            // The activity is passed both as the context and as the login listener, unlike the
            // like and follow paths, which use the adapter's followListener.
            UserSessionManager.getInstance().requireLogin(outer.adapter.activity, outer.adapter.activity, outer.bean.id, 3);
        }
    }
}
