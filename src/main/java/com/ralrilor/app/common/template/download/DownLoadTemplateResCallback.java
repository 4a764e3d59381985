/*
 * Adds unzip-stage callbacks, each given the download url, to the download callbacks.
 */
package com.ralrilor.app.common.template.download;

public interface DownLoadTemplateResCallback extends DownLoadCallback{

    void onUnZiping(String downLoadFileUrl);
    void onUnZipFail(String downLoadFileUrl);
    void onUnZipFinished(String downLoadFileUrl);

}
