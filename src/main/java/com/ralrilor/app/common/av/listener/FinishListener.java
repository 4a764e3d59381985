/*
 * Callback receiving one flag that tells whether the work succeeded.
 */
package com.ralrilor.app.common.av.listener;

public interface FinishListener {
    void onFinish(boolean success);
}
