/*
 * Progress event wrapping a MakeUpDataItem reference, stored as passed without copying.
 */
package com.quavolin.selfie.camera.beauty.common.bean.event;

import com.quavolin.selfie.camera.beauty.common.bean.MakeUpDataItem;

public class MakeupDownloadProgressEvent {

    public MakeUpDataItem makeUpDataItem;

    public MakeupDownloadProgressEvent(MakeUpDataItem makeUpDataItem){
        this.makeUpDataItem=makeUpDataItem;
    }
}
