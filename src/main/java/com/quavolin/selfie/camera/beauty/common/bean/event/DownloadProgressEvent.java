/*
 * Progress event that wraps a BaseEffect reference, passed through unchanged.
 */
package com.quavolin.selfie.camera.beauty.common.bean.event;

import com.quavolin.selfie.camera.beauty.common.bean.netbean.BaseEffect;

public class DownloadProgressEvent {

    public BaseEffect effect;

    public DownloadProgressEvent(BaseEffect effect){
        this.effect=effect;
    }
}
