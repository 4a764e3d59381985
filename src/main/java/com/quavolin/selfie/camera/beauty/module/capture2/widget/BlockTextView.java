/*
 * A text view that marks itself clickable and focusable, so it consumes taps itself instead of
 * letting them fall through to views underneath.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class BlockTextView extends AppCompatTextView {
    public BlockTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlockTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
    }
}
