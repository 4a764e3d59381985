/*
 * Completion event built from a uuid and a version; callers fill in the positions and refresh
 * flags after construction.
 */
package com.quavolin.selfie.camera.beauty.common.bean.event;

public class DownloadCompleteEvent {
    public String version;
    public String uuid;
    public boolean needRefreshMyPage;
    public int pagePos;
    public int itemPos;
    //need refresh new data pos
    public int needRefreshNewPos=-1;
    /**
     * A value of -1 means no position, as for needRefreshNewPos.
     */
    public int needRefreshProPos=-1;

    public boolean pageShowNotify;

    public DownloadCompleteEvent(String uuid,String version){
        this.uuid=uuid;
        this.version=version;
    }
}
