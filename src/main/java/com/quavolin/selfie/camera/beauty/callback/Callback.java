package com.quavolin.selfie.camera.beauty.callback;

/**
 * The outcome of background work: its result, or the error that stopped it.
 */
public interface Callback {
    void onSuccess(Object result);

    void onError(Throwable error);
}
