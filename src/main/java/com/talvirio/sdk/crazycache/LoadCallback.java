package com.talvirio.sdk.crazycache;

/** The end of one ad unit's load in the mediation waterfall. */
public interface LoadCallback {
    void onLoadSuccess();

    void onLoadFailed();
}
