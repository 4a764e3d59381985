/*
 * An AppCompatImageView measured with its width spec in place of its height spec, so its height
 * follows its width.
 */
package com.quavolin.selfie.camera.beauty.module.template.image.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, an exact width of 200px measures the view as 200 by 200.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
