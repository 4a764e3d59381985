/*
 * Callbacks for one download, each given its url; a failure also carries a numeric code and
 * message.
 */
package com.ralrilor.app.common.template.download;

public interface DownLoadCallback {
    void onStartDownLoad(String downLoadFileUrl);
    void onDownLoadCancel(String downLoadFileUrl);
    void onDownLoadFail(String downLoadFileUrl, int erroCode, String message);
    void onDownLoadFinished(String downLoadFileUrl);
}
