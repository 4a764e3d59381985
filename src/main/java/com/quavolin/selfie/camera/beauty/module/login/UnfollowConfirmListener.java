package com.quavolin.selfie.camera.beauty.module.login;

import android.view.View;

/**
 * Confirmed: unfollows the visited user.
 */
class ReportConfirmListener implements View.OnClickListener {
    final ReportClickListener reportClick;

    ReportConfirmListener(ReportClickListener reportClickListener) {
        reportClick = reportClickListener;
    }

    @Override
    public void onClick(View view) {
        reportClick.callback.activity.updateFollow(false, reportClick.callback.targetUserId);
    }
}
