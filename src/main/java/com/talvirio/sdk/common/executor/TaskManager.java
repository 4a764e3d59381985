/*
 * An instance-method pass-through to the static TaskExecutor.execute; the task, its input and the
 * callback go on unchanged.
 */
package com.talvirio.sdk.common.executor;

import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.task.ApiTask;
import com.talvirio.sdk.entity.KSBaseEntity;

/** Runs a context's API tasks (through TaskExecutor). */
public class TaskManager {
    /**
     * T is the type of the task's input entity, and V the entity type the callback's result
     * carries.
     */
    public <T extends KSBaseEntity, V extends KSBaseEntity> void execute(ApiTask<T, V> task, T data, ResponseCallback<V> callback) {
        TaskExecutor.execute(task, data, callback);
    }
}
