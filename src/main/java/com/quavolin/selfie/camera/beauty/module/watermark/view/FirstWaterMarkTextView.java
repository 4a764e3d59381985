/*
 * A text view that, on construction, shows a hint string from resources and draws an icon through
 * CenteredImageSpan in place of the "%img" marker in that string.
 */
package com.quavolin.selfie.camera.beauty.module.watermark.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.quavolin.selfie.camera.beauty.R;

public class FirstWaterMarkTextView extends AppCompatTextView {

    public FirstWaterMarkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText();
    }

    private void initText() {
        String text = getResources().getString(R.string.watermark_first_hint_text);
        SpannableString spannableString = new SpannableString(text);
        // The span covers the four characters of "%img", so the icon is drawn where that marker
        // text would appear.
        int placeholderIndex = text.indexOf("%img");
        Drawable drawable = getResources().getDrawable(R.drawable.watermark_more_item_new_icon);
        // Image spans size themselves from the drawable's bounds, so the bounds are set to its
        // minimum size; left unset, they are all zero and the icon would take no space.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        CenteredImageSpan iconSpan = new CenteredImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
        spannableString.setSpan(iconSpan, placeholderIndex, placeholderIndex + 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        setText(spannableString);
    }
}
