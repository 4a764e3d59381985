/*
 * Download status event for an ad item keyed by uuid; type is TYPE_PROGRESS, TYPE_END or
 * TYPE_ERROR, and progress holds the value for progress events.
 */
package com.quavolin.selfie.camera.beauty.common.bean.event;

public class DownloadAdEvent {

    /**
     * These string status constants are only exposed here, never read by this class.
     */
    public static final String STATUS_DOWNLOADING ="status_downloading";
    public static final String STATUS_DOWNLOAD_FAIL ="status_download_fail";
    public static final String STATUS_DOWNLOAD_COMPLETE ="status_download_complete";

    public static final int   TYPE_PROGRESS=0;
    public static final int   TYPE_END=1;
    public static final int   TYPE_ERROR=2;

    public String uuid;

    //0  progress; 1 status end  2 error
    public int type;

    public int progress;

    public DownloadAdEvent(String uuid, int type, int progress){
        this.uuid=uuid;
        this.type=type;
        this.progress=progress;
    }
}
