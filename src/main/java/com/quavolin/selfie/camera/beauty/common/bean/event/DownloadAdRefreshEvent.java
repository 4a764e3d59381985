/*
 * Event carrying only the uuid of a download, kept in downloadUUID.
 */
package com.quavolin.selfie.camera.beauty.common.bean.event;

public class DownloadAdRefreshEvent {
    public String downloadUUID;

    public DownloadAdRefreshEvent(String uuid){
        downloadUUID=uuid;
    }

}
