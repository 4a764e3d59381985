/*
 * Base for objects that keep a typed context and run API tasks. Subclasses call execute, which
 * passes the task, its input and the callback to this object's TaskManager.
 */
package com.talvirio.sdk.common.base;

import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.common.executor.TaskManager;
import com.talvirio.sdk.common.task.ApiTask;
import com.talvirio.sdk.entity.KSBaseEntity;

public abstract class BaseTask<T extends BaseContext> {

    protected T context;
    protected TaskManager taskManager;

    public BaseTask(T context) {
        super();

        this.context = context;
        // Each BaseTask builds its own TaskManager instead of sharing one.
        this.taskManager = new TaskManager();
    }

    public TaskManager getTaskManager() {
        return taskManager;
    }

    protected <T extends KSBaseEntity, V extends KSBaseEntity> void execute(ApiTask<T, V> task, T data, ResponseCallback<V> callback) {
        getTaskManager().execute(task, data, callback);
    }
}
