/*
 * Host callbacks for a style list: the chosen style, the result of applying one, and whether to
 * show the slider.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.style;

import com.quavolin.selfie.camera.beauty.common.bean.style.StyleResponseBean;

public interface StylePageListener {

    void onStyleChosen(StyleResponseBean.StyleBean styleBean);

    void onStyleApplied(boolean success, StyleResponseBean.StyleBean styleBean, boolean fromReset);

    boolean canSelectPage();
}
