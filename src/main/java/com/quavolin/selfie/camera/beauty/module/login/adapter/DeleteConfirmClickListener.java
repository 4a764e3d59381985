/*
 * Handles a tap on a post's delete control. The tap opens a confirmation dialog on the adapter's
 * activity, and the dialog's confirm action asks the adapter to delete the post by position and
 * id.
 */
package com.quavolin.selfie.camera.beauty.module.login.adapter;

import android.view.View;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.user.CircleEventBean;
import com.quavolin.selfie.camera.beauty.common.utils.DialogUtils;
import com.quavolin.selfie.camera.beauty.module.login.adapter.multi.BaseViewHolder;

class DeleteConfirmClickListener implements View.OnClickListener {
    final CircleDetailAdapter detailAdapter;
    final BaseViewHolder holder;
    final CircleEventBean bean;

    DeleteConfirmClickListener(CircleDetailAdapter detailAdapter, BaseViewHolder holder, CircleEventBean bean) {
        this.detailAdapter = detailAdapter;
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showConfirmDialog(detailAdapter.activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the dialog is confirmed, not when this listener is
                // built, so the holder's current layout position is used even if rows shifted
                // while the dialog was open.
                detailAdapter.deletePost(holder.getLayoutPosition(), bean.id);
            }
        }, detailAdapter.activity.getString(R.string.string_confirm_delete_post), false);
    }
}
