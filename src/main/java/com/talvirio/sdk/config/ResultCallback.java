package com.talvirio.sdk.config;

/**
 * ConfigManager passes code 0 on success and -1 on failure.
 */
public interface ResultCallback {

    /**
     * result code callback
     */
    void onResult(int code, String msg);
}
