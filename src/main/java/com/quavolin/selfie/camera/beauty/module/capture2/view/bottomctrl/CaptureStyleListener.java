package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import com.quavolin.selfie.camera.beauty.common.bean.style.StyleResponseBean;

/**
 * Receives style changes. onStyleShow also reports whether the style is now shown.
 */
public interface CaptureStyleListener {
    void onStyleSelected(StyleResponseBean.StyleBean style);
    void onStyleShow(boolean isShow, StyleResponseBean.StyleBean style, boolean fromUser);
}
