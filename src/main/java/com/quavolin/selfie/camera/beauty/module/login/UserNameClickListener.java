/*
 * Opens a confirm popup anchored to the name button on another user's profile; confirming it runs
 * UserNameConfirmListener, which reports that user. BeautyManager holds the popup under the
 * CircleDetailAdapter key. Any earlier popup under that key is dismissed first, the new one is
 * stored, and it clears the key again when dismissed.
 */
package com.quavolin.selfie.camera.beauty.module.login;

import android.util.TypedValue;
import android.view.View;
import android.widget.PopupWindow;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.common.utils.DialogUtils;
import com.quavolin.selfie.camera.beauty.module.login.adapter.CircleDetailAdapter;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;

class UserNameClickListener implements View.OnClickListener {
    final UserListActivity activity;
    private final View anchorView;
    final String targetUserId;

    UserNameClickListener(UserListActivity userListActivity, View view, String uid) {
        activity = userListActivity;
        anchorView = view;
        targetUserId = uid;
    }

    @Override
    public void onClick(View view) {
        BeautyManager.getInstance(false).dismissPopup(CircleDetailAdapter.class);
        // The -22dp offset is converted to pixels using the activity's display metrics.
        PopupWindow showPopupTip = DialogUtils.showPopupTip(NoxApplication.getInstance().getString(2131886180),
                Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -22.0f, activity.getResources().getDisplayMetrics())), anchorView, new UserNameConfirmListener(this));
        BeautyManager.getInstance(false).putPopup(CircleDetailAdapter.class, showPopupTip);
        showPopupTip.setOnDismissListener(
                () -> BeautyManager.getInstance(false).dismissPopup(CircleDetailAdapter.class));
    }
}
