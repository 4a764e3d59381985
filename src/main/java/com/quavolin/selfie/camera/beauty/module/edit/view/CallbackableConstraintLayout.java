/*
 * Forwards each size change of this layout to one optional listener, passing only the new width
 * and height after the base class has handled the change. The listener type comes from
 * EditableWatermarkImageView, and with no listener set the change goes unreported.
 */
package com.quavolin.selfie.camera.beauty.module.edit.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quavolin.selfie.camera.beauty.module.watermark.view.EditableWatermarkImageView;

public class CallbackableConstraintLayout extends ConstraintLayout {

    private EditableWatermarkImageView.OnSizeChangeListener sizeChangeListener;

    public CallbackableConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null)
            sizeChangeListener.onSizeChange(w, h);
    }

    public void setOnSizeChangeListener(EditableWatermarkImageView.OnSizeChangeListener listener) {
        sizeChangeListener = listener;
    }
}
