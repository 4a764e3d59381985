package com.ralrilor.app.common.avutils;

/**
 * Result of a GifConverter job, delivered on the main thread.
 */
public interface ConvertCallback {
    void onResult(boolean success);
}
