/*
 * Receives a context task's TaskResult, whose error number and data give its outcome.
 */
package com.talvirio.sdk.common.listener;

public interface TaskListener<T> {
    void finish(TaskResult<T> result);
}
