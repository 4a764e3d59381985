/*
 * Progress event wrapping a StyleResponseBean.StyleBean reference, kept as passed without copying.
 */
package com.quavolin.selfie.camera.beauty.common.bean.event;

import com.quavolin.selfie.camera.beauty.common.bean.style.StyleResponseBean;

public class StyleDownloadProgressEvent {

    public StyleResponseBean.StyleBean styleBean;

    public StyleDownloadProgressEvent(StyleResponseBean.StyleBean styleBean){
        this.styleBean=styleBean;
    }
}
