/*
 * Handles text confirmed in the add-text dialog. The first non-empty confirmation inflates a text
 * layer, fits it to the video view's rectangle, adds it to watermarkLayout and counts it in
 * secondaryCount. Later non-empty confirmations only replace that layer's text. Empty text and a
 * destroyed activity are ignored, and cancelling does nothing. Each click of AddTextClickListener
 * creates a new listener, so each dialog controls at most one layer.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.fragment;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.MoveableFrameLayout;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.edit.view.TextEditDialog;

class TextInputResultListener implements TextEditDialog.TextConfirmListener {
    final AddTextClickListener addText;
    /** The layer this dialog added: the dialog confirms on every edit, and later edits retext it. */
    private MoveableFrameLayout typedLayer;

    TextInputResultListener(AddTextClickListener addText) {
        this.addText = addText;
    }

    @Override
    public void onConfirm(String content) {
        if (MiscUtils.isActivityDestroyed(addText.fragment.getActivity())) {
            return;
        }

        // An existing layer is retexted within the current video rectangle, and no second layer is
        // added.
        if (!TextUtils.isEmpty(content) && typedLayer != null) {
            RelativeLayout.LayoutParams video = (RelativeLayout.LayoutParams) addText.fragment.videoView.getLayoutParams();
            typedLayer.setTextContent(video.getMarginStart(), video.topMargin, video.width, video.height, content);
        } else if (!TextUtils.isEmpty(content)) {
            ViewGroup textLayout = (ViewGroup) LayoutInflater.from(addText.fragment.getContext()).inflate(R.layout.gif_text_layout, addText.fragment.watermarkLayout, false);
            final MoveableFrameLayout gifTextLayout = textLayout.findViewById(R.id.fl_edit_text_container);

            // The delete view's local rect is shifted by its screen position to give screen
            // coordinates, as in TagItemClickListener.
            Rect deleteRect = new Rect();
            addText.deleteView.getLocalVisibleRect(deleteRect);
            int[] xy = new int[2];
            addText.deleteView.getLocationOnScreen(xy);
            deleteRect.offset(xy[0], xy[1]);
            gifTextLayout.setupTouchBounds(deleteRect, addText.deleteView, addText.deleteIcon);

            RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams) addText.fragment.videoView.getLayoutParams();
            gifTextLayout.setupText(videoLayoutParams.getMarginStart(), videoLayoutParams.topMargin, videoLayoutParams.width, videoLayoutParams.height, content);

            addText.fragment.watermarkLayout.addView(textLayout);
            // Remembered so later confirmations from this dialog retext this layer.
            typedLayer = gifTextLayout;
            // Raised only for a new layer, so AddTextClickListener's limit of 50 counts layers and
            // not edits.
            addText.fragment.watermarkLayout.secondaryCount++;

            EventTracker.getInstance().logEvent("gif_preview_text_add");

            // Gestures on the layer show and hide the fragment's circle shape.
            gifTextLayout.setOnGifOperatorListener(new TextOperatorListener(TextInputResultListener.this));
        }
    }

    /**
     * Cancelling leaves any layer already added in place.
     */
    public void onTextCancelled() {

    }
}
