package com.quavolin.selfie.camera.beauty.module.template.image.crop.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The dimmed layer and crop frame drawn over the crop image (uCrop's overlay).
 */
public class OverlayView extends com.yalantis.ucrop.view.OverlayView {
    public OverlayView(Context context) {
        super(context);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
