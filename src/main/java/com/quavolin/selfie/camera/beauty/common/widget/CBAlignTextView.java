/*
 * Turns on inter-word justification for the text view when the system supports it.
 */
package com.quavolin.selfie.camera.beauty.common.widget;

import android.content.Context;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose lines are justified to both edges (the update dialog's title and release
 * notes).
 */
public class CBAlignTextView extends AppCompatTextView {

    public CBAlignTextView(Context context) {
        this(context, null);
    }

    /**
     * Passes the theme's textViewStyle as the default style so the view is styled like a plain
     * TextView.
     */
    public CBAlignTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * setJustificationMode exists only from Android Q (API 29); on older systems the text keeps
     * its normal alignment.
     */
    public CBAlignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setJustificationMode(LineBreaker.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
