/*
 * Holds the single payload a task sends. Null data leaves the request body's requestData unset.
 */
package com.talvirio.sdk.common.task.model;

import com.talvirio.sdk.entity.KSBaseEntity;

public class RequestParams<T extends KSBaseEntity> {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

}
