/*
 * Callback pair that reports whether a configuration update succeeded or failed, with no data
 * passed to either method.
 */
package com.talvirio.sdk.crazycache.config;

public interface ConfigUpdateListener {
    void onUpdateSuccess();

    void onUpdateFailed();
}
