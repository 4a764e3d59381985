package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import com.quavolin.selfie.camera.beauty.common.bean.style.StyleResponseBean;

/**
 * Receives style changes. onStyleSelected also reports whether the style is now selected.
 */
public interface CaptureStyleListener {
    void onStyleChanged(StyleResponseBean.StyleBean style);
    void onStyleSelected(boolean selected, StyleResponseBean.StyleBean style, boolean fromUser);
}
