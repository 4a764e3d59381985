/*
 * An image view that reports each size change to one optional listener, so other code can react
 * once layout has given it real dimensions.
 */
package com.quavolin.selfie.camera.beauty.module.watermark.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class EditableWatermarkImageView extends AppCompatImageView {
    private OnSizeChangeListener sizeChangeListener;

    public interface OnSizeChangeListener {
        void onSizeChange(int w, int h);
    }

    public EditableWatermarkImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditableWatermarkImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The super call runs first, and then only the new width and height are passed on; the old
     * size is dropped.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChange(w, h);
        }
    }

    /**
     * Setting a listener replaces the previous one, and null stops notifications.
     */
    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        this.sizeChangeListener = listener;
    }
}
