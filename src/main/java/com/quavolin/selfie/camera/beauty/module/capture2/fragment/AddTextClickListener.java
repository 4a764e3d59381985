/*
 * Opens the text-entry dialog when the add-text button is clicked, or shows the limit toast once
 * the fragment's watermark layout counts 50 text layers. It keeps the fragment and the delete view
 * and icon so that TextInputResultListener can place the new text layer.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.fragment;

import android.view.View;
import android.widget.ImageView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.utils.ToastUtils;
import com.quavolin.selfie.camera.beauty.module.edit.view.TextEditDialog;

class AddTextClickListener extends DebounceClickListener {
    final View deleteView;
    final ImageView deleteIcon;
    final EmojiEditFragment fragment;

    AddTextClickListener(EmojiEditFragment fragment, View deleteView, ImageView deleteIcon) {
        this.fragment = fragment;
        this.deleteView = deleteView;
        this.deleteIcon = deleteIcon;
    }

    @Override
    public void onDebouncedClick(View v) {
        // secondaryCount is raised by TextInputResultListener for each text layer it adds. The
        // dialog gets the video view's measured width.
        if (fragment.watermarkLayout.secondaryCount < 50) {
            TextEditDialog inputDialog = new TextEditDialog(fragment.getContext(), R.style.commonCustomDialog, "", new TextInputResultListener(AddTextClickListener.this), fragment.videoView.getMeasuredWidth());
            inputDialog.show();
        } else {
            ToastUtils.show(fragment.getContext(), fragment.getResources().getString(R.string.gif_text_max));
        }
    }
}
