/*
 * A LinearLayout that adds only the XML-inflation constructors and no behaviour.
 */
package com.quavolin.selfie.camera.beauty.module.login.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class CustomDatePicker extends LinearLayout {

    public CustomDatePicker(Context context, @Nullable AttributeSet attrs) {
        // Delegates with defStyleAttr 0, so no default style attribute is applied.
        this(context, attrs, 0);
    }

    public CustomDatePicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
