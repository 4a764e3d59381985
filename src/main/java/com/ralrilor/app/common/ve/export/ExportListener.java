package com.ralrilor.app.common.ve.export;

public interface ExportListener {

    /**
     * current and total are scene milliseconds, and current may exceed total on the last frame.
     */
    void onProgress(int current, int total);

    /**
     * success
     */
    void onSuccess();

    /**
     * cancel
     */
    void onCancel();

    /**
     * failed
     * @param str error msg
     */
    void onError(String str);

}
