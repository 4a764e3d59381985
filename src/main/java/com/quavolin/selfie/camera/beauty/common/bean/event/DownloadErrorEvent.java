/*
 * Error event for the download with this uuid; pagePos and itemPos stay 0 unless set.
 */
package com.quavolin.selfie.camera.beauty.common.bean.event;

public class DownloadErrorEvent {
    public String uuid;
    public int pagePos;
    public int itemPos;

    public DownloadErrorEvent(String uuid) {
        this.uuid = uuid;
    }

}
