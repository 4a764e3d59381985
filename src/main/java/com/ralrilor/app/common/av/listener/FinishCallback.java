/*
 * Single callback reporting whether an operation finished successfully.
 */
package com.ralrilor.app.common.av.listener;

public interface FinishCallback {
    void onFinish(boolean success);
}
