/*
 * Callback pair that reports whether a configuration step succeeded or failed.
 */
package com.talvirio.sdk.rcconfig;

public interface OnConfigCompleteListener {
    void onSuccess();
    void onFailed();
}
