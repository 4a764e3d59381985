/*
 * A CheckBox whose button drawable is R.drawable.check_icon. The drawable is set in the
 * three-argument constructor, which the XML constructor delegates to.
 */
package com.quavolin.selfie.camera.beauty.module.template.image.view;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.quavolin.selfie.camera.beauty.R;

public class ExpandClickCheckBox extends CheckBox {
    public ExpandClickCheckBox(Context context, AttributeSet attrs) {
        // Passing 0 applies no theme default style attribute, so the theme's checkbox style is not
        // used.
        this(context, attrs, 0);
    }

    public ExpandClickCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setButtonDrawable(new StateListDrawable());
        setButtonDrawable(R.drawable.check_icon);
    }

}
