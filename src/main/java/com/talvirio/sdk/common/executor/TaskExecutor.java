/*
 * Starts an ApiTask on the shared ApiTask executor. It first attaches the callback as the task's
 * listener and wraps the input in RequestParams.
 */
package com.talvirio.sdk.common.executor;

import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.task.ApiTask;
import com.talvirio.sdk.common.task.model.RequestParams;
import com.talvirio.sdk.common.util.LogUtils;
import com.talvirio.sdk.entity.KSBaseEntity;

public class TaskExecutor {
    public static <T extends KSBaseEntity, V extends KSBaseEntity> void execute(ApiTask<T, V> task, T data, ResponseCallback<V> callback) {
        // If the task or the callback is null, the call does nothing and reports no error.
        if (task != null && callback != null) {
            task.setListener(callback);
            RequestParams<T> params = new RequestParams<>();
            params.setData(data);
            LogUtils.verbose("TokenTaskBean",  " run task " + task.getClassName() + " " + task.getTag());
            task.executeOnExecutor(ApiTask.getExecutor(),params);
        }
    }
}
