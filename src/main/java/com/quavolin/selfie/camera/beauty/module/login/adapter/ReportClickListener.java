/*
 * Handles a tap on a post's report icon in CircleDetailAdapter. It shows a confirm popup anchored
 * to that icon and registers the popup with BeautyManager under the CircleDetailAdapter class key,
 * the same key the delete popup uses, so only one of them stays open. The confirm click goes to
 * ReportConfirmListener, which reads the adapter and bean kept here.
 */
package com.quavolin.selfie.camera.beauty.module.login.adapter;

import android.view.View;
import android.widget.PopupWindow;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.user.CircleEventBean;
import com.quavolin.selfie.camera.beauty.common.utils.DialogUtils;
import com.quavolin.selfie.camera.beauty.module.login.adapter.multi.BaseViewHolder;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;

class ReportClickListener implements View.OnClickListener {
    /**
     * Package-private so ReportConfirmListener can reach the adapter, holder and bean.
     */
    final CircleDetailAdapter adapter;
    final BaseViewHolder holder;
    final CircleEventBean bean;

    ReportClickListener(CircleDetailAdapter circleDetailAdapter, BaseViewHolder baseViewHolder, CircleEventBean circleEventBean) {
        adapter = circleDetailAdapter;
        holder = baseViewHolder;
        bean = circleEventBean;
    }

    @Override
    public void onClick(View view) {
        // Closes any delete or report popup already open under the shared key before showing a new
        // one.
        BeautyManager.getInstance(false).dismissPopup(CircleDetailAdapter.class);
        PopupWindow popupWindow = DialogUtils.showPopup(NoxApplication.getInstance().getString(R.string.u3), holder.getView(R.id.o8), new ReportConfirmListener(this));
        BeautyManager.getInstance(false).putPopup(CircleDetailAdapter.class, popupWindow);
        // Dismissing the popup clears its registration.
        popupWindow.setOnDismissListener(() -> BeautyManager.getInstance(false).dismissPopup(CircleDetailAdapter.class));
    }


}
